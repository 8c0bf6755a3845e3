// Stand-in for MaterialChipsInput's ChipsInput (not served by the registries): a text field with the
// chosen chips in front of it; tapping a chip removes it.
package com.pchmn.materialchips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Chips and the views in chipRow are kept at the same indices, so a removal takes both out at one
 * index. Typing in the field never makes a chip here; it only reports the text to listeners and
 * addChip clears it. The library instead offers a filterable list of chips to pick from.
 */
public class ChipsInput extends LinearLayout {

    public interface ChipsListener {
        void onChipAdded(ChipInterface chip, int newSize);

        void onChipRemoved(ChipInterface chip, int newSize);

        void onTextChanged(CharSequence text);
    }

    private final List<ChipInterface> chips = new ArrayList<>();
    private final List<ChipsListener> listeners = new ArrayList<>();
    private final LinearLayout chipRow;
    private final EditText editText;
    private boolean showChipDetailed = true;

    public ChipsInput(Context context) {
        this(context, null);
    }

    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        chipRow = new LinearLayout(context);
        chipRow.setOrientation(HORIZONTAL);
        scroll.addView(chipRow);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                for (ChipsListener listener : new ArrayList<>(listeners)) listener.onTextChanged(s);
            }
            @Override public void afterTextChanged(Editable s) { }
        });
    }

    public void addChipsListener(ChipsListener listener) {
        listeners.add(listener);
    }

    /** With details shown, tapping a chip shows its info before removing it on a second tap. */
    public void setShowChipDetailed(boolean showChipDetailed) {
        this.showChipDetailed = showChipDetailed;
    }

    public List<ChipInterface> getSelectedChipList() {
        return new ArrayList<>(chips);
    }

    public void addChip(ChipInterface chip) {
        chips.add(chip);
        chipRow.addView(chipView(chip));
        editText.setText("");
        for (ChipsListener listener : new ArrayList<>(listeners)) listener.onChipAdded(chip, chips.size());
    }

    public void removeChipById(Object id) {
        for (int i = 0; i < chips.size(); i++) {
            Object chipId = chips.get(i).getId();
            if (chipId == null ? id == null : chipId.equals(id)) {
                removeChipAt(i);
                return;
            }
        }
    }

    private void removeChipAt(int index) {
        ChipInterface chip = chips.remove(index);
        chipRow.removeViewAt(index);
        for (ChipsListener listener : new ArrayList<>(listeners)) listener.onChipRemoved(chip, chips.size());
    }

    private TextView chipView(final ChipInterface chip) {
        final TextView view = new TextView(getContext());
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        view.setPadding(2 * pad, pad / 2, 2 * pad, pad / 2);
        view.setText(chip.getLabel());
        view.setTextColor(Color.BLACK);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E0E0E0"));
        background.setCornerRadius(16 * density);
        view.setBackground(background);
        if (chip.getAvatarDrawable() != null) {
            int size = (int) (24 * density);
            chip.getAvatarDrawable().setBounds(0, 0, size, size);
            view.setCompoundDrawables(chip.getAvatarDrawable(), null, null, null);
            view.setCompoundDrawablePadding(pad / 2);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
        view.setLayoutParams(params);
        // With details on, a first tap swaps the label for the info text and a second tap removes
        // the chip. The library instead opens a detailed chip view with a delete button.
        view.setOnClickListener(v -> {
            String info = chip.getInfo();
            if (showChipDetailed && info != null && !info.contentEquals(view.getText())) {
                view.setText(info);
            } else {
                removeChipAt(chips.indexOf(chip));
            }
        });
        return view;
    }
}
