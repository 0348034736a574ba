package com.quarolor.utils.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.quarolor.utils.basedialog.UDiskEditTextDialog;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;

/**
 * The file screens' confirm and name-input dialogs, built on UDiskTextViewDialog and
 * UDiskEditTextDialog. Each show* call shows a new dialog; the listener runs on the button click
 * and the dialog then closes.
 */
public class DialogUtils {

    public interface DeleteFilesOnclickListener {
        void onClick();
    }

    public interface NewFolderDialogOnclickListener {
        void onClick(String name);
    }

    public interface ClickTwoButtonListener {
        void clickLeftButton();

        void clickRightButton();
    }

    public interface ClickDialogRightButtonListener {
        void clickRightButton();
    }

    private static UDiskTextViewDialog textDialog(Context context, int type, String content) {
        UDiskTextViewDialog dialog = new UDiskTextViewDialog(context, type);
        dialog.setTitleContent("提示");
        dialog.setContent(content);
        return dialog;
    }

    /**
     * Asks before deleting the selected files; "删除" runs listener.
     */
    public static void showDeleteFilesDialog(Context context, final DeleteFilesOnclickListener listener) {
        UDiskTextViewDialog dialog = textDialog(context, 2, "确定要删除选中的文件吗？");
        dialog.setLeftBtn("取消", null);
        dialog.setRightBtn("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick();
            }
        });
        dialog.show();
    }

    public static void showNewFolderDialog(Context context, NewFolderDialogOnclickListener listener) {
        showNameDialog(context, "新建文件夹", listener);
    }

    public static void showNewPhotoAlbum(Context context, NewFolderDialogOnclickListener listener) {
        showNameDialog(context, "新建相册", listener);
    }

    /**
     * Asks for a name. The trimmed name goes to listener only when FileInfoUtils.isValidFileName
     * accepts it; otherwise a warning shows and the dialog stays open.
     */
    private static void showNameDialog(Context context, String title, final NewFolderDialogOnclickListener listener) {
        final UDiskEditTextDialog dialog = new UDiskEditTextDialog(context, 2);
        dialog.setTitleContent(title);
        dialog.setLeftBtn("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface btn, int which) {
                dialog.releaseDialog();
            }
        });
        dialog.setRightBtn("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface btn, int which) {
                String name = dialog.getEditContent().trim();
                if (name.length() == 0) {
                    dialog.showWarnText("名称不能为空");
                    dialog.lockDialog();
                } else if (!FileInfoUtils.isValidFileName(name)) {
                    dialog.showWarnText("名称不能包含\\/:*?\"<>|等字符");
                    dialog.lockDialog();
                } else {
                    dialog.releaseDialog();
                    listener.onClick(name);
                }
            }
        });
        dialog.show();
    }

    /**
     * Explains why a permission is needed; "确定" runs okListener.
     */
    public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
        UDiskTextViewDialog dialog = textDialog(context, 2, message);
        dialog.setLeftBtn("取消", null);
        dialog.setRightBtn("确定", okListener);
        dialog.show();
    }

    /**
     * The copy target already holds a file called name: left keeps both, right skips this file.
     */
    public static void showCopySureDialog(Context context, String name, ClickTwoButtonListener listener) {
        showTwoButtonDialog(context, "目标位置已存在\"" + name + "\"", "保留两者", "跳过", listener);
    }

    /**
     * The file name was downloaded before: left cancels, right downloads it again.
     */
    public static void showDownloadSureDialog(Context context, String name, ClickTwoButtonListener listener) {
        showTwoButtonDialog(context, "\"" + name + "\"已下载，是否重新下载？", "取消", "重新下载", listener);
    }

    /**
     * The folder name is already in the download list; one button that only closes.
     */
    public static void showDownloadCheckDialog(Context context, String name) {
        UDiskTextViewDialog dialog = textDialog(context, 1, "\"" + name + "\"已在下载列表中");
        dialog.setLeftBtn("我知道了", null);
        dialog.show();
    }

    /**
     * The file cannot be previewed in the app; right opens it with another app.
     */
    public static void showOpenOtherDialog(Context context, final ClickDialogRightButtonListener listener) {
        UDiskTextViewDialog dialog = textDialog(context, 2, "该文件暂不支持预览，是否使用其他应用打开？");
        dialog.setLeftBtn("取消", null);
        dialog.setRightBtn("打开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.clickRightButton();
            }
        });
        dialog.show();
    }

    private static void showTwoButtonDialog(Context context, String content, String left, String right,
                                            final ClickTwoButtonListener listener) {
        UDiskTextViewDialog dialog = textDialog(context, 2, content);
        dialog.setLeftBtn(left, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.clickLeftButton();
            }
        });
        dialog.setRightBtn(right, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.clickRightButton();
            }
        });
        dialog.show();
    }
}
