/*
 * Holds a user account record mapped by Etil to the table user. It has three nested detail objects
 * that carry no column annotation and start empty on every new instance. Parceling writes the id,
 * the timestamps, email, social ids, profile picture id, user_data and demographics. settings and
 * localProfilePictureId are skipped, so after a round trip settings is a fresh empty
 * UserSettingsModel and localProfilePictureId is 0. The writer and the Parcel constructor share
 * one field order.
 */
package com.beltavio.android.commons.data.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltavio.android.commons.data.models.user.details.UserDemographicsModel;
import com.beltavio.android.commons.data.models.user.details.UserDetailsModel;
import com.beltavio.android.commons.data.models.user.details.UserSettingsModel;
import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable("user")
public class UserModel implements Parcelable {

    @EtilField("_id")
    public long id;

    /**
     * Starts as an empty string. A null assigned later comes back as null after a Parcel round
     * trip.
     */
    @EtilField("email")
    public String email = "";

    @EtilField("fb_id")
    public String fb_id = "";

    @EtilField("gplus_id")
    public String gplus_id = "";

    @EtilField("profile_picture_id")
    public String profile_picture_id;

    @EtilField("updated_at")
    public long updated_at;

    @EtilField("created_at")
    public int created_at;

    @EtilField("locked_at")
    public int locked_at;

    @EtilField("activated_at")
    public int activated_at;

    public UserDetailsModel user_data = new UserDetailsModel();

    public UserDemographicsModel demographics = new UserDemographicsModel();

    public UserSettingsModel settings = new UserSettingsModel();

    @EtilField("local_profile_picture_id")
    public long localProfilePictureId;

    public UserModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.email);
        dest.writeString(this.fb_id);
        dest.writeString(this.gplus_id);
        dest.writeLong(this.updated_at);
        dest.writeInt(this.created_at);
        dest.writeInt(this.locked_at);
        dest.writeInt(this.activated_at);
        // Nested objects are written with flags 0 and their class name, so the reads below need a
        // class loader that can find those classes.
        dest.writeParcelable(this.user_data, 0);
        dest.writeParcelable(this.demographics, 0);
        dest.writeString(this.profile_picture_id);
    }


    public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    private UserModel(Parcel in) {
        this.id = in.readLong();
        this.email = in.readString();
        this.fb_id = in.readString();
        this.gplus_id = in.readString();
        this.updated_at = in.readLong();
        this.created_at = in.readInt();
        this.locked_at = in.readInt();
        this.activated_at = in.readInt();
        // Replaces the empty initial object, and yields null if null was written.
        this.user_data = in.readParcelable(UserDetailsModel.class.getClassLoader());
        this.demographics = in.readParcelable(UserDemographicsModel.class.getClassLoader());
        this.profile_picture_id = in.readString();
    }
}
