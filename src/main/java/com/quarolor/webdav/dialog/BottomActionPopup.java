/*
 * Shows a full-width, 58dp-tall bar pinned to the bottom of the screen with four actions
 * (download, copy to, delete, more) and forwards each tap to one BottomClickListener. The
 * constructor inflates the layout, sizes the window and wires the four action rows to onClick. The
 * caller then sets the listener and calls show with any view of the target window. The bar is
 * neither focusable nor outside-touchable, so touches elsewhere reach the screen below, and the
 * bar stays up until dismiss is called.
 */
package com.quarolor.webdav.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarolor.webdav.R;

public class BottomActionPopup extends PopupWindow implements View.OnClickListener {
    public static final int MAIN_COLOR_STYLE = 1;
    public static final int NORMAL_COLOR_STYLE = 2;
    private Context context;
    private View rootView;
    private LinearLayout op_download, op_cpTo, op_delete, op_more;
    private ImageView downloadIcon, copyToImg, deleteImg,moreImg;
    private TextView downloadText,copyToText,deletFileTxt;
    private int mShowStyle = NORMAL_COLOR_STYLE;

    private ItemMoreOperationPop mBottomPopup;
    private BottomClickListener bottomClickListener;
    /**
     * Window height in pixels: 58dp scaled by screen density. At density 2.75 it is 159.5, which
     * the constructor truncates to 159 when setting the height.
     */
    float height;

    public BottomActionPopup(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.bottom_action_bar, null);
        // Without focus or outside-touch handling, the bar does not close on outside taps or take
        // key events, so the list underneath stays usable while it shows.
        setOutsideTouchable(false);
        setFocusable(false);
        height = context.getResources().getDisplayMetrics().density * 58;
        // 设置窗体宽度占全屏幕
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        this.setHeight((int) height);
        setContentView(rootView);
        // A fully transparent background, so only the inflated layout's own drawing is visible.
        this.setBackgroundDrawable(new ColorDrawable(0));

        op_download = (LinearLayout) rootView.findViewById(R.id.op_download);
        op_cpTo = (LinearLayout) rootView.findViewById(R.id.op_cpTo);
        op_delete = (LinearLayout) rootView.findViewById(R.id.op_delete);
        op_more = (LinearLayout) rootView.findViewById(R.id.op_more);

        downloadIcon = (ImageView)rootView.findViewById(R.id.downloadIcon);
        downloadText = (TextView)rootView.findViewById(R.id.downloadText);
        copyToImg= (ImageView)rootView.findViewById(R.id.copyToImg);
        copyToText = (TextView) rootView.findViewById(R.id.copyToText);
        deleteImg = (ImageView)rootView.findViewById(R.id.deleteImg);
        deletFileTxt = (TextView)rootView.findViewById(R.id.deletFileTxt);
        moreImg = (ImageView) rootView.findViewById(R.id.moreImg);

        op_download.setOnClickListener(this);
        op_cpTo.setOnClickListener(this);
        op_delete.setOnClickListener(this);
        op_more.setOnClickListener(this);
    }

    public void setBottomClickListener(BottomClickListener bottomClickListener) {
        this.bottomClickListener = bottomClickListener;
    }

    public void show(View view) {
        // Skips the call when the bar is already showing. With x and y at 0, the bar sits flush
        // against the bottom edge.
        if (this != null && !this.isShowing()) {
            this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the clicked row's id. Each branch does nothing when no listener has been
        // set, so taps before setBottomClickListener are dropped.
        int id = v.getId();
        if (id == R.id.op_download) {
            if (bottomClickListener != null) {
                bottomClickListener.bottomDownload();
            }
        } else if (id == R.id.op_cpTo) {
            if (bottomClickListener != null) {
                bottomClickListener.bottomCopyTo();
            }
        } else if (id == R.id.op_delete) {
            if (bottomClickListener != null) {
                bottomClickListener.bottomDelete();
            }
        } else if (id == R.id.op_more) {
            if (bottomClickListener != null) {
                bottomClickListener.bottomMore();
            }
        }
    }

    /**
     *显示的样式
     * @param style 1 是主颜色风格
     *                          2 是正常样式
     */
    public void showWhichStyle(int style){
          // Applies the icon set to all four rows and hides the three text labels, so the bar
          // shows icons only.
          mShowStyle = style;
          downloadIcon.setImageResource(R.mipmap.pic_download_icon);
          downloadText.setVisibility(View.GONE);
          copyToImg.setImageResource(R.mipmap.pic_copy_to_icon);
          copyToText.setVisibility(View.GONE);
          deleteImg.setImageResource(R.mipmap.pic_delete_icon);
          deletFileTxt.setVisibility(View.GONE);
          moreImg.setImageResource(R.mipmap.pic_more_icon);
    }

    /**
     * Callbacks for the four bar actions, one per row. Each is invoked from onClick on the UI
     * thread.
     */
    public interface BottomClickListener {
        void bottomDownload();
        void bottomCopyTo();
        void bottomDelete();
        void bottomMore();
    }
}
