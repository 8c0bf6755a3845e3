/*
 * A RelativeLayout that inflates an empty-state layout, with a title and a content line, into
 * itself. The XML attributes titleText and contentText can replace either text.
 */
package com.beltavio.android.ui.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.beltavio.android.ui.R;

public class EmptyListView extends RelativeLayout {

    public EmptyListView(Context context) {
        super(context);
        init(context, null);
    }

    public EmptyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmptyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * When the view is built from code without attributes, the layout's default texts stay. Each
     * attribute replaces its text only when it is set in XML.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_emptylistview, this, true);

        TextView tvContent = v.findViewById(R.id.tv_emptylistview_content);
        TextView tvTitle = v.findViewById(R.id.tv_emptylistview_title);

        if(attrs == null)
            return;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmptyListView, 0, 0);

        try {
            String title = typedArray.getString(R.styleable.EmptyListView_titleText);
            String content = typedArray.getString(R.styleable.EmptyListView_contentText);

            if(title != null)
                tvTitle.setText(title);
            if(content != null)
                tvContent.setText(content);
        } finally {
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            typedArray.recycle();
        }
    }
}
