/*
 * Database row for the pet table, linking a pet to its details, motion and tracker rows by local
 * id and to its parent row, with a read-only flag and a device id. Fields without column
 * annotations hold the user id, version, update time, type string, nested details and activity
 * settings, and image and geotrace id lists. It is Parcelable, and the Parcel constructor reads
 * every field in the order writeToParcel writes it, with the two nested models carried as
 * Parcelables through their own layouts.
 */
package com.beltavio.android.commons.data.models.pet;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

import java.util.ArrayList;

@EtilTable(value = "pet")
public class PetModel implements Parcelable {

    /**
     * The field named _id holds the remote id in the _remoteId column, while mLocalId holds the
     * local _id column.
     */
    @EtilField(value = "_remoteId")
    public String _id = "";

    public String user_id = "";
    public String _version;

    @EtilField(value = "_id")
    public long mLocalId = 0L;

    public long updated_at = 0L;

    @EtilField(value = "device_id")
    public String device_id = "";

    @EtilField(value = "tracker")
    public long mLocalTrackerId;

    /**
     * Local row id of the details record, kept apart from the details object below.
     */
    @EtilField(value = "details")
    public long petDetailsId = 0L;

    @EtilField(value = "motion")
    public long motionId = 0L;

    @EtilField(value = "parentid")
    public long parentId = 0L;

    @EtilField(value = "parenttype")
    public String parentType = "user";

    @EtilField(value = "read_only")
    public boolean readOnly;

    public String type = "pet";
    /**
     * A default-constructed instance starts with empty nested objects and lists rather than nulls.
     */
    public PetDetailModel details = new PetDetailModel();
    public ActivitySettingsModel activity_settings = new ActivitySettingsModel();
    public ArrayList<String> image_ids = new ArrayList<>();
    public ArrayList<String> geotrace_ids = new ArrayList<>();

    public PetModel() { }

    public PetDetailModel getDetails() {
        return details;
    }

    public boolean isRemoteIdValid() {
        // False for both null and empty remote ids.
        return !TextUtils.isEmpty(_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this._version);
        dest.writeString(this._id);
        dest.writeLong(this.mLocalId);
        dest.writeLong(this.updated_at);
        dest.writeString(this.device_id);
        dest.writeLong(this.mLocalTrackerId);
        dest.writeLong(this.petDetailsId);
        dest.writeLong(this.motionId);
        dest.writeLong(this.parentId);
        // Stored as 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte((byte) (readOnly ? 1 : 0));
        dest.writeString(this.parentType);
        dest.writeString(this.type);
        // Each nested model writes its own fields here, and the reader rebuilds it using that
        // class's class loader.
        dest.writeParcelable(this.details, flags);
        dest.writeParcelable(this.activity_settings, flags);
        dest.writeStringList(this.image_ids);
        dest.writeStringList(this.geotrace_ids);
    }

    public PetModel(Parcel in) {
        this.user_id = in.readString();
        this._version = in.readString();
        this._id = in.readString();
        this.mLocalId = in.readLong();
        this.updated_at = in.readLong();
        this.device_id = in.readString();
        this.mLocalTrackerId = in.readLong();
        this.petDetailsId = in.readLong();
        this.motionId = in.readLong();
        this.parentId = in.readLong();
        this.readOnly = in.readByte() != 0;
        this.parentType = in.readString();
        this.type = in.readString();
        this.details = in.readParcelable(PetDetailModel.class.getClassLoader());
        this.activity_settings = in.readParcelable(ActivitySettingsModel.class.getClassLoader());
        // A null list written by writeStringList comes back as null here, not as an empty list.
        this.image_ids = in.createStringArrayList();
        this.geotrace_ids = in.createStringArrayList();
    }

    public static final Creator<PetModel> CREATOR = new Creator<PetModel>() {
        @Override
        public PetModel createFromParcel(Parcel source) {
            return new PetModel(source);
        }

        @Override
        public PetModel[] newArray(int size) {
            return new PetModel[size];
        }
    };
}
