/*
 * Callback interface through which a view is handed an Intent to start and a finish flag.
 */
package com.quarolor.quarolor.main.callback;

import android.content.Intent;

public interface MainUploadView {

    void startToOtherActivity(Intent intent, boolean isFinish);

}
