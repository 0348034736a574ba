/*
 * View contract that adds a boolean UI mode switch to toasts.
 */
package com.quarolor.quarolor.aiconnect.iinterface;

public interface AutoBackInterface extends AIConnectBaseInterface{
    public void changeUIMode(boolean status);

}
