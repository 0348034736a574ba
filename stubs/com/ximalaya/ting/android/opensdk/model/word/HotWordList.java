/*
 * Stand-in for the Ximalaya open SDK's HotWordList: the hot words CommonRequest.getHotWords answers.
 */
package com.ximalaya.ting.android.opensdk.model.word;

import java.util.List;

public class HotWordList {
    private final List<HotWord> mHotWordList;

    public HotWordList(List<HotWord> hotWordList) {
        mHotWordList = hotWordList;
    }

    public List<HotWord> getHotWordList() {
        return mHotWordList;
    }
}
