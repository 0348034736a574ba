package com.quarolor.quarolor.login.model;

/**
 * Class note :获取语音验证码接口
 */

public interface IVoiceCheckModel {

    void checkVoice(String phone,int type);
}
