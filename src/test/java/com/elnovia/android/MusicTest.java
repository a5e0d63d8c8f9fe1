/*
 * Exercises the song library, music box, song lists, play history, collections, rankings and genre
 * lists under Robolectric, against a fake backend whose state tests fill and inspect. Robolectric
 * records started services without running them, so music box tests build MusicService themselves
 * and pass each recorded start intent to onStartCommand, with start ids counting up. register must
 * run before a song plays, so the media player knows the song's address and the device is on
 * Wi-Fi. SpeedPlayer replaces MediaPlayer's shadow with one that keeps a playback speed, and the
 * tall screen qualifier lets lists lay out many rows at once. songTab, songlist, clickRow and
 * waitService are shared helpers that open screens, click rows and wait for the next service
 * start.
 */
package com.elnovia.android;

import static com.elnovia.android.AppRun.host;
import static com.elnovia.android.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.activity.CollectAlbumActivity;
import com.elnovia.android.activity.GenreListActivity;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.CommentActivity;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.activity.RankActivity;
import com.elnovia.android.activity.RankListActivty;
import com.elnovia.android.activity.RecordlistActivity;
import com.elnovia.android.activity.SonglistActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.data.record.HistoryStats;
import com.elnovia.android.fragment.index.songscore.SongScoreFragment;
import com.elnovia.android.fragment.index.songscore.song.SongFragment;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.ui.self.dialog.WarnBuyDialog;
import com.elnovia.android.ui.self.dialog.column.SongColumnDialog;
import com.elnovia.server.State;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The song library, the music box, song lists, history, collections, rankings, catalogues. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicTest.SpeedPlayer.class, qualifiers = "w360dp-h3000dp")
public class MusicTest {
    /** Robolectric's media player has no playback speed, which the music box sets on each song. */
    @Implements(MediaPlayer.class)
    public static class SpeedPlayer extends ShadowMediaPlayer {
        /**
         * The speed starts at 1, so reading it before any set returns normal speed instead of
         * null.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams p) {
            // The set value is only stored, so a later read returns it; playback itself does not
            // change speed.
            params = p;
        }
    }

    @Rule
    public final AppRun app = new AppRun();
    /**
     * The Robolectric application, on which shadowOf reads the queues of started activities and
     * services.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    /** The 曲谱 tab's 古筝曲 page shows the song library's taps, ranking and my counts; a tap opens its list. */
    @Test
    public void songTabShowsLibrary() throws Exception {
        app.signIn("1");
        SongFragment songs = songTab();
        List<String> shown = AppRun.texts(songs.getView());
        // The shown texts are the failure message, so a missing label can be found in the report.
        assertTrue(shown.toString(), shown.containsAll(List.of("流派", "专栏", "榜单", "热门曲目", "渔舟唱晚", "浏阳河")));
        // my song lists: user 1 owns one (我的专辑 1)
        assertEquals("1", shown.get(shown.indexOf("我的专辑") + 1));
        GridView taps = songs.getView().findViewById(R.id.tapview);
        // Tap position 1 opens the genre list, and the modelid extra is checked to be 24.
        taps.performItemClick(taps.getChildAt(1), 1, 1);
        Intent next = shadowOf(ctx).getNextStartedActivity();
        assertEquals(GenreListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("24", next.getStringExtra("modelid"));
    }

    /** A song of the ranking is checked, played by the music box service and shown in the music box. */
    @Test
    public void rankingSongPlaysInMusicBox() throws Exception {
        app.signIn("1");
        SongFragment songs = songTab();
        // Song 1 must be registered before the tap, or the shadow player would not know its
        // address.
        register("1");
        // Row 0 of the ranking is the song whose id is checked below.
        clickRow(songs.getView().findViewById(R.id.listview), 0);
        // The ranking tap checks the song first, so the service start can come later than the
        // click; waitService polls for it.
        Intent service = waitService();
        assertEquals(MusicService.ACTION_PLAY_SONGS, service.getAction());
        // The music box activity is queued alongside the service start and is built further down
        // from this intent.
        Intent box = shadowOf(ctx).getNextStartedActivity();
        // Robolectric does not run started services, so the service is built from the recorded
        // intent and given start id 1.
        MusicService music = Robolectric.buildService(MusicService.class, service).create().startCommand(0, 1).get();
        waitFor(() -> MyApp.isPlaying);
        assertEquals("1", MyApp.currentSong.getId());
        // the song played is added to the user's history on the backend
        waitFor(() -> !app.server.state().requests("play_record_add").isEmpty());
        // The history record is for song 1, as read from the first play_record_add request's
        // params.
        assertEquals("1", ((Map<?, ?>) app.server.state().requests("play_record_add").get(0).get("params")).get("id"));

        MusicShowActivity show = Robolectric.buildActivity(MusicShowActivity.class, box).setup().get();
        AppRun.pump(300);
        List<String> shown = AppRun.texts(show.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("渔舟唱晚", "艺术家：王中山")));
        // love: the song becomes the user's favourite
        show.findViewById(R.id.lovelayout).performClick();
        // The backend must record a favourite toggle with these four values for user 1 and song 1.
        waitFor(() -> app.server.state().toggled("favorite", "1", "21", "1"));
        // comments: their count reaches the music box's comment button
        app.server.state().add("comment", new java.util.HashMap<>(Map.of("uid", "2", "modelid", "dynamic", "cid", "1", "content", "好听")));
        show.findViewById(R.id.commentlayout).performClick();
        // Building the comment screen from the queued intent is what lets the count reach the
        // box's button.
        Robolectric.buildActivity(CommentActivity.class, shadowOf(ctx).getNextStartedActivity()).setup();
        waitFor(() -> "评论(1)".equals(((TextView) show.findViewById(R.id.commenttext)).getText().toString()));

        // sleep timer: 10 minutes later the music box pauses
        show.findViewById(R.id.morelayout).performClick();
        // The more button opens a sheet, and its timer row opens a second dialog, which then
        // becomes the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.timelayout).performClick();
        AppRun.pump(100);
        ListView times = ShadowDialog.getLatestDialog().findViewById(R.id.timinglist);
        times.getChildAt(0).findViewById(R.id.title).performClick();
        // Idling the main looper for ten minutes moves its clock past the timer, which then starts
        // the service with the pause action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Intent pause = shadowOf(ctx).getNextStartedService();
        assertEquals(MusicService.ACTION_PAUSE_MUSIC, pause.getAction());
        // The pause intent is handed to the service by hand as start id 2, because Robolectric
        // only records it.
        music.onStartCommand(pause, 0, 2);
        assertFalse(MyApp.isPlaying);
    }

