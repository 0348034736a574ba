/*
 * Runs the home search screen. onCreate builds both presenters, wires the views and loads the
 * records. search() checks the input, stores it as a record and refreshes the list, then passes
 * the text to the device presenter when Utils.getCurrentUrl() is non-empty, or otherwise to the
 * cloud one. Both presenters answer through the view callbacks, which all lead into showLoading,
 * showError or showResult; these switch between the record panel, the spinner, the message text
 * and the result list. Opening a result builds an http URL from the current device address, and
 * HeaderDecoration paints the per-disk headers over the result list.
 */
package com.quarolor.quarolor.homesearch.activity;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.homesearch.adapter.SearchMsgAdapter;
import com.quarolor.quarolor.homesearch.adapter.SearchRecordAdapter;
import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;
import com.quarolor.quarolor.homesearch.callback.ISearchUdiskFileView;
import com.quarolor.quarolor.homesearch.db.searchrecord.SearchRecordInfo;
import com.quarolor.quarolor.homesearch.db.searchrecord.SearchRecordManager;
import com.quarolor.quarolor.homesearch.presenter.SearchUdiskFileByPhpPresenter;
import com.quarolor.quarolor.homesearch.presenter.SearchUdiskFilePresenter;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.utils.FilesMasterUtils;
import com.quarolor.webdav.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description  首页搜索
 * <p/>
 * Searches the disk by file name. While the device itself can be reached (LAN or remote address)
 * it is asked directly; otherwise the cloud search is used. Each search is kept in the user's
 * search records (newest first, at most ten), which show while no result list is shown. Results
 * are grouped under a header per disk; pictures, videos and music open in the app's viewers.
 */
