/*
 * Base view contract: lets a presenter show a toast message.
 */
package com.quarolor.quarolor.aiconnect.iinterface;

public interface AIConnectBaseInterface {
    public void showToast(String msg);
}
