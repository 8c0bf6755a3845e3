/*
 * Database row for the pet_detail table with a pet's profile: name, type, gender, birthday,
 * picture references, breed data, weight, height, neutered flag, chip id and a link to its parent
 * row. It is Parcelable, and writeToParcel and the Parcel constructor move all twenty-one fields
 * in one fixed order, booleans as single bytes. The fields _id and breed have no column
 * annotation, so they travel in parcels but are not stored by the mapper.
 */
package com.beltavio.android.commons.data.models.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable(value = "pet_detail")
public class PetDetailModel implements Parcelable {

    /**
     * Gender codes; the field default "M" matches ENUM_GENDER_MALE.
     */
    public static final String ENUM_GENDER_FEMALE = "F";
    public static final String ENUM_GENDER_MALE = "M";

    @EtilField(value = "_id")
    public long mLocalId;

    @EtilField(value = "name")
    public String name = "";

    /**
     * Defaults to "DOG".
     */
    @EtilField(value = "pet_type")
    public String pet_type = "DOG";

    @EtilField(value = "gender")
    public String gender = "M";

    @EtilField(value = "birthday")
    public float birthday;

    /**
     * Stored in the profile_picture_id column despite the field name.
     */
    @EtilField(value = "profile_picture_id")
    public String img_resource_id = "";

    @EtilField(value = "local_filename")
    public String local_imagepath = "";

    @EtilField(value = "breed_id")
    public String breed_id = "";

    /**
     * Separate column from breed_id and not filled from it by this class.
     */
    @EtilField(value = "breed_ids")
    public String breed_ids;

    @EtilField(value = "breed_mixed")
    public boolean breed_mixed;

    @EtilField(value = "weight")
    public double weight;

    @EtilField(value = "parentid")
    public long parentId;

    /**
     * Local row ids of related records, unlike the string remote ids.
     */
    @EtilField(value = "local_profile_picture_id")
    public long local_profile_picture_id;

    @EtilField(value = "local_vet_id")
    public long local_vet_id;

    @EtilField(value = "neutered")
    public boolean neutered;

    @EtilField(value = "_remoteId")
    public String remoteId;

    @EtilField(value = "parenttype")
    public String parentType = "pet";

    /**
     * No column annotations: these two are carried only through parcels.
     */
    public String _id = "";
    public String breed = "";

    @EtilField(value = "chip_id")
    public String chip_id;

    @EtilField(value = "height")
    public double height = 0d;

    public PetDetailModel() { }

    public String getName() {
        return name;
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mLocalId);
        dest.writeString(this.name);
        dest.writeString(this.pet_type);
        dest.writeString(this.gender);
        dest.writeFloat(this.birthday);
        dest.writeString(this.img_resource_id);
        dest.writeString(this.local_imagepath);
        dest.writeString(this.breed_id);
        dest.writeString(this.breed_ids);
        // Written as 1 or 0 and read back by the constructor as true for any non-zero byte.
        dest.writeByte(this.breed_mixed ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.weight);
        dest.writeLong(this.parentId);
        dest.writeLong(this.local_profile_picture_id);
        dest.writeLong(this.local_vet_id);
        dest.writeByte(this.neutered ? (byte) 1 : (byte) 0);
        dest.writeString(this.remoteId);
        dest.writeString(this.parentType);
        dest.writeString(this._id);
        dest.writeString(this.breed);
        dest.writeString(this.chip_id);
        dest.writeDouble(this.height);
    }

    /**
     * Reads in exactly the write order; a field added to one method must go at the same position
     * in the other.
     */
    public PetDetailModel(Parcel in) {
        this.mLocalId = in.readLong();
        this.name = in.readString();
        this.pet_type = in.readString();
        this.gender = in.readString();
        this.birthday = in.readFloat();
        this.img_resource_id = in.readString();
        this.local_imagepath = in.readString();
        this.breed_id = in.readString();
        this.breed_ids = in.readString();
        this.breed_mixed = in.readByte() != 0;
        this.weight = in.readDouble();
        this.parentId = in.readLong();
        this.local_profile_picture_id = in.readLong();
        this.local_vet_id = in.readLong();
        this.neutered = in.readByte() != 0;
        this.remoteId = in.readString();
        this.parentType = in.readString();
        this._id = in.readString();
        this.breed = in.readString();
        this.chip_id = in.readString();
        this.height = in.readDouble();
    }

    public static final Parcelable.Creator<PetDetailModel> CREATOR = new Parcelable.Creator<PetDetailModel>() {
        @Override
        public PetDetailModel createFromParcel(Parcel source) {
            return new PetDetailModel(source);
        }

        @Override
        public PetDetailModel[] newArray(int size) {
            return new PetDetailModel[size];
        }
    };
}
