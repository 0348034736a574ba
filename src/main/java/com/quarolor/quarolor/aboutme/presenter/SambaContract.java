/*
 * Groups the Module, View and Presenter interfaces for reading and setting a status by type;
 * setting also carries a user name and a password. Presenter repeats the View's four success and
 * error callbacks and adds the two request calls.
 */
package com.quarolor.quarolor.aboutme.presenter;

public interface SambaContract {
    String GET_SAMBA = "getSamba";
    String SAMBA = "samba";
    interface Module {
        void getSambaStatus(String type);

        void setSambaStatus(String type, String status, String username, String pwd);
    }

    interface View {
        void setSambaStatusSuccess();

        void setSambaStatusError();

        void getSambaStatusSuccess(String status);

        void loadingEnd();

        void onLoading();

        void getSambaStatusError();
    }

    interface Presenter {
        void getSambaStatus(String type);

        void setSambaStatus(String type, String status, String name, String pwd);

        void setSambaStatusSuccess();

        void setSambaStatusError();

        void getSambaStatusSuccess(String result);

        void getSambaStatusError();
    }
}