    /** Rule: an unpaid song raises the buy prompt and nothing plays until test code marks it paid. */
    @Test
    public void paidSongAsksToBuyUntilPaid() throws Exception {
        State state = app.server.state();
        // Giving song 6 a goodsid makes it unpaid for user 1 until markPaid records goods 3 for
        // that user.
        state.item("song", "6").put("goodsid", "3");
        app.signIn("1");
        SongFragment songs = songTab();
        ListView rank = songs.getView().findViewById(R.id.listview);
        clickRow(rank, 5);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WarnBuyDialog);
        // No service start and no song_info request show the buy prompt came before any attempt to
        // play.
        assertNull(shadowOf(ctx).getNextStartedService());
        assertTrue(state.requests("song_info").isEmpty());

        state.markPaid("1", "3");
        AppRun.pump(1100); // past the app's fast-click guard
        clickRow(rank, 5);
        // After purchase the same row starts the service, which waitService returns within about
        // four seconds.
        Intent service = waitService();
        assertNotNull("a bought song plays", service);
    }

    /** A song list shows its songs; play all, collect it and follow its owner. */
    @Test
    public void songlistPlaysCollectsFollows() throws Exception {
        app.signIn("1");
        // The helper returns once the list shows 战台风, so its rows are loaded.
        SonglistActivity list = songlist("702", "考级必备", "战台风");
        List<String> shown = AppRun.texts(list.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("考级必备", "渔舟唱晚", "+收藏")));

        list.findViewById(R.id.ll_column_subscribe).performClick();
        // Collecting records a favourite toggle for user 1 on list 702; the button then changes to
        // 已收藏.
        waitFor(() -> app.server.state().toggled("favorite", "1", "24", "702"));
        waitFor(() -> AppRun.texts(list.getWindow().getDecorView()).contains("已收藏"));
        list.findViewById(R.id.iv_column_fork).performClick();
        // The fork button follows the list's owner, user 2.
        waitFor(() -> app.server.state().toggled("follow", "1", "user", "2"));

