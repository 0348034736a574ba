/*
 * Shows the photos of one user album, named by the "intent_user_photo_name" extra, in a
 * four-column grid and reloads them after the user adds more. ButterKnife binds the views, then
 * initViewListener creates UserCustomAlbumPresenter and reads the name before initData asks the
 * presenter for the photos. Results come back through the UserCustomAlbumView callbacks, which
 * close the loading dialog and fill UserCustomAlbumAdapter. The add button starts
 * PickAndAddPicturesActivity for a result, and any return from it reloads the list.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.adapter.UserCustomAlbumAdapter;
import com.quarolor.quarolor.filetypemanager.presenter.UserCustomAlbumPresenter;
import com.quarolor.quarolor.filetypemanager.view.UserCustomAlbumView;
import com.quarolor.utils.application.GlobalApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UserCustomAlbumActivity extends AppCompatActivity implements UserCustomAlbumView {
    private UserCustomAlbumAdapter mAdapter;
    private UserCustomAlbumPresenter mPresenter;
    private String mName;
    private ProgressDialog getUserPhotosDialog;
    private android.content.Intent mIntent;

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.pictureNameTxt)
    TextView pictureNameTxt;
    @BindView(R.id.tv_delete_check)
    TextView tv_delete_check;
    @BindView(R.id.rlv_photos)
    RecyclerView rlv_photos;
    @BindView(R.id.btn_add_photos)
    Button btn_add_photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_picture_second_step);
        GlobalApplication.addActivity(this);
        // Binding must come before initViewListener, because that method writes to pictureNameTxt
        // and tv_delete_check.
        ButterKnife.bind(this);
        initViewListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; onPause ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        // mPresenter and mName are set in initViewListener, which onCreate calls first.
        mPresenter.getUserPhotos(mName);
    }

    private void initViewListener() {
        mPresenter = new UserCustomAlbumPresenter(this, this);
        mIntent = getIntent();
        mName = mIntent.getStringExtra("intent_user_photo_name");
        pictureNameTxt.setText(mName);
        tv_delete_check.setVisibility(View.GONE);
        initRecyclerView();
    }

    private void initRecyclerView() {
        rlv_photos.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
        mAdapter = new UserCustomAlbumAdapter(this);
        rlv_photos.setAdapter(mAdapter);
    }

    @OnClick({R.id.back, R.id.btn_add_photos})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_add_photos: {
                if (mIntent == null) {
                    mIntent = new Intent();
                }
                // Reuses the intent that launched this screen, so its extras are carried along;
                // the album name is written again.
                mIntent.setClass(UserCustomAlbumActivity.this, PickAndAddPicturesActivity.class);
                mIntent.putExtra("intent_user_photo_name", mName);
                startActivityForResult(mIntent, 0);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Closes a loading dialog that is still open so it does not outlive the activity.
        if (getUserPhotosDialog != null && getUserPhotosDialog.isShowing()) {
            getUserPhotosDialog.dismiss();
        }
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onGettingUserPhotos() {
        getUserPhotosDialog = ProgressDialog.show(this, null, getResources().getString(R.string.Loading_data_please));
    }

    @Override
    public void onGetUserPhotosSuccess(List<String> bean) {
        // Dismissed without a null check, so onGettingUserPhotos must always be called before any
        // result.
        getUserPhotosDialog.dismiss();
        mAdapter.refresh(bean, mName);
    }

    @Override
    public void onGetUserPhotosEmpty() {
        // The adapter is not refreshed, so photos from an earlier load stay on screen.
        getUserPhotosDialog.dismiss();
    }

    @Override
    public void onGetUserPhotosError(String msg) {
        getUserPhotosDialog.dismiss();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored, so even a cancelled pick reloads the album.
        initData();
    }
}
