/*
 * Builds a horizontally scrolling row of TextViews inside one LinearLayout. setFoder clears the
 * row and rebuilds it from the root label and the folder names, putting a ">" separator before
 * each folder. Each crumb's click handler forwards its own fixed index to whatever listener
 * setOnClickListener last stored. The listener is read at tap time, so it can be set before or
 * after setFoder.
 */
package com.quarolor.webdav.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A breadcrumb bar: the root label, then one crumb per folder. Tapping the root reports index
 * -1, tapping folder i reports i. The last crumb is the current folder.
 */
public class FolderSelector extends HorizontalScrollView {

    public interface ItemOnClickListener {
        void onClick(int idx);
    }

    private static final int COLOR_CRUMB = Color.parseColor("#2B7BE5");
    private static final int COLOR_CURRENT = Color.parseColor("#333333");
    private static final int COLOR_SEPARATOR = Color.parseColor("#999999");

    /**
     * Holds every crumb and separator. It is the scroll view's single child, since a
     * HorizontalScrollView takes only one direct child.
     */
    private final LinearLayout mContainer;
    private ItemOnClickListener mItemOnClickListener;

    public FolderSelector(Context context) {
        this(context, null);
    }

    public FolderSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type, so the view's own click
     * handling is not replaced. Passing null stops crumbs from reporting taps.
     */
    public void setOnClickListener(ItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }

    /**
     * Shows root followed by the folders (null or empty: the root alone) and scrolls to the end.
     */
    public void setFoder(String root, String[] folders) {
        mContainer.removeAllViews();
        // With count 0 the root is drawn in the current colour. For example, folders {"a","b"}
        // gives root(-1) > a(0) > b(1), and only b is drawn in the current colour.
        int count = folders == null ? 0 : folders.length;
        addCrumb(root, -1, count == 0);
        for (int i = 0; i < count; i++) {
            TextView separator = newText(">", COLOR_SEPARATOR);
            mContainer.addView(separator);
            addCrumb(folders[i], i, i == count - 1);
        }
        // Posted so the scroll runs after the new crumbs are laid out; scrolling at once would use
        // the old content width.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }

    /**
     * index is captured by the click handler, so each crumb keeps reporting the position it was
     * built with until the next setFoder call.
     */
    private void addCrumb(String name, final int index, boolean current) {
        TextView crumb = newText(name, current ? COLOR_CURRENT : COLOR_CRUMB);
        crumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onClick(index);
                }
            }
        });
        mContainer.addView(crumb);
    }

    private TextView newText(String text, int color) {
        TextView view = new TextView(getContext());
        // 6dp converted to pixels for the screen density, e.g. 18 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(color);
        view.setSingleLine(true);
        view.setText(text);
        return view;
    }
}
