/*
 * Screen that offers to switch a subscription's billing interval. onCreate reads the upgrade
 * option from the intent, looks up the matching tracker and pet in the local database, and fills a
 * subtitle and three bullet rows from the option's upgrade info. The change button sends the
 * upgrade to the payment API on a background thread and reports the outcome in a dialog back on
 * the main thread. mPaymentUpgradeOptionModel is set in onCreate before showInfoBulletPoints runs,
 * and every other method reads it.
 */
package com.beltavio.android.gps.features.paymentinterval;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.beltavio.android.commons.data.models.pet.PetModel;
import com.beltavio.android.commons.data.models.tracker.DeviceModel;
import com.beltavio.android.gps.R;
import com.beltavio.android.gps.analytics.BeltavioAnalytics;
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeInfoModel;
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeOptionModel;
import com.beltavio.android.gps.common.ui.layouts.CircularImageTextLayout;
import com.beltavio.android.gps.data.database.LocatorDatabaseService;
import com.beltavio.android.gps.utils.extensions.CurrencyExtensionKt;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChangePaymentIntervalActivity extends AppCompatActivity
{
    /**
     * The extra stored under this key is read back as a parcelable PaymentUpgradeOptionModel, not
     * as a plain id.
     */
    public static final String INTENTEXTRA_SUBSCRIPTION_INFO = "subscription_id";

    public PaymentUpgradeOptionModel mPaymentUpgradeOptionModel;
    public LinearLayout mMainLayout;
    public TextView mTvSubtitle;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_payment_interval);

        mMainLayout = findViewById(R.id.ll_fragment_upgradeinfos_main);
        mTvSubtitle = findViewById(R.id.tv_updatepaymentactivity_subtitle);

        findViewById(R.id.btn_updatepaymentactivity_changenow).setOnClickListener(v -> upgradeButtonClicked());

        if (getIntent() == null)
        {
            finish(); // come back to where you came from.
        }
        // The subscription id in this model links to the tracker, and the tracker's local id links
        // to the pet.
        mPaymentUpgradeOptionModel = getIntent().getParcelableExtra(INTENTEXTRA_SUBSCRIPTION_INFO);
        DeviceModel trackerInfo;
        trackerInfo = LocatorDatabaseService.getInstance().getTracker()
                .getTrackerFromSubscriptionId(mPaymentUpgradeOptionModel.mSubscriptionId);

        String petName;
        PetModel pet = LocatorDatabaseService.getInstance().pet.getTrackableObjectFromLocalTrackerId(trackerInfo.id);
        // Four subtitle strings cover pet present or absent, crossed with a yearly or other
        // interval. The format arguments are the pet name (when present), the device id, the
        // currency and the yearly saving.
        if (pet != null)
        {
            petName = pet.details.name;
            mTvSubtitle.setText(
                    (mPaymentUpgradeOptionModel.mUpgradeInfo.mIntervalNew == PaymentUpgradeInfoModel.TimeInterval.YEARLY)
                            ? getString(R.string.str_upgradeactivity_subtitleannually, petName, trackerInfo.device_id, mPaymentUpgradeOptionModel.mUpgradeInfo.mCurrency, mPaymentUpgradeOptionModel.getSavingPerYear())
                            : getString(R.string.str_upgradeactivity_subtitlebienannually, petName, trackerInfo.device_id, CurrencyExtensionKt.toCurrencySymbol(mPaymentUpgradeOptionModel.mUpgradeInfo.mCurrency), mPaymentUpgradeOptionModel.getSavingPerYear()));
        }
        else

        {
            mTvSubtitle.setText(
                    (mPaymentUpgradeOptionModel.mUpgradeInfo.mIntervalNew == PaymentUpgradeInfoModel.TimeInterval.YEARLY)
                            ? getString(R.string.str_upgradeactivity_subtitleannually_nopet, trackerInfo.device_id, CurrencyExtensionKt.toCurrencySymbol(mPaymentUpgradeOptionModel.mUpgradeInfo.mCurrency), mPaymentUpgradeOptionModel.getSavingPerYear())
                            : getString(R.string.str_upgradeactivity_subtitlebienannually_nopet, trackerInfo.device_id, CurrencyExtensionKt.toCurrencySymbol(mPaymentUpgradeOptionModel.mUpgradeInfo.mCurrency), mPaymentUpgradeOptionModel.getSavingPerYear())
                    );
        }

        // Must run after mPaymentUpgradeOptionModel is assigned, since every row reads from it.
        showInfoBulletPoints();

        View beltavioCollapsingBar = findViewById(R.id.rl_changepaymentinterval_main);
        // Wraps the inflated root view to style its header. Its back arrow and the home menu item
        // both close the screen.
        BeltavioCompactCollapsingBar collapsingToolbarLayout = new BeltavioCompactCollapsingBar(beltavioCollapsingBar);
        collapsingToolbarLayout.setHeaderColor(R.color.BeltavioPrimary);
        collapsingToolbarLayout.setPortrait(R.drawable.ic_calendar_big_primarybg_24dp);

        collapsingToolbarLayout.getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        collapsingToolbarLayout.setTitle(R.string.str_upgradeactivity_ab_title);
        collapsingToolbarLayout.getToolbar().setNavigationOnClickListener(v -> finish());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            // The toolbar's home/up item behaves like the back key.
            case android.R.id.home:
                super.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void upgradeButtonClicked()
    {
        // The upgrade type's name is lowercased with Locale.US so the request does not depend on
        // the device language, since some locales map letters such as "I" differently. The network
        // call runs on a new thread, and both callbacks run on the main thread because they show
        // dialogs.
        BeltavioRetrofit.getInstance().getPaymentApi()
                .performUpgrade(mPaymentUpgradeOptionModel.mSubscriptionId, mPaymentUpgradeOptionModel.mUpgradeType.toString().toLowerCase(Locale.US))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> { //on complete lambda
                            // The event is recorded only when the call completes; the error path
                            // shows the failure dialog without logging.
                            BeltavioAnalytics.getInstance().getUpgradeAnalytics().upgradePerformed();
                            showUpgradeSuccessDialog();
                        }, //on error lambda
                        throwable -> showUpgradeFailedDialog());
    }

    public void showInfoBulletPoints()
    {
        // The three rows share this colour and are appended in order to mMainLayout. Calling this
        // a second time would add another three rows.
        int textColor = ContextCompat.getColor(this, R.color.BeltavioTextBlackDisabled);

        CircularImageTextLayout infoPoint1 = new CircularImageTextLayout(this);
        infoPoint1.setVectorImage(R.drawable.ic_calendar_white_24dp, R.color.BeltavioPrimary);
        infoPoint1.setText(
                (mPaymentUpgradeOptionModel.mUpgradeInfo.mIntervalNew == PaymentUpgradeInfoModel.TimeInterval.YEARLY)
                        ? getString(R.string.str_updatepayment_info_billingintervalchangeannually)
                        : getString(R.string.str_updatepayment_info_billingintervalchangebiannually));
        infoPoint1.setTextColor(textColor);

        CircularImageTextLayout infoPoint2 = new CircularImageTextLayout(this);
        infoPoint2.setVectorImage(R.drawable.ic_attach_money_white_24dp, R.color.BeltavioPrimary);
        infoPoint2.setText(
                getString(R.string.str_updatepayment_nextpaymentinfo,
                        CurrencyExtensionKt.toCurrencySymbol(mPaymentUpgradeOptionModel.mUpgradeInfo.mCurrency),
                        (Float) mPaymentUpgradeOptionModel.mUpgradeInfo.mPriceNew,
                        SimpleDateFormat.getDateInstance().format(new Date((long) (mPaymentUpgradeOptionModel.mUpgradeInfo.mValidTo * 1000L)))));
        infoPoint2.setTextColor(textColor);

        CircularImageTextLayout infoPoint3 = new CircularImageTextLayout(this);
        infoPoint3.setVectorImage(R.drawable.ic_payment_white_24dp, R.color.BeltavioPrimary);
        if (mPaymentUpgradeOptionModel.mUpgradeInfo.mIntervalNew == PaymentUpgradeInfoModel.TimeInterval.YEARLY)
        {
            infoPoint3.setText(getString(R.string.str_updatepayment_paymenttimeextension_1year));
        }
        else
        {
            // Any interval other than yearly is shown as a two-year extension.
            infoPoint3.setText(getString(R.string.str_updatepayment_paymenttimeextension_xyears, String.valueOf(2)));
        }

        infoPoint3.setTextColor(textColor);

        mMainLayout.addView(infoPoint1);
        mMainLayout.addView(infoPoint2);
        mMainLayout.addView(infoPoint3);
    }

    public void showUpgradeFailedDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.str_updatepayment_upgradecall_title)
                .setMessage(R.string.str_updatepayment_upgradecallfailed_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showUpgradeSuccessDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.str_updatepayment_upgradecall_title)
                .setMessage(R.string.str_updatepayment_upgradecallsuccess_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .show();
    }

}
