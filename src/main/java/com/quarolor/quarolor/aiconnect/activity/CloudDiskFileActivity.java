/*
 * Browses a cloud disk account folder by folder and opens playable files in viewers. onCreate
 * reads the auth id from the intent and asks GetDiskFilePresenter for the root listing. The
 * presenter answers through onLoading, onLoadSuccess or onLoadError, which fill the list, toggle
 * the empty view and redraw the breadcrumb in FolderSelector. Tapping a folder pushes a TempData
 * entry onto pathList before requesting its contents, and tapping a breadcrumb trims pathList
 * back; paths is rebuilt from pathList after each change. Tapping a file classifies it by the
 * extension of its name and starts an image viewer, the video player or an external audio app for
 * its download URL.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.adapter.DiskFileAdapter;
import com.quarolor.quarolor.aiconnect.bean.CloudDiskDetail;
import com.quarolor.quarolor.aiconnect.presenter.GetDiskFilePresenter;
import com.quarolor.quarolor.aiconnect.view.ICloudDiskFileView;
import com.quarolor.quarolor.main.activity.BaseActivity;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.activity.ImageActivity;
import com.quarolor.webdav.callback.ImageCallBackListener;
import com.quarolor.webdav.library.filter.AudioFilter;
import com.quarolor.webdav.library.filter.DocumentFilter;
import com.quarolor.webdav.library.filter.ImageFilter;
import com.quarolor.webdav.library.filter.VideoFilter;
import com.quarolor.webdav.library.imp.local.LocalFileInfo;
import com.quarolor.webdav.library.play.util.Utils;
import com.quarolor.webdav.view.FolderSelector;

import org.videolan.vlc.gui.video.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for list taps, presenter results, breadcrumb taps and image-viewer actions,
 * so all navigation state lives in the fields below.
 */
