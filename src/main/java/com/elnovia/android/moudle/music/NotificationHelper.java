/*
 * Builds and posts one music notification for MusicService under a fixed id, so each update
 * replaces the one before it. The constructor creates the low-importance channel on API 26+, and
 * update needs that channel to exist. Each button is a PendingIntent that starts MusicService with
 * a command action. Tapping the body opens MusicShowActivity in a new task with the "musicbox"
 * extra. release removes the notification.
 */
package com.elnovia.android.moudle.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.common.utils.CommonUtils;

/**
 * The music box notification: the current song with previous, play/pause, next and close, and a
 * tap that opens the music box. Each button sends its command back to MusicService.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "music_box";
    private static final int NOTIFICATION_ID = 1021;

    private final MusicService service;
    private final NotificationManager manager;

    public NotificationHelper(MusicService service) {
        this.service = service;
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26; on older releases the builder's channel id is
        // simply unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "音乐播放",
                    NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Each button has its own action and its own request code (1 to 4), so the four PendingIntents
     * stay separate.
     */
    private PendingIntent command(String action, int requestCode) {
        Intent intent = new Intent(service, MusicService.class);
        intent.setAction(action);
        return PendingIntent.getService(service, requestCode, intent, flags());
    }

    /**
     * FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent. FLAG_IMMUTABLE is added
     * from API 23, and Android 12 and later require a mutability flag.
     */
    private static int flags() {
        return PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    /**
     * Shows the song with the button matching the play state. A null song leaves the notification
     * as it is.
     */
    public void update(SongBean song, boolean playing) {
        // A null song returns before anything is built or posted.
        if (song == null) {
            return;
        }
        Intent open = new Intent(service, MusicShowActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open.putExtra("musicbox", true);
        // The notification is ongoing only while playing, so a paused one can be swiped away.
        // setOnlyAlertOnce keeps repeated updates from alerting again. The middle action swaps its
        // icon and label with the play state.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(song.getTitle())
                .setContentText(CommonUtils.isNotEmpty(song.getZhengren()) ? song.getZhengren() : "未知")
                .setContentIntent(PendingIntent.getActivity(service, 0, open, flags()))
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .addAction(android.R.drawable.ic_media_previous, "上一曲", command(MusicService.ACTION_FRONT_MUSIC, 1))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "暂停" : "播放", command(MusicService.ACTION_CHANGE_PLAY_STATE, 2))
                .addAction(android.R.drawable.ic_media_next, "下一曲", command(MusicService.ACTION_NEXT_MUSIC, 3))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "关闭", command(MusicService.ACTION_NOTIFY_CLOSE, 4));
        // Posting under the same id replaces the earlier notification instead of adding a new one.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void release() {
        // Only this notification id is cancelled; the channel stays.
        manager.cancel(NOTIFICATION_ID);
    }
}
