package com.quarolor.quarolor.xuetang.contract;

import com.quarolor.quarolor.xuetang.bean.LearnInfoBean;

import java.util.List;

/**
 * Contract of the learning-centre list: the presenter reaches the screen only through View.
 */
public interface LearnInfoContract {
    interface View {
        void getLearnInfoSuccess(List<LearnInfoBean.DataBean> beans);

        void getLearnInfoError();
    }

    interface Presenter {
        void getLearnInfo();
    }
}