public class CloudDiskFileActivity extends BaseActivity implements DiskFileAdapter.OnFileItemClickListener, ICloudDiskFileView, FolderSelector.ItemOnClickListener, ImageCallBackListener {
    private static final String TAG = CloudDiskFileActivity.class.getSimpleName();
    /**
     * Intent extra key under which newIntent stores the auth id that onCreate reads back.
     */
    private static final String AUTHID = "AUTH";
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayout noFileLinear;
    private ProgressDialog progressDialog;
    private DiskFileAdapter diskFileAdapter;
    private GetDiskFilePresenter presenter;
    private FolderSelector floderSelector;
    private String authId;
    /**
     * Listing currently shown; list positions reported by the adapter index into it.
     */
    private List<CloudDiskDetail> currentData;
    private String currentKey = "root";
    /**
     * Breadcrumb names handed to FolderSelector, rebuilt from pathList whenever it changes; an
     * empty array means the root.
     */
    private String[] paths = new String[0];
    /**
     * Folders opened from the root, in order; breadcrumb index i in onClick refers to entry i.
     */
    private List<TempData> pathList = new ArrayList<TempData>();
    private TempData breadcrumbEntry;
    /**
     * Set when a folder tap started the current request, so onLoadError knows to pop the entry
     * pushed for it; breadcrumb taps clear it.
     */
    private boolean enteringFolder;
    /**
     * Builds the launch intent; the auth id given here is passed to every presenter request.
     */
    public static Intent newIntent(Context context, String authId) {
        Intent intent = new Intent(context, CloudDiskFileActivity.class);
        intent.putExtra(AUTHID, authId);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_cloud_disk_file);
        authId = getIntent().getStringExtra(AUTHID);
        initView();
        presenter = new GetDiskFilePresenter(this);
        // An empty file id asks for the root listing, the same request the breadcrumb root (index
        // -1) sends.
        presenter.onGetDiskFile(authId, "");


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void initView() {
        noFileLinear = (LinearLayout) findViewById(R.id.noFileLinear);
        // Created with no data; it is attached to the RecyclerView only once a non-empty listing
        // arrives.
        diskFileAdapter = new DiskFileAdapter(this, null);
        diskFileAdapter.setOnFileItemClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        floderSelector = (FolderSelector) findViewById(R.id.floderSelector);
        // Breadcrumb taps come back to this activity's onClick(int).
        floderSelector.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        toolbar.setTitle(getResources().getString(R.string.disk_file));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar back arrow closes the browser outright rather than going up one folder.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFileItemClick(int position) {

        // Folders are pushed before the request, so the breadcrumb already holds the new level
        // when onLoadSuccess redraws it; a failed load pops it again in onLoadError. Example:
        // inside A, tapping folder B makes pathList [A, B] and paths {"A", "B"}.
        if (currentData != null && currentData.get(position).isDir()) {
            breadcrumbEntry = new TempData();
            breadcrumbEntry.setName(currentData.get(position).getName());
            breadcrumbEntry.setFileId(currentData.get(position).getFileId());
            pathList.add(breadcrumbEntry);
            paths = new String[pathList.size()];
            for (int i = 0; i < pathList.size(); i++) {
                paths[i] = pathList.get(i).getName();
            }
            enteringFolder = true;
            presenter.onGetDiskFile(authId, currentData.get(position).getFileId());
        } else {
            // Non-folder entries are previewed instead of entered.
            MediaFile mediaFile = makeData(position);
            openFile(mediaFile);
        }


    }

    /**
     * Builds a MediaFile from the listing entry: its name, its download URL as the path, and a
     * type code from the extension. Only the name is wrapped in a File so the filters can judge
     * it. The first filter that matches wins, in the order video (1), image (2), audio (3); a name
     * no filter accepts gets no type set and a toast here.
     */
    private MediaFile makeData(int position) {
        MediaFile mediaFile = new MediaFile();
        mediaFile.setName(currentData.get(position).getName());
        mediaFile.setPath(currentData.get(position).getDurl());
        String mime = FileUtil.getMIMEType(currentData.get(position).getName());
        LogUtils.i(TAG, " name :" + currentData.get(position).getName() + "  " + FileUtil.getMIMEType(currentData.get(position).getName()));
        VideoFilter videoFilter = new VideoFilter();
        ImageFilter imageFilter = new ImageFilter();
        AudioFilter audioFilter = new AudioFilter();
        DocumentFilter documentFilter = new DocumentFilter();
        File file = new File(currentData.get(position).getName());
        LogUtils.i(TAG, " mime :" + mime + "  " + LocalFileInfo.create(file).getCategory());
        LogUtils.i(TAG, "file category :" + LocalFileInfo.create(file).getCategory().getSuffixes());
        if (videoFilter.accept(LocalFileInfo.create(file))) {
            mediaFile.setFileType(1);

        } else if (imageFilter.accept(LocalFileInfo.create(file))) {
            mediaFile.setFileType(2);
        } else if (audioFilter.accept(LocalFileInfo.create(file))) {
            mediaFile.setFileType(3);
        } else {
            Toast.makeText(this, "该文件不支持在线预览", Toast.LENGTH_SHORT).show();
        }

        return mediaFile;
    }


    /**
     * Dispatches on the type code set by makeData; each branch also needs a non-empty path,
     * because the viewers load the file from that URL. Any other code only shows a toast.
     */
    private void openFile(MediaFile mediaFile) {

        Log.i("TAG", "file  type :" + mediaFile.mType);
        if (mediaFile.getFileType() == 2) {
            if (!TextUtils.isEmpty(mediaFile.getPath())) {
                openPicture(mediaFile);
            } else {
                Toast.makeText(this, "不支持该文件的预览", Toast.LENGTH_LONG).show();
            }
        } else if (mediaFile.getFileType() == 3) {
            if (!TextUtils.isEmpty(mediaFile.getPath())) {
                openMusic(mediaFile);
            } else {
                Toast.makeText(this, "不支持该文件的预览", Toast.LENGTH_LONG).show();
            }
        } else if (mediaFile.getFileType() == 1) {
            if (!TextUtils.isEmpty(mediaFile.getPath())) {
                openVideo(mediaFile);
            } else {
                Toast.makeText(this, "不支持该文件的预览", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "不支持该文件的预览", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Starts the image viewer with a one-item list and passes this activity as the
     * ImageCallBackListener, whose download, share, delete and collect callbacks below have empty
     * bodies.
     */
    private void openPicture(MediaFile mediaFile) {
        List<MediaFile> mediaFiles = new ArrayList<>();
        mediaFiles.add(mediaFile);
        LogUtils.i("TAG", "picture path :" + mediaFile.getPath());
        startActivity(ImageActivity.newIntent(this, mediaFile.getPath(), mediaFiles, ImageTypeFromEnum.CLOUDDISKFROM, this, null));
    }

    private void openVideo(MediaFile mediaFile) {
        LogUtils.i("TAG", "video path :" + mediaFile.getPath());
        // The path goes through FileInfoUtils.encodeUri before Uri.parse, the same as in
        // openMusic.
        startActivity(VideoPlayerActivity.start(this, Uri.parse(FileInfoUtils.encodeUri(mediaFile.getPath())), true));
    }


    /**
     * Hands the audio URL to whatever app handles ACTION_VIEW for the MIME type looked up from the
     * name's extension. If starting it throws, for example ActivityNotFoundException when no app
     * matches, a toast is shown instead.
     */
    private void openMusic(MediaFile mediaFile) {
        try {
            LogUtils.i("TAG", "audio path :" + mediaFile.getPath());
            String extension = Utils.getFileExtension(mediaFile.getName());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(FileInfoUtils.encodeUri(mediaFile.getPath()));
            intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "打开文件失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoading() {
        // A new dialog is made for each request; onLoadSuccess and onLoadError dismiss whichever
        // one this field holds at that moment.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载数据..");
        progressDialog.show();
    }

    @Override
    public void onLoadError(String desc) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only a failed folder entry is undone: the entry pushed in onFileItemClick is dropped so
        // the breadcrumb returns to the level still listed. After a breadcrumb tap the trimmed
        // path is kept, since enteringFolder is false then.
        if (enteringFolder && pathList != null && pathList.size() >= 1) {

            pathList.remove(pathList.size() - 1);
        }
        enteringFolder = false;
        paths = new String[pathList.size()];
        for (int i = 0; i < pathList.size(); i++) {
            paths[i] = pathList.get(i).getName();
        }
        // The first argument is the root label; paths supplies the levels below it.
        floderSelector.setFoder("我的应用", paths);
        Toast.makeText(this, desc, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onLoadSuccess(List<CloudDiskDetail> data) {
        // Stored before the views change so that onFileItemClick indexes the listing now on
        // screen.
        currentData = data;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A null or empty listing shows the empty-state view in place of the list.
        if (data != null && data.size() > 0) {
            noFileLinear.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // The layout manager and adapter are set again on every success; setDataChanged then
            // swaps in the new rows.
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(diskFileAdapter);
            diskFileAdapter.setDataChanged(data);
        } else {
            noFileLinear.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        LogUtils.i(TAG, " path data :" + pathList.toString());

        // paths was already updated by the tap that started this load, so the breadcrumb is
        // redrawn only once the listing has arrived.
        floderSelector.setFoder("我的应用", paths);
    }

    @Override
    public void onClick(int index) {

        enteringFolder = false;
        if (index == -1) {
            presenter.onGetDiskFile(authId, "");
            pathList.clear();
            paths = new String[0];
        } else {
            presenter.onGetDiskFile(authId, pathList.get(index).getFileId());
            // Keeps entries up to and including the tapped one; the request above already used
            // that entry's file id.
            pathList = pathList.subList(0, index + 1);
            paths = new String[pathList.size()];
            if (pathList != null && pathList.size() > 0) {
                for (int i = 0; i < pathList.size(); i++) {
                    paths[i] = pathList.get(i).getName();

                }
            }


        }

    }


    /**
     * These image-viewer actions have empty bodies, so they do nothing for cloud files.
     */
    @Override
    public void download(Context context, MediaFile downloadFile) {

    }

    @Override
    public void shared(Context context, MediaFile sharedFile) {

    }

    @Override
    public void delete(Context context, MediaFile deleteFile) {

    }

    @Override
    public void collect(Context context, MediaFile collectFile, String url) {

    }

    @Override
    protected void onDestroy() {
        // Pairs with the addActivity call in onCreate.
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

    /**
     * One breadcrumb entry. name is shown in the selector, and fileId holds the file id used to
     * reload that folder.
     */
    public class TempData {
        private String name;
        private String fileId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }




    }
}
