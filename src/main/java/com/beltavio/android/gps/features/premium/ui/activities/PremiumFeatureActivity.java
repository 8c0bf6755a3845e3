/*
 * Shows a list of premium features, opens one at a time in a detail pane, and offers a paid
 * upgrade of one subscription to premium. On creation it resolves a subscription id from the
 * intent or the local database and looks up the tracker and pet for that id. Unless the intent
 * already carries an upgrade option, it then fetches upgrade options from the payment API in the
 * background. The result of that fetch is kept in mUpgradeCallState, which the upgrade button
 * reads to choose between an error dialog, a wait dialog, or the confirmation dialog that performs
 * the upgrade. mCurrentUiState records whether the list or a detail is showing, and back, toolbar
 * and home navigation all read it to either leave the activity or return to the list.
 */
package com.beltavio.android.gps.features.premium.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.beltavio.android.commons.data.models.pet.PetModel;
import com.beltavio.android.commons.data.models.tracker.DeviceModel;
import com.beltavio.android.gps.R;
import com.beltavio.android.gps.analytics.BeltavioAnalytics;
import com.beltavio.android.gps.common.data.Subscription;
import com.beltavio.android.gps.data.database.LocatorDatabaseService;
import com.beltavio.android.gps.features.premium.data.PremiumItem;
import com.beltavio.android.gps.features.premium.ui.adapter.PremiumItemsAdapter;
import com.beltavio.android.gps.features.premium.ui.fragments.PremiumFeatureDetailFragment;
import com.beltavio.android.gps.utils.app.MyApplication;
import com.beltavio.android.gps.utils.extensions.CurrencyExtensionKt;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse;
import com.beltavio.android.ui.feature.material.views.ProgressButton;
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.Unit;

public class PremiumFeatureActivity extends AppCompatActivity {

    /**
     * Values of mUpgradeCallState; onUpgradePremiumClicked switches on these strings, so any other
     * value falls into its default branch and a tap does nothing.
     */
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final String UNDERWAY = "underway";

    /**
     * Bundle key under which onSaveInstanceState stores mCurrentUiState, so a recreated activity
     * hides the list again if a detail was open.
     */
    public static final String CURRENTUISTATE_KEY = "currentuistate";
    /**
     * Intent extras; when both are present and the id is non-empty, onCreate skips the network
     * fetch and treats the upgrade info as already available.
     */
    public static final String UPGRADE_OPTION_KEY = "upgrade_option_key";
    public static final String SUBSCRIPTION_ID_KEY = "subscription_id_key";

    /**
     * Values of mCurrentUiState: LIST shows the feature list, while DETAIL hides it and leaves the
     * detail fragment in its container.
     */
    public static final int LIST = 0;
    public static final int DETAIL = 1;


    public BeltavioRetrofit mNetwork = BeltavioRetrofit.getInstance();

    public LinearLayout mRlFeatureList;
    public PremiumFeatureDetailFragment mDetailFragment;
    public LocatorDatabaseService mDatabase = LocatorDatabaseService.getInstance();

    /**
     * Starts at LIST and becomes DETAIL only in onItemSelected or when restored from a saved
     * bundle; removeDetailFragment sets it back to LIST.
     */
    public @UiState
    int mCurrentUiState = LIST;
    /**
     * Starts at UNDERWAY so that taps before the fetch ends show the wait dialog; it becomes
     * SUCCESS or ERROR when the fetch ends, or SUCCESS at once when the intent supplies the
     * option.
     */
    public @UpgradeInfoCallState
    String mUpgradeCallState = UNDERWAY;

