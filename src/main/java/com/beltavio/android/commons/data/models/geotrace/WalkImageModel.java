/*
 * Database row for the tmpWalkImages table, holding one image taken during a walk: its file path,
 * capture time and tagged pet ids as a JSON string. It is Parcelable, and writeToParcel and the
 * Parcel constructor move filePath, id, capturedAt and taggedPets in that same order. The location
 * field has no column annotation and is not written to the parcel, so it is null on any copy
 * rebuilt from a Parcel.
 */
package com.beltavio.android.commons.data.models.geotrace;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;
import com.beltavio.android.utils.gson.TypeTokens;

import java.util.List;

@EtilTable(value = "tmpWalkImages")
public class WalkImageModel implements Parcelable {

    @EtilField(value = "path")
    public String filePath;

    @EtilField(value = "_id")
    public long id;

    @EtilField(value = "captured_at")
    public long capturedAt;

    /**
     * JSON list of pet ids; it can be set as a raw string or built from a list by the List
     * overload of setTaggedPets.
     */
    @EtilField(value = "pets")
    public String taggedPets;

    public WalkLocationModel location;

    public void setLocation(WalkLocationModel location) {
        this.location = location;
    }

    public void setTaggedPets(String taggedPets) {
        this.taggedPets = taggedPets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order has to match the read order in the private Parcel constructor field for
        // field.
        dest.writeString(filePath);
        dest.writeLong(id);
        dest.writeLong(capturedAt);
        dest.writeString(taggedPets);
    }

    public WalkImageModel() {
    }

    /**
     * Serialises the list to JSON, for example [4, 9] becomes "[4,9]".
     */
    public void setTaggedPets(List<Long> taggedPets) {
        this.taggedPets = new Gson().toJson(taggedPets, TypeTokens.LONG_LIST_TYPE);
    }

    public WalkImageModel(String filePath, Long capturedAt) {
        this.filePath = filePath;
        // The Long argument is auto-unboxed, so passing null throws NullPointerException.
        this.capturedAt = capturedAt;
    }

    private WalkImageModel(Parcel in) {
        this.filePath = in.readString();
        this.id = in.readLong();
        this.capturedAt = in.readLong();
        this.taggedPets = in.readString();
    }

    public static final Parcelable.Creator<WalkImageModel> CREATOR = new Parcelable.Creator<WalkImageModel>() {
        @Override
        public WalkImageModel createFromParcel(Parcel source) {
            return new WalkImageModel(source);
        }

        @Override
        public WalkImageModel[] newArray(int size) {
            return new WalkImageModel[size];
        }
    };
}
