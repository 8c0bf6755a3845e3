/*
 * Builds the About screen and leaves the app-specific parts to subclasses. onCreateView inflates
 * the layout and wires each button to a handler. Most handlers log an analytics event, then call
 * an abstract hook or a BeltavioSocial link. It also fills the version, build and optional React
 * bundle fields. Subclasses supply the build date, commit hash, license info and the FAQ, support
 * and blog actions, and can hide buttons through the show* hooks. Tapping the logo starts the
 * debug-mode flow, which reports to a DebugModeListener; that listener must be set through
 * setDebugModeListener first, or a completed flow has no effect.
 */
package com.beltavio.android.ui.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.util.LibApp;
import com.beltavio.android.network.Constants;
import com.beltavio.android.ui.R;
import com.beltavio.android.ui.analytics.AboutScreenAnalytics;
import com.beltavio.android.ui.analytics.ScreenAnalytics;
import com.beltavio.android.ui.analytics.UiAnalyticsService;
import com.beltavio.android.ui.config.UiLicensesKt;
import com.beltavio.android.ui.util.BeltavioSocial;
import com.beltavio.android.ui.util.UiSharedPreferences;
import com.beltavio.android.utils.AppUtils;
import com.beltavio.android.utils.data.licenses.LicenseInfo;

import de.psdev.licensesdialog.LicensesDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public abstract class AboutFragment extends BeltavioBaseFragment {

    /**
     * Value holder returned by getReactBundleVersion. The base implementation returns empty
     * strings with showReactVersion false, so the React container stays hidden.
     */
    public static class ReactBundleVesion {
        public String bundleVersion;
        public String reactVersion;
        /**
         * If true then the string will be shown in the UI
         * otherwise its container will be hidden
         */
        public boolean showReactVersion;

        public ReactBundleVesion(String reactVersion, String bundleVersion, boolean showReactVersion) {
            this.showReactVersion = showReactVersion;
            this.reactVersion = reactVersion;
            this.bundleVersion = bundleVersion;
        }
    }

    /**
     * Compared with the text typed into the dialog built by createPasswordDialog.
     */
    public static final String DEBUG_PASSWORD = "trandroid";

    public interface DebugModeListener {
        void onDebugModeEnabled();
    }

    /**
     * Called both when debug mode should be turned on and when the user confirms disabling it. It
     * may be null, and every call site checks for that.
     */
    public DebugModeListener mListener;
    public BeltavioSocial mBeltavioSocial;
    public AboutScreenAnalytics mAnalytics = AboutScreenAnalytics.getInstance();

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);

        TextView tvApiVersion = v.findViewById(R.id.tv_about_apiversion);
        TextView tvAppVersion = v.findViewById(R.id.tv_about_appversion);
        TextView tvBundleVersion = v.findViewById(R.id.tv_about_bundleversion);
        TextView tvReactVersion = v.findViewById(R.id.tv_about_reactversion);
        TextView tvStaging = v.findViewById(R.id.tv_about_staging);
        ImageView ivAppLogo = v.findViewById(R.id.iv_about_applogo);
        TextView btnFaq = v.findViewById(R.id.btn_about_faq);
        TextView btnSupport = v.findViewById(R.id.btn_about_support);
        Button btnShopAndroid = v.findViewById(R.id.btn_about_rateus);
        TextView btnCopyright = v.findViewById(R.id.tv_about_copyright);
        TextView tvSource = v.findViewById(R.id.tv_about_source);

        RelativeLayout rlDebugContainer = v.findViewById(R.id.rl_about_debugcontainer);
        RelativeLayout rlBundleContainer = v.findViewById(R.id.rl_about_reactcontainer);
        RelativeLayout rlCommitContainer = v.findViewById(R.id.rl_about_commitcontainer);
        TextView tvCommithash = v.findViewById(R.id.tv_about_commithash);
        TextView tvBuildDate = v.findViewById(R.id.tv_about_buildate);

        btnFaq.setOnClickListener(l -> this.onFaqClickedEvent());
        v.findViewById(R.id.btn_about_blog).setOnClickListener(l -> this.onBlogClicked());
        v.findViewById(R.id.btn_about_support).setOnClickListener(l -> this.onSupportClickedEvent());
        v.findViewById(R.id.btn_about_licenses).setOnClickListener(l -> this.onLicensesClicked());
        v.findViewById(R.id.btn_about_shop).setOnClickListener(l -> this.onShopClicked());
        v.findViewById(R.id.btn_about_privacy).setOnClickListener(l -> this.onPrivacyClicked());
        v.findViewById(R.id.btn_about_termsofuse).setOnClickListener(l -> this.onTermsClicked());
        btnShopAndroid.setOnClickListener(l -> this.onRateUsClicked());

        ivAppLogo.setOnClickListener(view -> askForDebugPassword());

        // Created again on each view inflation. onRateUsClicked, onShopClicked, onPrivacyClicked
        // and onTermsClicked use it, so they rely on onCreateView having run.
        mBeltavioSocial = new BeltavioSocial(getActivity(), LibApp.getInstance().getLinkService());

        // The cast requires the host to be an AppCompatActivity. The title is set only when that
        // activity has a support action bar.
        ActionBar aBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (aBar != null) {
            aBar.setTitle(R.string.str_about);
        }

        // Show debug info on non-production builds or when debug mode is on
        if (!Constants.getInstance().isProduction() || UiSharedPreferences.getInstance().isDebugMode()) {
            rlDebugContainer.setVisibility(View.VISIBLE);
            tvStaging.setText(Constants.getInstance().isProduction() ? "Production" : "Staging");
            tvSource.setText(AppUtils.isInstalledFromStore(getContext()) ? "Play Store" : "APK");

            // The commit and build-date rows appear only in this debug branch. The subclass gives
            // the build date in milliseconds, and it is formatted in English whatever the device
            // locale: abbreviated month, day, four-digit year.
            rlCommitContainer.setVisibility(View.VISIBLE);
            tvBuildDate.setText(new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(getBuildDate()));
            tvCommithash.setText(getCommitHash());
        }

        // The React container keeps its layout visibility unless the subclass opts in through
        // showReactVersion.
        ReactBundleVesion data = this.getReactBundleVersion();
        if (data.showReactVersion) {
            rlBundleContainer.setVisibility(View.VISIBLE);
            tvBundleVersion.setText(data.bundleVersion);
            tvReactVersion.setText(data.reactVersion);
        }

        if (!showFaqButton()) {
            btnFaq.setVisibility(View.GONE);
        }
        if (!showSupportButton()) {
            btnSupport.setVisibility(View.GONE);
        }
        if (!showRateButton()) {
            btnShopAndroid.setVisibility(View.GONE);
        }

        // Package info for the app's own package is looked up twice, once per field. If the lookup
        // fails, both fields show N/A.
        try {
            tvAppVersion.setText(getActivity().getPackageManager().getPackageInfo(getActivity()
                    .getApplicationContext().getPackageName(), 0)
                    .versionName);

            // The integer versionCode becomes text by concatenation with an empty string.
            tvApiVersion.setText(getActivity().getPackageManager().getPackageInfo(getActivity()
                    .getApplicationContext().getPackageName(), 0)
                    .versionCode + "");
        } catch (PackageManager.NameNotFoundException e) {
            tvAppVersion.setText("N/A");
            tvApiVersion.setText("N/A");
        }

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        btnCopyright.setText(getString(R.string.about_copyright, currentYear));
        return v;
    }

    /**
     * Logs the FAQ tap first, then hands off to the subclass hook.
     */
    private void onFaqClickedEvent() {
        mAnalytics.faqClicked();
        onFaqClicked();
    }

    public void onSupportClickedEvent() {
        mAnalytics.supportClicked();
        onSupportClicked();
    }

    public abstract void onSupportClicked();

    /**
     * By default the support and FAQ buttons are shown; subclasses override these hooks to hide
     * them.
     */
    public boolean showSupportButton() {
        return true;
    }

    public abstract void onFaqClicked();

    public boolean showFaqButton() {
        return true;
    }

    public void onRateUsClicked() {
        mAnalytics.rateUsClicked();
        mBeltavioSocial.openStoreLink();
    }

    /**
     * The rate-us button is hidden by default and appears only when a subclass overrides this to
     * return true.
     */
    public boolean showRateButton() {
        return false;
    }

    public void onShopClicked() {
        mBeltavioSocial.openBeltavioShop();
    }

    public void onBlogClicked() {
        mAnalytics.blogClicked();
        showBlog();
    }

    public abstract void showBlog();

    public void onPrivacyClicked() {
        mBeltavioSocial.openPrivacy();
    }

    public void onTermsClicked() {
        mBeltavioSocial.openTerms();
    }

    /**
     * Converts the subclass license info to dialog notices, and the dialog also lists the dialog
     * library's own license.
     */
    public void onLicensesClicked() {
        mAnalytics.licensesClicked();
        new LicensesDialog.Builder(getActivity())
                .setNotices(UiLicensesKt.toNotices(getLicenseInfo()))
                .setIncludeOwnLicense(true).build().show();
    }

    /**
     * The screen view is logged on every resume, not only on first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        UiAnalyticsService.getInstance().getScreenAnalytics().logScreen(ScreenAnalytics.UiScreen.ABOUT, getActivity());
    }

    public abstract long getBuildDate();

    public abstract LicenseInfo getLicenseInfo();

    public abstract String getCommitHash();

    public ReactBundleVesion getReactBundleVersion() {
        return new ReactBundleVesion("", "", false);
    }

    /**
     * Builds the password dialog without showing it. The listener fires only when the input
     * exactly matches DEBUG_PASSWORD, and the comparison is case-sensitive.
     */
    private Dialog createPasswordDialog() {
        EditText mPassEt = new EditText(getActivity());
        mPassEt.setId(0);
        mPassEt.setTextColor(Color.BLACK);
        Dialog test = new AlertDialog.Builder(getActivity())
                .setTitle("Debug")
                .setMessage("Enter password for Debug Mode:")
                .setView(mPassEt)
                .setPositiveButton("Ok", (dialog, id) -> {
                    // Empty input returns early. The dialog still closes, because positive-button
                    // clicks dismiss an AlertDialog.
                    if (TextUtils.isEmpty(mPassEt.getText())) {
                        return;
                    }
                    String p = mPassEt.getText().toString();

                    if (!TextUtils.isEmpty(p) && p.equals(DEBUG_PASSWORD)) {
                        if (mListener != null) {
                            mListener.onDebugModeEnabled();
                        }
                    }
                })
                .create();
        return test;
    }

    /**
     * There are three paths. If debug mode is already on, the user is asked to confirm disabling
     * it, and confirming calls the listener. In a production build, a user whose account email
     * lacks a fixed domain must pass the password dialog. In every other case, a non-production
     * build or a matching email, the listener is called at once.
     */
    public void askForDebugPassword() {
        if (UiSharedPreferences.getInstance().isDebugMode()) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("Do you want to disable the debug mode?")
                    .setPositiveButton("Disable", (dialog, id) -> {
                        if (mListener != null) {
                            mListener.onDebugModeEnabled();
                        }

                    })
                    .setNegativeButton("No", null)
                    .show();
        } else {
            // Reads the stored user's email, so a user with a non-null email must be loaded before
            // the logo is tapped.
            if (!DatabaseService.getInstance().user.getUserInfo().getEmail().contains("@company.example") && Constants.getInstance().isProduction()) {
                createPasswordDialog().show();
            } else {
                if (mListener != null) {
                    mListener.onDebugModeEnabled();
                }
            }
        }
    }

    public void setDebugModeListener(DebugModeListener listener) {
        mListener = listener;
    }
}
