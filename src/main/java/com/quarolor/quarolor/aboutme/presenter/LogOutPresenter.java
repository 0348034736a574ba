/*
 * Sends a logout for a token through ILoginOutModel and passes success or failure on to the view.
 */
package com.quarolor.quarolor.aboutme.presenter;

import com.quarolor.quarolor.aboutme.callback.ILogOutView;
import com.quarolor.quarolor.aboutme.module.ILoginOutModel;
import com.quarolor.utils.utils.LogUtils;

public class LogOutPresenter implements ILogOutPresenter {

    /**
     * Unlike the other presenters here, the view is held strongly, so the null checks below only
     * cover a null passed to the constructor.
     */
    ILogOutView mLLogOutView;
    ILoginOutModel mILogOutModel;

    public LogOutPresenter(ILogOutView iLogOutView) {
        mLLogOutView = iLogOutView;
        mILogOutModel = new ILoginOutModel(this);
    }

    @Override
    public void logOut(String token) {
        LogUtils.i("LogOutPresenter","退出号码 ");
        mILogOutModel.loginOUt(token);
        if (mLLogOutView != null)
            mLLogOutView.loging();
    }

    @Override
    public void onLoginOutSuccess() {
        if (mLLogOutView != null)
            mLLogOutView.loginOutSuccess();
    }

    @Override
    public void onLoginOutError() {
        if (mLLogOutView != null)
            mLLogOutView.loginOutError();
    }
}
