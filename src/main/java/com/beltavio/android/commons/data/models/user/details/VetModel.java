/*
 * Holds one vet's contact details (name, clinic, address, phone, email, note), plus a local row id
 * and the id and type of the record it belongs to, mapped by annotation to user_vet columns. It
 * passes them between components as a Parcelable.
 */
package com.beltavio.android.commons.data.models.user.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable(value = "user_vet")
public class VetModel implements Parcelable {

    /**
     * Local row id from the _id column; it is parcelled first, ahead of all the strings.
     */
    @EtilField(value = "_id")
    public long mLocalId;

    @EtilField(value = "name")
    public String name = "";

    @EtilField(value = "clinic")
    public String clinic = "";

    @EtilField(value = "address")
    public String address = "";

    @EtilField(value = "phone")
    public String phone = "";

    @EtilField(value = "email")
    public String email = "";

    @EtilField(value = "note")
    public String note = "";

    @EtilField(value = "parentid")
    public long parentid;

    /**
     * Has no default, so parentType stays null until set; unlike the other models here, it is
     * parcelled.
     */
    @EtilField(value = "parenttype")
    public String parentType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mLocalId);
        dest.writeString(name);
        dest.writeString(clinic);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(note);
        // parentType is written before parentid, the reverse of their declaration order. The
        // constructor reads them in this same order, so both sides must change together.
        dest.writeString(parentType);
        dest.writeLong(parentid);
    }

    public VetModel() {
    }

    private VetModel(Parcel in) {
        mLocalId = in.readLong();
        name = in.readString();
        clinic = in.readString();
        address = in.readString();
        phone = in.readString();
        email = in.readString();
        note = in.readString();
        parentType = in.readString();
        parentid = in.readLong();
    }

    public static final Creator<VetModel> CREATOR = new Creator<VetModel>() {
        @Override
        public VetModel createFromParcel(Parcel in) {
            return new VetModel(in);
        }

        @Override
        public VetModel[] newArray(int size) {
            return new VetModel[size];
        }
    };
}
