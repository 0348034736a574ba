/*
 * Event that hands subscribers three values together: an Android Context, a list of FileInfo
 * entries, and a BottomRightClickListener from OpMoreOperationPopup. All three are set in the
 * constructor, and each has a getter and a setter, so a handler can read or swap any of them on
 * the event it receives.
 */
package com.quarolor.webdav.EventBus;

import android.content.Context;

import com.quarolor.webdav.dialog.OpMoreOperationPopup;
import com.quarolor.webdav.library.FileInfo;

import java.util.List;

/**
 * 描述:展示第二层更多弹框
 */

public class ShowSecondMoreEvent {

    private List<FileInfo> list;
    /**
     * Referenced as given; the Context stays reachable for as long as this event object is.
     */
    private Context context;

    public ShowSecondMoreEvent(Context context, List<FileInfo> list, OpMoreOperationPopup.BottomRightClickListener bottomRightClickListener) {
        this.context = context;
        this.list = list;
        this.bottomRightClickListener = bottomRightClickListener;
    }

    /**
     * Declared after the constructor but without an initializer, so its position does not affect
     * the value the constructor assigns.
     */
    private OpMoreOperationPopup.BottomRightClickListener bottomRightClickListener;

    public List<FileInfo> getList() {
        return list;
    }

    public void setList(List<FileInfo> list) {
        this.list = list;
    }

    public OpMoreOperationPopup.BottomRightClickListener getBottomRightClickListener() {
        return bottomRightClickListener;
    }

    public void setBottomRightClickListener(OpMoreOperationPopup.BottomRightClickListener bottomRightClickListener) {
        this.bottomRightClickListener = bottomRightClickListener;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
