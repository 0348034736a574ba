/*
 * Hosts the disk file browser: a FileManagerDirView lists files, a FolderSelector shows the
 * current path as breadcrumbs, and the title bar doubles as a selection counter. EventBus events
 * drive most updates. Path or selection changes rebuild the breadcrumbs or the count, disk
 * notifications choose which init mode the list shows, and long clicks enter edit mode. Edit mode
 * starts in toEditView, which hides the task and more buttons and shows select-all and a bottom
 * action bar. It ends in resetToNormal, which each bulk action calls after starting its work.
 * Device availability is read from static fields in GlobalApplication.
 */
package com.quarolor.webdav.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.DialogUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.PermissionManager;
import com.quarolor.webdav.EventBus.BaseEvent;
import com.quarolor.webdav.EventBus.EventType;
import com.quarolor.webdav.EventBus.HideAudioPlayerEventBus;
import com.quarolor.webdav.EventBus.HomeViewStateChangeEvent;
import com.quarolor.webdav.EventBus.LongClickEvent;
import com.quarolor.webdav.EventBus.NotifyDiskUIEventBus;
import com.quarolor.webdav.EventBus.RefreshDevcieDetailEventBus;
import com.quarolor.webdav.R;
import com.quarolor.webdav.activity.MyTaskActivity;
import com.quarolor.webdav.callback.HandleFileCompleteListener;
import com.quarolor.webdav.config.TopPopupCallBack;
import com.quarolor.webdav.dialog.BottomActionPopup;
import com.quarolor.webdav.dialog.ItemMoreOperationPop;
import com.quarolor.webdav.dialog.OpMoreOperationPopup;
import com.quarolor.webdav.dialog.PopupUtils;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.sort.FileSorter;
import com.quarolor.webdav.presenter.ShowDataPresenter;
import com.quarolor.webdav.utils.Utils;
import com.quarolor.webdav.view.ChooseSortTypeDialog;
import com.quarolor.webdav.view.FileManagerDirView;
import com.quarolor.webdav.view.FolderSelector;
import com.quarolor.webdav.view.OutMoreOperationPopup;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowDataFragment extends BaseFragment implements FolderSelector.ItemOnClickListener, View.OnClickListener, TopPopupCallBack, BottomActionPopup.BottomClickListener {
    private static final String TAG = ShowDataFragment.class.getSimpleName();
    private OutMoreOperationPopup popup;
    private FileManagerDirView fileManagerDirView;

    /**
     * Values for the TYPE argument; of these, only CHOOSE_PATH changes the layout here, hiding the
     * title bar and showing the breadcrumbs.
     */
    public static final int CHOOSE_PATH = 1;
    public static final int SHOW_DATA = 2;
    public static final int CREATE_LOCAL_FILE = 3;
    public static final String TYPE = "TYPE";
    /**
     * Label passed to the breadcrumbs as the entry that stands before the relative folder names.
     */
    public static final String ROOT_PATH = "我的硬盘";

    private TextView titlebar_title;
    private TextView text_selectall;
    private FolderSelector folderSelector;
    private int show_type = SHOW_DATA;
    private LinearLayout mainLinear;
    /**
     * Relative folder names of the current path, root side first, or null at the root;
     * onClick(int) uses its length to work out how many levels to climb.
     */
    private String[] mFolderArray;
    /**
     * Recreated on each entry into edit mode; resetToNormal dismisses whichever instance is
     * current.
     */
    private BottomActionPopup bottomActionPopup;
    private RelativeLayout more_operation;
    private RelativeLayout common_title_bar;
    private RelativeLayout layout_new_folder;
    private Context mContext;
    private ShowDataPresenter presenter;
    private ItemMoreOperationPop itemMoreOperationPop;
    private View rootView;

    /**
     * Values stored as the select-all text's tag to remember which action its next click performs.
     */
    private final static int SELECT_ALL = 1;
    private final static int ALL_NO_SELECT = 2;
    private int mSelectTxtStatus = ALL_NO_SELECT;
    /**
     * Passed to copy and delete so the screen is put back into normal mode when the list view
     * calls it.
     */
    private HandleFileCompleteListener handleFileCompleteListener = new HandleFileCompleteListener() {
        @Override
        public void handleFileComplete() {
            resetToNormal();
        }
    };

    /**
     * Current sort order, handed to the sort dialog as its preselection so a choice persists
     * between openings.
     */
    private FileSorter mSortType = FileSorter.FILE_DATE_DESCENDING;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i("ScanDevice", "show data fragment  on create view ");
        rootView = inflater.inflate(R.layout.fragment_show_data, container, false);
        // Paired with the unregister in onDestroyView. The subscribers below touch views created here.
        EventBus.getDefault().register(this);
        // initView reads from rootView, so it must run after the inflate above.
        initView();
        return rootView;
    }

    @Override
    public void onResume() {           //如果当前绑定的硬盘为空，则隐藏所有界面
        // Runs on every resume, so an empty device list hides the breadcrumbs and menu and puts
        // the list into init(0), the same state onRefreshUIEventBus uses for no devices.
        if (GlobalApplication.deviceInfos == null || GlobalApplication.deviceInfos.getData() == null || GlobalApplication.deviceInfos.getData().size() <= 0) {
            folderSelector.setVisibility(View.GONE);
            fileManagerDirView.init(0);
            more_operation.setVisibility(View.GONE);
        }
        super.onResume();
    }

    public void initView() {
        more_operation = (RelativeLayout) rootView.findViewById(R.id.more_operation);
        common_title_bar = (RelativeLayout) rootView.findViewById(R.id.common_title_bar);

        common_title_bar.setOnClickListener(this);
        mContext = getActivity();
        // getArguments() must not be null here; without a TYPE key getInt returns 0, which matches
        // no type constant and leaves the normal layout.
        show_type = getArguments().getInt(TYPE);
        folderSelector = (FolderSelector) rootView.findViewById(R.id.folderSelector);
        // Two overloads: the cast picks the breadcrumb item listener that reaches onClick(int),
        // and the next call sets the plain view click that only hides the audio player.
        folderSelector.setOnClickListener((FolderSelector.ItemOnClickListener) this);
        folderSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
            }
        });
        fileManagerDirView = (FileManagerDirView) rootView.findViewById(R.id.fileManagerView);

        titlebar_title = (TextView) rootView.findViewById(R.id.titlebar_title);
        text_selectall = (TextView) rootView.findViewById(R.id.text_selectall);
        mainLinear = (LinearLayout) rootView.findViewById(R.id.mainLinear);
        layout_new_folder = (RelativeLayout) rootView.findViewById(R.id.layout_new_folder);

        layout_new_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                // Prefers the connected device and falls back to the last bound one; with neither,
                // only a toast is shown.
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    startActivity(MyTaskActivity.newIntent(getActivity(), GlobalApplication.mCurrentConnectDevice.getId(), "2"));
                } else if (Utils.getLastBindDevice() != null) {
                    startActivity(MyTaskActivity.newIntent(getActivity(), Utils.getLastBindDevice().getId(), "2"));
                } else {
                    Toast.makeText(getActivity(), "当前无硬盘，请添加硬盘", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (show_type == CHOOSE_PATH) {
            common_title_bar.setVisibility(View.GONE);
            folderSelector.setVisibility(View.VISIBLE);
        }

        // The tag holds a boxed Integer, so the equals check below compares values; each click
        // flips it and resetToNormal sets it back to ALL_NO_SELECT.
        text_selectall.setTag(ALL_NO_SELECT);
        text_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (text_selectall.getTag().equals(ALL_NO_SELECT)) {
                    text_selectall.setText(getActivity().getResources().getString(R.string.DM_Control_Uncheck_All));
                    fileManagerDirView.selectAll();
                    text_selectall.setTag(SELECT_ALL);
                    // The title shows the count after the change, e.g. 5 once all five items are
                    // selected, or 0 after unselecting.
                    titlebar_title.setText(String.format(getResources().getString(R.string.DM_Navigation_Upload_Num), fileManagerDirView.getSelectCount()));
                } else {
                    text_selectall.setText(getActivity().getResources().getString(R.string.DM_Control_Select));
                    fileManagerDirView.unselectAll();
                    text_selectall.setTag(ALL_NO_SELECT);
                    titlebar_title.setText(String.format(getResources().getString(R.string.DM_Navigation_Upload_Num), fileManagerDirView.getSelectCount()));
                }
            }
        });

        more_operation.setOnClickListener(this);
    }

    @Override
    public void onClick(int idx) {
        EventBus.getDefault().post(new HideAudioPlayerEventBus());
        if (mFolderArray != null) {
            // Number of levels to climb: with {"Music", "Live", "2019"} and a tap on index 0, step
            // is 3 - 0 - 1 = 2, ending in "Music"; tapping the last entry gives 0 and stays put.
            int step = mFolderArray.length - idx - 1;
            if (step > 0) {
                fileManagerDirView.toUpperPathByStep(step);
            }
        }
        // Any breadcrumb tap while the list is in mode 3, the value isEditMode checks, also leaves
        // edit mode.
        if (fileManagerDirView.getMode() == 3) {
            resetToNormal();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("RESULT", "on Activity result " + requestCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        LogUtils.i("Recovery", "show data fragment  on destory view ");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.more_operation:
                // The more-actions popup is built once on first use and reused; with no connected
                // device a toast is shown instead.
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    EventBus.getDefault().post(new HideAudioPlayerEventBus());
                    if (popup == null) {
                        popup = new OutMoreOperationPopup(getContext(), this);
                    }
                    popup.show(more_operation);
                } else {
                    Toast.makeText(getActivity(), "当前无硬盘，请添加硬盘", Toast.LENGTH_SHORT).show();
                }

                break;
        }
        // Checked outside the switch, so a title bar tap only hides the audio player.
        if (v.getId() == R.id.common_title_bar) {
            EventBus.getDefault().post(new HideAudioPlayerEventBus());
        }
    }

    /**
     * Reads each entry of a typed-array resource as a resource id, using 0 for entries that are
     * not references, and recycles the TypedArray before returning.
     */
    private int[] getSortData(int namesId) {
        TypedArray nameArray = getResources().obtainTypedArray(namesId);
        int length = nameArray.length();
        int[] nameIds = new int[length];
        for (int i = 0; i < length; i++) {
            nameIds[i] = nameArray.getResourceId(i, 0);
        }
        nameArray.recycle();
        return nameIds;
    }

    @Override
    public void onMotify() {
        // Editing is refused at the root level; elsewhere the list switches to mode 3 and the
        // title begins showing the selection count.
        if (!fileManagerDirView.ismIsRoot()) {
            fileManagerDirView.onLongClickSwitchMode(3);
            titlebar_title.setText(String.format(getResources().getString(R.string.DM_Navigation_Upload_Num), fileManagerDirView.getSelectCount()));
            toEditView();
        }
    }

    @Override
    public void onNewFloder() {
        // The name typed in the dialog goes straight to fileManagerDirView.createFloder.
        DialogUtils.showNewFolderDialog(mContext, new DialogUtils.NewFolderDialogOnclickListener() {
            @Override
            public void onClick(String name) {
                fileManagerDirView.createFloder(name);
            }
        });
    }

    @Override
    public void onNewSort() {
        ChooseSortTypeDialog dialog = new ChooseSortTypeDialog(getActivity());
        dialog.show();
        // initView runs after show with the current order preselected; the choice is stored before
        // sorting so the next dialog opens on it.
        dialog.initView(mSortType, new ChooseSortTypeDialog.OnChooseFileSorterInterface() {
            @Override
            public void onChooseFileSorter(FileSorter fileSorter) {
                mSortType = fileSorter;
                fileManagerDirView.sortByStatus(mSortType);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeViewStateChangeEvent event) {


        int state = event.state;

        // The more button is hidden at the root and when state is 3, and shown otherwise.
        if (fileManagerDirView.ismIsRoot() || state == 3) {
            more_operation.setVisibility(View.GONE);
        } else {
            more_operation.setVisibility(View.VISIBLE);
        }

        if (event != null) {
            String pathName = event.currentPath;
            System.out.println("rrr pathName:" + pathName);
            List<FileInfo> fileList = event.fileList;
            if (fileList != null) {
                // State 1 clears the selection and rebuilds the breadcrumbs from the new path; any
                // other state only refreshes the selection count in the title.
                if (state == 1) {
                    fileManagerDirView.unselectAll();
                    String rPath = fileManagerDirView.getRelativePath(pathName);
                    System.out.println("rrr rpath:" + rPath);
                    LogUtils.i("FileManagerDirView", "rpath :" + rPath);

                    // An empty or "/" relative path means the root, so the breadcrumbs get only
                    // ROOT_PATH.
                    if (rPath.equals("") || rPath.equals("/")) {
                        LogUtils.i("FileManagerDirView", "　　equals ");
                        mFolderArray = null;
                    } else {
                        LogUtils.i("FileManagerDirView", "index to here ");
                        // "/Music/Live" is trimmed to "Music/Live" and splits into {"Music",
                        // "Live"}; without the trim, split would give an empty first element.
                        if (rPath.startsWith("/")) {
                            rPath = rPath.substring(1, rPath.length());
                        }
                        String[] array = rPath.split("/");
                        // copyOfRange over the full length yields a separate array with the same
                        // entries.
                        mFolderArray = Arrays.copyOfRange(array, 0, array.length);

                        setEditLayoutVisible(true);
                        LogUtils.i("FileManagerDirView", "　un　equals ");
                    }

                    LogUtils.i("FileManagerDirView", "here run ");
                    folderSelector.setFoder(ROOT_PATH, mFolderArray);
                } else {
                    int count = fileManagerDirView.getSelectCount();
                    LogUtils.i("switchData", " count  :" + count);

                    titlebar_title.setText(String.format(getResources().getString(R.string.DM_Navigation_Upload_Num), count));
                }
            }
        }
    }

    /**
     * Empty hook called when the breadcrumbs receive folder entries; subclasses can override it.
     */
    protected void setEditLayoutVisible(boolean visible) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LongClickEvent event) {
        LogUtils.i("FileManagerDirView", "event main thread :");
        titlebar_title.setText(String.format(getResources().getString(R.string.DM_Navigation_Upload_Num), fileManagerDirView.getSelectCount()));
        // Only the first long click enters edit mode; later ones just update the count, as
        // select-all is already visible by then.
        if (text_selectall.getVisibility() != View.VISIBLE) {
            toEditView();
        }
    }

    public void toEditView() {       //进入编辑模式   隐藏新建文件和更多操作 显示全选和 底部操作栏
        layout_new_folder.setVisibility(View.GONE);
        more_operation.setVisibility(View.GONE);
        text_selectall.setVisibility(View.VISIBLE);
        showBottomOperationView();
    }

    /**
     * Undoes toEditView and also resets the select-all label and tag, switches the list back to
     * mode 1 and restores the app title.
     */
    public void resetToNormal() {
        layout_new_folder.setVisibility(View.VISIBLE);
        more_operation.setVisibility(View.VISIBLE);
        text_selectall.setVisibility(View.GONE);
        text_selectall.setText(getActivity().getResources().getString(R.string.DM_Control_Select));
        if (bottomActionPopup != null) {
            bottomActionPopup.dismiss();
        }
        fileManagerDirView.onLongClickSwitchMode(1);
        text_selectall.setTag(ALL_NO_SELECT);
        titlebar_title.setText(getResources().getString(R.string.quaroLor));
    }


    public boolean isRootFile() {
        return fileManagerDirView.ismIsRoot();
    }

    public void toUpper() {
        fileManagerDirView.toUpperPath();
    }

    public boolean isEditMode() {
        return fileManagerDirView.getMode() == 3;
    }



    private void showBottomOperationView() {
        // A new popup is made on each call, with this fragment receiving its button clicks, and
        // shown against the list view.
        bottomActionPopup = new BottomActionPopup(getActivity());
        bottomActionPopup.setBottomClickListener(this);
        bottomActionPopup.show(fileManagerDirView);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUIEventBus(NotifyDiskUIEventBus eventBus) {
        // May run before or after the view exists, hence the null guard.
        if (fileManagerDirView != null) {
            fileManagerDirView.refreshFileMasterUtils();
        }
        // Chooses the list's init mode from device state: 0 with no devices, 1 with devices but
        // none connected (breadcrumbs and menu hidden), 2 with a connected device (breadcrumbs
        // shown).
        if (GlobalApplication.deviceInfos != null && GlobalApplication.deviceInfos.getData() != null && GlobalApplication.deviceInfos.getData().size() != 0) {
            if (GlobalApplication.mCurrentConnectDevice == null) {
                folderSelector.setVisibility(View.GONE);
                fileManagerDirView.init(1);
                more_operation.setVisibility(View.GONE);
            } else {
                folderSelector.setVisibility(View.VISIBLE);
                fileManagerDirView.init(2);
            }
        } else {
            folderSelector.setVisibility(View.GONE);
            more_operation.setVisibility(View.GONE);
            fileManagerDirView.init(0);
        }

    }


    public String getCurrentPath() {
        if (fileManagerDirView != null) {
            return fileManagerDirView.getCurrentPath();
        } else {
            return null;
        }
    }

    @Override
    public void bottomDownload() {
        // If either storage permission is denied, a permission request event is posted and edit
        // mode stays on; otherwise the checked items download and the screen returns to normal.
        List<String> deniedPermissions = PermissionManager.PermissionV4.getDeniedPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            EventBus.getDefault().post(new BaseEvent(0, EventType.REQUEST_PERMISSION));
        } else {
            fileManagerDirView.downloadCheckItems();
            resetToNormal();
        }

    }

    @Override
    public void bottomCopyTo() {
        // resetToNormal runs right away and again whenever handleFileCompleteListener is called
        // back.
        fileManagerDirView.copyFileListTo(handleFileCompleteListener);
        resetToNormal();
    }

    @Override
    public void bottomDelete() {
        // Deletion and the reset run only inside the dialog's confirm callback, not when the
        // dialog opens.
        DialogUtils.showDeleteFilesDialog(getContext(), new DialogUtils.DeleteFilesOnclickListener() {
            @Override
            public void onClick() {
                fileManagerDirView.deleteCheckedItems(handleFileCompleteListener);
                resetToNormal();
            }
        });

    }

    @Override
    public void bottomMore() {
        // The popup receives the selected files; each action runs on the list view and then leaves
        // edit mode.
        PopupUtils.showBottomWindow(getContext(), fileManagerDirView.getSelectedFiles(), new OpMoreOperationPopup.BottomRightClickListener() {
            @Override
            public void openByThird() {
                fileManagerDirView.openByThird();
                resetToNormal();
            }

            @Override
            public void share() {
                fileManagerDirView.shareSingle();
                resetToNormal();
            }

            @Override
            public void moveTo() {
                fileManagerDirView.moveCheckedFiles();
                resetToNormal();
            }


            @Override
            public void detail() {
                fileManagerDirView.checkedDetails();
                resetToNormal();
            }

            @Override
            public void rename() {
                fileManagerDirView.checkedRename();
                resetToNormal();
            }


        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceDetailInfoEventBus(RefreshDevcieDetailEventBus eventBus) {
        // Redraws only while at the root and once the device detail message has been set.
        if (GlobalApplication.deviceMoreDetailMsg != null && fileManagerDirView != null && fileManagerDirView.ismIsRoot()) {
            fileManagerDirView.notifyDataSetChanged();
        }
    }


}
