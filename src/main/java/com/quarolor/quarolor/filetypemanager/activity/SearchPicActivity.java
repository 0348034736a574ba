/*
 * Lets the user type a picture name, asks SearchPicPresenter for matches and lists only the
 * picture hits; tapping a hit opens ImageActivity with every listed hit. The activity serves as
 * its own SearchPicView. The presenter calls onLoadingData and then onLoadDataSuccess or
 * onLoadDataFailed, which switch between the loading view, the empty text and the list. mList is
 * shared state: each result replaces it, and a tap is matched against it. The activity registers
 * with GlobalApplication in onCreate and unregisters in onDestroy.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.presenter.SearchPicPresenter;
import com.quarolor.quarolor.filetypemanager.view.SearchPicView;
import com.quarolor.quarolor.homesearch.adapter.SearchMsgAdapter;
import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.webdav.activity.ImageActivity;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the connected disk's pictures by name (deviceInfo.php type=search) and lists the hits;
 * tapping one opens the image viewer over all of them.
 */
public class SearchPicActivity extends AppCompatActivity implements SearchPicView, View.OnClickListener,
        SearchMsgAdapter.OnSearchResultClickListener {

    private LinearLayout back;
    private EditText searchEdit;
    private TextView searchTxt;
    private RecyclerView recycleView;
    private View loadingView;
    private TextView emptyTxt;
    private SearchMsgAdapter adapter;
    private SearchPicPresenter presenter;
    /** The pictures shown, in list order. */
    private List<SeachResultInfo> mList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_search_pic);
        initView();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        searchEdit = (EditText) findViewById(R.id.et_search_pic);
        searchTxt = (TextView) findViewById(R.id.tv_search_pic);
        recycleView = (RecyclerView) findViewById(R.id.rlv_search_pic);
        loadingView = findViewById(R.id.search_pic_loading);
        emptyTxt = (TextView) findViewById(R.id.tv_search_pic_empty);

        adapter = new SearchMsgAdapter(this);
        adapter.setOnSearchResultClickListener(this);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);

        // An anonymous subclass whose attachView returns this activity, so the presenter's
        // callbacks land on the view methods below.
        presenter = new SearchPicPresenter(this) {
            @Override
            public SearchPicView attachView() {
                return SearchPicActivity.this;
            }
        };

        back.setOnClickListener(this);
        searchTxt.setOnClickListener(this);
        // The keyboard's search action runs the same search as tapping the search text. Returning
        // true consumes the event; other actions return false and fall through to default
        // handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_search_pic:
                search();
                break;
        }
    }

    private void search() {
        // The input is trimmed, so input made only of spaces counts as empty and shows the prompt
        // toast instead of searching.
        String name = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.app_ft_search_pic_input, Toast.LENGTH_SHORT).show();
            return;
        }
        // The presenter reads the connected device without a check.
        if (GlobalApplication.mCurrentConnectDevice == null) {
            Toast.makeText(this, R.string.app_ft_search_pic_no_device, Toast.LENGTH_SHORT).show();
            return;
        }
        // Hides the soft keyboard before the request starts. getSystemService may return null,
        // which is why the call is guarded.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        presenter.onGetting(name);
    }

    @Override
    public void onLoadingData() {
        loadingView.setVisibility(View.VISIBLE);
        emptyTxt.setVisibility(View.GONE);
        recycleView.setVisibility(View.GONE);
    }

    /**
     * Keeps the pictures (type P) of the hits.
     */
    @Override
    public void onLoadDataSuccess(List<SeachResultInfo> list) {
        // The list is rebuilt on every result. Hits whose type is not "P" (compared ignoring case)
        // are dropped, and a null list yields an empty one.
        mList = new ArrayList<>();
        if (list != null) {
            for (SeachResultInfo info : list) {
                if ("P".equalsIgnoreCase(info.getType())) {
                    mList.add(info);
                }
            }
        }
        // A reply with no picture hits, including a null reply, is shown as the empty state rather
        // than as an empty list.
        if (mList.isEmpty()) {
            onLoadDataFailed();
            return;
        }
        loadingView.setVisibility(View.GONE);
        emptyTxt.setVisibility(View.GONE);
        recycleView.setVisibility(View.VISIBLE);
        adapter.setDataChanged(mList);
    }

    @Override
    public void onLoadDataFailed() {
        // Reset so that a later tap finds nothing to open, and the adapter is emptied of the
        // earlier hits.
        mList = new ArrayList<>();
        adapter.setDataChanged(mList);
        loadingView.setVisibility(View.GONE);
        recycleView.setVisibility(View.GONE);
        emptyTxt.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchResult(SeachResultInfo seachResultInfo) {
        // Builds one MediaFile per listed hit, in list order, so the viewer can page through all
        // of them. The tapped hit is found by identity (==), not by equality.
        List<MediaFile> files = new ArrayList<>();
        String url = null;
        for (SeachResultInfo info : mList) {
            MediaFile mediaFile = new MediaFile();
            mediaFile.setDir(false);
            mediaFile.setName(info.getName());
            String path = diskPath(info);
            mediaFile.setLocalPath(path);
            mediaFile.setPath("http://" + Utils.getCurrentUrl() + path);
            files.add(mediaFile);
            if (info == seachResultInfo) {
                url = mediaFile.getPath();
            }
        }
        // A hit that is not in the current mList opens nothing. This also covers a tap after
        // onLoadDataFailed has emptied mList.
        if (url == null) {
            return;
        }
        // Passes the favourites data when GlobalApplication holds any, otherwise null.
        startActivity(ImageActivity.newIntent(this, url, files, ImageTypeFromEnum.SEARCH_RESULT, null,
                GlobalApplication.collectData == null ? null : GlobalApplication.collectData.getData()));
    }

    /**
     * A hit's path is its folder, e.g. "USB-disk-1/DCIM"; this gives "/USB-disk-1/DCIM/a.jpg".
     */
    private static String diskPath(SeachResultInfo info) {
        // A null folder becomes "", then "/", so a hit with no path named "a.jpg" gives "/a.jpg".
        // A folder that is already "/DCIM/" is kept as it is.
        String folder = info.getPath() == null ? "" : info.getPath();
        if (!folder.startsWith("/")) {
            folder = "/" + folder;
        }
        if (!folder.endsWith("/")) {
            folder = folder + "/";
        }
        return folder + info.getName();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, matching the addActivity call in onCreate.
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
