/*
 * Forwards Samba status reads and writes from the view to a SambaModule, which is built with this
 * presenter as its callback target, and relays each success or error back to the view. A write
 * shows loading after the module call is made, and both write outcomes end loading after
 * reporting.
 */
package com.quarolor.quarolor.aboutme.presenter;

import com.quarolor.quarolor.aboutme.module.SambaModule;

public class SambaPresenter implements SambaContract.Presenter {
    private SambaContract.View view;
    private SambaContract.Module module;

    public SambaPresenter(SambaContract.View view) {
        this.view = view;
        module = new SambaModule(this);
    }

    @Override
    public void getSambaStatus(String type) {
        module.getSambaStatus(type);
    }

    @Override
    public void getSambaStatusSuccess(String sambaStatus) {
        view.getSambaStatusSuccess(sambaStatus);
    }

    @Override
    public void getSambaStatusError() {
        view.getSambaStatusError();
    }

    @Override
    public void setSambaStatus(String type, String status, String name, String pwd) {
        module.setSambaStatus(type, status, name, pwd);
        view.onLoading();
    }

    @Override
    public void setSambaStatusSuccess() {
        view.setSambaStatusSuccess();
        view.loadingEnd();
    }

    @Override
    public void setSambaStatusError() {
        view.setSambaStatusError();
        view.loadingEnd();
    }

}
