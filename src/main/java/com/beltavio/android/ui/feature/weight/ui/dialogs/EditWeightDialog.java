/*
 * A dialog fragment that adds a new weight entry to a pet's history or edits or deletes an
 * existing one. newInstance packs the pet id, entry position and unit flag into arguments.
 * onCreate loads the pet's WeightModel, or starts an empty one for that pet, and onCreateView
 * chooses add mode for position -1 and edit mode otherwise. The position indexes the list from
 * getSortedWeightEntries, so it must follow that ordering. Saving converts the input to whole
 * grams, merges the date and time pickers into epoch seconds, writes the list back sorted and
 * persists the model. Both save and delete end by hiding the keyboard and dismissing.
 */
package com.beltavio.android.ui.feature.weight.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.data.models.pet.WeightModel;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.ui.R;
import com.beltavio.android.ui.ui.views.KeyValueDateLayout;
import com.beltavio.android.ui.ui.views.KeyValueInputLayout;
import com.beltavio.android.utils.converter.WeightConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EditWeightDialog extends DialogFragment implements Toolbar.OnMenuItemClickListener {

    public final static String PET_ID = "pet_id";
    public final static String IS_METRIC = "is_metric";
    public final static String ENTRY_POSITION = "entry_position";

    public final static int MODE_ADD = 0;
    public final static int MODE_EDIT = 1;
    public int mCurrentMode;
    /**
     * Index into the sorted entry list, or -1 for a new entry.
     */
    public int mEntryPosition;

    /**
     * In edit mode this is the entry object taken from the sorted list, and in add mode it is a
     * newly created one.
     */
    public WeightModel.WeightEntry mWeightEntry;
    public boolean mIsMetric;
    public WeightModel mWeightModel;

    public Toolbar mToolbar;
    public KeyValueInputLayout mWeightView;
    public KeyValueDateLayout mDateView;
    public KeyValueDateLayout mTimeView;

    /**
     * Pass -1 as entryPosition to open the dialog in add mode.
     */
    public static EditWeightDialog newInstance(long petId, int entryPosition, boolean isMetric) {

        EditWeightDialog frag = new EditWeightDialog();
        Bundle args = new Bundle();
        args.putLong(PET_ID, petId);
        args.putBoolean(IS_METRIC, isMetric);
        args.putInt(ENTRY_POSITION, entryPosition);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: position 0, a null model and imperial
        // units.
        if (args != null) {
            mEntryPosition = args.getInt(ENTRY_POSITION);
            mWeightModel = DatabaseService.getInstance().weightDbService.getWeightModelForPet(args.getLong(PET_ID));
            // No stored model for this pet yet, so a fresh one is tied to the pet id. saveEntry
            // later chooses insert or update by its mLocalId.
            if (mWeightModel == null) {
                mWeightModel = new WeightModel();
                mWeightModel.parentid = args.getLong(PET_ID);
            }
            mIsMetric = args.getBoolean(IS_METRIC);
        } else {

            SLog.e("Missing arguments: pet id + entry position");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window title is removed because the layout's own toolbar shows the title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_editweight, container, false);

        mToolbar = view.findViewById(R.id.tb_editweight_toolbar);
        mWeightView = view.findViewById(R.id.kv_editweight_weight);
        mDateView = view.findViewById(R.id.kv_editweight_date);
        mTimeView = view.findViewById(R.id.kv_editweight_time);
        initUi();
        return view;
    }

    private void initUi() {
        mToolbar.setOnMenuItemClickListener(this);
        mToolbar.inflateMenu(R.menu.menu_fragment_editweight);
        mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        mToolbar.setNavigationOnClickListener(v -> closeEditDialog());
        // The mode must be set first, because it creates mWeightEntry, which the date and time
        // views read below.
        if (mEntryPosition == -1) {
            initAddMode();
        } else {
            initEditMode();
        }

        mWeightView.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits with a decimal point but no sign, so negative values cannot be typed.
        mWeightView.getEditText().setKeyListener(DigitsKeyListener.getInstance(false, true));
        if (mIsMetric) {
            mWeightView.setSuffix(R.string.all_kg);
        } else {
            mWeightView.setSuffix(R.string.all_pound);
        }
        mWeightView.getEditText().setEnabled(true);
        mWeightView.setHintText(R.string.weight_enter);
        // Both pickers start from the same seconds timestamp. In add mode this is the current
        // time.
        mDateView.setValue(mWeightEntry.time);
        mTimeView.setValue(mWeightEntry.time);
    }

    public void initAddMode() {
        mCurrentMode = MODE_ADD;
        // Starts from the current clock in seconds and a zero weight.
        mWeightEntry = new WeightModel.WeightEntry(System.currentTimeMillis() / 1000L, 0L);

        // Delete is hidden in add mode because there is no stored entry to remove.
        mToolbar.getMenu().findItem(R.id.mi_editweight_delete).setVisible(false);
        mToolbar.setTitle(R.string.all_add);
    }

    public void initEditMode() {
        mCurrentMode = MODE_EDIT;
        mWeightEntry = mWeightModel.getSortedWeightEntries().get(mEntryPosition);

        mToolbar.setTitle(R.string.all_edit);
        double value;
        if (mIsMetric) {
            // Grams to kilograms, so 12346 shows as 12.346.
            value = mWeightEntry.weight / 1000.0;
        } else {
            value = WeightConverter.gToPound(mWeightEntry.weight);
        }

        // Locale.US keeps '.' as the decimal separator so Double.valueOf can parse it back. Three
        // decimals keeps gram precision in kilograms.
        mWeightView.setValue(String.format(Locale.US, "%.3f", value));
    }

    private void saveEntry() {

        try {
            // Empty or zero input leads to weight 0 and the positive-number message. Non-numeric
            // text throws NumberFormatException, which the catch below handles.
            if (!TextUtils.isEmpty(mWeightView.getValue()) && Double.valueOf(mWeightView.getValue()) != 0) {
                double value;
                // Pounds are converted to kilograms first, so the rounding below always works in
                // kilograms.
                value = mIsMetric ? Double.valueOf(mWeightView.getValue()) : WeightConverter.poundToKg(Double.valueOf(mWeightView.getValue()));
                // Stored as whole grams by rounding, so 12.3456 kg becomes 12346 g. Anything
                // under 0.5 g becomes 0 and is rejected.
                mWeightEntry.weight = Math.round(value * 1000);
            } else {
                mWeightEntry.weight = 0;
            }

            if (mWeightEntry.weight > 0) {
                ArrayList<WeightModel.WeightEntry> entryList = mWeightModel.getSortedWeightEntries();

                // The day comes from the date view and the hour and minute from the time view. A
                // chosen day with 14:30 picked therefore gives that day at 14:30, stored as epoch
                // seconds.
                Calendar calendar = mDateView.getDate();
                calendar.set(Calendar.HOUR_OF_DAY, mTimeView.getDate().get(Calendar.HOUR_OF_DAY));
                calendar.set(Calendar.MINUTE, mTimeView.getDate().get(Calendar.MINUTE));
                mWeightEntry.time = calendar.getTimeInMillis() / 1000L;

                switch (mCurrentMode) {
                    case MODE_ADD:
                        entryList.add(mWeightEntry);
                        break;
                    case MODE_EDIT:
                        // The old entry is replaced at the same index of a freshly fetched sorted
                        // list, so the position must still match that list's order.
                        entryList.remove(mEntryPosition);
                        entryList.add(mEntryPosition, mWeightEntry);

                        break;
                }
                // Sorting again lets an entry whose time changed move to its new place.
                mWeightModel.setWeightEntriesAndSort(entryList);

                // An mLocalId of 0 means the model has not been stored yet, so it is inserted.
                // Otherwise it is updated.
                if (mWeightModel.mLocalId == 0)
                    DatabaseService.getInstance().object.insert(mWeightModel);
                else
                    DatabaseService.getInstance().weightDbService.updateWeightModel(mWeightModel);
                closeEditDialog();
            } else {
                Snackbar.make(mToolbar, R.string.error_positivenumber, Snackbar.LENGTH_SHORT).show();
            }
        } catch (NumberFormatException e) {
            SLog.e("Invalid input");
            Snackbar.make(mToolbar, R.string.error_notanumber, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void deleteEntry() {
        // The entry is removed and the model saved only when the user confirms with OK.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.str_delete).setMessage(R.string.str_weight_delete_msg).setPositiveButton(android.R.string.ok, (dialog, which) -> {
            ArrayList<WeightModel.WeightEntry> entryList = mWeightModel.getSortedWeightEntries();
            entryList.remove(mEntryPosition);
            mWeightModel.setWeightEntriesAndSort(entryList);
            DatabaseService.getInstance().weightDbService.updateWeightModel(mWeightModel);
            dialog.dismiss();
            closeEditDialog();
        }).setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss()).create().show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() == R.id.mi_editweight_done) {
            saveEntry();
        } else if (item.getItemId() == R.id.mi_editweight_delete) {
            deleteEntry();
        }
        // Returning false reports the click as not consumed, whichever item was tapped.
        return false;
    }

    private void closeEditDialog() {
        // The keyboard is hidden using the weight field's window token before dismissing, so it
        // does not stay open over the activity.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mWeightView.getEditText().getWindowToken(), 0);

        dismiss();
    }
}
