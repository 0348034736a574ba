/*
 * Shows the pictures returned for the "pid" intent extra in a four-column grid and lets the user
 * rename the group, view pictures, or select and delete them. PeopleDetailsPresenter loads the
 * data and reports back through the PeopleDetailView callbacks, which fill mList and the adapter.
 * Selection mode is a small state machine kept as the tag of rightOperationTxt: entering, select
 * all and clear all move between the three constants, while the cancel text, back key and a
 * successful delete all return it to CHOOSE. Deleting sends the selected fids through
 * DeletePeoAndScenePresenter; on success the list is reloaded and two EventBus events tell other
 * screens to refresh.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.view.UDiskEditTextDialog;
import com.quarolor.quarolor.filetypemanager.adapter.PeopleDetailAdapter;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpPeopleDetailsBean;
import com.quarolor.quarolor.filetypemanager.eventbus.RefreshDataEventBus;
import com.quarolor.quarolor.filetypemanager.presenter.DeletePeoAndScenePresenter;
import com.quarolor.quarolor.filetypemanager.presenter.PeopleDetailsPresenter;
import com.quarolor.quarolor.filetypemanager.view.DeleteFileCallbackView;
import com.quarolor.quarolor.filetypemanager.view.PeopleDetailView;
import com.quarolor.quarolor.homesearch.callback.CollectFileView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.CollectData;
import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.eventbus.RefreshPhotoAlbumDataEventBus;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.MD5Utils;
import com.quarolor.utils.utils.ToastUtils;
import com.quarolor.webdav.activity.ImageActivity;
import com.quarolor.webdav.callback.ImageCallBackListener;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 人物详情界面展示
 */

