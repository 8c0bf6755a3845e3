/*
 * Holds one lazily created set of per-feature analytics objects for the app. The constructor
 * fetches the Google Analytics tracker from MyApplication and the FirebaseAnalytics instance for
 * the app context. It passes both to most feature classes, so they report through the same two
 * trackers. The geofence and feature objects take nothing, push timings gets the Retrofit
 * instance, and map help gets only the tracker. Callers reach everything through getInstance and
 * the getters.
 */
package com.beltavio.android.gps.analytics;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltavio.android.gps.utils.app.MyApplication;
import com.beltavio.android.network.BeltavioRetrofit;

public final class BeltavioAnalytics {

    public static final String CATEGORY = "category";
    public static final String ACTION = "action";
    public static final String LABEL = "label";

    /**
     * Upgrade, referral and activation analytics wrap this in an AnalyticsHandler, which skips
     * sending when it is null.
     */
    public final Tracker mTracker;
    /**
     * Shared with the feature classes and also used directly by setUpFirebaseAnalytics to set the
     * user id.
     */
    public final FirebaseAnalytics mFirebaseAnalytics;
    public final UpgradeAnalytics mUpgradeAnalytics;
    public final ReferralAnalytics mReferralAnalytics;
    public final ActivationAnalytics mActivationAnalytics;
    public final GeofenceAnalytics mGeofenceAnalytics;
    public final PushTimingsAnalytics mPushTimingsAnalytics;
    public final TrackerOnboardingAnalytics mTrackerOnboardingAnalytics;
    public final ExtendLiveTrackingAnalytics mExtendLiveTrackingAnalytics;
    public final MapSettingsAnalytics mMapSettingsAnalytics;
    public final MapHelpAnalytics mMapHelpAnalytics;
    public final ActivationReminderAnalytics mActivationReminderAnalytics;
    public final FeatureAnalytics mFeatureAnalytics;
    public final SubscriptionDetailsAnalytics mSubscriptionDetailsAnalytics;
    public final TrackerProfileAnalytics mTrackerProfileAnalytics;
    public final BillingInvoiceAnalytics mBillingInvoiceAnalytics;
    public final ActivityStatsAnalytics mActivityStatsAnalytics;
    public final FeatureHelpAnalytics mFeatureHelpAnalytics;
    public final DeviceStatesAnalytics mDeviceStatesAnalytics;
    public final GamificationAnalytics mGamificationAnalytics;
    /**
     * Public and mutable, so whatever is stored here is what getInstance returns. It is filled
     * only by the first getInstance call that finds it null.
     */
    public static BeltavioAnalytics instance;

    public BeltavioAnalytics() {
        // MyApplication must be set up before the first getInstance call, since both the tracker
        // and the context come from it.
        mTracker = MyApplication.getInstance().getGoogleTrackerModule().getTracker();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.getContext());
        mUpgradeAnalytics = new UpgradeAnalytics(mTracker, mFirebaseAnalytics);
        mReferralAnalytics = new ReferralAnalytics(mTracker, mFirebaseAnalytics);
        mActivationAnalytics = new ActivationAnalytics(mTracker, mFirebaseAnalytics);
        // These two take no trackers; they log through Crashlytics Answers instead.
        mGeofenceAnalytics = new GeofenceAnalytics();
        mFeatureAnalytics = new FeatureAnalytics();

