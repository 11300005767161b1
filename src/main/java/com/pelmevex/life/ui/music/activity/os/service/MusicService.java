/*
 * Keeps one MediaPlayer at a time and drives it only through start intents, since onBind returns
 * null. play() always releases the old player and builds a new one that prepares asynchronously;
 * the prepared and paused flags record where it stands, so pause and resume also work during
 * preparation. Each change of state goes through setPlaying, which stores the play state and shows
 * or cancels the ongoing notification, and then through sendState, which broadcasts it. The mode
 * flags and the track list persist across starts and decide what onTrackEnd does.
 */
package com.pelmevex.life.ui.music.activity.os.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.music.model.MusicModel;
import com.mobcent.base.forum.android.util.MCResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the music tracks. Started with "media_mode1"/"media_mode2" (what plays when a track
 * ends: repeat the track, or the next track of the list; otherwise playing stops) or with a
 * "media_state": 1 plays "media_music" out of "media_music_list", 2 pauses, 7 takes a favour
 * change of "media_music". After each state it broadcasts the track playing (null when none) to
 * getPackageName() + "com.pelmevex.life.media.list".
 */
public class MusicService extends Service {

    private static final String ACTION_SUFFIX = "com.pelmevex.life.media.list";
    public static final int NOTIFICATION_ID = 10001;
    private static final String CHANNEL_ID = "music_play";

    private MediaPlayer player;
    private List<MusicModel> musicList = new ArrayList<MusicModel>();
    /** the track of the player: playing, preparing or paused */
    private MusicModel currentMusic;
    private boolean prepared, paused;
    /** media_mode1: a track that ends starts again */
    private boolean repeatTrack;
    /** media_mode2: a track that ends is followed by the next one of the list */
    private boolean playNext;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY is returned on every path, so the system does not recreate the service
        // after killing it; a null intent simply does nothing.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // The hasExtra checks let state-only intents keep the earlier modes instead of resetting
        // them to false.
        if (intent.hasExtra("media_mode1")) {
            repeatTrack = intent.getBooleanExtra("media_mode1", false);
        }
        if (intent.hasExtra("media_mode2")) {
            playNext = intent.getBooleanExtra("media_mode2", false);
        }
        MusicModel music = (MusicModel) intent.getSerializableExtra("media_music");
        // A missing media_state reads as 0 and falls to default, so a mode-only intent changes
        // nothing but the flags.
        switch (intent.getIntExtra("media_state", 0)) {
            case 1:
                List<MusicModel> list = (List<MusicModel>) intent
                        .getSerializableExtra("media_music_list");
                // The list is replaced on every play request. A null list becomes empty, so
                // indexOf finds nothing and the track is not followed by another.
                musicList = list != null ? list : new ArrayList<MusicModel>();
                if (music != null) {
                    // Only a paused track with the same play URL resumes from its position. Asking
                    // again for the track that is already playing rebuilds the player and starts
                    // it from the beginning.
                    if (paused && isSameTrack(music, currentMusic)) {
                        resume();
                    } else {
                        play(music);
                    }
                }
                break;
            case 2:
                pause();
                break;
            case 7:
                if (music != null) {
                    updateFavor(music);
                    sendState(music, true);
                }
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    private void play(MusicModel music) {
        // releasePlayer also clears prepared and paused, so a pause of the previous track cannot
        // hold back the new one.
        releasePlayer();
        currentMusic = music;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // a pause that came while preparing keeps it paused
                if (!paused) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onTrackEnd();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener and onTrackEnd.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlaying();
                return true;
            }
        });
        // A data source that is refused, such as a null URL, stops playback and broadcasts null;
        // the return skips the playing notification.
        try {
            player.setDataSource(music.getPlayUrl());
            player.prepareAsync();
        } catch (Exception e) {
            stopPlaying();
            return;
        }
        // The state turns to playing and the notification appears before preparation ends, while
        // the track may still be buffering.
        setPlaying(true);
        sendState(currentMusic, false);
    }

    private void resume() {
        paused = false;
        // Before preparation ends, only paused is cleared; onPrepared then starts the player.
        if (prepared) {
            player.start();
        }
        setPlaying(true);
        sendState(currentMusic, false);
    }

    private void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        // With no player, paused stays false, so the next state 1 plays the track anew rather than
        // trying to resume.
        paused = player != null;
        setPlaying(false);
        sendState(null, false);
    }

    private void onTrackEnd() {
        // Repeat wins when both modes are set.
        if (repeatTrack) {
            player.seekTo(0);
            player.start();
            return;
        }
        if (playNext) {
            int index = indexOf(currentMusic);
            // Stops on the last track or when the current track is not in the list. For example,
            // with 3 tracks and the current track at index 2, 3 < 3 fails and playback stops.
            if (index >= 0 && index + 1 < musicList.size()) {
                play(musicList.get(index + 1));
                return;
            }
        }
        stopPlaying();
    }

    private void stopPlaying() {
        releasePlayer();
        currentMusic = null;
        setPlaying(false);
        sendState(null, false);
    }

    private void updateFavor(MusicModel music) {
        // currentMusic is checked as well as the list, because it may be a separate object or
        // absent from a newer list. If it is also in the list, the same values are simply set
        // twice; a null entry never matches.
        List<MusicModel> tracks = new ArrayList<MusicModel>(musicList);
        tracks.add(currentMusic);
        for (MusicModel track : tracks) {
            if (isSameTrack(music, track)) {
                track.setFavorNum(music.getFavorNum());
                track.setFavorsSign(music.getFavorsSign());
            }
        }
    }

    private int indexOf(MusicModel music) {
        // Returns the first track with the same play URL, so with duplicate URLs playNext
        // continues after the first copy.
        for (int i = 0; i < musicList.size(); i++) {
            if (isSameTrack(music, musicList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private boolean isSameTrack(MusicModel a, MusicModel b) {
        // A null play URL on the first argument never matches, so tracks without a URL are never
        // treated as the same.
        return a != null && b != null && a.getPlayUrl() != null
                && a.getPlayUrl().equals(b.getPlayUrl());
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        paused = false;
    }

    /**
     * Play state 1 and the notification while playing; state 0 and no notification otherwise.
     */
    private void setPlaying(boolean playing) {
        SharedPreferencesDB.getInstance(this).setMusicPlayState(playing ? 1 : 0);
        NotificationManager nm = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (!playing) {
            nm.cancel(NOTIFICATION_ID);
            return;
        }
        MCResource mcResource = MCResource.getInstance(this);
        Notification.Builder builder;
        // API 26 and later need a channel; creating it again with the same id does not add a
        // second one.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(mcResource.getStringId("music_notification_channel")),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // This reads currentMusic, so a call with true must come after it is set. Both play and
        // the resume path in state 1 guarantee that.
        builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(currentMusic.getSong())
                .setContentText(currentMusic.getSinger())
                .setOngoing(true);
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    private void sendState(MusicModel music, boolean isFavor) {
        // The action is the package name followed directly by the suffix, with no separator, so
        // receivers must register the same concatenation. For example, a package named a.b gives
        // a.bcom.pelmevex.life.media.list.
        Intent intent = new Intent(getPackageName() + ACTION_SUFFIX);
        intent.putExtra("media_music", music);
        // State 7 sends the favoured track with this flag true even when nothing is playing, so a
        // non-null track alone does not mean playback.
        intent.putExtra("media_fragment_isfavor", isFavor);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Releases the player, clears the track and cancels the notification, but sends no final
        // broadcast.
        releasePlayer();
        currentMusic = null;
        setPlaying(false);
        super.onDestroy();
    }
}
