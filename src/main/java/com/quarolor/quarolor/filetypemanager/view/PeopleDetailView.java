/*
 * Callbacks for loading people details (list result, error or empty), plus
 * getChangePictureResture, which reports a picture change only as a message string.
 */
package com.quarolor.quarolor.filetypemanager.view;

import com.quarolor.quarolor.filetypemanager.bean.php.PhpPeopleDetailsBean;

import java.util.List;

public interface PeopleDetailView {
    void onGettingPeopleDetails();
    void getPeopleDetailsSuccess(List<PhpPeopleDetailsBean.DataBean> list);
    void getPeopleDetailsError(String msg);
    void getPeopleDetailsEmpty();
    void getChangePictureResture(String msg);
}
