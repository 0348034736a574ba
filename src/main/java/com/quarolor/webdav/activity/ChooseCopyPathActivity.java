/*
 * Lets the user browse directories in a FileManagerDirView and confirm one as a destination, whose
 * path is then passed to a callback. newIntent stores that callback in a static field before the
 * activity starts, so it must be called first. The confirm and new-folder buttons start disabled
 * and follow the view's root-change listener, enabled only away from the root. Back presses step
 * up one directory until the root is reached, then close the screen.
 */
package com.quarolor.webdav.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.DialogUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.R;
import com.quarolor.webdav.dialog.MakeFileDialog;
import com.quarolor.webdav.iinterface.CopyFileCallback;
import com.quarolor.webdav.view.FileManagerDirView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class ChooseCopyPathActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ChooseCopyPathActivity.class.getSimpleName();
    private Toolbar toolbar;
    private FileManagerDirView mFileView;
    private TextView pathText;
    private TextView newFolderText;
    private TextView sureText;
    /**
     * Static so that newIntent can hand it to the instance the Intent later starts; each newIntent
     * call overwrites it and it outlives the activity.
     */
    public static CopyFileCallback mCopyFileCallback;
    private MakeFileDialog dialog;

    /**
     * Starting this activity with a plain Intent skips this assignment, leaving whatever callback
     * an earlier call stored, or null.
     */
    public static Intent newIntent(Context packageContent, CopyFileCallback copyFilesListener) {
        mCopyFileCallback = copyFilesListener;
        return new Intent(packageContent, ChooseCopyPathActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy so the application's activity list does not keep
        // this instance.
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_choose_copy_path);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        // directory view style used for choosing a copy/move target
        mFileView.init(3);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        mFileView = (FileManagerDirView) findViewById(R.id.fragment);
        pathText = (TextView) findViewById(R.id.pathText);
        // The new-folder button is bound to the cancelTxt id, and onClick checks that same id to
        // open the new-folder dialog.
        newFolderText = (TextView) findViewById(R.id.cancelTxt);
        sureText = (TextView) findViewById(R.id.sureText);
        // Both buttons stay disabled until the directory view reports, through the listener below,
        // that it has left the root.
        sureText.setEnabled(false);
        newFolderText.setEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.choose_path));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);

        newFolderText.setOnClickListener(this);
        sureText.setOnClickListener(this);

        mFileView.setChangeIsRootListener(new FileManagerDirView.ChangeIsRootListener() {
            @Override
            public void changeIsRoot(boolean isRoot) {
                LogUtils.i(TAG, "changeIsRoot :" + isRoot);
                // isRoot true disables both buttons and false enables them, so nothing can be
                // confirmed or created at the root.
                sureText.setEnabled(!isRoot);
                newFolderText.setEnabled(!isRoot);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closing on the home arrow still falls through to the checks below and to super.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        if (item.getItemId() == R.id.new_file) {
            // 新建文件夹弹框
            dialog = new MakeFileDialog(ChooseCopyPathActivity.this, new MakeFileDialog.NewFloderListener() {
                @Override
                public void newFloder(String name) {
                }
            });
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_new_file, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelTxt) {
            DialogUtils.showNewFolderDialog(this, new DialogUtils.NewFolderDialogOnclickListener() {
                @Override
                public void onClick(String name) {
                    // The name typed in the dialog goes straight to the directory view.
                    mFileView.createFloder(name);
                }
            });
        } else if (v.getId() == R.id.sureText) {
            // finish only schedules teardown, so mFileView still answers getCurrentPath on the
            // next line.
            finish();
            if (null != mCopyFileCallback) {
                mCopyFileCallback.doCopy(mFileView.getCurrentPath());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While below the root, back moves up one level; only at the root does the default
        // behaviour close the activity.
        if (!mFileView.ismIsRoot()) {
            mFileView.toUpperPath();
        } else {
            super.onBackPressed();
        }
    }
}
