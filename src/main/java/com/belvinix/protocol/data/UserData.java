/*
 * Holds a user profile as plain mutable fields: height, weight, a gender string, a date split into
 * day, month and year ints, a stride and a step goal.
 */
package com.belvinix.protocol.data;

public class UserData extends ProtocolData {
    public static final long serialVersionUID = 2312005663362216226L;

    /**
     * Numeric fields start at 0, and the setters store values unchanged, with no unit conversion
     * or validation.
     */
    public int mHeight = 0;
    public int mWeight = 0;
    /**
     * Gender is free text that defaults to "Female"; the setter accepts any string, including
     * null.
     */
    public String mGender = "Female";
    /**
     * Day, month and year start at 0 and no setter checks their ranges, so an unset date reads as
     * 0/0/0.
     */
    public int mDay = 0;
    public int mMonth = 0;
    public int mYear = 0;
    public int mStride = 0;
    public int mStepGoal = 0;

    public int getDay() {
        return mDay;
    }

    public String getGender() {
        return mGender;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getStepGoal() {
        return mStepGoal;
    }

    public int getStride() {
        return mStride;
    }

    public int getWeight() {
        return mWeight;
    }

    public int getYear() {
        return mYear;
    }

    public void setDay(int day) {
        this.mDay = day;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setMonth(int month) {
        this.mMonth = month;
    }

    public void setStepGoal(int stepGoal) {
        this.mStepGoal = stepGoal;
    }

    public void setStride(int stride) {
        this.mStride = stride;
    }

    public void setWeight(int weight) {
        this.mWeight = weight;
    }

    public void setYear(int year) {
        this.mYear = year;
    }

}
