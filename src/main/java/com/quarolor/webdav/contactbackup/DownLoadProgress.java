/*
 * Shows a progress dialog while one file downloads into the PATH folder under FileUtils.getSDPATH,
 * then reports the outcome through OnDownloadFileInterface. The URL is encoded in the constructor,
 * and setProgress supplies the target file name and starts the work. A worker thread stores the
 * return code of HttpDownloader.downfile in result. Two seconds later the handler turns that code
 * into a callback and dismisses the dialog.
 */
package com.quarolor.webdav.contactbackup;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quarolor.utils.utils.FileInfoUtils;

import java.io.File;
import java.util.TimerTask;

public class DownLoadProgress extends ProgressDialog  {
    private static final String PATH = "/quarolor/contacts/";
    private String sdPath;
    private String fileName;
    private String fileUrl;
    private int result = 8;
    private String subDir;
    private FileUtils futils ;
    private DownLoadProgress progress;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MessageShow();
        }
    };
    TimerTask tt = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 2000);
        }
    };

    private Context context;
    public DownLoadProgress(Context context, String fileUrl) {
        super(context);
        this.context = context;
        this.subDir = PATH;
        this.fileUrl = FileInfoUtils.encodeUri(fileUrl);
    }

    private void init(String tofileName) {
        futils = new FileUtils();
        this.fileName = tofileName;
        this.sdPath = futils.getSDPATH() + subDir + fileName;
        File file = new File(futils.getSDPATH() + subDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        setMessage("正在恢复...");
        Thread t = new Thread(new Runnable() {
            public void run() {
                HttpDownloader httpDownLoader = new HttpDownloader();
                result = httpDownLoader.downfile(fileUrl, subDir, fileName);
                // Called directly rather than through a Timer, so the delayed check is queued
                // right after downfile returns.
                tt.run();
            }
        });
        t.start();
    }

    public void setProgress(DownLoadProgress progress, String name) {
        this.progress = progress;
        init(name);
    }

    @Override
    protected void onStop() {
        dismiss();
        super.onStop();
    }

    /**
     * Returns the text after the last slash, so a/b/x.txt gives x.txt. With no slash, lastIndexOf
     * is -1 and the whole string comes back; null or blank input gives an empty string.
     */
    public String getFileNameFromUrl(String url) {
        String fileName = "";
        if (url != null && !url.trim().isEmpty()) {
            int index = url.lastIndexOf("/");
            fileName = url.substring(index + 1, url.length());
        }
        return fileName;
    }

    public void MessageShow() {
        // Only 0 and -1 are handled; any other code leaves the dialog open and sends no callback.
        if (result == 0) {
            if (downloadFileInterface != null)
                downloadFileInterface.download(true);
            dismiss();
        } else if (result == -1) {
            if (downloadFileInterface != null)
                downloadFileInterface.download(false);
            dismiss();
        }
    }





    //下载结果回调
    public interface OnDownloadFileInterface {
        void download(boolean flag);
    }

    private OnDownloadFileInterface downloadFileInterface ;

    /**
     * If no listener is set when the result arrives, MessageShow still dismisses the dialog but
     * reports nothing.
     */
    public void setOnDownloadFileInterface(OnDownloadFileInterface onDownloadFileInterface) {
        downloadFileInterface = onDownloadFileInterface;
    }


}
