/*
 * Pairs the esc request on the presenter with its success and error reports on the view.
 */
package com.quarolor.quarolor.main.presenter;

public interface MainContract {

    interface View{
        void escSuccess();

        void escError();
    }

    interface Presenter{
        void attachView();

        void detechView();

        void esc();
    }

}
