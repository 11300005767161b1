/*
 * Keeps one instance per application context, plus a synchronized set of topic ids so the same
 * track is not fetched twice at once. initMusicDown checks for a running or finished copy, saves a
 * fresh download record, and streams the file on a new thread. As it goes, it writes size progress
 * to the record and finally a status. Toasts are posted to the main looper because the worker
 * thread also shows them. isExit and homeExit let callers keep the process alive while the set is
 * not empty.
 */
package com.pelmevex.life.ui.music.activity.service.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelmevex.android.music.model.MusicDownModel;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.impl.MusicServiceImpl;
import com.mobcent.base.forum.android.util.MCResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads music tracks into the app's storage (music/ under the external files dir, or under
 * the files dir when there is none), one thread per track, and records them through the music
 * service's download table.
 */
public class MusicDownloadHelper {

    /** download statuses of the music service's table (saveMusicDownModel starts at 0) */
    private static final int STATUS_COMPLETE = 1;
    private static final int STATUS_FAILED = 2;

    private static MusicDownloadHelper instance;

    private Context context;
    private MusicServiceImpl musicService;
    private Handler handler = new Handler(Looper.getMainLooper());
    /** topic ids of the downloads running now */
    private Set<Long> running = Collections.synchronizedSet(new HashSet<Long>());

    private MusicDownloadHelper(Context context) {
        this.context = context.getApplicationContext();
        this.musicService = new MusicServiceImpl(this.context);
    }

    /** One per application (a new application, as in each test, gets a new one). */
    public static synchronized MusicDownloadHelper getInstance(Context context) {
        // The application contexts are compared by identity; a different one builds a new helper,
        // and with it a new, empty running set.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MusicDownloadHelper(context);
        }
        return instance;
    }

    public void initMusicDown(final MusicModel music) {
        final long topicId = music.getTopicId();
        final File file = getMusicFile(music);
        MusicDownModel downModel = musicService.getMusicDownModel(topicId);
        // A track is skipped only while it is downloading, or when its file exists and its record
        // says complete. A file with a failed or missing record is downloaded again and
        // overwritten.
        if (running.contains(topicId) || (file.exists() && downModel != null
                && downModel.getStatus() == STATUS_COMPLETE)) {
            showToast("music_download_exist");
            return;
        }
        running.add(topicId);
        // recorded afresh: status downloading, nothing written
        musicService.saveMusicDownModel(music);
        showToast("music_download_start");
        new Thread() {
            @Override
            public void run() {
                boolean ok = download(topicId, music.getPlayUrl(), file);
                // The partial file is removed so that a failed download leaves nothing in music/.
                if (!ok) {
                    file.delete();
                }
                musicService.updateMusicDownModelByStatus(topicId, ok ? STATUS_COMPLETE
                        : STATUS_FAILED);
                // The id leaves the set only after the final status is written, so isExit turns
                // true only once the record is final.
                running.remove(topicId);
                showToast(ok ? "music_download_succ" : "music_download_fail");
            }
        }.start();
    }

    private boolean download(long topicId, String playUrl, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // This creates music/ on the first download; mkdirs returns false when the directory
            // already exists, so its result is not checked.
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(playUrl).openConnection();
            // Any response code other than 200 counts as a failure, and nothing is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long size = 0, recorded = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                size += n;
                // Progress is recorded about every 256 KiB. For example, a 600 KiB file with full
                // 8192-byte reads records after 256 KiB and 512 KiB, then once more at 600 KiB
                // after the loop.
                if (size - recorded >= 256 * 1024) {
                    musicService.udpateMusicDownModelBySize(topicId, size);
                    recorded = size;
                }
            }
            // The final size is always written, even below 256 KiB; an empty body still counts as
            // success with size 0.
            musicService.udpateMusicDownModelBySize(topicId, size);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Errors on close are ignored because the result has already been decided.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private File getMusicFile(MusicModel music) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // The file name is the last path segment of the play URL without its query, prefixed with
        // the topic id. For example, topic 42 with .../a/song.mp3?x=1 gives 42_song.mp3. A null
        // URL gives 42_, and a URL with no slash is used whole.
        String url = music.getPlayUrl() == null ? "" : music.getPlayUrl();
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return new File(new File(root, "music"), music.getTopicId() + "_" + name);
    }

    private void showToast(final String stringName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, MCResource.getInstance(context).getStringId(stringName),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * true when no download runs, so the app may close.
     */
    public boolean isExit() {
        return running.isEmpty();
    }

    /**
     * Goes to the launcher's home instead of closing, so the running downloads can finish.
     */
    public void homeExit() {
        // Sends the user to the home screen; FLAG_ACTIVITY_NEW_TASK is needed because the context
        // is the application, not an activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
