/*
 * Holds a user's country, locale and language, each annotated with its column in the
 * user_demographic table, and passes them between Android components as a Parcelable.
 */
package com.beltavio.android.commons.data.models.user.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable(value = "user_demographic")
public class UserDemographicsModel implements Parcelable {

    @EtilField("country")
    public String country = "";

    @EtilField("locale")
    public String locale = "";

    @EtilField("language")
    public String language = "";

    /**
     * Not written to the parcel, so a copy rebuilt by the private constructor keeps this default
     * of "user".
     */
    @EtilField("parenttype")
    public String parentType = "user";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(locale);
        dest.writeString(language);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserDemographicsModel> CREATOR = new Creator<UserDemographicsModel>() {
        @Override
        public UserDemographicsModel createFromParcel(Parcel in) {
            return new UserDemographicsModel(in);
        }

        @Override
        public UserDemographicsModel[] newArray(int size) {
            return new UserDemographicsModel[size];
        }
    };

    public UserDemographicsModel() {
    }

    /**
     * Reads must follow the exact order writeToParcel writes them: country, locale, language. A
     * parcelled null string comes back as null and replaces the empty-string default.
     */
    private UserDemographicsModel(Parcel in) {
        country = in.readString();
        locale = in.readString();
        language = in.readString();
    }
}
