/*
 * Shows a key label beside an editable value and an optional suffix; XML supplies the key text and
 * the multiline flag. Every text change, including a setValue call made after a listener is
 * attached, is passed to the optional ValueChangedListener. setClickable turns editing on or off
 * by swapping the EditText's key listener with the one saved during init.
 */
package com.beltavio.android.ui.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.beltavio.android.ui.R;

public class KeyValueInputLayout extends RelativeLayout {
    public interface ValueChangedListener {
        void onValueChanged(String text);
    }

    public TextView mKeyTv;
    public EditText mValueEt;
    public TextView mTvSuffix;
    /**
     * The EditText's original key listener, saved during init and restored when editing is turned
     * back on.
     */
    public KeyListener keylistener;
    public String mKey;

    public ValueChangedListener mListener = null;


    public KeyValueInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public KeyValueInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyValueInputLayout);

        // The initial value is always empty, since no attribute supplies one.
        String value = "";
        boolean isMultiline = false;

        try {
            mKey = typedArray.getString(R.styleable.KeyValueInputLayout_text_key);
            isMultiline = typedArray.getBoolean(R.styleable.KeyValueInputLayout_isMultiline, false);
        } finally {
            typedArray.recycle();
        }

        init(context, mKey, value, isMultiline);
    }

    private void init(Context context, String keyText, String value, boolean isMultiline) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_petdetail_keyvalue, this, true);

        mKeyTv = v.findViewById(R.id.tv_layout_petdetail_keyvalue_key);
        mValueEt = v.findViewById(R.id.et_layout_petdetail_keyvalue_value);
        mTvSuffix = v.findViewById(R.id.edit_valuesuffix);

        if (keyText != null) {
            mKeyTv.setText(keyText);
        }

        keylistener = mValueEt.getKeyListener();
        // onTextChanged fires on every edit, both typed and programmatic. It reports the full new
        // text, not the changed range.
        mValueEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    mListener.onValueChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs before any listener can be attached, so this initial empty text is never reported.
        setValue(value);

        if (isMultiline) {
            // Replaces the layout's input type with plain multiline text.
            mValueEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
    }

    public EditText getEditText() {
        return mValueEt;
    }

    public String getValue() {
        return mValueEt.getText().toString();
    }

    /**
     * Clickability is applied to the EditText, not to this layout. Removing the key listener
     * blocks typing while the text stays visible.
     */
    @Override
    public void setClickable(boolean val) {
        mValueEt.setClickable(val);

        if (!val) {
            mValueEt.setKeyListener(null);
        } else {
            mValueEt.setKeyListener(keylistener);
        }
    }

    public void setHintText(@StringRes int resId) {
        mValueEt.setHint(resId);
    }

    public void setOnValueChangedListener(ValueChangedListener listener) {
        mListener = listener;
    }

    public void setSuffix(String suffix) {
        mTvSuffix.setText(suffix);
    }

    public void setSuffix(@StringRes int resId) {
        mTvSuffix.setText(resId);
    }

    /**
     * Guarded because mValueEt stays null until the inflating init has run.
     */
    public void setValue(String value) {
        if (mValueEt != null)
            mValueEt.setText(value);
    }
}
