/*
 * Builds the profile screen from fragment_my, wires its six rows to onClick and starts one
 * TipMsgPresenter fetch each time the view is created. The presenter answers through the
 * TipMsgCallBackView methods: success rewrites the notice JSON kept by LoginManger, and error just
 * redraws from what is already stored. refreshView runs from lazyload when the page is visible and
 * from every onResume, and it re-reads the phone number and the stored notices. The stored JSON is
 * therefore what every path displays.
 */
package com.quarolor.quarolor.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.activity.AccountDetailActivity;
import com.quarolor.quarolor.aboutme.activity.MyDownloadActivity;
import com.quarolor.quarolor.aboutme.activity.SettingActivity;
import com.quarolor.quarolor.aboutme.activity.UDiskEntryActivity;
import com.quarolor.quarolor.tipmsg.TipMsgCallBackView;
import com.quarolor.quarolor.tipmsg.TipMsgData;
import com.quarolor.quarolor.tipmsg.TipMsgDetail;
import com.quarolor.quarolor.tipmsg.TipMsgIsShownAboutMeEventBus;
import com.quarolor.quarolor.tipmsg.TipMsgListActivity;
import com.quarolor.quarolor.tipmsg.TipMsgPresenter;
import com.quarolor.quarolor.xuetang.activity.LearnInfoActivity;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.EventBus.HideAudioPlayerEventBus;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * The "Me" tab: the account, the user's disks, downloads, notices, the learning centre and
 * settings. Notices are fetched once when the page is created and merged with the stored copy,
 * keeping the read flags; the number of unread ones drives the dot on the notices row and,
 * through TipMsgIsShownAboutMeEventBus, the dot on the tab.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, TipMsgCallBackView {

    /**
     * Non-null once onCreateView has run; refreshView uses it as its ready check.
     */
    private View rootView;
    private TextView myPhoneTxt;
    private View myNoticeDot;
    private TipMsgPresenter tipMsgPresenter;
    /**
     * Set only after the views are bound, so lazyload does nothing before they exist.
     */
    private boolean isPrepared;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.i("fragment", "my fragment on create view ");
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        myPhoneTxt = (TextView) rootView.findViewById(R.id.myPhoneTxt);
        myNoticeDot = rootView.findViewById(R.id.myNoticeDot);
        rootView.findViewById(R.id.myAccountLinear).setOnClickListener(this);
        rootView.findViewById(R.id.myDiskLinear).setOnClickListener(this);
        rootView.findViewById(R.id.myDownloadLinear).setOnClickListener(this);
        rootView.findViewById(R.id.myNoticeLinear).setOnClickListener(this);
        rootView.findViewById(R.id.myLearnLinear).setOnClickListener(this);
        rootView.findViewById(R.id.mySettingLinear).setOnClickListener(this);
        isPrepared = true;

        // A new presenter is made for each view creation, and its result arrives through
        // onTipMsgLoadSuccess or onTipMsgLoadError.
        tipMsgPresenter = new TipMsgPresenter(this);
        tipMsgPresenter.getTipMsg();
        return rootView;
    }

    @Override
    public void lazyload() {
        // Needs both the bound views and BaseFragment's visibility flag; a hidden page skips the
        // refresh until it is shown or resumed.
        if (!isPrepared || !isVisible) {
            return;
        }
        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notices read in the list meanwhile lower the unread count.
        refreshView();
    }

    private void refreshView() {
        // Without the inflated layout there are no views to fill.
        if (rootView == null) {
            return;
        }
        myPhoneTxt.setText(LoginManger.getUserPhone());
        // A missing or unparsable stored copy gives null, which counts as zero unread and hides
        // the dot.
        showUnread(parseTipMsg(LoginManger.getTipMsg()));
    }

    @Override
    public void onClick(View v) {
        // Posted before the switch, including for the no-disk toast and unknown ids, so every row
        // tap asks the audio player to hide.
        EventBus.getDefault().post(new HideAudioPlayerEventBus());
        switch (v.getId()) {
            case R.id.myAccountLinear:
                startActivity(new Intent(getActivity(), AccountDetailActivity.class));
                break;
            case R.id.myDiskLinear:
                // The disk list needs either a connected disk or the account's device list.
                if (GlobalApplication.mCurrentConnectDevice == null && GlobalApplication.deviceInfos == null) {
                    Toast.makeText(getActivity(), getString(R.string.app_main_my_no_disk), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), UDiskEntryActivity.class));
                }
                break;
            case R.id.myDownloadLinear:
                startActivity(new Intent(getActivity(), MyDownloadActivity.class));
                break;
            case R.id.myNoticeLinear:
                // The notice list gets the stored JSON as it stands, with the read marks merged by
                // the last successful fetch.
                startActivity(TipMsgListActivity.newIntent(getActivity(), LoginManger.getTipMsg()));
                break;
            case R.id.myLearnLinear:
                startActivity(LearnInfoActivity.newInstance(getActivity()));
                break;
            case R.id.mySettingLinear:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onTipMsgLoading() {
    }

    @Override
    public void onTipMsgLoadError() {
        // Falls back to the stored notices, so the dot keeps showing the last saved state.
        refreshView();
    }

    /**
     * Notices already read in the stored copy stay read; the merged list replaces the stored one.
     */
    @Override
    public void onTipMsgLoadSuccess(TipMsgData mDatas) {
        // Read before it is overwritten below, because this stored copy is the only place the
        // user's read marks are kept.
        TipMsgData stored = parseTipMsg(LoginManger.getTipMsg());
        // Notices are matched by id, not position, so reordering or new notices between fetches
        // don't move read marks. Example: stored ids 3 (read) and 5 (unread), fetched ids 5, 3 and
        // 8, gives 3 read and 5 and 8 unread, so the count is 2.
        Set<Integer> readIds = new HashSet<>();
        if (stored != null && stored.getData() != null) {
            for (TipMsgDetail detail : stored.getData()) {
                if (detail.getIsRead() == 1) {
                    readIds.add(detail.getId());
                }
            }
        }
        if (mDatas.getData() != null) {
            for (TipMsgDetail detail : mDatas.getData()) {
                // A mark only goes from unread to read here, so a notice the server already sends
                // as read stays read even if it was stored as unread.
                if (readIds.contains(detail.getId())) {
                    detail.setIsRead(1);
                }
            }
        }
        // Notices missing from the fetch drop out of the stored copy together with their read
        // marks.
        LoginManger.setTipMsg(new Gson().toJson(mDatas));
        showUnread(mDatas);
    }

    private TipMsgData parseTipMsg(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Any parse failure, such as malformed JSON, is treated the same as nothing stored.
        try {
            return new Gson().fromJson(json, TipMsgData.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void showUnread(TipMsgData data) {
        int unread = 0;
        if (data != null && data.getData() != null) {
            for (TipMsgDetail detail : data.getData()) {
                // Any value other than 1 counts as unread.
                if (detail.getIsRead() != 1) {
                    unread++;
                }
            }
        }
        // Guards calls made before the layout exists; the event below is posted either way.
        if (myNoticeDot != null) {
            myNoticeDot.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
        // Posted for every count, including zero, so the tab's dot is hidden as well as shown.
        EventBus.getDefault().post(new TipMsgIsShownAboutMeEventBus(unread > 0));
    }
}
