/*
 * Opens the app's external pages, such as social profiles, legal pages, the store listing, the
 * shop and the contact form, by starting ACTION_VIEW intents from the held activity with URIs
 * supplied by LinkService. Pinterest, Twitter, Facebook and Instagram first try an app URI and
 * fall back to a web URI. The other methods start a single intent with no fallback. The activity,
 * link service and package manager are fixed at construction and shared by every method.
 */
package com.beltavio.android.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.StringDef;

import com.beltavio.android.commons.util.links.LinkService;
import com.beltavio.android.network.log.SLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BeltavioSocial {

    public static final String WALK = "walk";
    public static final String PHOTO = "photo";
    public static final String MOTION = "motion";
    public static final String GPS = "gps";
    public static final String PETBATTLE = "petbattle";

    public final Activity mActivity;
    public final LinkService mLinkService;
    /**
     * Taken from the activity in the constructor and used only to test whether the Facebook and
     * Instagram apps are installed.
     */
    public final PackageManager mPackageManager;


    public BeltavioSocial(Activity activity, LinkService linkService) {
        mActivity = activity;
        mPackageManager = activity.getPackageManager();
        mLinkService = linkService;
    }

    /**
     * There is no fallback here. If no app handles the URI, startActivity throws
     * ActivityNotFoundException to the caller, and the same holds for the privacy, store, contact
     * form, terms and shop methods.
     */
    public void openGooglePlus() {
        Intent i = new Intent(Intent.ACTION_VIEW, mLinkService.getSocial().getGooglePlusWeb());
        mActivity.startActivity(i);

    }

    public void openPinterest() {
        // Any exception from starting the app URI switches to the web URI, for example
        // ActivityNotFoundException when no app handles it. A failure on the web URI is not
        // caught.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, mLinkService.getSocial().getPinterestApp());
            mActivity.startActivity(i);
        } catch (Exception e) {
            Intent i = new Intent(Intent.ACTION_VIEW, mLinkService.getSocial().getPinterestWeb());
            mActivity.startActivity(i);
        }
    }

    public void openPrivacy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(mLinkService.getLegal().getPrivacyPolicy());
        mActivity.startActivity(intent);
    }

    public void openStoreLink() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, mLinkService.getPlayStore());
        mActivity.startActivity(intent);
    }

    public void openSupportContactForm(String pub) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(mLinkService.getHelpdesk().getContactForm());
        mActivity.startActivity(intent);
    }

    public void openTerms() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(mLinkService.getLegal().getTermsOfService());
        mActivity.startActivity(intent);
    }

    public void openBeltavioFacebook() {
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // selects the web URI. An installed but disabled app starts nothing.
            ApplicationInfo ai = mPackageManager.getApplicationInfo("com.facebook.katana", 0);
            if (ai.enabled) {
                Intent i = new Intent(Intent.ACTION_VIEW, mLinkService.getSocial().getFacebookApp());
                mActivity.startActivity(i);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Intent i = new Intent(Intent.ACTION_VIEW, mLinkService.getSocial().getFacebookWeb());
            mActivity.startActivity(i);

        }
    }

    public void openBeltavioInstagram() {
        Intent likeIng = new Intent(Intent.ACTION_VIEW);

        try {
            // When the app is installed, the intent carries the app URI and is pinned to the
            // Instagram package. Otherwise it carries the web URI and names no package.
            if (mPackageManager.getPackageInfo("com.instagram.android", 0) != null) {
                likeIng.setData(mLinkService.getSocial().getInstagrammApp());
                likeIng.setPackage("com.instagram.android");
            }
        } catch (PackageManager.NameNotFoundException e) {
            likeIng.setData(mLinkService.getSocial().getInstagramWeb());
        }

        // Both branches share this launch, and a missing handler is only logged.
        try {
            mActivity.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            SLog.e("failed to open instagram activity: " + e);

        }
    }

    public void openBeltavioShop() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(mLinkService.getShop());
        mActivity.startActivity(intent);
    }

    public void openBeltavioTwitter() {
        // Uses the same app-then-web fallback as openPinterest.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, mLinkService.getSocial().getTwitterApp());
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, mLinkService.getSocial().getTwitterWeb());
            mActivity.startActivity(intent);
        }
    }

    /**
     * Has source retention, so it only lets lint check that an annotated String is one of the five
     * constants above; it has no runtime effect.
     */
    @StringDef(value = {
            WALK,
            PHOTO,
            MOTION,
            GPS,
            PETBATTLE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppName {
    }
}
