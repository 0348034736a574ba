/*
 * Stand-in for the Ximalaya open SDK's CommonRequest (a content service that can't be had here):
 * init, setHttpConfig, setDefaultPagesize, getHotWords and getSearchedTracks as XimalayaActivity
 * calls them. Requests are answered from a small catalogue the stand-in holds, through the
 * callback, on the main thread: the hot words are the catalogue's topics, most episodes first
 * (param "top" keeps that many), and a search returns the tracks whose title contains param "q"
 * (case ignored), cut into pages of the default page size, param "page" counting from 1 (a page
 * past the end is empty). "category_id" is not used: the catalogue has no categories. The
 * catalogue's audio and cover URLs are on a placeholder host, like the project's other hosts.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonRequest {

    private static final int ERROR_NOT_INIT = 1;
    private static final int ERROR_PARAM = 2;

    private static final String HOST = "http://audio.xmly.example/";
    /** The catalogue's topics, from the most episodes down, and how many episodes each has. */
    private static final String[] TOPICS = {"相声", "评书", "儿童故事", "英语听力", "新闻", "历史"};
    private static final int[] EPISODES = {45, 32, 26, 21, 12, 5};
    private static final List<Track> CATALOGUE = new ArrayList<>();

    static {
        long id = 1001;
        for (int t = 0; t < TOPICS.length; t++) {
            for (int e = 1; e <= EPISODES[t]; e++, id++) {
                CATALOGUE.add(new Track(id, TOPICS[t] + " 第" + e + "集", 180 + (int) (id % 7) * 60,
                        HOST + "covers/" + id + ".jpg", HOST + "tracks/" + id + ".mp3"));
            }
        }
    }

    private static final CommonRequest INSTANCE = new CommonRequest();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String mAppSecret;
    /** Kept as set; the catalogue needs no connection. */
    private Config mConfig;
    private int mPageSize = 20;

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appSecret) {
        mAppSecret = appSecret;
    }

    public void setHttpConfig(Config config) {
        mConfig = config;
    }

    public void setDefaultPagesize(int pageSize) {
        mPageSize = pageSize;
    }

    public static void getHotWords(Map<String, String> params, IDataCallBack<HotWordList> callback) {
        if (INSTANCE.mAppSecret == null) {
            post(callback, null, ERROR_NOT_INIT, "CommonRequest.init was not called");
            return;
        }
        int top;
        try {
            top = params.containsKey("top") ? Integer.parseInt(params.get("top")) : TOPICS.length;
        } catch (NumberFormatException e) {
            post(callback, null, ERROR_PARAM, "bad top: " + params.get("top"));
            return;
        }
        List<HotWord> words = new ArrayList<>();
        for (int i = 0; i < TOPICS.length && i < top; i++) {
            words.add(new HotWord(TOPICS[i]));
        }
        post(callback, new HotWordList(words), 0, null);
    }

    public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callback) {
        if (INSTANCE.mAppSecret == null) {
            post(callback, null, ERROR_NOT_INIT, "CommonRequest.init was not called");
            return;
        }
        String q = params.get("q");
        int page;
        try {
            page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (q == null || q.trim().isEmpty() || page < 1) {
            post(callback, null, ERROR_PARAM, "a search needs q and a page from 1");
            return;
        }
        String word = q.trim().toLowerCase(Locale.ROOT);
        List<Track> found = new ArrayList<>();
        for (Track track : CATALOGUE) {
            if (track.getTrackTitle().toLowerCase(Locale.ROOT).contains(word)) {
                found.add(track);
            }
        }
        int size = INSTANCE.mPageSize;
        int from = (int) Math.min((long) (page - 1) * size, found.size());
        SearchTrackList result = new SearchTrackList();
        result.setTracks(new ArrayList<>(found.subList(from, Math.min(from + size, found.size()))));
        post(callback, result, 0, null);
    }

    private static <T> void post(final IDataCallBack<T> callback, final T result, final int code,
                                 final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(code, message);
                }
            }
        });
    }
}
