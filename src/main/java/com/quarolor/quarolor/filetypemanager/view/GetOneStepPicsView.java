/*
 * Callbacks for two separate loads, scene data and people data. Each load reports that it is in
 * progress, succeeded with its bean, failed with a message, or came back empty.
 */
package com.quarolor.quarolor.filetypemanager.view;

import com.quarolor.quarolor.filetypemanager.bean.php.PhpGetPeopleDataBean;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpScenceDataBean;

public interface GetOneStepPicsView {

    void onGettingScenceData();

    void getScenceDataSuccess(PhpScenceDataBean dataBean);

    void getScenceDataError(String msg);

    void getScenceDataEmpty();

    void onGettingPeopleData();

    void getPeopleDataSuccess(PhpGetPeopleDataBean dataBean);

    void getPeopleDataError(String msg);

    void getPeopleDataEmpty();
}
