/*
 * Shows a dialog with the subscription upgrade options passed in as a parcelable list in the
 * arguments. A header line describes the current plan, read from the first option's upgrade info,
 * and a nested adapter shows one row per option in one of two layouts, premium or interval.
 * Tapping a row reports its list position through ChoiceCallback and then dismisses the dialog.
 * The callback is not stored in the arguments; it is read only when onCreateView builds the
 * adapter, so setCallback must come before that.
 */
package com.beltavio.android.gps.features.tracker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavio.android.gps.R;
import com.beltavio.android.gps.common.data.Subscription;
import com.beltavio.android.ui.util.decorations.InBetweenSpacingItemDecoration;
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class UpgradeSubscriptionDialog extends DialogFragment {

    /**
     * Argument key for the list of options.
     */
    public static final String UPGRADE_OPTIONS = "choices";
    public TextView mTvCurrentInfo;
    public RecyclerView mRvChoices;
    /**
     * Not saved in the arguments, so it is null after the framework recreates the dialog.
     */
    public ChoiceCallback mCallback;

    public UpgradeSubscriptionDialog() {
        super();
    }

    /**
     * The list is copied into an ArrayList because putParcelableArrayList accepts only that type.
     */
    public static UpgradeSubscriptionDialog newInstance(List<PaymentUpdateInfoResponse.UpgradeOption> choices) {

        UpgradeSubscriptionDialog dialog = new UpgradeSubscriptionDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(UPGRADE_OPTIONS, new ArrayList<>(choices));
        dialog.setArguments(args);

        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // request a window without the title
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before any content is added to the window, which is why it sits
        // here, before onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_upgradesubscription, container, false);

        // The views are looked up before the argument check, so the lookups run even when no view
        // is returned.
        mTvCurrentInfo = view.findViewById(R.id.tv_upgradesubscription_currentinfo);
        mRvChoices = view.findViewById(R.id.rv_upgradesubscription_choices);

        if (getArguments() == null) {
            return null;
        }

        ArrayList<PaymentUpdateInfoResponse.UpgradeOption> choices = getArguments().getParcelableArrayList(UPGRADE_OPTIONS);
        // These defaults stay when there is no list or no upgrade info; the service default is
        // uppercased below to "UNKNOWN".
        String currentInterval = "unknown";
        String currentService = "unknown";
        if (choices != null) {
            // Only the first option's upgrade info is read for the header.
            PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo upgradeInfo = choices.get(0).getUpgradeInfo();
            if (upgradeInfo != null ) {
                // Maps the old interval to a lowercase localized label. An unrecognized value such
                // as "weekly" leaves "unknown".
                switch (upgradeInfo.getIntervalOld()) {
                    case "5years":
                        currentInterval = getString(R.string.subscriptionactivity_5yearsupgradeinterval).toLowerCase();
                        break;
                    case "biennially":
                        currentInterval = getString(R.string.subscriptionactivity_biennialupgradeinterval).toLowerCase();
                        break;
                    case "yearly":
                        currentInterval = getString(R.string.subscriptionactivity_yearlyupgradeinterval).toLowerCase();
                        break;
                    case "monthly":
                        currentInterval = getString(R.string.subscriptionactivity_monthlyupgradeinterval).toLowerCase();
                        break;
                    default:
                        break;
                }
                // A null old type is replaced so the toUpperCase call below has a string.
                currentService = upgradeInfo.getTypeOld();
                if (currentService == null) {
                    currentService = "UNKNOWN";
                }
            }
        }

        // For example, typeOld "premium" with intervalOld "yearly" fills the format with "PREMIUM"
        // and the lowercased yearly label.
        String currentInfo = getActivity().getString(R.string.trackerdetails_currentserviceinfo,
                                                     currentService.toUpperCase(),
                                                     currentInterval);
        mTvCurrentInfo.setText(currentInfo);

        // The adapter captures mCallback at this point, so a callback set later is not seen by it.
        mRvChoices.setAdapter(new UpgradeAdapter(choices, mCallback, this));
        mRvChoices.addItemDecoration(new InBetweenSpacingItemDecoration(30));

        return view;
    }

    public void setCallback(ChoiceCallback callback) {
        mCallback = callback;
    }

    /**
     * position is the row's index in the list given to newInstance, because the adapter shows that
     * list unchanged.
     */
    public interface ChoiceCallback {
        void onOptionChosen(int position);
    }

    public static class UpgradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final public List<PaymentUpdateInfoResponse.UpgradeOption> mPaymentUpgradeOptions;
        final public ChoiceCallback mCallback;
        final public DialogFragment mParentDialog;

        public UpgradeAdapter(List<PaymentUpdateInfoResponse.UpgradeOption> optionsList, ChoiceCallback callback, DialogFragment parentDialog) {
            mPaymentUpgradeOptions = optionsList;
            mCallback = callback;
            mParentDialog = parentDialog;
        }

        @Override
        public int getItemCount() {
            return mPaymentUpgradeOptions.size();
        }

        @Override
        public int getItemViewType(int position) {

            // A row is PREMIUM only when its upgrade type equals the representation of
            // PREMIUM_DIFFERENCE_PAYMENT; any other type is shown as INTERVAL.
            return mPaymentUpgradeOptions.get(position).getUpgradeType().equals(Subscription.UpgradeTypes.PREMIUM_DIFFERENCE_PAYMENT.getRepresentation())? PREMIUM: INTERVAL;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The position is read from the holder at bind time and captured by the click listener
            // below.
            final int pos = holder.getAdapterPosition();
            int holderType = getItemViewType(pos);

            // Only interval rows get text and an icon here; premium rows keep their inflated
            // layout unchanged.
            if (holderType == INTERVAL) {
                IntervalHolder intervalHolder = ((IntervalHolder)holder);
                // In the default branch, text and icon are cleared (resource 0 gives no drawable)
                // so a recycled holder does not keep an earlier row's content.
                switch(mPaymentUpgradeOptions.get(pos).getUpgradeType()) {
                    //monthly interval
                    case "monthly":
                        intervalHolder.tvInterval.setText(R.string.trackerdetails_upgradeintervalmonthly);
                        intervalHolder.ivInterval.setImageResource(R.drawable.ic_billing_1month);
                        break;
                    //yearly interval
                    case "yearly_no_payment":
                        intervalHolder.tvInterval.setText(R.string.trackerdetails_upgradeintervalannually);
                        intervalHolder.ivInterval.setImageResource(R.drawable.ic_billing_12months);
                        break;
                    //biennially interval
                    case "biennially_no_payment":
                        intervalHolder.tvInterval.setText(R.string.trackerdetails_upgradeintervalbiennially);
                        intervalHolder.ivInterval.setImageResource(R.drawable.ic_billing_24months);
                        break;
                    default:
                        intervalHolder.tvInterval.setText(null);
                        intervalHolder.ivInterval.setImageResource(0);
                        break;
                }

            }

            // The callback runs before the dismiss. Without mCallback (as after recreation) the
            // click only dismisses.
            holder.itemView.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onOptionChosen(pos);
                }
                mParentDialog.dismiss();
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The view type from getItemViewType selects the layout and the holder class.
            switch(viewType) {
                case PREMIUM:
                    return new PremiumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upgradesubscriptionpremium, parent, false));
                case INTERVAL:
                    return new IntervalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upgradesubscriptioninterval, parent, false));
                default:
                    break;
            }

            return null;
        }

        public static class PremiumHolder extends RecyclerView.ViewHolder {

            public PremiumHolder(View view) {
                super(view);
            }
        }

        public static class IntervalHolder extends RecyclerView.ViewHolder {

            public TextView tvInterval;
            public ImageView ivInterval;

            public IntervalHolder(View view) {
                super(view);
                tvInterval = view.findViewById(R.id.tv_upgradesubscription_intervaltext);
                ivInterval = view.findViewById(R.id.iv_upgradesubscription_interval);
            }
        }

        public static final int PREMIUM = 0;
        public static final int INTERVAL = 1;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({PREMIUM, INTERVAL})
        public @interface Type {}
    }
}
