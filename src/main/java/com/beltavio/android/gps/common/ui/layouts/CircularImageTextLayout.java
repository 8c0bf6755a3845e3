/*
 * A row view that pairs an image with text, inflated from one layout and bound to its two child
 * views. The XML constructors read text, text colour and image from styled attributes. The
 * activity-and-URL constructor instead makes the whole row clickable so that it opens the URL
 * through an ACTION_VIEW intent. After construction, setters replace the text, its size and
 * colour, or the image. One image setter loads the drawable through Glide with a colour filter and
 * cross-fade.
 */
package com.beltavio.android.gps.common.ui.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.beltavio.android.gps.R;
import com.beltavio.android.gps.utils.app.MyApplication;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class CircularImageTextLayout extends RelativeLayout {

    public TextView mTv;
    public ImageView mIv;
    /**
     * Must be assigned before init(Context) runs, since init decides on click handling from it.
     * Only the activity constructor sets it; the other constructors leave it null, so their rows
     * are not clickable.
     */
    public String mUrl = null;
    public Activity mActivity = null;

    public CircularImageTextLayout(Context context) {
        super(context);
        init(context);
    }

    public CircularImageTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircularImageTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CircularImageTextLayout(Activity activity, String credit_url) {
        super(activity);
        this.mActivity = activity;
        this.mUrl = credit_url;
        init(activity);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_row_circularimagetext, this, true);
        bindViews(layout);
        // Rows with a URL open it in a browser when clicked
        if (!TextUtils.isEmpty(mUrl)) {
            // Ripple background gives touch feedback only to rows that can be clicked.
            layout.setBackgroundResource(R.drawable.shape_button_ripple_white);
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is parsed at click time, and the intent starts from the context
                    // captured by init.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                    context.startActivity(intent);
                }
            });
        }
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_row_circularimagetext, this, true);
        bindViews(layout);

        setLayoutValues(context, attrs);
    }

    private void bindViews(View v) {
        mTv = v.findViewById(R.id.tv_layout_row_circularimagetext_text);
        mIv = v.findViewById(R.id.iv_layout_row_circularimagetext_image);
    }

    private void setLayoutValues(Context context, AttributeSet attrs) {
        // Index 0 is read as the image, 1 as the text resource and 2 as the text colour resource.
        // All three are copied to locals before recycle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageTextLayout);
        final int text = a.getResourceId(1, 0);
        final int textcolor = a.getResourceId(2, 0);
        final int img = a.getResourceId(0, 0);
        a.recycle();

        // Zero means the attribute was not set, so the inflated default text and colour stay.
        if (text != 0) mTv.setText(text);
        if (textcolor != 0) mTv.setTextColor(context.getResources().getColor(textcolor));
        // Unlike text and colour, the image is applied even when its id is zero.
        mIv.setImageResource(img);
    }

    public void setText(String text) {
        mTv.setText(text);
    }

    public void hideImage() {
        mIv.setVisibility(GONE);
    }

    public void setImage(Drawable drawable) {
        mIv.setImageDrawable(drawable);
    }

    public void setImage(int resId) {
        mIv.setImageResource(resId);
    }

    /**
     * Sets the image resource and tints it with the given color resource.
     */
    public void setVectorImage(@DrawableRes int resId, @ColorRes int color) {
        mIv.setImageResource(resId);
        // color is a resource id that ContextCompat.getColor resolves; the filter tints the whole
        // image.
        mIv.setColorFilter(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Loads the image resource with a color filter and a cross-fade.
     */
    public void setImage(int resId, int color) {
        // Here color is a colour value, not a resource id. Loading with the application context
        // ties the Glide request to the application's lifecycle rather than to this view's.
        Glide.with(MyApplication.getContext())
                .load(resId)
                .apply(RequestOptions.bitmapTransform(new ColorFilterTransformation(color)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mIv);
    }

    public void setTextColor(int color) {
        mTv.setTextColor(color);
    }

    public void setTextSize(float size) {
        // TextView.setTextSize(float) interprets size as scaled pixels (sp).
        mTv.setTextSize(size);
    }

    public void setTextSizeDp(int size) {
        // Same as setTextSize but in dp, so the size does not follow the user's font scale.
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

}
