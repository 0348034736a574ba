/*
 * Base class for lazily loaded fragments. setUserVisibleHint keeps isVisible in step with the
 * visibility hint and calls the subclass's lazyload each time the fragment becomes visible,
 * leaving each subclass to check its own readiness. startToOtherActivity reuses one Intent per
 * fragment, pointing it at the new target for each launch.
 */
package com.quarolor.quarolor.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.quarolor.utils.utils.LogUtils;

public abstract class BaseFragment extends Fragment {

    public boolean isVisible = false;
    public Intent mIntent;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.i("fragment", "Base fragment " + getUserVisibleHint() + "  this to string :" + this.toString());
        if (this.getUserVisibleHint()) {
            isVisible = true;
            lazyload();
        } else {
            isVisible = false;
        }
    }

    public abstract void lazyload();

    public <T extends Activity> void startToOtherActivity(Activity currentActivity, Class<T> mTargetActivity) {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        mIntent.setClass(currentActivity, mTargetActivity);
        currentActivity.startActivity(mIntent);
    }

}
