/*
 * Lets the user choose which phone albums the backup covers. onCreate sets up the list and calls
 * loadAlbums, which reads the media files in a background task, groups them into MediaFolder
 * entries and marks each one selected or not; then, on the UI thread, it replaces folders and
 * switches between the list and the empty text. A tap on a row flips that folder's flag in memory.
 * Nothing is stored until save writes the checked paths to the ALBUM_BACKUP preferences and closes
 * the screen, while back closes it without saving. folders is shared by the adapter and the tap
 * handler, and it is replaced only on the UI thread.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.main.bean.MediaFolder;
import com.quarolor.quarolor.main.bean.MediaInfo;
import com.quarolor.quarolor.upload.utils.SystemDBTool;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.GlideUtils;
import com.quarolor.utils.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * Lists the phone's albums (folders holding pictures or videos) with a check box each, and saves
 * the checked folders, each ending in "/", as the set the backup sends to the box.
 */
public class AlbumBackupActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Preferences file shared by loadAlbums and save; loadAlbums opens it through the activity and
     * save through the application, and the same name reaches the same file either way.
     */
    public static final String PREFERENE_NAME = "ALBUM_BACKUP";
    public static final String KEY_FOLDERS = "KEY_FOLDERS";
    public static final String BACKUP_TYPE = "BACKUP_TYPE";
    /**
     * The only type AutoBackupActivity asks for: picture and video albums.
     */
    public static final int TYPE_ALBUM = 1;
    private static final String TAG = "rsync";

    private ListView albumList;
    private TextView emptyTxt;
    private AlbumAdapter adapter;
    private List<MediaFolder> folders = new ArrayList<>();
    private int backupType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_album_backup);
        // Without the extra, backupType falls back to TYPE_ALBUM.
        backupType = getIntent().getIntExtra(BACKUP_TYPE, TYPE_ALBUM);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.albumSaveTxt).setOnClickListener(this);
        emptyTxt = (TextView) findViewById(R.id.albumEmptyTxt);
        albumList = (ListView) findViewById(R.id.albumList);
        adapter = new AlbumAdapter();
        albumList.setAdapter(adapter);
        albumList.setOnItemClickListener(this);
        loadAlbums();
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

    /**
     * Reads MediaStore off the main thread. An album is checked when it is in the saved set, or
     * when no set is saved yet.
     */
    private void loadAlbums() {
        // Read once on the UI thread and captured by the background task, so a later save does not
        // affect a load already running.
        final Set<String> saved = getSharedPreferences(PREFERENE_NAME, Context.MODE_PRIVATE).getStringSet(KEY_FOLDERS, null);
        Task.callInBackground(new Callable<List<MediaFolder>>() {
            @Override
            public List<MediaFolder> call() throws Exception {
                List<MediaFolder> result = groupByFolder(SystemDBTool.getPhoneMFiles(AlbumBackupActivity.this));
                for (MediaFolder folder : result) {
                    // A folder is checked when nothing is saved yet or the saved set is empty;
                    // otherwise it is checked only when its path with a trailing slash is in the
                    // set, so a folder at DCIM/Camera matches a stored DCIM/Camera/.
                    folder.selected = saved == null || saved.isEmpty() || saved.contains(withSlash(folder.getFolderPath()));
                }
                return result;
            }
        }).continueWith(new Continuation<List<MediaFolder>, Void>() {
            @Override
            public Void then(Task<List<MediaFolder>> task) {
                if (task.isFaulted()) {
                    LogUtils.i(TAG, "load albums :" + task.getError());
                }
                // Runs on the UI thread through the executor given below, so it can touch views
                // and replace folders; a failed load leaves no result, and the empty text shows.
                folders = task.getResult() != null ? task.getResult() : new ArrayList<MediaFolder>();
                emptyTxt.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
                albumList.setVisibility(folders.isEmpty() ? View.GONE : View.VISIBLE);
                adapter.notifyDataSetChanged();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * One folder per parent id, in the order the files come.
     */
    private List<MediaFolder> groupByFolder(List<MediaInfo> files) {
        List<MediaFolder> result = new ArrayList<>();
        if (files == null) {
            return result;
        }
        // For each file, a linear search of the folders found so far, keyed by parent id compared
        // with ==. Files with parent ids 1, 2, 1 give two folders, the first holding files one and
        // three; this also makes the first file of each folder its cover.
        for (MediaInfo media : files) {
            MediaFolder found = null;
            for (MediaFolder folder : result) {
                if (folder.getParentHash() == media.getParentID()) {
                    found = folder;
                    break;
                }
            }
            if (found == null) {
                ArrayList<MediaInfo> list = new ArrayList<>();
                list.add(media);
                // New folders start unselected; loadAlbums sets the real state afterwards.
                result.add(new MediaFolder(list, media.getParentName(), false, media.getParentID(), media.getParent()));
            } else {
                found.getMediaInfoList().add(media);
            }
        }
        return result;
    }

    private static String withSlash(String path) {
        // Null stays null and a path that already ends in a slash is unchanged, so a/b and a/b/
        // both become a/b/ and compare equal.
        return path == null || path.endsWith("/") ? path : path + "/";
    }

    private void save() {
        Set<String> selected = new HashSet<>();
        for (MediaFolder folder : folders) {
            if (folder.isSelected()) {
                selected.add(withSlash(folder.getFolderPath()));
            }
        }
        // An empty choice is refused with a toast and the screen stays open, so save never stores
        // an empty set.
        if (selected.isEmpty()) {
            Toast.makeText(this, R.string.ai_choose_one_album, Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences preference = GlobalApplication.getInstance().getSharedPreferences(PREFERENE_NAME, Context.MODE_PRIVATE);
        // commit writes before finish, so the next screen can read the new set at once.
        preference.edit().putStringSet(KEY_FOLDERS, selected).commit();
        LogUtils.i(TAG, "backup type " + backupType + " folders :" + selected);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.albumSaveTxt:
                save();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaFolder folder = folders.get(position);
        // The adapter reads isSelected, so the rebind shows the new state.
        folder.selected = !folder.isSelected();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(AlbumBackupActivity.this).inflate(R.layout.item_album_backup, parent, false);
            }
            MediaFolder folder = folders.get(position);
            // A null folder path becomes an empty string so new File does not throw, and the name
            // falls back to the last segment of the path.
            String path = folder.getFolderPath() == null ? "" : folder.getFolderPath();
            String name = folder.getFolderName() != null ? folder.getFolderName() : new File(path).getName();
            ((TextView) convertView.findViewById(R.id.albumNameTxt)).setText(name);
            // The cover is the first file of the folder, in the order groupByFolder added them.
            if (!folder.getMediaInfoList().isEmpty()) {
                GlideUtils.loadSmallLocalImage(AlbumBackupActivity.this, (ImageView) convertView.findViewById(R.id.albumCoverImg),
                        "file://" + folder.getMediaInfoList().get(0).getPath());
            }
            ((TextView) convertView.findViewById(R.id.albumCountTxt)).setText(String.valueOf(folder.getMediaInfoList().size()));
            ((CheckBox) convertView.findViewById(R.id.albumCheck)).setChecked(folder.isSelected());
            return convertView;
        }
    }
}
