/*
 * Database row for the pet_medical_medication table, one medication with name, strength, dose,
 * note and times it was added and removed, tied to a parent row through parentid and parentType.
 * It is Parcelable, writing the local id, four strings, added_at, removed_at and parentid in
 * order. parentType is not parcelled, so a rebuilt copy keeps its field default "pet_detail".
 */
package com.beltavio.android.commons.data.models.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable(value = "pet_medical_medication")
public class MedicationModel implements Parcelable {

    @EtilField(value = "name")
    public String name = "";

    @EtilField(value = "strength")
    public String strength;

    @EtilField(value = "dose")
    public String dose;

    @EtilField(value = "note")
    public String note;

    @EtilField(value = "added_at")
    public long added_at;

    /**
     * Boxed Long so it can hold null, unlike added_at.
     */
    @EtilField(value = "removed_at")
    public Long removed_at;

    @EtilField(value = "parenttype")
    public String parentType = "pet_detail";

    @EtilField(value = "parentid")
    public long parentid;

    @EtilField(value = "_id")
    public long mLocalId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mLocalId);
        dest.writeString(this.name);
        dest.writeString(this.strength);
        dest.writeString(this.dose);
        dest.writeString(this.note);
        dest.writeLong(this.added_at);
        // removed_at may be null, so it is written as a nullable value
        dest.writeValue(this.removed_at);
        dest.writeLong(this.parentid);
    }

    public MedicationModel() {
    }

    private MedicationModel(Parcel in) {
        this.mLocalId = in.readLong();
        this.name = in.readString();
        this.strength = in.readString();
        this.dose = in.readString();
        this.note = in.readString();
        this.added_at = in.readLong();
        // readValue gives back null when null was written, and otherwise a Long that the cast
        // restores.
        this.removed_at = (Long) in.readValue(Long.class.getClassLoader());
        this.parentid = in.readLong();
    }

    public static final Parcelable.Creator<MedicationModel> CREATOR = new Parcelable.Creator<MedicationModel>() {
        @Override
        public MedicationModel createFromParcel(Parcel source) {
            return new MedicationModel(source);
        }

        @Override
        public MedicationModel[] newArray(int size) {
            return new MedicationModel[size];
        }
    };
}
