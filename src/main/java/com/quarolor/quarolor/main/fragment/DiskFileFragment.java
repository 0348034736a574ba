/*
 * Fragment that hosts a ShowDataFragment as a child in SHOW_DATA mode and exposes its current
 * path. onCreateView inflates the layout, registers for events, marks the fragment prepared and
 * installs the child before calling lazyload, which only sets a once-flag when the fragment is
 * prepared and visible. While registered, a HideAudioPlayerEventBus event on the main thread makes
 * the hosting MainActivity hide its audio player.
 */
package com.quarolor.quarolor.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.main.activity.MainActivity;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.EventBus.HideAudioPlayerEventBus;
import com.quarolor.webdav.fragment.ShowDataFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiskFileFragment extends BaseFragment {

    private boolean isPrepared;
    /**
     * Starts false and is only ever set to true, so the body of lazyload passes at most once per
     * fragment instance, even across view recreation.
     */
    private boolean mHasLoadOnce;
    private View rootView;
    private LinearLayout contentLinear;
    private ShowDataFragment showDataFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.i("fragment", "disk file fragmnet on create view ");
        rootView = inflater.inflate(R.layout.fragment_disk_file, container, false);
        // Registered on the first view creation and unregistered only in onDestroy; the view may
        // be created again, and greenrobot throws when an object that is already
        // registered is registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isPrepared = true;

        iniView();
        lazyload();
        return rootView;
    }

    /**
     * Runs on each onCreateView. Every new view gets a fresh ShowDataFragment that replaces
     * whatever the child manager held in contentLinear, and the getter then returns the newest
     * one.
     */
    private void iniView() {
        contentLinear = (LinearLayout) rootView.findViewById(R.id.contentLinear);
        showDataFragment = new ShowDataFragment();
        Bundle bundle = new Bundle();
        // The "TYPE" argument selects SHOW_DATA mode in the child; arguments must be set before
        // the transaction attaches it.
        bundle.putInt("TYPE", ShowDataFragment.SHOW_DATA);
        showDataFragment.setArguments(bundle);
        // This uses the child fragment manager, so the inner fragment is
        // tied to this fragment. commit() runs later, so the fragment returned by
        // getShowDataFragment may not be attached yet.
        getChildFragmentManager().beginTransaction().replace(R.id.contentLinear, showDataFragment).commit();
    }

    public ShowDataFragment getShowDataFragment() {
        return showDataFragment;
    }

    @Override
    public void lazyload() {
        // The log prints Fragment.isVisible(), but the guard reads the isVisible field that
        // BaseFragment sets from the visibility hint, and the two can differ.
        LogUtils.i("fragment", "diskFile fragment lazyload " + isPrepared + "  " + this.isVisible() + "  " + mHasLoadOnce);
        if (!isPrepared || !isVisible || mHasLoadOnce) {
            return;
        }
        mHasLoadOnce = true;
    }

    @Override
    public void onAttach(Context context) {
        LogUtils.i("fragment", "disk file fragment on attach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.i("fragment", "disk file on create ");
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onStart() {
        LogUtils.i("fragment", "disk file fragmnet on start");
        super.onStart();
    }


    @Override
    public void onResume() {
        LogUtils.i("fragment", "disk file  fragmnet on resume");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtils.i("fragment", "disk file fragmnet on pause");

        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.i("fragment", "disk file fragmnet on stop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogUtils.i("fragment", "disk file fragmnet on destroy view ");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView. Unregistering here, not in
        // onDestroyView, keeps events arriving while the view is torn down and rebuilt.
        EventBus.getDefault().unregister(this);
        LogUtils.i("fragment", "disk file on destroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LogUtils.i("fragment", "disk file fragmnet on detach");
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideAudioPlayer(HideAudioPlayerEventBus bus) {
        LogUtils.i("hide", "disk file ");
        // getActivity() returns null once the fragment is detached, in which case the event is
        // ignored. The cast throws ClassCastException if the host is any activity other than
        // MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.hideAudioPlayer();
        }

    }

    /**
     * Delegates to the child fragment. It returns null before the first onCreateView, and it may
     * reach a child whose commit has not run yet.
     */
    public String getCurrentPath() {
        if (showDataFragment != null) {
            return showDataFragment.getCurrentPath();
        } else {
            return null;
        }
    }
}
