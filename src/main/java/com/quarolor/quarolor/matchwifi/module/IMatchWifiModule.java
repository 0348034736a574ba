/*
 * Empty interface with no members, implemented by MatchWifiModule.
 */
package com.quarolor.quarolor.matchwifi.module;

public interface IMatchWifiModule {
}
