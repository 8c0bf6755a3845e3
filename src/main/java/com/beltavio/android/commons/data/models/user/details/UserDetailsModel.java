/*
 * Holds a user's profile details (name, gender, birthday, privacy choices, measurement units,
 * picture and a flagged value), mapped by annotation to user_detail columns, and carries them
 * across Android components as a Parcelable. writeToParcel and the private Parcel constructor must
 * move the same eleven fields in the same order, or every later value is read from the wrong slot.
 */
package com.beltavio.android.commons.data.models.user.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable(value = "user_detail")
public class UserDetailsModel implements Parcelable {

    @EtilField("first_name")
    public String first_name;

    @EtilField("last_name")
    public String last_name;

    /**
     * These defaults apply only to a freshly constructed model. A parcelled copy takes whatever
     * values were written, including null.
     */
    @EtilField("geotrace_privacy")
    public String geotrace_privacy = "FRIENDS";

    @EtilField("picture_privacy")
    public String picture_privacy = "PUBLIC";

    @EtilField("gender")
    public String gender;

    @EtilField("birthday")
    public long birthday;

    @EtilField("unit_weight")
    public String unit_weight = "METRIC";

    @EtilField("unit_distance")
    public String unit_distance = "METRIC";

    @EtilField("flagged")
    public int flagged;

    @EtilField("unit_temperature")
    public String unit_temperature = "METRIC";

    @EtilField("profile_picture")
    public String profile_picture = "";

    /**
     * Left out of the parcel, so an unparcelled copy always has "user" here.
     */
    @EtilField("parenttype")
    public String parentType = "user";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(geotrace_privacy);
        dest.writeString(picture_privacy);
        dest.writeString(gender);
        // birthday and flagged use writeLong and writeInt. The constructor must read them back
        // with readLong and readInt at the same positions, since a Parcel holds no field names.
        dest.writeLong(birthday);
        dest.writeString(unit_weight);
        dest.writeString(unit_distance);
        dest.writeInt(flagged);
        dest.writeString(unit_temperature);
        dest.writeString(profile_picture);
    }

    public UserDetailsModel() {
    }

    private UserDetailsModel(Parcel in) {
        first_name = in.readString();
        last_name = in.readString();
        geotrace_privacy = in.readString();
        picture_privacy = in.readString();
        gender = in.readString();
        birthday = in.readLong();
        unit_weight = in.readString();
        unit_distance = in.readString();
        flagged = in.readInt();
        unit_temperature = in.readString();
        profile_picture = in.readString();
    }

    public static final Creator<UserDetailsModel> CREATOR = new Creator<UserDetailsModel>() {
        @Override
        public UserDetailsModel createFromParcel(Parcel in) {
            return new UserDetailsModel(in);
        }

        @Override
        public UserDetailsModel[] newArray(int size) {
            return new UserDetailsModel[size];
        }
    };
}
