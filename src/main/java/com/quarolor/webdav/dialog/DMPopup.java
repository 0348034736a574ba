/*
 * Wraps a PopupWindow around a FrameLayout that callers fill with addView, then places it next to
 * an anchor view on show.
 */
package com.quarolor.webdav.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup holding the views added to it. Style {@link #STYLE_ABOVE} opens it above the anchor,
 * right-aligned to it; any other style drops it below the anchor.
 */
public class DMPopup extends PopupWindow {

    public static final int STYLE_ABOVE = 1;

    private final int mStyle;
    private final FrameLayout mContainer;

    public DMPopup(Context context, int style) {
        super(context);
        mStyle = style;
        mContainer = new FrameLayout(context);
        setContentView(mContainer);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable with a non-null background, so a touch outside dismisses
        // the popup.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addView(View view) {
        mContainer.addView(view);
    }

    public void show(View anchor) {
        if (isShowing()) {
            // A second show while the popup is visible is ignored.
            return;
        }
        if (mStyle == STYLE_ABOVE) {
            View root = anchor.getRootView();
            // The content is measured first, bounded by the root view, because its size is needed
            // for the offsets.
            mContainer.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            // E.g. anchor 100x40 and content 200x80 give xOff -100, aligning the right edges, and
            // yOff -120, lifting the popup to just above the anchor.
            int xOff = anchor.getWidth() - mContainer.getMeasuredWidth();
            int yOff = -(anchor.getHeight() + mContainer.getMeasuredHeight());
            showAsDropDown(anchor, xOff, yOff);
        } else {
            showAsDropDown(anchor);
        }
    }
}