public class PeopleDetailActivity extends AppCompatActivity implements View.OnClickListener,
        PeopleDetailAdapter.OnPeopleeDetailItemClickListener, ImageCallBackListener, CollectFileView,
        PeopleDetailView, DeleteFileCallbackView {

    private Intent mIntent;
    private String mPid; //请求所需PID
    private PeopleDetailsPresenter mPresenter; //我的数据请求
    private ProgressDialog peopleDetailsDialog; //dialog 显示
    /**
     * Belongs to this instance of the screen, so another person's list is never shown here.
     */
    private List<PhpPeopleDetailsBean.DataBean> mList; //存放获取到的数据
    private RecyclerView recycleView;  //展示数据
    private PeopleDetailAdapter peopleDetailAdapter; //数据显示适配器
    private TextView leftOperationTxt; //底部左侧显示数据
    private TextView rightOperationTxt; //底部右侧显示数据
    private TextView titleNameTxt; //中间标题显示
    private CharSequence mTitleName; //进入选择前的标题
    private static final String TAG = SceneDetailActivity.class.getSimpleName();
    private LinearLayout back; //返回
    private LinearLayout bottomOperationLinear; //底部删除布局
    private ProgressDialog deleteDialog; //删除弹出框
    private Context collectContext;
    private ProgressDialog collectProgressDialog;

    /**
     * These values are stored as the tag of rightOperationTxt. onClick and onBackPressed compare
     * the tag with these constants.
     */
    private static final int CHOOSE = 0;
    /**
     * CHOOSE means normal browsing. ALL_SELECTED means the button reads "全选" and the next tap
     * selects everything. NONE_SELECTED means it reads cancel and the next tap clears every
     * selection.
     */
    private static final int ALL_SELECTED = 1;
    private static final int NONE_SELECTED = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_people_detail);
        // The presenter and pid must exist, and the views must be bound, before initData runs,
        // because the load callbacks use the dialog, title and adapter.
        mPresenter = new PeopleDetailsPresenter(this,this);
        mIntent = getIntent();
        // getStringExtra returns null when the intent has no "pid" extra, and that null is passed
        // on to the presenter unchanged.
        mPid = mIntent.getStringExtra("pid");
        initView();
        initData();
    }

    private void initView() {

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        titleNameTxt = (TextView) findViewById(R.id.titleNameTxt);
        leftOperationTxt = (TextView) findViewById(R.id.leftOperationTxt);
        rightOperationTxt = (TextView) findViewById(R.id.rightOperationTxt);
        recycleView =(RecyclerView) findViewById(R.id.recycleView);
        bottomOperationLinear = (LinearLayout) findViewById(R.id.bottomOperationLinear);

        //初始化
        leftOperationTxt.setVisibility(View.GONE);
        // The screen starts outside selection mode, so the cancel text and the bottom delete bar
        // stay hidden until "Select" is tapped.
        bottomOperationLinear.setVisibility(View.GONE);
        //设置标题点击响应
        titleNameTxt.setOnClickListener(this);
        // 右侧点击状态选中：选中、全选、取消
        rightOperationTxt.setTag(CHOOSE);
        // The tag set just above must always be one of the three constants; the (int) unboxing in
        // onClick and onBackPressed cannot handle a null tag.
        rightOperationTxt.setText(getResources().getString(R.string.Select));
        rightOperationTxt.setTextColor(getResources().getColor(R.color.main_blue_color));
        //左侧文字点击取消
        leftOperationTxt.setOnClickListener(this);
        //设置右侧文字的点击事件
        rightOperationTxt.setOnClickListener(this);
        //设置底部删除布局点击
        bottomOperationLinear.setOnClickListener(this);

        peopleDetailAdapter = new PeopleDetailAdapter(this);
        peopleDetailAdapter.setOnPeopleDetailClickListener(this);

        GridLayoutManager manager = new GridLayoutManager(this,4);

        manager.setOrientation(GridLayoutManager.VERTICAL);

        recycleView.setLayoutManager(manager);

        recycleView.setHasFixedSize(true);
        recycleView.setAdapter(peopleDetailAdapter);
    }

    private void initData() {
        mPresenter.onGettingPeopleDetail(mPid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back: //返回
                finish();
                break;
            case R.id.titleNameTxt://标题名称（标题修改）

                final UDiskEditTextDialog diskEditTextDialog = new UDiskEditTextDialog(this, 2);
                diskEditTextDialog.setTitleContent("添加名字");
                diskEditTextDialog.setLeftBtn(getResources().getString(R.string.cancel), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                diskEditTextDialog.setRightBtn(getResources().getString(R.string.confirm), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The title is changed on screen at once, before the server answers;
                        // getChangePictureResture only shows the result text as a toast.
                        String name = ((UDiskEditTextDialog) dialog).getEditContent();
                        titleNameTxt.setText(name);
                        //网络变更
                        mPresenter.changePictureName(mPid,name);
                    }
                });
                //限制字符输入长度
                diskEditTextDialog.getEditTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                diskEditTextDialog.getEditTextView().setHint("名称长度不超过20");
                diskEditTextDialog.show();
                break;
            case R.id.leftOperationTxt://左侧取消
                // Leaving selection mode: the back button returns, cancel and delete are hidden,
                // every flag is cleared, the tag goes back to CHOOSE, and the title saved in
                // mTitleName when selection began is restored. onBackPressed repeats these steps.
                back.setVisibility(View.VISIBLE);
                leftOperationTxt.setVisibility(View.GONE);
                bottomOperationLinear.setVisibility(View.GONE);
                onPeopleNoneSelected();
                rightOperationTxt.setTag(CHOOSE);
                rightOperationTxt.setTextColor(getResources().getColor(R.color.main_blue_color));
                rightOperationTxt.setText(getResources().getString(R.string.Select));
                titleNameTxt.setText(mTitleName);
                peopleDetailAdapter.setDataChanged(mList,PeopleDetailAdapter.NORMAL);

                break;
            case R.id.rightOperationTxt://右侧点击操作

                // Transitions: CHOOSE enters selection mode and sets ALL_SELECTED; ALL_SELECTED
                // selects every item and sets NONE_SELECTED; NONE_SELECTED clears them and sets
                // ALL_SELECTED. With 5 pictures the title reads 0, then 5, then 0 selected files.
                if ((int) rightOperationTxt.getTag() ==CHOOSE){ //为选中时
                    back.setVisibility(View.GONE);
                    leftOperationTxt.setVisibility(View.VISIBLE);
                    bottomOperationLinear.setVisibility(View.VISIBLE);
                    // The title is saved before it is replaced by the count text, so cancel and
                    // back can restore it.
                    mTitleName = titleNameTxt.getText();
                    //设置文字
                    rightOperationTxt.setTag(ALL_SELECTED);
                    rightOperationTxt.setText("全选");
                    rightOperationTxt.setTextColor(getResources().getColor(R.color.black));
                    // 数据状态更新
                    peopleDetailAdapter.setDataChanged(mList,PeopleDetailAdapter.EDIT);
                    titleNameTxt.setText("已选择"+getSelectFiles().size()+"个文件");

                }else{
                    if ((int) rightOperationTxt.getTag() ==ALL_SELECTED){     //为全选时
                        //数据选中全部更改

                        onPeopleAllSelected();
                        peopleDetailAdapter.setDataChanged(mList,PeopleDetailAdapter.EDIT);
                        titleNameTxt.setText("已选择"+getSelectFiles().size()+"个文件");
                        rightOperationTxt.setTag(NONE_SELECTED);
                        rightOperationTxt.setText(getResources().getString(R.string.cancel));
                        rightOperationTxt.setTextColor(getResources().getColor(R.color.black));
                    }else if ((int) rightOperationTxt.getTag() ==NONE_SELECTED){ //为取消时
                        onPeopleNoneSelected();
                        peopleDetailAdapter.setDataChanged(mList,PeopleDetailAdapter.EDIT);
                        titleNameTxt.setText("已选择"+getSelectFiles().size()+"个文件");
                        rightOperationTxt.setTag(ALL_SELECTED);
                        rightOperationTxt.setText("全选");
                        rightOperationTxt.setTextColor(getResources().getColor(R.color.black));
                    }
                }
                break;
            case R.id.bottomOperationLinear: //底部删除点击
                deleteFile();
                break;
        }
    }

    private void deleteFile(){
        // Nothing happens when no device is connected; with a device but no selection only a toast
        // is shown, so makeDeleteIds always sees at least one item.
        if (GlobalApplication.mCurrentConnectDevice != null) {
            if (getSelectFiles().size() == 0){
                Toast.makeText(this,getResources().getString(R.string.please_select),Toast
                        .LENGTH_SHORT).show();
            }else {
                DeletePeoAndScenePresenter presenter = new
                        DeletePeoAndScenePresenter(this);
                // The user id, device serial and fixed strings are passed through as they are; the
                // ids argument is the bracketed list built below.
                presenter.deleteFiles(LoginManger.getUserID(), GlobalApplication.mCurrentConnectDevice.getSerial(),
                        "2", "picture", "delete", "single",
                        makeDeleteIds()
                );
            }
        }
    }
    /**
     * Builds a JSON-style array of quoted fids in list order, e.g. fids 7 and 9 give ["7","9"].
     * The closing bracket is added only with the last element, so callers must make sure something
     * is selected.
     */
    private String makeDeleteIds(){
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < getSelectFiles().size(); i++) {
            PhpPeopleDetailsBean.DataBean bean = getSelectFiles().get(i);
            if(i == getSelectFiles().size()-1){
                builder.append("\"").append(bean.getFid()).append("\"") .append("]");
            }else {
                builder.append("\"").append(bean.getFid()).append("\"").append(",");
            }
        }
        return builder.toString();
    }

    @Override
    public void onPictureClick(int position) {
        // Every item is converted, not only the tapped one, so the viewer can page through the
        // whole group.
        String url;
        List<MediaFile> list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            MediaFile mediaFile = new MediaFile();

            // When a picture has no name, the file name taken from its path is used instead.
            if (!TextUtils.isEmpty(mList.get(i).getName())){
                mediaFile.setName(mList.get(i).getName());
            }else {
                mediaFile.setName(FileUtil.getFileNameFromPath(mList.get(i).getPath()));
            }

            if(mList.get(i).getPath().startsWith("/")){
                url = "http://" + Utils.getCurrentUrl() + mList.get(i).getPath();
            }else {
                url = "http://" + Utils.getCurrentUrl() + "/" + mList.get(i).getPath();
            }

            mediaFile.setPath(url);
            // pid and pic_id are copied so actions in the viewer can refer back to this group and
            // picture.
            mediaFile.setPid(mList.get(i).getPid());
            mediaFile.setPic_id(mList.get(i).getPic_id());
            String thumbPath = null;
            try {
                String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                // The thumbnail name is the MD5 of the lowercased serial plus the raw stored path,
                // with the file suffix appended; a failure is only logged and the entry keeps no
                // thumbnail.
                String md5Path = MD5Utils.Bit32(serial.toLowerCase() + mList.get(i).getPath())+"."+FileUtil.getFileSuffix(mList
                        .get(i).getPath());
                thumbPath = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/"+ FileInfoUtils.encodeUri(md5Path);
                LogUtils.i(TAG, "thumb path :" + thumbPath);
            } catch (Exception e) {
                LogUtils.i(TAG, "thumb :" + e.getMessage());
            }
            if (thumbPath!=null){
                mediaFile.setThumbPath(thumbPath);
            }
            list.add(mediaFile);
        }
        // The starting URL is rebuilt for position with the same slash rule, so it equals the path
        // of the matching entry in list.
        if(mList.get(position).getPath().startsWith("/")){
            url = "http://" + Utils.getCurrentUrl() + mList.get(position).getPath();
        }else {
            url = "http://" + Utils.getCurrentUrl() + "/" + mList.get(position).getPath();
        }
        // The last argument is the global collect data from GlobalApplication, not mList; the
        // source type PEOPLE_FACE is passed along with it.
        startActivity(ImageActivity.newIntent(this,url,list, ImageTypeFromEnum.PEOPLE_FACE,this,GlobalApplication
                .collectData.getData()));
    }

    @Override
    public void onPictureSelected(int position) {
        // Toggles one item's flag, redraws the grid in EDIT mode and recounts the selection for
        // the title.
        if(mList!=null && mList.size()>0){
            //选中状态更改
            mList.get(position).setSelected(!mList.get(position).isSelected());
            //更改显示UI
            peopleDetailAdapter.setDataChanged(mList,PeopleDetailAdapter.EDIT);
            titleNameTxt.setText("已选择"+getSelectFiles().size()+"个文件");

        }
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
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 数据请求正在加载中
     */
    @Override
    public void onGettingPeopleDetails() {
        peopleDetailsDialog = ProgressDialog.show(this,null,getResources().getString(R.string.Loading_data_please));
        peopleDetailsDialog.show();
    }

    /**
     * 数据获取错误
     * @param msg
     */
    @Override
    public void getPeopleDetailsError(String msg) {
        // The msg argument is not displayed; a fixed network-failure text is shown instead.
        peopleDetailsDialog.dismiss();
        Toast.makeText(PeopleDetailActivity.this,"联网失败，请稍后再试",Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置获取新数据为空
     */
    @Override
    public void getPeopleDetailsEmpty() {
        peopleDetailsDialog.dismiss();
        // An empty result still stores a non-null list, so selection and delete code later find
        // zero items instead of old data.
        mList = new ArrayList<>();
        peopleDetailAdapter.setDataChanged(mList,PeopleDetailAdapter.NORMAL);
    }

    /**
     * 数据获取成功
     * @param list
     */
    @Override
    public void getPeopleDetailsSuccess(List<PhpPeopleDetailsBean.DataBean> list) {

        // Only the first element decides the title: an empty name shows the add-name prompt,
        // otherwise that name is shown.
        if (TextUtils.equals("",list.get(0).getName())){
            titleNameTxt.setText(getResources().getString(R.string.add_picture_name));
        }else {
            titleNameTxt.setText(list.get(0).getName());
        }

        // mList is replaced, not merged, so selection flags from an earlier load are gone after
        // each reload.
        mList = list;
        peopleDetailsDialog.dismiss();
        peopleDetailAdapter.setDataChanged(list,PeopleDetailAdapter.NORMAL);
    }

    /**
     * 名称更改结果
     * @param result
     */
    @Override
    public void getChangePictureResture(String result) {
        ToastUtils.toast(PeopleDetailActivity.this,result);
    }

    /**
     * 实体按键返回键
     */
    @Override
    public void onBackPressed() {
        // In normal mode back closes the screen; in selection mode it only leaves selection, the
        // same way the cancel text does.
        if ((int) rightOperationTxt.getTag() ==CHOOSE){
            finish();
        }else{
            back.setVisibility(View.VISIBLE);
            leftOperationTxt.setVisibility(View.GONE);
            bottomOperationLinear.setVisibility(View.GONE);
            onPeopleNoneSelected();
            rightOperationTxt.setTag(CHOOSE);
            rightOperationTxt.setTextColor(getResources().getColor(R.color.main_blue_color));
            rightOperationTxt.setText(getResources().getString(R.string.Select));
            titleNameTxt.setText(mTitleName);
            peopleDetailAdapter.setDataChanged(mList,PeopleDetailAdapter.NORMAL);
        }

    }


    /**
     * 获取所有选中状态的数据
     *
     * @return list
     */
    private List<PhpPeopleDetailsBean.DataBean> getSelectFiles() {
        // A new list is built on every call by scanning mList in order, so callers that call it
        // repeatedly rescan each time; it returns an empty list when mList is null or empty.
        List<PhpPeopleDetailsBean.DataBean> list = new ArrayList<>();
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSelected()) {
                    list.add(mList.get(i));
                }
            }
        }
        return list;
    }
    /**
     * 全选
     */
    private void onPeopleAllSelected() {
        // Only the beans' flags are changed here; the caller must call setDataChanged for the grid
        // to show the change.
        if (mList!=null && mList.size()>0){
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelected(true);
            }
        }
    }

    /**
     * 全部不选
     */
    private void onPeopleNoneSelected() {
        if (mList!=null&&mList.size()>0){
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelected(false);
            }
        }
    }
    @Override
    public void onDeleteing() {
        deleteDialog = ProgressDialog.show(this, null, "正在删除...");
    }


    @Override
    public void onDeleteError() {
        if(deleteDialog!=null && deleteDialog.isShowing()){
            deleteDialog.dismiss();
        }
        Toast.makeText(this,"删除失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteSuccess() {
        if(deleteDialog!=null && deleteDialog.isShowing()){
            deleteDialog.dismiss();
        }
        // The bar and tag are reset as on cancel, but the title is set to the generic picture
        // string; the reload from initData then sets the name again on success.
        back.setVisibility(View.VISIBLE);
        leftOperationTxt.setVisibility(View.GONE);
        titleNameTxt.setText(getResources().getString(R.string.picture));
        bottomOperationLinear.setVisibility(View.GONE);
        rightOperationTxt.setTag(CHOOSE);
        rightOperationTxt.setTextColor(getResources().getColor(R.color.main_blue_color));
        rightOperationTxt.setText(getResources().getString(R.string.Select));
        // Flags on the old list are cleared before the reload replaces mList.
        onPeopleNoneSelected();
        Toast.makeText(this,"删除成功",Toast.LENGTH_SHORT).show();
        initData();
        //通知其他页面刷新数据
        EventBus.getDefault().post(new RefreshDataEventBus());
        EventBus.getDefault().post(new RefreshPhotoAlbumDataEventBus());
    }

}
