/*
 * Stand-in for the Ximalaya open SDK's HotWord: a search word of the stand-in's catalogue.
 */
package com.ximalaya.ting.android.opensdk.model.word;

public class HotWord {
    private final String mSearchword;

    public HotWord(String searchword) {
        mSearchword = searchword;
    }

    public String getSearchword() {
        return mSearchword;
    }
}
