/*
 * Base presenter that opens another activity through one Intent, which is created on first use and
 * kept in mIntent.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import android.app.Activity;
import android.content.Intent;

public class AIConnectBasePresenter {
    public Intent mIntent;

    public <T extends Activity> void toOtherActivity(Activity context, Class<T> activityClass) {

        if (mIntent == null)
            mIntent = new Intent();
        // The Intent is reused, so extras set earlier stay on it; only the target class changes.
        mIntent.setClass(context, activityClass);
        context.startActivity(mIntent);
    }

}