        // Push timings are given the shared Retrofit client rather than the analytics trackers.
        mPushTimingsAnalytics = new PushTimingsAnalytics(BeltavioRetrofit.getInstance());
        mTrackerOnboardingAnalytics = new TrackerOnboardingAnalytics(mTracker, mFirebaseAnalytics);
        mExtendLiveTrackingAnalytics = new ExtendLiveTrackingAnalytics(mTracker, mFirebaseAnalytics);
        mMapSettingsAnalytics = new MapSettingsAnalytics(mTracker, mFirebaseAnalytics);
        // Map help receives only the Google Analytics tracker, not Firebase.
        mMapHelpAnalytics = new MapHelpAnalytics(mTracker);
        mActivationReminderAnalytics = new ActivationReminderAnalytics(mTracker, mFirebaseAnalytics);
        mSubscriptionDetailsAnalytics = new SubscriptionDetailsAnalytics(mTracker, mFirebaseAnalytics);
        mTrackerProfileAnalytics = new TrackerProfileAnalytics(mTracker, mFirebaseAnalytics);
        mBillingInvoiceAnalytics = new BillingInvoiceAnalytics(mTracker, mFirebaseAnalytics);
        mActivityStatsAnalytics = new ActivityStatsAnalytics(mTracker, mFirebaseAnalytics);
        mFeatureHelpAnalytics = new FeatureHelpAnalytics(mTracker, mFirebaseAnalytics);
        mDeviceStatesAnalytics = new DeviceStatesAnalytics(mTracker, mFirebaseAnalytics);
        mGamificationAnalytics = new GamificationAnalytics(mTracker, mFirebaseAnalytics);
    }

    /**
     * Creates the instance on first use and returns the same one afterwards. The first call
     * therefore runs the full constructor, including the MyApplication lookups.
     */
    public static BeltavioAnalytics getInstance() {
        if (instance == null) {
            instance = new BeltavioAnalytics();
        }

        return instance;
    }

    /**
     * The getters return the objects built in the constructor and never create new ones.
     */
    public UpgradeAnalytics getUpgradeAnalytics() {
        return mUpgradeAnalytics;
    }

    public ReferralAnalytics getReferralAnalytics() {
        return mReferralAnalytics;
    }

    public GeofenceAnalytics getGeofenceAnalytics() {
        return mGeofenceAnalytics;
    }

    public ActivationAnalytics getActivationAnalytics() {
        return mActivationAnalytics;
    }

    public FeatureAnalytics getFeatureAnalytics(){
        return mFeatureAnalytics;
    }

    public ExtendLiveTrackingAnalytics getExtendLiveTrackingAnalytics() {
        return mExtendLiveTrackingAnalytics;
    }

    public TrackerOnboardingAnalytics getTrackerOnboardingAnalytics() {
        return mTrackerOnboardingAnalytics;
    }

    public GamificationAnalytics getGamificationAnalytics() {
        return mGamificationAnalytics;
    }

    public PushTimingsAnalytics getPushTimingsAnalytics() {
        return mPushTimingsAnalytics;
    }

    public MapSettingsAnalytics getMapSettingsAnalytics() {
        return mMapSettingsAnalytics;
    }

    public MapHelpAnalytics getMapHelpAnalytics() {
        return mMapHelpAnalytics;
    }

    public ActivationReminderAnalytics getActivationReminderAnalytics() {
        return mActivationReminderAnalytics;
    }

    public SubscriptionDetailsAnalytics getSubscriptionDetailsAnalytics() {
        return mSubscriptionDetailsAnalytics;
    }

    public TrackerProfileAnalytics getTrackerProfileAnalytics() {
        return mTrackerProfileAnalytics;
    }

    public BillingInvoiceAnalytics getBillingInvoiceAnalytics() {
        return mBillingInvoiceAnalytics;
    }

    /**
     * Sets the Firebase user id to the given email. Events logged afterwards through this
     * FirebaseAnalytics instance, which the feature objects share, are tied to that user id.
     */
    public void setUpFirebaseAnalytics(String email) {
        mFirebaseAnalytics.setUserId(email);
    }

    public FeatureHelpAnalytics getFeatureHelpAnalytics() {
        return mFeatureHelpAnalytics;
    }

    public ActivityStatsAnalytics getActivityStatsAnalytics() {
        return mActivityStatsAnalytics;
    }

    public DeviceStatesAnalytics getDeviceStatesAnalytics() {return mDeviceStatesAnalytics;}
}
