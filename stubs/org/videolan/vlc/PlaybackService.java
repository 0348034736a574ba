/*
 * Stand-in for VLC's PlaybackService: the audio player behind the project's mini player. It plays
 * the list MediaUtils hands it with Android's MediaPlayer, one item after another (an item that
 * cannot be played is skipped), and stops itself on the ACTION_REMOTE_STOP broadcast. Each change
 * of the playing state is posted as the project's AudioPlayerEventBus, which the screens with the
 * music button subscribe to. Client.restartService stops it; the next MediaUtils call starts a
 * fresh one.
 */
package org.videolan.vlc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.quarolor.utils.callback.AudioPlayerEventBus;

import org.greenrobot.eventbus.EventBus;
import org.videolan.medialibrary.media.MediaWrapper;

import java.util.ArrayList;
import java.util.List;

public class PlaybackService extends Service {

    public static final String ACTION_REMOTE_STOP = "org.videolan.vlc.PlaybackService.REMOTE_STOP";
    public static final String EXTRA_MEDIA = "org.videolan.vlc.PlaybackService.MEDIA";
    public static final String EXTRA_POSITION = "org.videolan.vlc.PlaybackService.POSITION";

    private static PlaybackService sRunning;

    private final List<MediaWrapper> mList = new ArrayList<>();
    private int mIndex;
    private MediaPlayer mPlayer;

    private final BroadcastReceiver mStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    /** The service while it runs, else null. */
    public static PlaybackService running() {
        return sRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = this;
        registerReceiver(mStopReceiver, new IntentFilter(ACTION_REMOTE_STOP));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ArrayList<Uri> uris = intent == null ? null : intent.<Uri>getParcelableArrayListExtra(EXTRA_MEDIA);
        if (uris != null) {
            mList.clear();
            for (Uri uri : uris) {
                mList.add(new MediaWrapper(uri));
            }
            play(intent.getIntExtra(EXTRA_POSITION, 0));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mStopReceiver);
        release();
        sRunning = null;
        notifyState();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** The title of the item being played, or null when nothing is loaded. */
    public String getTitle() {
        return mPlayer == null ? null : mList.get(mIndex).getTitle();
    }

    public void play() {
        if (mPlayer != null) {
            mPlayer.start();
            notifyState();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            notifyState();
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void play(int index) {
        release();
        if (index < 0 || index >= mList.size()) {
            notifyState();
            return;
        }
        mIndex = index;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                notifyState();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play(mIndex + 1);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                play(mIndex + 1);
                return true;
            }
        });
        try {
            mPlayer.setDataSource(this, mList.get(index).getUri());
            mPlayer.prepareAsync();
        } catch (Exception e) { // a URI the player cannot open: go on with the next item
            play(index + 1);
        }
    }

    private void notifyState() {
        EventBus.getDefault().post(new AudioPlayerEventBus(isPlaying()));
    }

    public static class Client {
        public static void restartService(Context context) {
            context.stopService(new Intent(context, PlaybackService.class));
        }
    }
}
