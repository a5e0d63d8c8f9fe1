package com.elnovia.android;

import static com.elnovia.android.AppRun.host;
import static com.elnovia.android.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnovia.android.activity.CollegeLevelListActivity;
import com.elnovia.android.activity.CollegeListActivity;
import com.elnovia.android.activity.CreateScoreActivity;
import com.elnovia.android.activity.CreateScorelistActivity;
import com.elnovia.android.activity.DownloadActivity;
import com.elnovia.android.activity.DragSortActivity;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.OtherVersionActivity;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.ScorelistActivity;
import com.elnovia.android.activity.ScorelistListActivity;
import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.elnovia.android.fragment.index.songscore.SongScoreFragment;
import com.elnovia.android.fragment.index.songscore.score.ScoreFragment;
import com.elnovia.android.module.beat.MetronomeService;
import com.elnovia.android.module.download.DownloadService;
import com.elnovia.android.module.download.DownloadStats;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.ui.self.dialog.column.ScoreColumnDialog;
import com.elnovia.android.ui.self.dialog.column.ScoreInfoDialog;
import com.google.gson.Gson;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The score library, the score viewer, score lists, uploads, my lists, downloads, other versions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ScoreTest {
    /** Robolectric's player has no speed; as on a device, a speed set on a paused player starts it. */
    @Implements(MediaPlayer.class)
    public static class SpeedPlayer extends MusicTest.SpeedPlayer {
        @Override
        @Implementation
        protected void setPlaybackParams(PlaybackParams p) {
            super.setPlaybackParams(p);
            if (getState() == State.PAUSED) {
                start();
            }
        }
    }

    @Rule
    public final AppRun app = new AppRun();
    private final Application ctx = RuntimeEnvironment.getApplication();

    /** The 曲谱 tab's 古筝谱 page shows the score library's taps, ranking and my counts; a tap opens its lists. */
    @Test
    public void scoreTabShowsLibrary() throws Exception {
        app.signIn("1");
        ScoreFragment scores = scoreTab();
        List<String> shown = AppRun.texts(scores.getView());
        assertTrue(shown.toString(), shown.containsAll(List.of("传统", "民歌", "我的曲谱集", "热门曲谱", "战台风")));
        // my score lists: user 1 owns one (谱单 803)
        assertEquals("1", shown.get(shown.indexOf("我的曲谱集") + 1));
        GridView taps = scores.getView().findViewById(R.id.tapview);
        taps.performItemClick(taps.getChildAt(0), 0, 0);
        Intent next = shadowOf(ctx).getNextStartedActivity();
        assertEquals(ScorelistListActivity.class.getName(), next.getComponent().getClassName());
        Activity lists = Robolectric.buildActivity(ScorelistListActivity.class, next).setup().get();
        waitFor(() -> AppRun.texts(lists.getWindow().getDecorView()).contains("入门曲谱合集"));
    }

    /** A refresh of the page shows the ranking's first list again and marks its tab, not the one tapped before. */
    @Test
    public void refreshMarksFirstRankingTab() throws Exception {
        ScoreFragment scores = scoreTab();
        RecyclerView tabs = scores.getView().findViewById(R.id.rankview).findViewById(R.id.tip);
        tabs.scrollToPosition(2);
        AppRun.pump(100);
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppRun.pump(100);
        int loads = app.server.state().requests("score_index").size();
        scores.onRefresh();
        app.await("score_index", loads + 1);
        assertFalse(tabs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.text).isSelected());
        tabs.scrollToPosition(0);
        AppRun.pump(100);
        assertTrue(tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text).isSelected());
    }

    /** A tag that no score list carries leaves the score-list page empty, not with the lists shown before. */
    @Test
    public void scorelistListTagWithoutListsShowsNone() throws Exception {
        ScorelistListActivity.start(host(), "27", "谱单", true);
        Activity lists = Robolectric.buildActivity(ScorelistListActivity.class,
                shadowOf(ctx).getNextStartedActivity()).setup().get();
        ListView rows = lists.findViewById(R.id.swipe_target);
        waitFor(() -> AppRun.rows(rows).contains("入门曲谱合集"));
        GridView tags = lists.findViewById(R.id.taglist);
        tags.performItemClick(tags.getChildAt(0), 0, 0); // 传统
        app.await("scorelist_list", 2);
        assertEquals("1", ((Map<?, ?>) app.server.state().requests("scorelist_list").get(1).get("params")).get("tagid"));
        assertFalse(AppRun.rows(rows).contains("入门曲谱合集"));
    }

    /** The 古筝谱 page's 考级 tap lists the exam institutions; an institution shows its levels. */
    @Test
    public void collegeShowsItsLevels() throws Exception {
        ScoreFragment scores = scoreTab();
        GridView taps = scores.getView().findViewById(R.id.tapview);
        taps.performItemClick(taps.getChildAt(3), 3, 3);
        Activity colleges = Robolectric.buildActivity(CollegeListActivity.class,
                shadowOf(ctx).getNextStartedActivity()).setup().get();
        waitFor(() -> AppRun.texts(colleges.getWindow().getDecorView()).contains("中国音乐学院"));
        GridView list = colleges.findViewById(R.id.swipe_target);
        list.performItemClick(null, 0, 0);
        Activity levels = Robolectric.buildActivity(CollegeLevelListActivity.class,
                shadowOf(ctx).getNextStartedActivity()).setup().get();
        waitFor(() -> AppRun.texts(levels.getWindow().getDecorView()).containsAll(List.of("古筝一级", "古筝二级")));
    }

    /** A free score shows all its pages, with its title, tuning and try-listen. */
    @Test
    public void freeScoreShowsAllPages() throws Exception {
        ScoreActivity score = openScore("1");
        waitFor(() -> pages(score) == 3);
        List<String> shown = AppRun.texts(score.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("渔舟唱晚", "试听", "调弦", "节拍器")));
        assertEquals(View.GONE, score.findViewById(R.id.locklayout).getVisibility());
    }

    /** Back closes a score that has try-listen; its player is let go once, so leaving does not crash. */
    @Test
    public void backClosesScoreWithTryListen() throws Exception {
        // As on a device, a player that was let go throws when asked again.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MetronomeService metronome = Robolectric.buildService(MetronomeService.class).create().get();
        shadowOf(ctx).setComponentNameAndServiceForBindService(new ComponentName(ctx, MetronomeService.class),
                metronome.onBind(new Intent(ctx, MetronomeService.class)));
        ScoreActivity.startWithId(host(), "1");
        ActivityController<ScoreActivity> viewer = Robolectric.buildActivity(ScoreActivity.class,
                shadowOf(ctx).getNextStartedActivity()).setup();
        waitFor(() -> pages(viewer.get()) == 3);
        viewer.get().onBackPressed();
        viewer.pause().stop().destroy();
        assertTrue(viewer.get().isDestroyed());
    }

    /** The try-listen speed chosen for a score is the speed it plays at when the score is opened again. */
    @Test
    @Config(shadows = SpeedPlayer.class)
    public void tryListenPlaysAtSpeedChosenBefore() throws Exception {
        List<MediaPlayer> players = tryListen();
        ScoreActivity first = openScore("1");
        waitFor(() -> pages(first) == 3);
        first.findViewById(R.id.plus_but).performClick();
        first.findViewById(R.id.plus_but).performClick(); // 1.5
        first.onBackPressed();
        ScoreActivity score = openScore("1");
        waitFor(() -> score.findViewById(R.id.try_listen_loading).getVisibility() == View.GONE);
        score.findViewById(R.id.score_topbar_listen).performClick();
        score.findViewById(R.id.play_pause_btn).performClick();
        assertEquals(1.5f, players.get(1).getPlaybackParams().getSpeed(), 0f);
    }

    /** Try-listen paused by opening the tuning panel stays paused when the speed is changed. */
    @Test
    @Config(shadows = SpeedPlayer.class)
    public void speedChangeAfterTuningPanelStaysPaused() throws Exception {
        List<MediaPlayer> players = tryListen();
        ScoreActivity score = openScore("1");
        waitFor(() -> score.findViewById(R.id.try_listen_loading).getVisibility() == View.GONE);
        score.findViewById(R.id.score_topbar_listen).performClick();
        score.findViewById(R.id.play_pause_btn).performClick();
        score.findViewById(R.id.score_topbar_tuner).performClick();
        score.findViewById(R.id.score_topbar_listen).performClick();
        score.findViewById(R.id.plus_but).performClick();
        assertFalse(players.get(0).isPlaying());
    }

    /** Leaving a score while it scrolls by itself stops the scrolling. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void leavingScoreStopsAutoScroll() throws Exception {
        ScoreActivity score = openScore("1");
        waitFor(() -> pages(score) == 3);
        AppRun.pump(500);
        View pages = score.findViewById(R.id.scroll_layout);
        score.findViewById(R.id.auto_scroll).performClick();
        waitFor(() -> pages.getScrollY() > 0);
        score.onBackPressed();
        int at = pages.getScrollY();
        AppRun.pump(500);
        assertEquals(at, pages.getScrollY());
    }

    /** Rule: a paid score stays locked (no pages) and its unlock leads to buying, until test code marks it paid. */
    @Test
    public void paidScoreLockedUntilPaid() throws Exception {
        app.signIn("1");
        ScoreActivity score = openScore("3");
        View lock = score.findViewById(R.id.locklayout);
        waitFor(() -> lock.getVisibility() == View.VISIBLE);
        assertEquals(0, pages(score));
        lock.findViewById(R.id.buy).performClick();
        Intent buy = shadowOf(ctx).getNextStartedActivity();
        assertEquals(ProductActivityV1.class.getName(), buy.getComponent().getClassName());

        app.server.state().markPaid("1", "3");
        AppRun.pump(1000); // the pull-to-refresh indicator settles before the next load
        LocalBroadcastManager.getInstance(score).sendBroadcast(new Intent("PAY_SUCCESS"));
        waitFor(() -> pages(score) == 2);
        assertEquals(View.GONE, lock.getVisibility());
    }

    /** A score list shows its scores; collect it, follow its owner, open a score. */
    @Test
    public void scorelistCollectsFollowsOpensScore() throws Exception {
        app.signIn("1");
        ScorelistActivity list = openList("27", "入门曲谱合集", "801");
        List<String> shown = AppRun.texts(list.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("入门曲谱合集", "渔舟唱晚", "王老师")));
        list.findViewById(R.id.ll_column_subscribe).performClick();
        waitFor(() -> app.server.state().toggled("favorite", "1", "27", "801"));
        list.findViewById(R.id.iv_column_fork).performClick();
        waitFor(() -> app.server.state().toggled("follow", "1", "user", "2"));
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(ctx).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("id"));
    }

    /** Adding a score to my lists without a connection says so and leaves no loading over the sheet. */
    @Test
    public void addToListWithoutConnectionStopsLoading() throws Exception {
        app.signIn("1");
        ScoreActivity score = openScore("1");
        waitFor(() -> pages(score) == 3);
        score.findViewById(R.id.morelayout).performClick();
        AppRun.network(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.addlayout).performClick();
        AppRun.pump(300);
        AppRun.network(true);
        assertEquals("获取我创建的谱单失败~", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.loadinglayout).getVisibility());
    }

    /** The owner deletes a score from its info sheet: the score is gone and the sheet closes. */
    @Test
    public void ownerDeletesScoreFromInfoSheet() throws Exception {
        ScoreInfoDialog info = ownersInfoSheet();
        info.findViewById(R.id.delete_score).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitFor(() -> app.server.state().item("score", "1") == null);
        AppRun.pump(200);
        assertFalse(info.isShowing());
    }

    /** The owner edits a score in no column from its info sheet: the editor opens on the score. */
    @Test
    public void ownerEditsScoreWithoutColumnFromInfoSheet() throws Exception {
        ScoreInfoDialog info = ownersInfoSheet();
        info.findViewById(R.id.edit_score).performClick();
        Intent edit = shadowOf(ctx).getNextStartedActivity();
        assertEquals(CreateScoreActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", ((ScoreBean) edit.getSerializableExtra("bean")).getId());
    }

    /** The owner of a score column uploads a score: a page photo, a title, into the column. */
    @Test
    public void ownerUploadsScoreIntoColumn() throws Exception {
        app.signIn("2");
        ScorelistActivity list = openList("28", "王中山作品谱辑", "802");
        CreateScoreActivity create = (CreateScoreActivity) manage(list, R.id.uploadlayout, CreateScoreActivity.class);
        RecyclerView pics = create.findViewById(R.id.rcv_img);
        tap(pics, pics.getChildAt(0));
        shadowOf(ctx).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(pics, pics.getChildAt(0));
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        File page = new File(ctx.getCacheDir(), "page1.png");
        try (FileOutputStream out = new FileOutputStream(page)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(List.of(page.getAbsolutePath()))));
        waitFor(() -> pics.getAdapter().getItemCount() == 2);
        ((EditText) create.findViewById(R.id.name)).setText("战台风（新版）");
        create.findViewById(R.id.save).performClick();
        waitFor(() -> !app.server.state().items("score").isEmpty()
                && "战台风（新版）".equals(app.server.state().items("score").get(0).get("title")));
        Map<String, Object> score = app.server.state().items("score").get(0);
        assertTrue(String.valueOf(app.server.state().item("scorelist", "802").get("lists")).contains(String.valueOf(score.get("id"))));
        // its page is the photo uploaded first
        String uploaded = app.server.state().uploads().keySet().iterator().next();
        assertTrue(String.valueOf(score.get("picture")), String.valueOf(score.get("picture")).contains(uploaded));
    }

    /** The owner edits a score list and reorders its scores. */
    @Test
    public void ownerEditsAndReordersList() throws Exception {
        app.signIn("2");
        ScorelistActivity list = openList("27", "入门曲谱合集", "801");
        Activity sort = manage(list, R.id.orderlayout, DragSortActivity.class);
        ((DragSortListView) sort.findViewById(R.id.dslvList)).moveItem(0, 1);
        sort.findViewById(R.id.save).performClick();
        waitFor(() -> List.of("1", "5").equals(app.server.state().item("scorelist", "801").get("lists")));

        Activity edit = manage(list, R.id.editlayout, CreateScorelistActivity.class);
        EditText name = edit.findViewById(R.id.name);
        assertEquals("入门曲谱合集", name.getText().toString());
        name.setText("入门曲谱精选");
        // The top bars' save drops a tap within half a second of the last one (the sort's save).
        AppRun.pump(600);
        edit.findViewById(R.id.save).performClick();
        waitFor(() -> "入门曲谱精选".equals(app.server.state().item("scorelist", "801").get("title")));
    }

    /** 纠错反馈 in a score list's column sheet opens the feedback page for the list. */
    @Test
    public void scoreColumnSheetFeedbackOpensFeedback() throws Exception {
        ScorelistActivity list = openList("27", "入门曲谱合集", "801");
        ScoreColumnDialog sheet = new ScoreColumnDialog(list, "27", "http://m.elnovia.example/scorelist/801.html", "801",
                "2", "入门曲谱合集", "", "", null, "", null);
        sheet.show();
        sheet.findViewById(R.id.feedback_column).performClick();
        Intent next = shadowOf(ctx).getNextStartedActivity();
        assertEquals(new ComponentName(ctx, FeedBackActivity.class), next.getComponent());
        assertEquals("http://m.elnovia.example/scorelist/801.html", next.getStringExtra("page_referer"));
    }

    /** A free score is downloaded from the viewer and listed under my downloads; a paid one is refused. */
    @Test
    public void downloadsFreeScoreRefusesLocked() throws Exception {
        app.signIn("1");
        ScoreActivity locked = openScore("3");
        waitFor(() -> locked.findViewById(R.id.locklayout).getVisibility() == View.VISIBLE);
        locked.findViewById(R.id.downloadlayout).performClick();
        waitFor(() -> "请先购买曲谱".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(waitService(DownloadService.class, 5));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScoreActivity score = openScore("1");
        waitFor(() -> pages(score) == 3);
        score.findViewById(R.id.downloadlayout).performClick();
        Intent download = waitService(DownloadService.class, 100);
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        waitFor(() -> DownloadStats.getStatus(ctx, "1", "29") == 3);
        waitFor(() -> !app.server.state().requests("download_add").isEmpty());

        DownloadActivity.launch(host(), true);
        Activity downloads = Robolectric.buildActivity(DownloadActivity.class, shadowOf(ctx).getNextStartedActivity()).setup().get();
        waitFor(() -> AppRun.texts(downloads.getWindow().getDecorView()).contains("渔舟唱晚"));
    }

    /** 其他版本 in a score's more sheet lists the other scores of the same piece. */
    @Test
    public void otherVersionsOfScore() throws Exception {
        Map<String, Object> other = new HashMap<>(app.server.state().item("score", "1"));
        other.remove("id");
        other.put("zhengren", "项斯华");
        app.server.state().add("score", other);
        ScoreActivity score = openScore("1");
        waitFor(() -> pages(score) == 3);
        score.findViewById(R.id.morelayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.otherlayout).performClick();
        Intent next = shadowOf(ctx).getNextStartedActivity();
        assertEquals(OtherVersionActivity.class.getName(), next.getComponent().getClassName());
        Activity versions = Robolectric.buildActivity(OtherVersionActivity.class, next).setup().get();
        RecyclerView rows = versions.findViewById(R.id.swipe_target);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        AppRun.pump(100);
        assertEquals(1, rows.getAdapter().getItemCount());
        List<String> shown = AppRun.texts(rows);
        assertTrue(shown.toString(), shown.contains("渔舟唱晚") && shown.contains("项斯华"));
        // A finished download marks its row.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("DOWNLOAD_SUCCESS").putExtra("modelid", "29")
                .putExtra("id", ((OtherVersionActivity) versions).scoreAdapter.getData().get(0).getId()));
        AppRun.pump(100);
        assertEquals(View.VISIBLE, VideoTest.row(rows, 0).findViewById(R.id.row_mark).getVisibility());
    }

    /** A load-more of other versions that fails (no connection) is asked again; no page is skipped or lost. */
    @Test
    public void otherVersionsLoadMoreAfterNetworkError() throws Exception {
        for (int i = 0; i < 25; i++) {
            Map<String, Object> other = new HashMap<>(app.server.state().item("score", "1"));
            other.remove("id");
            app.server.state().add("score", other);
        }
        ScoreActivity score = openScore("1");
        waitFor(() -> pages(score) == 3);
        score.findViewById(R.id.morelayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.otherlayout).performClick();
        OtherVersionActivity versions = Robolectric.buildActivity(OtherVersionActivity.class,
                shadowOf(ctx).getNextStartedActivity()).setup().get();
        RecyclerView rows = versions.findViewById(R.id.swipe_target);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // Page 2 fails; the error view's reload asks for it again.
        AppRun.network(false);
        versions.onLoadMore();
        AppRun.pump(500);
        AppRun.network(true);
        versions.findViewById(R.id.reload).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 20);
        // Page 3 fails; the next load-more asks for page 3, not page 4.
        AppRun.network(false);
        versions.onLoadMore();
        AppRun.pump(500);
        AppRun.network(true);
        versions.onLoadMore();
        waitFor(() -> rows.getAdapter().getItemCount() == 25);
        assertEquals("3", Screens.lastParams(app.server, "other_version").get("page"));
    }

    // ------------------------------------------------------------------ helpers

    /** The next start of a service of that class (others are passed over), or null. */
    private Intent waitService(Class<?> service, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            for (Intent s; (s = shadowOf(ctx).getNextStartedService()) != null; ) {
                if (s.getComponent().getClassName().equals(service.getName())) {
                    return s;
                }
            }
            AppRun.pump(40);
        }
        return null;
    }

    private ScorelistActivity openList(String modelid, String title, String id) throws InterruptedException {
        ScorelistActivity.launch(host(), modelid, title, id);
        ScorelistActivity list = Robolectric.buildActivity(ScorelistActivity.class,
                shadowOf(ctx).getNextStartedActivity()).setup().get();
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.swipe_target)).getAdapter().getItemCount() > 1);
        AppRun.pump(100);
        return list;
    }

    /** The list's "more" sheet, one of its rows, and the screen that row starts. */
    private Activity manage(ScorelistActivity list, int row, Class<? extends Activity> screen) {
        list.findViewById(R.id.moreicon).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        Intent next = shadowOf(ctx).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A finger tap on a view inside a list. */
    private static void tap(ViewGroup parent, View child) throws InterruptedException {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.pump(400);
    }

    private ScoreActivity openScore(String id) {
        // The viewer binds the metronome service; Robolectric hands it the service's own binder.
        MetronomeService metronome = Robolectric.buildService(MetronomeService.class).create().get();
        shadowOf(ctx).setComponentNameAndServiceForBindService(new ComponentName(ctx, MetronomeService.class),
                metronome.onBind(new Intent(ctx, MetronomeService.class)));
        ScoreActivity.startWithId(host(), id);
        return Robolectric.buildActivity(ScoreActivity.class, shadowOf(ctx).getNextStartedActivity()).setup().get();
    }

    /** Score 1's try-listen audio, a minute long; returns the players that screens create, in order. */
    private List<MediaPlayer> tryListen() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MusicPlayHelper.getPlayUrl(ctx, "1")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    /** Score 1 (no column) opened by its owner, with its info sheet shown. */
    private ScoreInfoDialog ownersInfoSheet() throws Exception {
        app.signIn("2");
        ScoreActivity score = openScore("1");
        waitFor(() -> pages(score) == 3);
        ScoreInfoDialog info = new ScoreInfoDialog(score,
                new Gson().fromJson("{\"id\":\"1\",\"uid\":\"2\",\"title\":\"渔舟唱晚\"}", ScoreBean.class), "29");
        info.show();
        return info;
    }

    private static int pages(ScoreActivity score) {
        return ((ViewGroup) score.findViewById(R.id.contentlayout)).getChildCount();
    }

    /** Opens the main screen, its 曲谱 tab (tab bar position 1) and there 古筝谱; returns the page once loaded. */
    private ScoreFragment scoreTab() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(ctx, IndexActivity.class)).setup().get();
        GridView bar = index.findViewById(R.id.tablist);
        bar.performItemClick(bar.getChildAt(1), 1, 1);
        AppRun.pump(100);
        ScoreFragment[] page = new ScoreFragment[1];
        waitFor(() -> {
            for (Fragment f : index.getSupportFragmentManager().getFragments()) {
                if (f instanceof SongScoreFragment && f.getView() != null) {
                    ((ViewPager) f.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
                    for (Fragment c : f.getChildFragmentManager().getFragments()) {
                        if (c instanceof ScoreFragment && c.getView() != null
                                && AppRun.texts(c.getView()).contains("热门曲谱")) {
                            page[0] = (ScoreFragment) c;
                        }
                    }
                }
            }
            return page[0] != null;
        });
        return page[0];
    }
}
