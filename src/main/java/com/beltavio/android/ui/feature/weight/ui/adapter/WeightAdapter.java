/*
 * Shows a pet's weight history in a RecyclerView as one flat list that mixes section header rows
 * and weight rows. Each WeightRowInfo carries its own view type, which getItemViewType hands to
 * RecyclerView, so onCreateViewHolder builds the matching holder and onBindViewHolder casts it
 * back. Weight rows show a date and time plus the weight text. Tapping a row's icon area reports
 * that row to the IconClickListener. The list passed in is kept as given, so the adapter always
 * reads the caller's current contents.
 */
package com.beltavio.android.ui.feature.weight.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavio.android.commons.data.models.pet.WeightModel;
import com.beltavio.android.commons.util.LibApp;
import com.beltavio.android.ui.R;
import com.beltavio.android.ui.util.HelperTranslation;
import com.beltavio.android.utils.converter.TimeConverter;
import com.beltavio.android.utils.time.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import obfuscated.HelperFunctionsKt;

public class WeightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object the caller passed, read on every count, type lookup and bind.
     */
    public final List<WeightRowInfo> mWeightRows;
    public final IconClickListener mCallback;

    /**
     * The three formatters are built once in the constructor and reused for every bind, so a later
     * locale change is not picked up by this instance.
     */
    public final DateFormat formatTime;
    public final DateFormat formatDateThisYear;
    public final DateFormat formatDate;

    public interface IconClickListener {
        void onIconCLicked(WeightRowInfo rowInfo);
    }

    public WeightAdapter(List<WeightRowInfo> weightRows, IconClickListener callback) {
        formatTime = TimeConverter.getTimeFormatter(LibApp.getContext());
        // A short month-and-day form such as "Mar 5", used only for dates in the current year.
        formatDateThisYear = new SimpleDateFormat("MMM d", Locale.getDefault());
        formatDate = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

        mWeightRows = weightRows;
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        return mWeightRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        WeightRowInfo rowInfo = mWeightRows.get(position);
        // Returns 0 for weight rows and 2 for headers. Any other value makes onCreateViewHolder
        // throw.
        return rowInfo.mType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WeightRowInfo rowInfo = mWeightRows.get(position);
        int viewType = getItemViewType(position);

        switch (viewType) {
            case WeightRowInfo.VIEW_TYPE_WEIGHT: {
                WeightViewHolder weightHolder = (WeightViewHolder) holder;

                StringBuilder builder;
                // Entry times are epoch seconds, so 1700000000 becomes 1700000000000 ms for Date.
                Date date = new Date(rowInfo.time * 1000L);

                // The listener is set again on every bind because holders are recycled, and each
                // lambda captures the row bound at this position.
                weightHolder.iconWrapper.setOnClickListener(view -> mCallback.onIconCLicked(rowInfo));
                // Dates in the current year omit the year. Other dates use the locale's short
                // date. Either form is followed by ", " and then the time.
                builder = HelperFunctionsKt.concatToBuilder(DateUtils.isCurrentYear(System.currentTimeMillis(), date.getTime()) ? formatDateThisYear.format(date) : formatDate.format(date), ", ");
                builder.append(formatTime.format(date));
                weightHolder.date.setText(builder.toString());

                // The weight in grams is turned into display text along with the row's unit flag.
                weightHolder.weight.setText(HelperTranslation.convertWeightToText(rowInfo.weight, rowInfo.isMetric));
            }
            break;

            // Header rows only set a title from the string resource id stored in mTitle.
            case WeightRowInfo.VIEW_TYPE_HEADER:
                ((WeightSectionViewHolder) holder).title.setText(rowInfo.mTitle);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case WeightRowInfo.VIEW_TYPE_HEADER:
                return new WeightSectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_date_header, parent, false));
            case WeightRowInfo.VIEW_TYPE_WEIGHT:
                return new WeightViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_weight, parent, false));
            default:
                // Reached for any view type other than the two WeightRowInfo constants.
                throw new IllegalStateException("Invalid View Type");
        }
    }


    /**
     * Child views are looked up once per holder, so binding does not search the layout again.
     */
    public static class WeightViewHolder extends RecyclerView.ViewHolder {
        public TextView weight;
        public TextView date;
        public RelativeLayout iconWrapper;

        public WeightViewHolder(View itemView) {
            super(itemView);

            weight = itemView.findViewById(R.id.tv_weightfragment_weight);
            date = itemView.findViewById(R.id.tv_weightfragment_date);
            iconWrapper = itemView.findViewById(R.id.rv_weightfragment_image);
        }
    }

    public static class WeightSectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public WeightSectionViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_rowdate_header);
        }
    }

    /**
     * One row of the list, shaped by the constructor used. Weight rows leave mTitle at 0, and
     * header rows leave weight, time and isMetric at their defaults.
     */
    public static class WeightRowInfo {
        public final static int VIEW_TYPE_WEIGHT = 0;
        public final static int VIEW_TYPE_HEADER = 2;

        public int mType;
        public long weight;
        public long time;
        @StringRes public int mTitle;
        public boolean isMetric;


        public WeightRowInfo(WeightModel.WeightEntry weightEntry, boolean isMetric) {
            this.weight = weightEntry.weight;
            this.time = weightEntry.time;
            this.isMetric = isMetric;
            this.mType = VIEW_TYPE_WEIGHT;
        }

        public WeightRowInfo(@StringRes int strRes) {
            this.mTitle = strRes;
            this.mType = VIEW_TYPE_HEADER;
        }
    }

}
