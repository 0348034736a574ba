/*
 * View contract for contact backup: a dialog plus text and UI updates keyed by type and time.
 */
package com.quarolor.quarolor.aiconnect.iinterface;

public interface ContactBackupView extends AIConnectBaseInterface{
    public void showUDiskTextViewDialog();

    public void updateTextView(int type, String time);

    public void updataUI(int type, String time);
}
