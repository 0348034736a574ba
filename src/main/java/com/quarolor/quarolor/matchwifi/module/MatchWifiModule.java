/*
 * Holds the match-Wi-Fi presenter passed at construction and declares no further behaviour.
 */
package com.quarolor.quarolor.matchwifi.module;

import com.quarolor.quarolor.matchwifi.presenter.MatchWifiPresenter;

public class MatchWifiModule implements IMatchWifiModule {

    private MatchWifiPresenter mPresenter;

    public MatchWifiModule(MatchWifiPresenter presenter) {
        mPresenter = presenter;
    }

}
