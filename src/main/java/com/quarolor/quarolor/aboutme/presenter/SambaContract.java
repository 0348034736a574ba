package com.quarolor.quarolor.aboutme.presenter;

/**
 * Groups the module, view and presenter interfaces for samba. GET_SAMBA and SAMBA are shared
 * string constants.
 */
public interface SambaContract {
    String GET_SAMBA = "getSamba";
    String SAMBA = "samba";
    interface Module {
        void getSambaStatus(String serial);

        void setSambaStatus(String userId, String uuid, String serial, String surver);
    }

    interface View {
        void setSambaStatusSuccess();

        void setSambaStatusError();

        void getSambaStatusSuccess(String surver);

        void loadingEnd();

        void onLoading();

        void getSambaStatusError();
    }

    interface Presenter {
        void getSambaStatus(String surver);

        /**
         * The parameter order differs from Module.setSambaStatus, which takes userId first, so
         * arguments must be reordered when forwarding.
         */
        void setSambaStatus(String serial, String userId, String uuid, String surver);

        void setSambaStatusSuccess();

        void setSambaStatusError();

        void getSambaStatusSuccess(String result);

        void getSambaStatusError();
    }
}