    public String mPetName;
    public String mTrackerId;
    /**
     * Option used by upgradeToPremium for its type and price info; stays null when the fetch finds
     * no matching option, and in that case the button is hidden.
     */
    public PaymentUpdateInfoResponse.UpgradeOption mPremiumUpgrade;
    public ProgressButton mRlUpgradeButton;
    /**
     * Held so that onDestroy can dispose the upgrade-info fetch and keep its callbacks from
     * touching views after the activity is gone.
     */
    public Disposable mUpgradeCallDisposable;
    public String mSubscriptionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premiumfeature_list);

        initViews();

        setupPremiumFeatureListView();

        mRlUpgradeButton.setState(ProgressButton.State.ACTIVE);

        // The saved state is restored after the list is built, so that a saved DETAIL state can
        // hide the list below.
        if (savedInstanceState != null) {
            mCurrentUiState = savedInstanceState.getInt(CURRENTUISTATE_KEY);
        }


        if (mCurrentUiState == DETAIL) {
            mRlFeatureList.setVisibility(View.GONE);
        }

        PaymentUpdateInfoResponse.UpgradeOption upgradeOption = getIntent()
                .getParcelableExtra(UPGRADE_OPTION_KEY);
        String subscriptionId = getIntent().getStringExtra(SUBSCRIPTION_ID_KEY);

        // The caller already has the option, so no fetch is needed and the state is set straight
        // to SUCCESS.
        if (upgradeOption != null && !TextUtils.isEmpty(subscriptionId)) {
            mSubscriptionId = subscriptionId;
            mPremiumUpgrade = upgradeOption;
            mUpgradeCallState = SUCCESS;
            getTrackerIdAndPetnameFromSubscription();
        } else {
            // Without an id from the intent, a basic subscription from the database is used
            // instead; if there is none, nothing can be upgraded, so the button is hidden and
            // mUpgradeCallState stays UNDERWAY.
            if (TextUtils.isEmpty(subscriptionId)) {
                mSubscriptionId = mDatabase.getSubscriptionService().getABasicSubscription();
            } else {
                mSubscriptionId = subscriptionId;
            }

            if (TextUtils.isEmpty(mSubscriptionId)) {
                mRlUpgradeButton.setVisibility(View.GONE);
            } else {
                // The tracker and pet lookup must run before updateViews, which builds the title
                // from mPetName and mTrackerId.
                getTrackerIdAndPetnameFromSubscription();
                updateViews();
                getUpgradeInfoCall();
            }
        }

    }

    /**
     * Finds the button and the list and sets up the collapsing header; the toolbar arrow follows
     * the same rule as back, finishing from the list and returning to the list from a detail.
     */
    private void initViews() {
        mRlUpgradeButton = findViewById(R.id.btn_premiumfeature_upgrade);
        mRlFeatureList = findViewById(R.id.ll_premiumfeature_featurelist);
        BeltavioCompactCollapsingBar appBarLayout =
                new BeltavioCompactCollapsingBar(findViewById(R.id.rl_premiumfeature_main));

        mRlUpgradeButton.setOnClickListener(v -> onUpgradePremiumClicked());

        appBarLayout.setHeaderColor(R.color.BeltavioPrimary);
        appBarLayout.setPortrait(R.drawable.ic_premium_big_primarybg_24dp);
        appBarLayout.setTitle(R.string.str_premium_header_title);
        appBarLayout.getToolbar().setNavigationOnClickListener(v -> {
            if (mCurrentUiState == LIST) {
                finish();
            } else {
                removeDetailFragment();
            }
        });

        appBarLayout.getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }

    /**
     * Fills the recycler with every PremiumItem; the adapter's callback must return Unit, so the
     * lambda returns Unit.INSTANCE after opening the detail.
     */
    private void setupPremiumFeatureListView() {
        final RecyclerView rv = findViewById(R.id.rv_premiumfeaturefragment_list);

        PremiumItemsAdapter adapter = new PremiumItemsAdapter(PremiumItem.getAll(), item -> {
            onItemSelected(item);
            return Unit.INSTANCE;
        });
        rv.setAdapter(adapter);

    }


    /**
     * With no pet name the title shows the tracker id alone; otherwise it shows the name followed
     * by the id, e.g. name Rex and tracker 42 give "Rex (#42)".
     */
    private void updateViews() {
        ((TextView) findViewById(R.id.tv_premiumfeature_title))
                .setText(getString(R.string.premiumfeature_upgradetitle,
                        TextUtils.isEmpty(mPetName) ? mTrackerId : mPetName + " (#" + mTrackerId
                                + ")"));
    }

    /**
     * Looks up the tracker for mSubscriptionId, then the pet bound to that tracker's local id;
     * mPetName is left unchanged when no pet is found, while mTrackerId is always taken from the
     * tracker's device id.
     */
    private void getTrackerIdAndPetnameFromSubscription() {
        DeviceModel model =
                mDatabase.getTracker().getTrackerFromSubscriptionId(mSubscriptionId);
        PetModel petModel =
                mDatabase.getPet().getTrackableObjectFromLocalTrackerId(model.id);

        if (petModel != null) {
            mPetName = petModel.getDetails().getName();
        }

        mTrackerId = model.device_id;
    }

    /**
     * Requests the upgrade options on the IO scheduler and handles the reply on the main thread,
     * where views may be changed.
     */
    private void getUpgradeInfoCall() {
        mUpgradeCallDisposable = mNetwork.getPaymentApi()
                .upgradeInfo(mSubscriptionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    // Keeps only the first option whose type equals the premium-difference-payment
                    // representation; options of any other type are ignored.
                    Optional<PaymentUpdateInfoResponse.UpgradeOption> upgradeOption =
                            Stream.of(response.getUpgradeOptions()).filter(
                                    upgradeOption1 -> Subscription.UpgradeTypes
                                            .PREMIUM_DIFFERENCE_PAYMENT.getRepresentation()
                                            .equals(upgradeOption1.getUpgradeType())).findFirst();

                    // When no option matches, the button is hidden, yet the state below still
                    // becomes SUCCESS.
                    if (!upgradeOption.isPresent()) {
                        mRlUpgradeButton.setVisibility(View.GONE);
                    } else {
                        mPremiumUpgrade = upgradeOption.get();
                    }

                    // Any error only sets ERROR; the user learns of it when tapping the button.
                    mUpgradeCallState = SUCCESS;
                }, (Throwable throwable) -> mUpgradeCallState = ERROR);
    }

    @Override
    public void onBackPressed() {
        if (mCurrentUiState == LIST) {
            super.onBackPressed();
        } else {
            removeDetailFragment();
        }
    }

    /**
     * Goes from a detail back to the list: shows the list, removes mDetailFragment and pops the
     * back stack. It relies on onItemSelected having set mDetailFragment.
     */
    private void removeDetailFragment() {
        mCurrentUiState = LIST;
        mRlFeatureList.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().remove(mDetailFragment).commit();
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no fetch was started, as when the intent supplied the option or no
        // subscription was found.
        if (mUpgradeCallDisposable != null) {
            mUpgradeCallDisposable.dispose();
        }
    }

    /**
     * Replaces whatever is in the detail container with a new fragment for the item, without
     * adding it to the back stack, then hides the list.
     */
    public void onItemSelected(PremiumItem item) {
        mDetailFragment = PremiumFeatureDetailFragment.newInstance(item);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_premiumfeature_detail, mDetailFragment).commit();
        mCurrentUiState = DETAIL;
        mRlFeatureList.setVisibility(View.GONE);


    }

    /**
     * The home button is handled like back and returns true to consume the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mCurrentUiState == LIST) {
                super.onBackPressed();
            } else {
                removeDetailFragment();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the UI state is saved; the subscription, the upgrade state and the option are rebuilt
     * by onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENTUISTATE_KEY, mCurrentUiState);
        super.onSaveInstanceState(outState);
    }

    /**
     * ERROR shows a dialog that closes the activity, UNDERWAY shows one that only dismisses, and
     * SUCCESS opens the upgrade confirmation.
     */
    public void onUpgradePremiumClicked() {

        switch (mUpgradeCallState) {
            case ERROR:
                showErrorDialog();
                break;
            case UNDERWAY:
                showUnderWayDialog();
                break;
            case SUCCESS:
                upgradeToPremium();
                break;
            default:
                break;
        }
    }

    private void showErrorDialog() {
        new AlertDialog.Builder(this).setTitle(
                R.string.premiumfeature_upgrade_title).setMessage(
                R.string.all_upgradenointernet).setPositiveButton(android.R.string.ok,
                (dialog1, which) -> PremiumFeatureActivity.this.finish()).show();
    }

    private void showUnderWayDialog() {
        new AlertDialog.Builder(this).setTitle(
                R.string.premiumfeature_upgrade_title).setMessage(
                R.string.premiumfeature_noinfoyet).setPositiveButton(android.R.string.ok,
                (dialog12, which) -> {

                }).show();
    }

    /**
     * Logs the tap and the question shown, then returns without a dialog when the option has no
     * upgrade info.
     */
    public void upgradeToPremium() {
        Answers.getInstance().logCustom(new CustomEvent("UpgradeToPremium Clicked"));
        final PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo upgradeInfo =
                mPremiumUpgrade.getUpgradeInfo();
        final String upgradeType = mPremiumUpgrade.getUpgradeType();
        BeltavioAnalytics.getInstance().getUpgradeAnalytics().upgradeQuestionShow();

        if (upgradeInfo == null) {
            return;
        }
        // The message is filled with the pet name (empty if none), the tracker id, the currency
        // symbol and price difference for the remaining period, the new end date and the new full
        // price. getValidToNew is in seconds and is multiplied by 1000 for Date, so 1.5e9 becomes
        // 1.5e12 milliseconds.
        new AlertDialog.Builder(this).setTitle(
                R.string.premiumfeature_upgrade_title).setMessage(getString(
                R.string.premiumfeature_upgrademessage_new,
                !TextUtils.isEmpty(mPetName) ? mPetName : "",
                mTrackerId,
                CurrencyExtensionKt.toCurrencySymbol(upgradeInfo.getCurrency()),
                upgradeInfo.getRemainingPeriodPriceDifference(),
                SimpleDateFormat
                        .getDateInstance()
                        .format(new Date((long)
                                (upgradeInfo.getValidToNew()
                                        * 1000.0))),
                CurrencyExtensionKt.toCurrencySymbol(upgradeInfo.getCurrency()),
                upgradeInfo.getPriceNew())).
                setPositiveButton(R.string.str_btn_getpremium,
                        (dialog1, which) -> {
                            // On confirm, the button shows progress while performUpgrade runs on a
                            // new thread; doOnEvent sets it back to active on completion or error,
                            // before either subscriber callback runs.
                            BeltavioAnalytics.getInstance().getUpgradeAnalytics()
                                    .upgradeQuestionYes(
                                            upgradeType);
                            mRlUpgradeButton.setState(ProgressButton.State.PROGRESS);
                            mNetwork.getPaymentApi().performUpgrade(mSubscriptionId, upgradeType)
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread()).doOnEvent(
                                    throwable -> mRlUpgradeButton
                                            .setState(ProgressButton.State.ACTIVE))
                                    .subscribe(
                                            () -> {
                                                BeltavioAnalytics.getInstance().getUpgradeAnalytics()
                                                        .upgradePerformed();
                                                // After success, starts a sync tagged
                                                // "premium_upgrade", then shows a dialog that
                                                // finishes the activity.
                                                MyApplication.getInstance().getSync()
                                                        .startSync("premium_upgrade");
                                                showUpgradeSuccessDialog();


                                            }, throwable -> {
                                                // A failure is logged and reported in a dialog, and
                                                // the activity stays open.
                                                SLog.i("Error requesting premium upgrade: " +
                                                        throwable.getMessage());
                                                showUpgradeFailedDialog();
                                            });
                        })
                .setNegativeButton(android.R.string.cancel, (dialog2, which) ->
                        BeltavioAnalytics.getInstance().getUpgradeAnalytics().upgradeQuestionNo(
                                upgradeType)).show();


    }

    private void showUpgradeFailedDialog() {
        new AlertDialog.Builder(this).setTitle(
                R.string.premiumfeature_upgrade_title).setMessage(
                R.string.str_updatepayment_upgradecallfailed_message).setPositiveButton(
                android.R.string.ok, (dialog3, which) -> {

                }).show();
    }


    /**
     * Pressing OK in this dialog finishes the activity.
     */
    private void showUpgradeSuccessDialog() {
        new AlertDialog.Builder(this).setTitle(
                R.string.premiumfeature_upgrade_title).setMessage(
                R.string.str_updatepayment_upgradecallsuccess_message)
                .setPositiveButton(android.R.string.ok, (dialog2, which) ->
                        PremiumFeatureActivity.this.finish()).show();
    }

    /**
     * Marker annotations placed on mUpgradeCallState and mCurrentUiState; they declare no members
     * and enforce nothing, and UpgradeInfoCallState is kept in source only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UpgradeInfoCallState {

    }

    public @interface UiState {

    }
}
