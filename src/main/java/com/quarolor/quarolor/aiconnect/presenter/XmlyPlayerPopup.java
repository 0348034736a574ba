package com.quarolor.quarolor.aiconnect.presenter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.utils.utils.GlideUtils;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bottom player bar for Ximalaya tracks: plays the list from the chosen track through the shared
 * XmPlayerManager, with previous, play/pause and next. The bar looks at the player once a second
 * and starts the next track when one has ended. Closing the bar stops playing.
 */
public class XmlyPlayerPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private static final long REFRESH_MS = 1000;
    private Context context;
    private View rootView;
    private ImageView coverImg;
    private TextView titleTxt;
    private TextView playTxt;
    private List<Track> tracks = new ArrayList<>();
    private int current = -1;
    // Set by the pause button only; a chosen track starts playing.
    private boolean paused;
    // Whether the current track has been heard playing, so that a stop after it means its end.
    private boolean seenPlaying;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refreshView();
            rootView.postDelayed(this, REFRESH_MS);
        }
    };

    public XmlyPlayerPopup(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_xmly_player, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the search box above keeps working while a track plays.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0));
        coverImg = (ImageView) rootView.findViewById(R.id.xmlyCoverImg);
        titleTxt = (TextView) rootView.findViewById(R.id.xmlyTrackTitle);
        playTxt = (TextView) rootView.findViewById(R.id.xmlyPlayBtn);
        playTxt.setOnClickListener(this);
        rootView.findViewById(R.id.xmlyPrevBtn).setOnClickListener(this);
        rootView.findViewById(R.id.xmlyNextBtn).setOnClickListener(this);
        rootView.findViewById(R.id.xmlyCloseBtn).setOnClickListener(this);
        setOnDismissListener(this);
    }

    public void show(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            rootView.postDelayed(refresh, REFRESH_MS);
        }
    }

    /**
     * Starts playing tracks from position. The list is copied, so later changes of the caller's
     * list do not move the player.
     */
    public void setData(List<Track> list, int position) {
        tracks = list == null ? new ArrayList<Track>() : new ArrayList<>(list);
        play(position);
    }

    private XmPlayerManager player() {
        return XmPlayerManager.getInstance(context);
    }

    /**
     * The player is given one track at a time, so this bar always knows which one plays; the bar
     * moves on to the next track itself when one has ended.
     */
    private void play(int index) {
        if (index < 0 || index >= tracks.size()) {
            return;
        }
        current = index;
        paused = false;
        seenPlaying = false;
        player().playList(Collections.singletonList(tracks.get(index)), 0);
        Track track = tracks.get(index);
        titleTxt.setText(track.getTrackTitle());
        GlideUtils.loadImage(context, track.getCoverUrlSmall(), coverImg, null);
        refreshView();
    }

    private void refreshView() {
        if (player().isPlaying()) {
            seenPlaying = true;
        } else if (seenPlaying && !paused && !player().isBuffering()) {
            // The track ended (or broke off): go on with the next one, if any.
            seenPlaying = false;
            play(current + 1);
            return;
        }
        playTxt.setText(paused ? R.string.ai_play : R.string.ai_pause);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.xmlyPlayBtn) {
            if (paused) {
                seenPlaying = false;
                player().play();
            } else {
                player().pause();
            }
            paused = !paused;
            refreshView();
        } else if (id == R.id.xmlyPrevBtn) {
            play(current - 1);
        } else if (id == R.id.xmlyNextBtn) {
            play(current + 1);
        } else if (id == R.id.xmlyCloseBtn) {
            dismiss();
        }
    }

    @Override
    public void onDismiss() {
        rootView.removeCallbacks(refresh);
        player().stop();
    }
}
