package com.quarolor.quarolor.aboutme.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.activity.LocalImageActivity;
import com.quarolor.webdav.bean.MyDownloadFile;
import com.quarolor.webdav.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;
import org.videolan.vlc.gui.video.VideoPlayerActivity;
import org.videolan.vlc.media.MediaUtils;

/**
 * @Description: 本地文件打开
 */
public class LocalFileOpenUtils {

    /**
     * Context kept from construction; openLocalAudio, openByThird and installApk launch through
     * it.
     */
    private Context mContext;

    public LocalFileOpenUtils(Context context) {
        this.mContext = context;
    }

    public void openLocalAudio(List<MyDownloadFile> files, int position) {
        if (files == null || files.size() == 0) {
            return;
        }
        List<MediaWrapper> mediaList = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            MediaWrapper mediaWrapper;
            Uri uri = Uri.parse("file://" + files.get(i).getFile().getAbsolutePath());
            LogUtils.i("audio", "audio url is :" + uri.toString());
            mediaWrapper = new MediaWrapper(uri);
            mediaList.add(mediaWrapper);
            // Every file adds exactly one entry, so mediaList.size() - 1 equals i here and
            // position keeps its value; e.g. position 2 still points at the third file.
            if (i == position)
                position = mediaList.size() - 1;
        }
        MediaUtils.openList(mContext, mediaList, position);
    }

    private Uri getUri(File file) {
        if (file == null)
            return null;
        return Uri.parse("file://" + file.getAbsolutePath());
    }

    public void openVideo(Context context, File path) {
        if (path != null){
            Uri uri = getUri(path);
            context.startActivity(VideoPlayerActivity.start(context, uri,true));
        }

    }
    /**
     * Builds a MediaFile with path and name for each download and opens LocalImageActivity on the
     * file at position, so position must be a valid index into files.
     */
    public void openPictures(Context context ,List<MyDownloadFile> files,int position){
        if(files == null || files.size() == 0)
            return;
        List<MediaFile> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            MediaFile mFile = new MediaFile();
            mFile.setPath(files.get(i).getFile().getAbsolutePath());
            Log.e("TAG","当前图片的path为："+mFile.getPath());
            mFile.setName(files.get(i).getFile().getName());
            // 1-based index in the list: the first file gets 1, the third gets 3.
            mFile.mLocation = list.size()+1;
            list.add(mFile);
        }
        Intent intent = LocalImageActivity.newIntent(context,files.get(position).getFile().getAbsolutePath(),list);
        intent.putExtra("intent_local_image",true);
        context.startActivity(intent);
    }


    //使用第三方工具打开
    public void openByThird(MyDownloadFile file) {
        //本地路径在24及以上使用FileProvider获取content://形式的Uri,否则使用Uri.fromFile获取Uri,不能使用Uri.parse()获取Uri
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(mContext, "com.quarolor.quarolor" + ".fileProvider", file.getFile())
                : Uri.fromFile(file.getFile());
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_SEND);//设置Action为Intent.ACTION_SEND
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mIntent.setType(getMIMEType(file.getFile().getName()));
        mIntent.putExtra(Intent.EXTRA_STREAM, uri);
        mContext.startActivity(Intent.createChooser(mIntent, "打开"));
    }


    /**
     * 获取MIME类型
     */
    private String getMIMEType(String fName) {
        String type = "*/*";
        String end;
        int index = fName.lastIndexOf(".");
        if (index >= 0) {
            end = fName.substring(index, fName.length()).toLowerCase();
            if (end == "")
                return type;
            // The loop does not stop at a match, so if the table held a suffix twice the later
            // entry would win.
            for (int i = 0; i < Constants.MIME_MapTable.length; i++) {
                if (end.equals(Constants.MIME_MapTable[i][0]))
                    type = Constants.MIME_MapTable[i][1];
            }
        }
        return type;
    }


    public void installApk(MyDownloadFile myDownloadFile) {
        if (android.os.Build.VERSION.SDK_INT >= 24) {//增加版本判断，修改为content://形式的Uri
            File apkFile = new File(myDownloadFile.getFile().getPath());
            Intent intent = new Intent();

            //由于没有在Activity环境下启动Activity,设置下面的标签
            intent.setAction(Intent.ACTION_VIEW);
            // mContext may not be an Activity, so the started activity needs its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.quarolor.quarolor" + ".fileProvider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } else {
            String fileName = myDownloadFile.getFile().getName();
            Uri uri = Uri.fromFile(myDownloadFile.getFile());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //由于没有在Activity环境下启动Activity,设置下面的标签
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
    }
}