public class SearchMsgActivity extends AppCompatActivity implements ISearchUdiskFileView, View.OnClickListener,
        SearchRecordAdapter.OnSearchRecordClickListener, SearchMsgAdapter.OnSearchResultClickListener {
    private static final String TAG = SearchMsgActivity.class.getSimpleName();
    /**
     * Scopes the records: the same value is used to read, insert and clear them, so only this
     * user's records stored under "all" appear here.
     */
    private static final String SEARCH_TYPE = "all";

    private EditText searchEdit;
    private LinearLayout recordLinear;
    private RecyclerView resultRecycle;
    private View searchLoading;
    private TextView searchEmptyTxt;

    private SearchRecordAdapter recordAdapter;
    private SearchMsgAdapter msgAdapter;
    private HeaderDecoration headerDecoration;
    /**
     * Mirrors what the record adapter shows. Positions from record clicks and deletes index into
     * this list, so it must be replaced together with the adapter's data, as refreshRecords does.
     */
    private List<SearchRecordInfo> mRecords = new ArrayList<>();

    private SearchUdiskFilePresenter searchPresenter;
    private SearchUdiskFileByPhpPresenter searchByPhpPresenter;
    /**
     * Created lazily in onSearchResult, the first time a result is opened while a device address
     * is present.
     */
    private FilesMasterUtils mFileMasterUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_msg);
        // Both presenters get this activity as their view and live for the whole screen, because
        // search() chooses between them for each query.
        searchPresenter = new SearchUdiskFilePresenter(this);
        searchByPhpPresenter = new SearchUdiskFileByPhpPresenter(this);
        initView();
        // refreshRecords needs recordAdapter, so it must run after initView.
        refreshRecords();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.searchTxt).setOnClickListener(this);
        findViewById(R.id.clearRecordTxt).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        // The keyboard's search key takes the same path as the search text button. Other editor
        // actions return false, so the system handles them.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        recordLinear = (LinearLayout) findViewById(R.id.recordLinear);
        searchLoading = findViewById(R.id.searchLoading);
        searchEmptyTxt = (TextView) findViewById(R.id.searchEmptyTxt);

        RecyclerView recordRecycle = (RecyclerView) findViewById(R.id.recordRecycle);
        recordRecycle.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new SearchRecordAdapter(this);
        recordAdapter.setOnSearchRecordClickListener(this);
        recordRecycle.setAdapter(recordAdapter);

        resultRecycle = (RecyclerView) findViewById(R.id.resultRecycle);
        resultRecycle.setLayoutManager(new LinearLayoutManager(this));
        msgAdapter = new SearchMsgAdapter(this);
        msgAdapter.setOnSearchResultClickListener(this);
        resultRecycle.setAdapter(msgAdapter);
        // The decoration reads header ids from msgAdapter and caches header views; showResult
        // clears that cache before each new list.
        headerDecoration = new HeaderDecoration(msgAdapter);
        resultRecycle.addItemDecoration(headerDecoration);
    }

    private void refreshRecords() {
        // Replaces mRecords with a fresh list for the current user from the record store, then
        // hands the same list to the adapter, so click positions and shown rows stay in step.
        mRecords = SearchRecordManager.getInstance(this).getRecentBrowers(LoginManger.getUserID(), SEARCH_TYPE);
        recordAdapter.setDataChanged(mRecords);
    }

    private void search(String content) {
        // The callers trim the text first, so empty or all-blank input only shows a toast; nothing
        // is stored and no search runs.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.app_main_search_input_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        SearchRecordInfo record = new SearchRecordInfo();
        record.setContent(content);
        record.setUsedID(LoginManger.getUserID());
        record.setSearchType(SEARCH_TYPE);
        // A failed insert is only logged; the search still goes ahead.
        try {
            SearchRecordManager.getInstance(this).insert(record);
        } catch (IOException e) {
            LogUtils.i(TAG, "insert record :" + e.getMessage());
        }
        // Reloads the records before searching, so the new query is already listed when back
        // returns to the record panel.
        refreshRecords();
        // The device address picks the route: a non-empty address means the device is asked
        // directly, and an empty one falls back to the cloud search.
        if (!TextUtils.isEmpty(Utils.getCurrentUrl())) {
            searchByPhpPresenter.onSearchByPhp(content);
        } else {
            searchPresenter.onSearch(content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // With results shown, back returns to the records first.
                if (resultRecycle.getVisibility() == View.VISIBLE || searchEmptyTxt.getVisibility() == View.VISIBLE) {
                    showRecords();
                } else {
                    // While a search is loading, neither the list nor the message is visible, so
                    // back closes the screen instead of returning to the records.
                    finish();
                }
                break;
            case R.id.searchTxt:
                search(searchEdit.getText().toString().trim());
                break;
            case R.id.clearRecordTxt:
                // Clears only this user's "all" records, then reloads, so the shown list and
                // mRecords are emptied together.
                SearchRecordManager.getInstance(this).clear(LoginManger.getUserID(), SEARCH_TYPE);
                refreshRecords();
                break;
            default:
                break;
        }
    }

    private void showRecords() {
        recordLinear.setVisibility(View.VISIBLE);
        resultRecycle.setVisibility(View.GONE);
        searchLoading.setVisibility(View.GONE);
        searchEmptyTxt.setVisibility(View.GONE);
    }

    private void showLoading() {
        recordLinear.setVisibility(View.GONE);
        resultRecycle.setVisibility(View.GONE);
        searchEmptyTxt.setVisibility(View.GONE);
        searchLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Used both for failures and, through showResult, for an empty result. The message takes the
     * list's place, and back then returns to the records.
     */
    private void showError(String errorInfo) {
        searchLoading.setVisibility(View.GONE);
        resultRecycle.setVisibility(View.GONE);
        searchEmptyTxt.setText(errorInfo);
        searchEmptyTxt.setVisibility(View.VISIBLE);
    }

    private void showResult(List<SeachResultInfo> list) {
        // A null or empty list becomes the no-result message, so both cases behave the same for
        // the back button.
        if (list == null || list.isEmpty()) {
            showError(getString(R.string.app_main_search_no_result));
            return;
        }
        searchLoading.setVisibility(View.GONE);
        searchEmptyTxt.setVisibility(View.GONE);
        resultRecycle.setVisibility(View.VISIBLE);
        // The cached headers belong to the previous list's header ids. Clearing them before the
        // new data arrives makes the decoration build and bind fresh headers.
        headerDecoration.clear();
        msgAdapter.setDataChanged(list);
    }

    /**
     * The loading, error and success callbacks of both routes map onto the same three screen
     * states, so the screen looks the same whichever presenter answered.
     */
    @Override
    public void onSearchLoading() {
        showLoading();
    }

    @Override
    public void onSearchInitError(String errorInfo) {
        showError(errorInfo);
    }

    @Override
    public void onSearchInitSuccess(List<SeachResultInfo> list) {
        showResult(list);
    }

    @Override
    public void onSearchByPhpLoading() {
        showLoading();
    }

    @Override
    public void onSearchByPhpError(String errorInfo) {
        showError(errorInfo);
    }

    @Override
    public void onSearchByphpSuccess(List<SeachResultInfo> list) {
        showResult(list);
    }

    @Override
    public void onDeleteRecord(int position) {
        // Deletes the record object held at that position in mRecords. This is correct only while
        // mRecords matches the list on screen, which refreshRecords keeps true.
        SearchRecordManager.getInstance(this).delete(mRecords.get(position));
        refreshRecords();
    }

    @Override
    public void onRecordClick(int position) {
        String content = mRecords.get(position).getContent();
        searchEdit.setText(content);
        // Puts the cursor after the text before searching with it again; for "photo" the selection
        // index is 5.
        searchEdit.setSelection(content.length());
        search(content);
    }

    @Override
    public void onSearchResult(SeachResultInfo info) {
        // Opening needs the device address to build a URL. With no address (the cloud route), a
        // toast is shown instead.
        if (TextUtils.isEmpty(Utils.getCurrentUrl())) {
            Toast.makeText(this, R.string.app_main_search_open_unsupported, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mFileMasterUtils == null) {
            mFileMasterUtils = new FilesMasterUtils(this);
        }
        String url = "http://" + Utils.getCurrentUrl() + "/" + info.getPath() + "/" + info.getName();
        // Type letters are compared ignoring case. T (documents) and any other letter fall through
        // to the toast.
        if ("P".equalsIgnoreCase(info.getType())) {
            // For pictures, the joined path and name are passed through FileInfoUtils.encodeUri
            // before the address is prefixed.
            mFileMasterUtils.openPicture(this, "http://" + Utils.getCurrentUrl() + "/"
                    + FileInfoUtils.encodeUri(info.getPath() + "/" + info.getName()), info.getName());
        } else if ("V".equalsIgnoreCase(info.getType())) {
            mFileMasterUtils.openVideo(this, url);
        } else if ("A".equalsIgnoreCase(info.getType())) {
            mFileMasterUtils.openAudio(url);
        } else {
            Toast.makeText(this, R.string.app_main_search_open_unsupported, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the adapter's header view above the first result of each disk. Header views are built
     * once per header id and dropped when a new result list comes in.
     */
    private static class HeaderDecoration extends RecyclerView.ItemDecoration {
        private final SearchMsgAdapter adapter;
        /**
         * Maps a header id to a measured, laid-out view. The first position seen for an id binds
         * its header, and that view is reused until clear().
         */
        private final Map<Long, View> headers = new HashMap<>();

        HeaderDecoration(SearchMsgAdapter adapter) {
            this.adapter = adapter;
        }

        void clear() {
            headers.clear();
        }

        private boolean isFirstOfGroup(int position) {
            // A position starts a group when it is first or its header id differs from the
            // previous row's. For example, ids [1, 1, 2] make positions 0 and 2 the first of their
            // groups.
            return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
        }

        private View getHeader(RecyclerView parent, int position) {
            long id = adapter.getHeaderId(position);
            View header = headers.get(id);
            if (header == null) {
                // Builds and binds the header through the adapter's own header holder, then
                // measures it at the list's full width.
                RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
                adapter.onBindHeaderViewHolder(holder, position);
                header = holder.itemView;
                int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                ViewGroup.LayoutParams params = header.getLayoutParams();
                // A positive fixed layout height is used exactly; otherwise the header is measured
                // to its content height. Laying it out at 0,0 lets draw() render it without
                // attaching it to a parent.
                header.measure(width, params != null && params.height > 0
                        ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY) : height);
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
                headers.put(id, header);
            }
            return header;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Only rows that start a group get a top gap equal to the header height, and onDraw
            // paints the header into that gap. The position checks skip rows being removed or rows
            // past the adapter's end.
            if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && isFirstOfGroup(position)) {
                outRect.top = getHeader(parent, position).getHeight();
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() || !isFirstOfGroup(position)) {
                    continue;
                }
                View header = getHeader(parent, position);
                c.save();
                // Moves the canvas into the gap above the child. save and restore keep this
                // translation from carrying over to the next header.
                c.translate(child.getLeft(), child.getTop() - header.getHeight());
                header.draw(c);
                c.restore();
            }
        }
    }
}
