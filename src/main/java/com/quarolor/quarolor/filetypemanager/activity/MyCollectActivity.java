/*
 * Shows the collected files for the connected device in a four-column grid and opens the image
 * viewer when one is tapped. On every onResume the grid and adapter are rebuilt and
 * GetCollectListPresenter, which is given this activity as its view, is asked for the list using
 * the device serial and user token. The callbacks onGetting, onGetCollectError and
 * onGetCollectSuccess swap a progress dialog and pass the result to the adapter, and the
 * CollectDetail list is kept in a field. A tap turns that stored list into MediaFile entries with
 * full HTTP and thumbnail URLs and then starts ImageActivity.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.adapter.MyCollectAdapter;
import com.quarolor.quarolor.filetypemanager.presenter.GetCollectListPresenter;
import com.quarolor.quarolor.filetypemanager.view.MyCollectView;
import com.quarolor.quarolor.homesearch.callback.CollectFileView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.CollectData;
import com.quarolor.utils.bean.CollectDetail;
import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.MD5Utils;
import com.quarolor.webdav.activity.ImageActivity;
import com.quarolor.webdav.callback.ImageCallBackListener;
import com.quarolor.webdav.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends AppCompatActivity implements MyCollectView,View.OnClickListener,MyCollectAdapter.OnCollectItemClickListener,ImageCallBackListener,CollectFileView{

    private static final String TAG = MyCollectActivity.class.getSimpleName();

    private LinearLayout back;

    private RecyclerView recycleView;

    private MyCollectAdapter adapter;

    private GetCollectListPresenter presenter;

    private ProgressDialog progressDialog;

    private List<CollectDetail> list;

    private Context collectContext;

    private ProgressDialog collectProgressDialog;

    public static Intent newIntent(Context context){
        return  new Intent(context, MyCollectActivity.class);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_my_collect);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These run on every resume, not only once, so coming back from the viewer builds a fresh
        // adapter and requests the list again.
        initView();
        initData();

        //页面统计开始
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView(){
        back = (LinearLayout) findViewById(R.id.back);

        recycleView = (RecyclerView) findViewById(R.id.recycleView);

        GridLayoutManager manager = new GridLayoutManager(this,4);

        manager.setOrientation(GridLayoutManager.VERTICAL);

        recycleView.setLayoutManager(manager);

        adapter = new MyCollectAdapter(this);

        adapter.setOnCollectItemClickListener(this);

        recycleView.setHasFixedSize(true);

        recycleView.setAdapter(adapter);

        back.setOnClickListener(this);
    }

    private void initData(){

        presenter = new GetCollectListPresenter(this);

        // GlobalApplication.mCurrentConnectDevice must already be set here; its serial and the
        // user token pick which collection is fetched.
        presenter.getCollect(GlobalApplication.mCurrentConnectDevice.getSerial(),LoginManger.getUserToken());

    }


    @Override
    public void onGetting() {
        // A dialog that is still showing is closed before a new one is opened, so repeated
        // requests do not stack dialogs.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(this,null,"正在加载...");
    }

    @Override
    public void onGetCollectError(String desc) {
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        Toast.makeText(this,desc,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetCollectSuccess(CollectData data) {
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // The list is kept so onCollectItem can rebuild viewer entries in the same order the
        // adapter shows, which keeps the tapped position aligned.
        list = data.getData();
        adapter.setDataChanged(data.getData());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onCollectItem(int position) {
        // This local list shadows the field this.list: the local one holds the MediaFile entries
        // for the viewer, and the field holds the CollectDetail data.
        List<MediaFile> list = new ArrayList<>();
        MediaFile mediaFile;
        String thumbPath;
        if (this.list != null && this.list.size() > 0){
            for (int i = 0; i < this.list.size(); i++) {

                String ip = Utils.getCurrentUrl();
                mediaFile = new MediaFile();
                String path = this.list.get(i).getPath();
                if (!path.startsWith("/")){
                    path = "/" + path;
                }
                mediaFile.setPath("http://" + ip + path);
                mediaFile.setName(getFileName(path));
                mediaFile.setSize(10L);
                thumbPath = null;
                try {
                    String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                    // The thumbnail name is the 32-character MD5 of the lowercased serial joined
                    // to the stored path (without the slash added above), plus "." and the file
                    // suffix; the file is read from /USB-disk-1/.thumb/ on the same host.
                    String md5Path = MD5Utils.Bit32(serial.toLowerCase() + this.list.get(i).getPath())+"."+FileUtil.getFileSuffix(this.list
                            .get(i).getPath());
                    thumbPath = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/"+ FileInfoUtils.encodeUri(md5Path);
                    LogUtils.i(TAG, "thumb path :" + thumbPath);
                } catch (Exception e) {
                    LogUtils.i(TAG, "thumb :" + e.getMessage());
                }
                if (thumbPath !=null){
                    mediaFile.setThumbPath(thumbPath);
                }
                list.add(mediaFile);
            }
        }
        // position indexes the rebuilt list, so it must match the adapter's order. The viewer gets
        // the starting URL, all entries, the COLLECT source type, this activity as callback and
        // the raw collect data.
        startActivity(ImageActivity.newIntent(this,list.get(position).getPath(),list, ImageTypeFromEnum.COLLECT,this,this.list));
    }

    /**
     * Returns the text after the last slash, e.g. "/a/b.jpg" gives "b.jpg"; with no slash
     * lastIndexOf returns -1, so the whole string is returned, and null or empty input gives "".
     */
    private String getFileName(String path){
        String str = "";
        if (!TextUtils.isEmpty(path)){
            int start = path.lastIndexOf("/");
            str = path.substring(start+1,path.length());
        }
        return str;
    }

    @Override
    public void download(Context context, MediaFile mediaFile) {

    }

    @Override
    public void shared(Context context, MediaFile mediaFile) {

    }

    @Override
    public void delete(Context context, MediaFile mediaFile) {

    }

    @Override
    public void collect(Context context, MediaFile mediaFile, String type) {

    }

    @Override
    public void onCollecting() {
        collectProgressDialog = ProgressDialog.show(collectContext, null, "正在操作...");
    }

    @Override
    public void onCollectError(String desc) {

    }

    @Override
    public void onCollectSuccess(CollectData data) {

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity, and the activity is taken off the global list it joined in onCreate.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }


}
