package com.quarolor.quarolor.aboutme.module;

/**
 * Declares no methods, so implementing it adds no behaviour beyond the type.
 */
public interface IWifiSSIDSettingModule {
}
