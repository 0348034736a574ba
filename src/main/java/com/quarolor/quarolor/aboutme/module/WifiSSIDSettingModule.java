/*
 * Implements IWifiSSIDSettingModule with an empty class body, adding no fields or methods.
 */
package com.quarolor.quarolor.aboutme.module;

public class WifiSSIDSettingModule implements IWifiSSIDSettingModule {
}
