/*
 * Lets the user search audio tracks through the Ximalaya open SDK, play them in a popup, or send a
 * track to the connected device as a download task. At startup it configures the SDK, initialises
 * the player and loads hot search words into a grid. Tapping a hot word, or pressing Enter in the
 * input box, switches the screen from the hot-word grid to a pull-to-refresh results list. Results
 * are fetched page by page and appended to the shared mSearchTraceList. mCurrentStatus records
 * which layout is showing, and switchCurrentStatus flips it. CommitTaskPresenter reports upload
 * progress back through the IXiMaLaYaCommitTaskView callbacks.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.adapter.HotSearcgAdapter;
import com.quarolor.quarolor.aiconnect.adapter.XmlySearchResultAdapter;
import com.quarolor.quarolor.aiconnect.presenter.CommitTaskPresenter;
import com.quarolor.quarolor.aiconnect.presenter.XmlyPlayerPopup;
import com.quarolor.quarolor.aiconnect.view.IXiMaLaYaCommitTaskView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Acts as the click listener for its own views, the listener for both adapters, and the view for
 * CommitTaskPresenter, so every callback lands on this one instance.
 */
public class XimalayaActivity extends AppCompatActivity implements View.OnClickListener, XmlySearchResultAdapter.OnSearchResultOnClickListenr, HotSearcgAdapter.OnHotSearchItemClickListener ,IXiMaLaYaCommitTaskView {
    private static final String TAG = XimalayaActivity.class.getSimpleName();
    private LinearLayout back;
    private EditText inputMsgEdit;
    private LinearLayout cancelTxt;
    private LinearLayout imageView;
    private View rootView;
    private RecyclerView hotSearchRecycleView;
    private HotSearcgAdapter adapter;
    private PullToRefreshListView searchResultRecycleView;
    private XmlySearchResultAdapter xmlySearchResultAdapter;
    private XmlyPlayerPopup playerPopup;
    private TextView returnToHotTxt;
    /**
     * Holds the hot words. The hot-word callback replaces the whole list, and onHotSearchItemClick
     * indexes it by the grid position of the tapped item.
     */
    private List<HotWord> datas = new ArrayList<HotWord>();
    private XmPlayerManager mPlayerManager;
    /**
     * Accumulates the tracks of every page loaded for the current query. It is cleared before page
     * 1 is requested, and the popup reads it by position.
     */
    private SearchTrackList mSearchTraceList = new SearchTrackList();
    private FrameLayout sensitizeFrameLayout;
    private float density;
    private static final int HOT_SEARCH = 1;
    private static final int SEARCH_RESULT = 2;
    /**
     * Only HOT_SEARCH and SEARCH_RESULT are used. switchCurrentStatus toggles between them.
     */
    private int mCurrentStatus = HOT_SEARCH;
    private CommitTaskPresenter commitTaskPresenter;
    private ProgressDialog progressDialog;
    public static final int START = 100;
    public static final int END = 101;
    /**
     * One-based page number sent as the "page" query parameter. It is reset to 1 for a new query
     * and incremented on pull-up.
     */
    int page = 1;
    int type = START ;
    /**
     * Incremented once per searchByName call, so that callbacks belonging to an older request can
     * recognise themselves and be dropped.
     */
    private int searchSeq = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_ximalaya);
        // Runs before initData so that the SDK is initialised and configured before the hot-word
        // request is issued.
        initXiMaLaYa();
        mPlayerManager = XmPlayerManager.getInstance(this);
        mPlayerManager.init();
        mCurrentStatus = HOT_SEARCH;
        density = this.getResources().getDisplayMetrics().density;
        playerPopup = new XmlyPlayerPopup(this);
        initView();
        initData();
    }


    private void initXiMaLaYa() {
        CommonRequest.getInstanse().init(this, "YOUR_XIMALAYA_APP_SECRET");
        Config config = new Config();
        // Proxy use is switched off, so the host and port set below are stored in the config but
        // not turned on. Both timeouts are 3000 ms.
        config.useProxy = false;
        config.proxyHost = "192.168.3.1";//将Host换成自己本地ip
        config.proxyPort = 1080;//端口号，具体的看代理工具
        config.connectionTimeOut = 3000;//链接超时 ms
        config.readTimeOut = 3000;//读取超时 ms
        CommonRequest.getInstanse().setHttpConfig(config);
    }


    private void initView() {
        rootView = findViewById(R.id.rootView);
        sensitizeFrameLayout = (FrameLayout) findViewById(R.id.sensitizeFrameLayout);
        sensitizeFrameLayout.setOnClickListener(this);
        back = (LinearLayout) findViewById(R.id.back);
        imageView = (LinearLayout) findViewById(R.id.imageView);
        returnToHotTxt = (TextView) findViewById(R.id.returnToHotTxt);
        returnToHotTxt.setOnClickListener(this);
        inputMsgEdit = (EditText) findViewById(R.id.inputMsgEdit);
        cancelTxt = (LinearLayout) findViewById(R.id.cancelTxt);
        hotSearchRecycleView = (RecyclerView) findViewById(R.id.hotSearchRecycleView);
        cancelTxt.setVisibility(View.INVISIBLE);
        adapter = new HotSearcgAdapter(this);
        adapter.setOnHotSearchItemClickListenr(this);
        // Three-column vertical grid: six hot words, for example, fill two rows.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        hotSearchRecycleView.setLayoutManager(manager);
        hotSearchRecycleView.setHasFixedSize(true);
        hotSearchRecycleView.setAdapter(adapter);
        back.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
        cancelTxt.setVisibility(View.GONE);
        searchResultRecycleView = (PullToRefreshListView) findViewById(R.id.searchResultRecycleView);
        // Mode BOTH enables both gestures. Pulling down restarts the query at page 1, and pulling
        // up requests the next page (see the listener below).
        searchResultRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
        searchResultRecycleView.setScrollingWhileRefreshingEnabled(true);
        xmlySearchResultAdapter = new XmlySearchResultAdapter(this);
        xmlySearchResultAdapter.setOnSearchResultOnClickListenr(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultRecycleView.setAdapter(xmlySearchResultAdapter);
        inputMsgEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the key-up of Enter, so one press starts exactly one search. The
                // track list is cleared and page reset to 1 so that the new query replaces old
                // results instead of being appended to them.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            XimalayaActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    hotSearchRecycleView.setVisibility(View.GONE);
                    searchResultRecycleView.setVisibility(View.VISIBLE);
                    if (null != mSearchTraceList && null != mSearchTraceList.getTracks())
                        mSearchTraceList.getTracks().clear();
                    page = 1;
                    searchByName(inputMsgEdit.getText().toString().trim());
                }
                return false;
            }

        });
        inputMsgEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Giving the input box focus while the hot-word grid is showing moves the layout
                // into the search state.
                if (hasFocus) {
                    if (mCurrentStatus == HOT_SEARCH)
                        switchCurrentStatus();
                }
            }
        });
        hotSearchRecycleView.setVisibility(View.VISIBLE);
        searchResultRecycleView.setVisibility(View.GONE);
        searchResultRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (null != mSearchTraceList && null != mSearchTraceList.getTracks())
                    mSearchTraceList.getTracks().clear();
                // A pull-down discards the loaded tracks and restarts the current text at page 1.
                type = START ;
                page = 1;
                LogUtils.i("GetDataModel", "page start ");
                searchByName(inputMsgEdit.getText().toString().trim());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                type = END;
                // page is advanced before the request. If that request fails, searchByName's error
                // callback steps it back.
                page++;
                LogUtils.i("GetDataModel", "page end :" + page);
                searchByName(inputMsgEdit.getText().toString().trim());
            }
        });


    }

    private void initData() {
        // Three-step Bolts chain: a log on the UI thread, then the hot-word request issued on a
        // background executor, then a UI-thread log of the integer returned by the middle step.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                LogUtils.i(XimalayaActivity.class.getSimpleName(), "get hot word  file list ");
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Integer>() {
            @Override
            public Integer then(Task<Void> task) throws Exception {
                Map<String, String> map = new HashMap<String, String>();
                // Asks the SDK for the top 6 hot words.
                map.put("top", "6");

                CommonRequest.getHotWords(map, new IDataCallBack<HotWordList>() {
                    @Override
                    public void onSuccess(HotWordList hotWordList) {
                        LogUtils.i(TAG, "on success:" + hotWordList.getHotWordList().size());
                        // On success the list is replaced and pushed into the grid adapter.
                        // onError only resets datas to an empty list and does not refresh the
                        // adapter.
                        datas = hotWordList.getHotWordList();
                        refreshUI();
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtils.i(TAG, "on error:" + s);
                        datas = new ArrayList<HotWord>();
                    }
                });
                // Returns the size of datas at the moment getHotWords returns. The callback above
                // may update datas after this point.
                return datas.size();
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Integer, Void>() {
            @Override
            public Void then(Task<Integer> task) throws Exception {
                LogUtils.i(TAG, "on result :" + String.valueOf(task.getResult()));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);


    }

    private void refreshUI() {
        adapter.setDataChanged(datas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // In the search state, back returns to the hot-word grid and clears the text.
                // Otherwise it stops and releases the player before closing, as onBackPressed also
                // does.
                if (mCurrentStatus == SEARCH_RESULT) {
                    hotSearchRecycleView.setVisibility(View.VISIBLE);
                    searchResultRecycleView.setVisibility(View.GONE);
                    inputMsgEdit.setText("");
                    switchCurrentStatus();
                } else {
                    if (mPlayerManager != null) {
                        mPlayerManager.stop();
                        XmPlayerManager.release();
                    }
                    finish();
                }
                break;
            case R.id.cancelTxt:
                // Only clears the input text. The results list and mCurrentStatus are left as they
                // are.
                inputMsgEdit.setText("");

                break;
            case R.id.inputMsgEdit:
                if (mCurrentStatus == HOT_SEARCH)
                    switchCurrentStatus();
                break;
            case R.id.sensitizeFrameLayout:
                if (mCurrentStatus == HOT_SEARCH)
                    switchCurrentStatus();
                break;
            case R.id.returnToHotTxt:
                // Returns to the hot-word grid. Its own visibility is set to INVISIBLE here, and
                // switchCurrentStatus sets it again.
                hotSearchRecycleView.setVisibility(View.VISIBLE);
                searchResultRecycleView.setVisibility(View.GONE);
                inputMsgEdit.setText("");
                returnToHotTxt.setVisibility(View.INVISIBLE);
                switchCurrentStatus();
                break;

        }
    }

    /**
     * 切换状态
     */
    private void switchCurrentStatus() {
        // Moving from HOT_SEARCH to SEARCH_RESULT: the icon gravity changes to LEFT, the cancel
        // and return controls are shown, the overlay frame stops taking focus, and the soft
        // keyboard is toggled. The return text gets 4 dp side margins, converted to pixels by
        // density. For example, at density 2.0 the margin is (int)(4 * 2.0) = 8 px.
        if (mCurrentStatus == HOT_SEARCH) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.gravity = Gravity.LEFT;
            imageView.setLayoutParams(params);
            inputMsgEdit.setFocusable(true);
            mCurrentStatus = SEARCH_RESULT;

            cancelTxt.setVisibility(View.VISIBLE);
            returnToHotTxt.setVisibility(View.VISIBLE);

            sensitizeFrameLayout.setFocusable(false);
            sensitizeFrameLayout.setFocusableInTouchMode(false);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) returnToHotTxt.getLayoutParams();
            cancelParams.leftMargin = (int) (4 * density);
            cancelParams.rightMargin = (int) (4 * density);
            returnToHotTxt.setLayoutParams(cancelParams);
        } else if (mCurrentStatus == SEARCH_RESULT) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            inputMsgEdit.setFocusable(true);
            mCurrentStatus = HOT_SEARCH;
            cancelTxt.setVisibility(View.GONE);
            returnToHotTxt.setVisibility(View.INVISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputMsgEdit.getWindowToken(), 0);
            LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) returnToHotTxt.getLayoutParams();
            cancelParams.leftMargin = (int) (0 * density);
            cancelParams.rightMargin = (int) (0 * density);
            returnToHotTxt.setLayoutParams(cancelParams);
        }
    }

    /**
     * 根据关键字来获取要播放的数据
     *
     * @param name
     */
    private void searchByName(String name) {
        // Each page holds 20 tracks, so page 3, for example, covers results 41 to 60.
        CommonRequest.getInstanse().setDefaultPagesize(20);
        Map<String, String> map = new HashMap<>();
        map.put("q", name);
        map.put("category_id", "0");
        map.put("page", String.valueOf(page));
        // The request captures its own sequence number and page. If a newer search starts
        // (searchSeq 1 → 2) before this reply arrives, seq 1 no longer equals searchSeq 2 and the
        // reply is ignored.
        final int seq = ++searchSeq;
        final int requestPage = page;

        CommonRequest.getSearchedTracks(map, new IDataCallBack<SearchTrackList>() {

            @Override
            public void onSuccess(SearchTrackList searchTrackList) {
                if (seq != searchSeq)
                    return;
                // Appends the new page to the existing list. If no list exists yet, the response
                // itself becomes mSearchTraceList.
                if (null != mSearchTraceList.getTracks())
                    mSearchTraceList.getTracks().addAll(searchTrackList.getTracks());
                else
                    mSearchTraceList = searchTrackList;
                xmlySearchResultAdapter.setDataChanged(mSearchTraceList);
                // Ends the pull-to-refresh animation 1000 ms after the data is applied.
                searchResultRecycleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchResultRecycleView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onError(int i, String s) {
                if (seq != searchSeq)
                    return;
                // Rolls back a failed page advance. For example, if page 3 fails, page becomes 2,
                // so the next pull-up asks for 3 again. A failed page 1 leaves page at 1.
                if (requestPage > 1)
                    page = requestPage - 1;
                searchResultRecycleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchResultRecycleView.onRefreshComplete();
                    }
                }, 1000);
            }

        });
    }

    @Override
    public void onSearchResultClick(Track track, int position) {
        //隐藏键盘，弹出popup
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Builds a new popup on every click, replacing the one created in onCreate.
        playerPopup = new XmlyPlayerPopup(this);
        playerPopup.show(rootView);
        LogUtils.i(TAG, "position :" + position);
        if (null != mSearchTraceList && null != mSearchTraceList.getTracks() && mSearchTraceList.getTracks().size() > 0) {
            for (int i = 0; i < mSearchTraceList.getTracks().size(); i++) {
                LogUtils.i(TAG, "position :" + mSearchTraceList.getTracks().get(i).getDownloadUrl());
            }

        }
        // Passes the whole accumulated track list with the tapped index, so position must refer to
        // mSearchTraceList.
        playerPopup.setData(mSearchTraceList.getTracks(), position);
    }




    @Override
    public void downloadTrack(Track track, int position) {
        // The task is submitted only when a device is connected. The presenter receives the device
        // serial, the user token and the track, and reports back through onCommiting,
        // onCommitTaskSuccess and onCommitTaskError.
        if (GlobalApplication.mCurrentConnectDevice != null) {
            Toast.makeText(this, "已开始离线下载,文件存储至:我的硬盘/quarolor_audio", Toast.LENGTH_SHORT).show();
            commitTaskPresenter = new CommitTaskPresenter(this);
            commitTaskPresenter.onGettting(GlobalApplication.mCurrentConnectDevice.getSerial(),
                    LoginManger.getUserToken(), track);
        } else {
            Toast.makeText(this, "当前没有连接任何硬盘", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onHotSearchItemClick(int position) {
        if (null != mSearchTraceList && null != mSearchTraceList.getTracks()) {
            mSearchTraceList.getTracks().clear();
        }
        page = 1;
        // Clears old tracks and resets to page 1, shows the tapped word in the input box, and
        // searches for it.
        inputMsgEdit.setText(datas.get(position).getSearchword());
        hotSearchRecycleView.setVisibility(View.GONE);
        searchResultRecycleView.setVisibility(View.VISIBLE);
        searchByName(datas.get(position).getSearchword());
        // Forcing HOT_SEARCH first makes the following switchCurrentStatus always move to the
        // search layout, whatever state was current before.
        mCurrentStatus = HOT_SEARCH;
        switchCurrentStatus();
    }

    @Override
    public void onCommiting() {
        // Creates the dialog that the success and error callbacks dismiss, so those callbacks rely
        // on this one having run first.
        progressDialog = ProgressDialog.show(this, null, "正在上传任务");

    }

    @Override
    public void onCommitTaskSuccess() {
        progressDialog.dismiss();
        Toast.makeText(this, "提交任务成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCommitTaskError(String desc) {
        progressDialog.dismiss();
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Stops and releases the player before the default back handling closes the activity.
        if (mPlayerManager != null) {
            mPlayerManager.stop();
            XmPlayerManager.release();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
      // Removes the registration made by GlobalApplication.addActivity in onCreate.
      GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
