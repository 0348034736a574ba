/*
 * Builds a menu of file actions for the current selection, shows it in a popup above a given view,
 * and routes the chosen entry to a caller's listener. showBottomWindow shows nothing itself; it
 * posts the context, selection and listener as a ShowSecondMoreEvent on the default EventBus.
 * showBottomRightPopupWindow keeps one popup and its adapter in static fields, so calling it while
 * that popup is showing closes it instead of opening a second one. getPopData chooses the entries,
 * and the click handler matches an entry's text back to a listener method, so both places must use
 * the same labels.
 */
package com.quarolor.webdav.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quarolor.webdav.EventBus.ShowSecondMoreEvent;
import com.quarolor.webdav.R;
import com.quarolor.webdav.library.FileInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PopupUtils {

    private static DMPopup mPopup;
    private static PopupAdapter mPopupAdapter;

    /**
     * 展示底部的popupwindow
     */
    public static void showBottomWindow(final Context mContext, List<FileInfo> mSelectList, final OpMoreOperationPopup.BottomRightClickListener clickListener){
        // Delivery depends on a subscriber for ShowSecondMoreEvent being registered on the default
        // bus at post time; with none, the event goes nowhere and nothing appears.
        ShowSecondMoreEvent moreEvent = new ShowSecondMoreEvent(mContext,mSelectList,clickListener);
        EventBus.getDefault().post(moreEvent);
    }

    /**
     * 显示弹窗
     * @param mContext     上下文对象
     * @param mSelectList    选中的文件或文件夹
     * @param view         弹窗所在父容器
     */
    public static void showBottomRightPopupWindow(final Context mContext, List<FileInfo> mSelectList, final OpMoreOperationPopup.BottomRightClickListener bottomRightClickListener, View view){
        // A null or empty selection shows a toast and returns before any popup state is touched,
        // so an already open popup stays open.
        if(mSelectList==null||mSelectList.size()==0){
            Toast.makeText(mContext,"请至少选择一项",Toast.LENGTH_SHORT).show();
            return;
        }

        mPopupAdapter=new PopupAdapter(mContext);
        // Toggle behaviour: a visible popup is dismissed and both static fields are cleared, and
        // the adapter just created is dropped unused.
        if(mPopup!=null&&mPopup.isShowing()){
            mPopup.dismiss();
            mPopup = null;
            mPopupAdapter = null;
        }else{
            if(mSelectList.size()==0){
                Toast.makeText(mContext, "请至少选择一个文件", Toast.LENGTH_SHORT).show();
                return ;
            }
            mPopup = new DMPopup(mContext, DMPopup.STYLE_ABOVE);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_content, null);
            ListView lv = (ListView) contentView.findViewById(R.id.pop_list);
            // The same list backs the adapter and the click handler, so a click position indexes
            // the entry that was displayed.
            final List<String> mdata=getPopData(mSelectList);
            mPopupAdapter.setData(mdata);

            lv.setAdapter(mPopupAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Each listener call is guarded, so with a null listener a click still
                    // dismisses the popup but triggers no action.
                    if(mdata.get(position).equals("第三方打开")){
                            if (bottomRightClickListener!=null){
                                bottomRightClickListener.openByThird();
                            }
                    }else if(mdata.get(position).equals("重命名")){
                        if (bottomRightClickListener!=null){
                            bottomRightClickListener.rename();
                        }
                    }else if(mdata.get(position).equals("详情")){
                        if (bottomRightClickListener!=null){
                            bottomRightClickListener.detail();
                        }
                    }else if(mdata.get(position).equals("分享")){
                        if (bottomRightClickListener!=null){
                            bottomRightClickListener.share();
                        }
                    }else if(mdata.get(position).equals("移动到")){
                        if (bottomRightClickListener!=null){
                            bottomRightClickListener.moveTo();
                        }
                    }
                    // Clearing the statics after a click means the next call builds a fresh popup
                    // rather than treating this one as still open.
                    if(mPopup!=null){
                        mPopup.dismiss();
                        mPopup = null;
                        mPopupAdapter = null;
                    }
                }
            });
            // The list is half the display width and as tall as its rows, e.g. 540 px on a 1080 px
            // wide display; the cast requires mContext to be an Activity.
            ViewGroup.LayoutParams layoutParamsLv = new ViewGroup.LayoutParams(
                    ((Activity) mContext).getWindowManager().getDefaultDisplay()
                            .getWidth()
                            * 1 / 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(layoutParamsLv);// 设置控件的布局

            // 往窗口添加View，并显示
            mPopup.addView(contentView);
            // view 即popupWindow显示在下方的父控件
            mPopup.show(view);
        }
    }

    /**
     *
     * @return 返回popwindow对应的数据
     */
    private static List<String> getPopData(List<FileInfo> files){
        List<String>data=new ArrayList<>();
        // Examples: one folder gives 3 entries, one file gives 5, and two or more items of any
        // kind give only the move entry.
        if(files.size()==1){
            if(files.get(0).isDir()){
                data.add("重命名");
                data.add("详情");
                data.add("移动到");
            }else{
                data.add("第三方打开");
                data.add("分享");
                data.add("重命名");
                data.add("详情");
                data.add("移动到");
            }

        }else if(files.size()>1){
            data.add("移动到");
        }

        return data;
    }
}