        list.findViewById(R.id.playalllayout).performClick();
        // Play-all starts the service at once, with no wait, and opens the music box right after.
        Intent service = shadowOf(ctx).getNextStartedService();
        assertEquals(MusicService.ACTION_PLAY_SONGS, service.getAction());
        assertEquals(MusicShowActivity.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());
    }

    /** 纠错反馈 in a song list's sheet opens the feedback page for the list. */
    @Test
    public void songlistSheetFeedbackOpensFeedback() throws Exception {
        SonglistActivity list = songlist("702", "考级必备", "战台风");
        // The sheet is built directly with the list's id and page address, which the feedback
        // screen must receive as page_referer.
        SongColumnDialog sheet = new SongColumnDialog(list, "24", "http://m.elnovia.example/songlist/702.html", "702",
                "2", "考级必备", "", "考级曲目合集", null, "", null);
        sheet.show();
        sheet.findViewById(R.id.feedback_column).performClick();
        // AppRun.next hands back the next started activity's intent, or null, which the assertion
        // reports.
        Intent next = AppRun.next();
        assertNotNull("a screen was started", next);
        assertEquals(new ComponentName(ctx, FeedBackActivity.class), next.getComponent());
        assertEquals("http://m.elnovia.example/songlist/702.html", next.getStringExtra("page_referer"));
    }

    /** The music box's controls: a list of two songs plays, pauses, goes on and plays what the playlist picks. */
    @Test
    public void musicBoxControlsAndPlaylist() throws Exception {
        app.signIn("1");
        // Both songs of the list are registered, so the shadow player can prepare either one.
        register("1");
        register("3");
        songlist("702", "考级必备", "战台风").findViewById(R.id.playalllayout).performClick();
        Intent service = shadowOf(ctx).getNextStartedService();
        MusicShowActivity show = Robolectric.buildActivity(MusicShowActivity.class, AppRun.next()).setup().get();
        MusicService music = Robolectric.buildService(MusicService.class, service).create().startCommand(0, 1).get();
        // 30:00 is the duration given in register, so its showing proves the box read it from the
        // player.
        waitFor(() -> MyApp.isPlaying && "30:00".equals(Screens.text(show, R.id.max_time)));
        ImageView play = show.findViewById(R.id.player_pause);
        play.performClick();
        // The pause click sends a service intent, delivered as start id 2; the button's icon turns
        // to player_play once the service has paused.
        music.onStartCommand(waitService(), 0, 2);
        waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.player_play);
        assertFalse(MyApp.isPlaying);

        show.findViewById(R.id.player_next).performClick();
        // Next goes to song 3 through a service intent, given start id 3.
        music.onStartCommand(waitService(), 0, 3);
        waitFor(() -> MyApp.isPlaying && AppRun.texts(show.getWindow().getDecorView()).contains("战台风"));
        assertEquals("3", MyApp.currentSong.getId());

        // The next title opens the playlist dialog; row 0 is song 1, which plays once the intent
        // arrives as start id 4.
        show.findViewById(R.id.next_title).performClick();
        AppRun.pump(200);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_music).performClick();
        music.onStartCommand(waitService(), 0, 4);
        waitFor(() -> MyApp.isPlaying && "1".equals(MyApp.currentSong.getId()));
    }

    /** Rule: play-all on a list of only unpaid songs raises the buy prompt in the music box; nothing plays. */
    @Test
    public void unpaidPlaylistAsksToBuy() throws Exception {
        State state = app.server.state();
        // Both songs of list 701 get a goodsid, so none of them can play for user 1.
        state.item("song", "5").put("goodsid", "3");
        state.item("song", "6").put("goodsid", "3");
        app.signIn("1");
        register("5");
        register("6");
        songlist("701", "我的练习曲单", "浏阳河").findViewById(R.id.playalllayout).performClick();
        Intent service = shadowOf(ctx).getNextStartedService();
        Robolectric.buildActivity(MusicShowActivity.class, AppRun.next()).setup();
        // Building the music box alone raises no prompt; it comes only once the service runs
        // below.
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.buildService(MusicService.class, service).create().startCommand(0, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WarnBuyDialog);
        assertFalse(MyApp.isPlaying);
        // No song_play request shows the service stopped at the prompt without asking the backend
        // to play.
        assertTrue(state.requests("song_play").isEmpty());
    }

    /** The song history lists what the user played, newest first. */
    @Test
    public void historyListsPlayedSongs() throws Exception {
        app.signIn("1");
        for (String id : new String[] {"2", "3"}) {
            // Both rows belong to user 1 with the same updatetime, so the check below covers the
            // order shown, and song 1 is absent because it was never played.
            app.server.state().add("history", new HashMap<>(Map.of("uid", "1", "modelid", "21", "cid", id, "updatetime", "1")));
        }
        RecordlistActivity.start(host(), false);
        RecordlistActivity records = Robolectric.buildActivity(RecordlistActivity.class,
                shadowOf(ctx).getNextStartedActivity()).setup().get();
        waitFor(() -> AppRun.texts(records.getWindow().getDecorView()).contains("战台风"));
        AppRun.pump(200);
        List<String> shown = AppRun.texts(records.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.indexOf("战台风") < shown.indexOf("高山流水"));
        assertFalse(shown.contains("渔舟唱晚"));
    }

    /** A guest's history stays on the device; its song tab shows how many songs it holds. */
    @Test
    public void guestHistoryCountsLocalSongs() throws Exception {
        // A guest's history is written straight to the device, with no backend request.
        HistoryStats.addSong(ctx, new SongBean("2", "战台风", "180", null));
        HistoryStats.addSong(ctx, new SongBean("3", "高山流水", "200", null));
        RecordlistActivity.start(host(), false);
        RecordlistActivity records = Robolectric.buildActivity(RecordlistActivity.class,
                shadowOf(ctx).getNextStartedActivity()).setup().get();
        assertTrue(AppRun.texts(records.getWindow().getDecorView()).contains("战台风"));
        // The count view shows 2, one for each song added.
        assertEquals("2", ((TextView) records.findViewById(R.id.count)).getText().toString());
    }

    /** 我的收藏 on the song page asks a guest to log in, and lists the song lists a user collected. */
    @Test
    public void collectionsListCollectedSonglists() throws Exception {
        // The backend marks list 702 collected by user 1 before anyone signs in.
        app.server.state().setToggle("favorite", "1", "24", "702", true);
        SongFragment songs = songTab();
        GridView cells = songs.getView().findViewById(R.id.mytaplist);
        // Cell 3 of the song page's own cells is 我的收藏; as a guest it opens the login screen
        // instead.
        cells.getChildAt(3).performClick();
        assertEquals(LoginActivityV1.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());
        app.signIn("1");
        // Signed in, the same cell opens the collection screen.
        cells.getChildAt(3).performClick();
        Intent next = shadowOf(ctx).getNextStartedActivity();
        assertEquals(CollectAlbumActivity.class.getName(), next.getComponent().getClassName());
        Activity collected = Robolectric.buildActivity(CollectAlbumActivity.class, next).setup().get();
        waitFor(() -> AppRun.texts(collected.getWindow().getDecorView()).contains("考级必备"));
        List<String> shown = AppRun.texts(collected.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("我收藏的曲单"));
        // The user's own list is absent, so only collected lists are shown.
        assertFalse(shown.contains("我的练习曲单"));
    }

    /** The ranking categories list the song ranking; a ranking opens its songs. */
    @Test
    public void rankingsOpenRanking() throws Exception {
        RankListActivty.start(host(), "21", "榜单");
        Activity ranks = Robolectric.buildActivity(RankListActivty.class, shadowOf(ctx).getNextStartedActivity()).setup().get();
        waitFor(() -> AppRun.texts(ranks.getWindow().getDecorView()).contains("曲目榜"));
        ListView list = ranks.findViewById(R.id.swipe_target);
        // The row view is built from the adapter and clicked, since the ListView may not have laid
        // out its children yet.
        list.getAdapter().getView(0, null, list).performClick();
        Intent next = shadowOf(ctx).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), next.getComponent().getClassName());
        Activity rank = Robolectric.buildActivity(RankActivity.class, next).setup().get();
        waitFor(() -> AppRun.texts(rank.getWindow().getDecorView()).contains("浏阳河"));
    }

    /** 全部 of the song page's 热门曲目 strip opens the song ranking, not another kind's. */
    @Test
    public void rankStripAllOpensItsOwnRanking() throws Exception {
        for (int i = 0; i < 5; i++) { // past ten songs the strip offers 全部
            // Each copy of song 1 loses its id so the backend gives it a new one, and with hits of
            // 1 it ranks after the songs already there.
            Map<String, Object> song = new HashMap<>(app.server.state().item("song", "1"));
            song.remove("id");
            song.put("hits", "1");
            app.server.state().add("song", song);
        }
        SongFragment songs = songTab();
        songs.getView().findViewById(R.id.rankview).findViewById(R.id.allview).performClick();
        Activity rank = Robolectric.buildActivity(RankActivity.class, shadowOf(ctx).getNextStartedActivity()).setup().get();
        waitFor(() -> AppRun.texts(rank.getWindow().getDecorView()).contains("浏阳河"));
    }

    /** The genre list of the song page lists song lists; a row opens the song list. */
    @Test
    public void genreListOpensSonglist() throws Exception {
        GenreListActivity.start(host(), "24", "流派", false);
        Activity genres = Robolectric.buildActivity(GenreListActivity.class, shadowOf(ctx).getNextStartedActivity()).setup().get();
        waitFor(() -> AppRun.texts(genres.getWindow().getDecorView()).contains("考级必备"));
        ListView list = genres.findViewById(R.id.swipe_target);
        // The failure message notes that only song lists belong here, so a title from another kind
        // fails the test.
        assertFalse("only song lists (曲单)", AppRun.rows(list).contains("传统名曲曲辑"));
        // Rows are looked up by text rather than by a fixed position, and the matching row is
        // clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppRun.texts(list.getAdapter().getView(i, null, list)).contains("考级必备")) {
                clickRow(list, i);
            }
        }
        Intent next = shadowOf(ctx).getNextStartedActivity();
        assertEquals(SonglistActivity.class.getName(), next.getComponent().getClassName());
        // The song list opens with the list's id 702 in the id extra.
        assertEquals("702", next.getStringExtra("id"));
    }

    // ------------------------------------------------------------------ helpers

    private void register(String songId) {
        // The address comes from MusicPlayHelper, so the service's request matches the one
        // registered; the info is 1,800,000 ms long and takes 500 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MusicPlayHelper.getSongUrl(ctx, songId)),
                // Outlasts the sleep timer. Streams take a while to prepare: the service marks the
                // player as loading from its own thread after prepareAsync, before onPrepared.
                new ShadowMediaPlayer.MediaInfo(30 * 60000, 500));
        // Without an active Wi-Fi network the service would not stream.
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        // On Wi-Fi: streaming over mobile data is off by default.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens a song list as SonglistActivity.start does, once it shows the song. */
    private SonglistActivity songlist(String id, String title, String song) throws InterruptedException {
        // The screen is started the same way the app does, and the recorded intent is built into
        // an activity.
        SonglistActivity.start(host(), "24", title, id);
        SonglistActivity list = Robolectric.buildActivity(SonglistActivity.class, AppRun.next()).setup().get();
        waitFor(() -> AppRun.texts(list.getWindow().getDecorView()).contains(song));
        return list;
    }

    private static void clickRow(ListView list, int position) {
        // The row is taken from the adapter so a click works before the list has laid out, and
        // performItemClick reaches the list's item listener.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    private Intent waitService() throws InterruptedException {
        // Polls up to 100 times with 40 ms of pumping between tries, about four seconds, and
        // returns null if no service was started.
        for (int i = 0; i < 100; i++) {
            Intent s = shadowOf(ctx).getNextStartedService();
            if (s != null) {
                return s;
            }
            AppRun.pump(40);
        }
        return null;
    }

    /** Opens the main screen and its 曲谱 tab (tab bar position 1); returns its 古筝曲 page once loaded. */
    private SongFragment songTab() throws Exception {
        // IndexActivity is built from an explicit intent and set up through resume.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(ctx, IndexActivity.class)).setup().get();
        GridView bar = index.findViewById(R.id.tablist);
        // Position 1 of the tab bar is the 曲谱 tab.
        bar.performItemClick(bar.getChildAt(1), 1, 1);
        // A one-element array lets the polling lambda hand the found fragment back.
        SongFragment[] page = new SongFragment[1];
        // The song page is a child fragment of SongScoreFragment; the wait ends when it has a view
        // showing 热门曲目, meaning its data has loaded.
        waitFor(() -> {
            for (Fragment f : index.getSupportFragmentManager().getFragments()) {
                if (f instanceof SongScoreFragment) {
                    for (Fragment c : f.getChildFragmentManager().getFragments()) {
                        if (c instanceof SongFragment && c.getView() != null
                                && AppRun.texts(c.getView()).contains("热门曲目")) {
                            page[0] = (SongFragment) c;
                        }
                    }
                }
            }
            return page[0] != null;
        });
        return page[0];
    }
}
