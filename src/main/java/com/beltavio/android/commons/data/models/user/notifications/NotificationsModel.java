/*
 * Holds the events a user is notified of, one boolean column per event, plus parentId and
 * parentType naming the owner row. The annotated fields sit on this abstract class and are
 * inherited by the mail and push subclasses, which add only their table name. A flag added here
 * therefore becomes part of both models at once.
 */
package com.beltavio.android.commons.data.models.user.notifications;

import com.beltavio.android.etil.annotations.EtilField;

/**
 * Which events a user is notified of. Mail and push settings share these flags and differ only in
 * their table.
 */
public abstract class NotificationsModel {

    /**
     * Each flag starts as false, Java's default, until the mapper sets it from the row.
     */
    @EtilField("image_owned_commented")
    public boolean imageOwnedCommented;

    @EtilField("user_registered")
    public boolean userRegistered;

    @EtilField("battle_won")
    public boolean battleWon;

    @EtilField("image_other_commented")
    public boolean imageOtherCommented;

    @EtilField("image_owned_liked")
    public boolean imageOwnedLiked;

    @EtilField("geofence_out")
    public boolean geofence_out;

    @EtilField("battery_critical")
    public boolean batteryCritical;

    @EtilField("battery_full")
    public boolean batteryFull;

    @EtilField("new_follower")
    public boolean newFollower;

    @EtilField("geofence_in")
    public boolean geofenceIn;

    @EtilField("image_uploaded")
    public boolean imageUploaded;

    @EtilField("battery_low")
    public boolean batteryLow;

    @EtilField("parentid")
    public long parentId;

    @EtilField("parenttype")
    public String parentType;
}
