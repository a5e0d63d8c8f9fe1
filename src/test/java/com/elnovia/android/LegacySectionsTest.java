/*
 * Robolectric tests walk the older sections that IndexActivity's side menu opens: news, TV,
 * rankings, songs, scores, the personal centre, settings, search and log in. They run against
 * AppRun's fake server and check what the screens show, what the server recorded and what landed
 * in the app's SQLite tables and on external storage. Clicks only record intents, so next() drains
 * the started-activity queue and builds the last match, and services are taken from the
 * started-service queue and run by hand through ServiceController. Asynchronous work is awaited
 * with waitFor and AppRun.pump. The helpers at the end find views by their text, tap rows, read
 * one column of a table and return the params of the latest request for an op.
 */
package com.elnovia.android;

import static com.elnovia.android.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnovia.android.activity.AboutActivity;
import com.elnovia.android.activity.BangActivity;
import com.elnovia.android.activity.FeedBakCommitActivity;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.MeActivity;
import com.elnovia.android.activity.MeListActivity;
import com.elnovia.android.activity.MusicBoxListActivity;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.activity.NoWifiActivity;
import com.elnovia.android.activity.PuSingleActivity;
import com.elnovia.android.activity.PusActivity;
import com.elnovia.android.activity.SearchIndexActivity;
import com.elnovia.android.activity.SongGridingActivity;
import com.elnovia.android.activity.SongGridingMechanismActivity;
import com.elnovia.android.activity.SongsListActivity;
import com.elnovia.android.activity.TVListActivity;
import com.elnovia.android.activity.TVViewActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.activity.RegisterActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.GridingSong;
import com.elnovia.android.bean.TVListResInfo;
import com.elnovia.android.dbService.MySQLite;
import com.elnovia.android.fragment.NewsFragment;
import com.elnovia.android.service.DownloadService;
import com.elnovia.android.service.MusicService;
import com.elnovia.android.service.NewsService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The older sections that IndexActivity's side menu opens. */
@RunWith(RobolectricTestRunner.class)
public class LegacySectionsTest {
    /**
     * The rule supplies the fake server whose recorded requests, items and toggles the tests read
     * and seed.
     */
    @Rule
    public final AppRun app = new AppRun();

    @Before
    public void up() throws Exception {
        // MyApp.getInstance() keeps the older screens' user in a static; a new process starts without it.
        Field f = MyApp.class.getDeclaredField("myApplication");
        // The field is private, so reflection must lift the access check first; a null receiver
        // sets the static field itself.
        f.setAccessible(true);
        f.set(null, null);
        // Mounted external storage lets the avatar, score pages and music files be written and
        // found under getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void logInFromSideMenuStoresUser() throws Exception {
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        index.findViewById(R.id.userbar).performClick();
        RegisterActivity login = next(RegisterActivity.class);
        type(login, R.id.username, "筝友小林");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        // In logintable islogin=0 marks the signed-in user; signing out sets it to 1, as the
        // personal-centre test checks.
        waitFor(() -> rows("logintable", "uid", "islogin=0").size() == 1);

        assertEquals(List.of("1"), rows("logintable", "uid", "islogin=0"));
        assertEquals(1, MyApp.getInstance().getUser(index).getUidInt());
        // The avatar is stored as <uid>.jpg under ElnoViaNet/User, so uid 1 gives 1.jpg.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ElnoViaNet/User/1.jpg").isFile());
        // The side menu's header shows who is signed in.
        assertEquals("筝友小林", ((TextView) index.findViewById(R.id.usertext)).getText().toString());
        // params() reads the latest login request, so this is the name that was typed.
        assertEquals("筝友小林", params("login").get("username"));
    }

    @Test
    public void newsFeedShowsDongtaiAndServiceAnnouncesNewItems() throws Exception {
        ActivityController<IndexActivity> main = mainScreen();
        IndexActivity index = main.get();
        AppRun.openMenu(index);
        // Menu row 1 is 首页, whose section is the news feed.
        Fragment news = section(index, 1);
        assertTrue(news instanceof NewsFragment);
        // The pull-to-refresh widget wraps the real ListView, so rows are read from its
        // refreshable view.
        ListView list = ((PullToRefreshListView) news.getView().findViewById(R.id.newslist)).getRefreshableView();
        List<String> shown = AppRun.rows(list);
        // Newest first: the two news links, then the TV programmes.
        assertEquals("古筝考级报名通知", shown.get(0));
        assertTrue(shown.toString(), shown.containsAll(List.of("第五届古筝艺术节在杭州开幕", "电视")));
        // The loaded feed leaves ten rows in localitemtable, the local record of known items.
        assertEquals(10, rows("localitemtable", "id", null).size());

        // Back on the main screen with another section shown, it starts NewsService; the newest
        // item is known, so no news.
        AppRun.openMenu(index);
        // Another section has to be in front first, since the service starts only when the main
        // screen comes back without the feed showing.
        section(index, 2);
        main.pause().resume();
        // Robolectric only records started services, so the intent is taken here and the service
        // is built and run by hand.
        Intent polling = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NewsService.class.getName(), polling.getComponent().getClassName());
        ListView menu = index.findViewById(R.id.listview);
        Robolectric.buildService(NewsService.class, polling).create().startCommand(0, 1);
        // Waits until dongtai has been asked twice in all, the feed's load and the service's poll.
        waitFor(() -> app.server.state().requests("dongtai").size() == 2);
        AppRun.pump(300);
        // menuRow builds a fresh row view, so the tag's visibility is read from the menu's current
        // state.
        assertEquals(View.GONE, menuRow(menu, 1).findViewById(R.id.newtag).getVisibility());
        // A newer item on the server: the service broadcasts it and the menu marks 首页 new.
        Map<String, Object> item = new HashMap<>(Map.of("kind", "news", "catid", "1", "title", "新的古筝资讯",
                "url", "http://m.elnovia.example/news/9.html"));
        app.server.state().add("litem", item);
        // The same intent is run on a fresh service instance, which now finds an item newer than
        // the one stored.
        Robolectric.buildService(NewsService.class, polling).create().startCommand(0, 1);
        waitFor(() -> menuRow(menu, 1).findViewById(R.id.newtag).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tvSectionOpensProgrammeAndRecordsIt() throws Exception {
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        View page = section(index, 2).getView();
        waitFor(() -> AppRun.texts(page).contains("古筝入门教学"));
        // The carousel shows the featured programmes, the tiles start with the newest one and the
        // bars list the categories.
        assertEquals("古筝入门第二课:坐姿与手型", ((TextView) page.findViewById(R.id.newstitle)).getText().toString());
        assertEquals("演奏欣赏:战台风", AppRun.texts(page.findViewById(R.id.video1)).get(0));
        assertTrue(AppRun.texts(page.findViewById(R.id.jzBar)).contains("名家大师课"));
        clickText(page.findViewById(R.id.ftBar), "古筝入门教学");

        TVListActivity list = next(TVListActivity.class);
        ListView programmes = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> AppRun.rows(programmes).contains("古筝入门第一课：认识古筝"));
        // The latest list request carries the category of the bar that was clicked.
        assertEquals("201", params("list").get("catid"));
        clickRow(programmes, "古筝入门第三课：托劈抹挑");

        TVViewActivity show = next(TVViewActivity.class);
        TextView title = show.findViewById(R.id.legacy_tv_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("古筝入门第三课：托劈抹挑", title.getText().toString());
        assertEquals(View.VISIBLE, show.findViewById(R.id.legacy_tv_video).getVisibility());
        assertEquals(List.of("古筝入门第二课：坐姿与手型", "古筝入门第一课：认识古筝"),
                AppRun.rows(show.findViewById(R.id.legacy_tv_list)));
        // Recorded as watched: id = cid, lid = the programme, lcatid = its category.
        assertEquals(List.of("5002|4003|201"), rows("tvtable", "id||'|'||lid||'|'||lcatid", null));
    }

    @Test
    public void tvSectionShowsFewerThanSixProgrammes() throws Exception {
        // Removing these four programmes leaves three, fewer than the six tiles.
        for (String id : new String[] {"4004", "4005", "4006", "4007"}) {
            app.server.state().remove("litem", id);
        }
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        View page = section(index, 2).getView();
        // Three programmes fill the first three of the six tiles, and the bars still come.
        waitFor(() -> AppRun.texts(page).contains("古筝入门教学"));
        assertEquals("古筝入门第三课:托劈抹挑", AppRun.texts(page.findViewById(R.id.video1)).get(0));
    }

    @Test
    public void programmeListShowsEachProgrammeOnceAfterLogInOnSecondPage() throws Exception {
        // Ten more programmes in 古筝入门教学: two pages.
        for (int i = 1; i <= 10; i++) {
            // Ten more titles in category 201 give two pages: the first holds 10 and the second
            // the other 3, as the waits below count.
            app.server.state().add("litem", new HashMap<>(Map.of("kind", "tv", "catid", "201", "title", "古筝练习曲" + i)));
        }
        TVListActivity.start(AppRun.host(), "201", "古筝入门教学");
        TVListActivity list = next(TVListActivity.class);
        PullToRefreshListView pull = list.findViewById(R.id.listView);
        waitFor(() -> programmes(pull).size() == 10);
        // Pulling up past the end asks for the second page.
        pullUp(pull);
        waitFor(() -> programmes(pull).size() == 13);

        signInOld();
        // The logged-in broadcast makes the open list reload for the stored user.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RegisterActivity.LOGINED_ACTION));
        // Waits for a list request that carries the new uid, then pumps so its answer is merged
        // into the list.
        waitFor(() -> "1".equals(params("list").get("uid")));
        AppRun.pump(500);
        List<String> shown = programmes(pull);
        // A set of the same size as the list means no title is shown twice.
        assertEquals(shown.toString(), new HashSet<>(shown).size(), shown.size());
    }

    @Test
    public void rankingsListTopItemsAndSongBoxesOpenTheirScreens() throws Exception {
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        View page = section(index, 3).getView();
        // The ranking's list sits somewhere inside this layout, so the first ListView found
        // depth-first is used.
        ListView list = firstList(page.findViewById(R.id.banglistlayout));
        waitFor(() -> list.getAdapter().getCount() > 0);
        // TV first, most viewed on top.
        assertEquals(List.of("古筝入门第一课：认识古筝", "古筝入门第一课：认识古筝", "1"), row(list, 0));
        // The music tab switches the same list to the song ranking.
        page.findViewById(R.id.tab_musicbar).performClick();
        assertEquals(List.of("渔舟唱晚", "王昌元", "1"), row(list, 0));
        clickRow(list, "高山流水");
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService.PLAY_MUSIC, play.getAction());
        // 高山流水 is the second song in the ranking, so the player is asked to start at index 1.
        assertEquals(1, play.getIntExtra(MusicService.IN_INDEX, -1));
        assertNotNull(nextIntent(MusicShowActivity.class));

        // The songs section's 排行榜 box opens the same ranking as a screen of its own.
        AppRun.openMenu(index);
        View songs = section(index, 4).getView();
        waitFor(() -> AppRun.texts(songs).contains("排行榜"));
        clickText(songs, "排行榜");
        BangActivity bang = next(BangActivity.class);
        ListView hits = firstList(bang.findViewById(R.id.banglistlayout));
        waitFor(() -> hits.getAdapter().getCount() > 0);
        // The more button on the standalone ranking closes that screen.
        bang.findViewById(R.id.more).performClick();
        assertTrue(bang.isFinishing());
        // Its 曲谱 box opens the score list as a screen too.
        clickText(songs, "曲谱");
        PusActivity pus = next(PusActivity.class);
        ListView scores = pus.findViewById(R.id.listView);
        waitFor(() -> AppRun.rows(scores).contains("渔舟唱晚 曲谱"));
        pus.findViewById(R.id.more).performClick();
        assertTrue(pus.isFinishing());
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
    public void songsSectionPlaysAnAlbumInTheMusicBox() throws Exception {
        // ShadowMediaPlayer can only prepare sources it knows; this one lasts 180000 ms with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://res.elnovia.example/audio/2006.mp3"),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        View page = section(index, 4).getView();
        waitFor(() -> AppRun.texts(page).contains("考级"));
        clickText(page, "考级");

        SongGridingMechanismActivity levels = next(SongGridingMechanismActivity.class);
        // The level list sits inside a fragment container, so it is found depth-first.
        ListView cats = firstList(levels.findViewById(R.id.gridinglistFragmentContainer));
        waitFor(() -> AppRun.rows(cats).contains("中央音乐学院考级"));
        clickRow(cats, "中央音乐学院考级");
        SongGridingActivity albums = next(SongGridingActivity.class);
        GridView grid = albums.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null);
        clickRow(grid, "中央音乐学院考级 一级");

        SongsListActivity album = next(SongsListActivity.class);
        ListView songs = ((PullToRefreshListView) album.findViewById(R.id.songView)).getRefreshableView();
        waitFor(() -> AppRun.rows(songs).contains("新春乐"));
        // The latest show request asked for album 1005, the one that was clicked.
        assertEquals("1005", params("show").get("id"));
        clickRow(songs, "新春乐");

        // The music box plays the album from that song and keeps it among the recent songs.
        MusicShowActivity box = next(MusicShowActivity.class);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<MusicService> player = Robolectric.buildService(MusicService.class, play).create();
        // The finally block destroys the service even when an assert fails, since MyApp.isPlaying
        // is static and would outlive the test.
        try {
            player.startCommand(0, 1);
            waitFor(() -> rows("songtable", "title", null).contains("新春乐"));
            TextView playing = box.findViewById(R.id.titleText);
            waitFor(() -> "新春乐".equals(playing.getText().toString()));
            assertTrue(MyApp.isPlaying);

            // Its list button asks the player for the queue and opens the play list.
            box.findViewById(R.id.next_title).performClick();
            // The list button started the service again; that second intent is delivered to the
            // same instance with start id 2.
            player.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
            AppRun.pump(200);
            MusicBoxListActivity queue = next(MusicBoxListActivity.class);
            assertEquals(List.of("中央音乐学院考级 一级", "新春乐"),
                    AppRun.texts(queue.findViewById(R.id.info_include01)).subList(0, 2));
        } finally {
            player.destroy();
        }
    }

    @Test
    public void themesLeftWhileThePageAfterTheLastLoadsCloseQuietly() throws Exception {
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        View page = section(index, 4).getView();
        waitFor(() -> AppRun.texts(page).contains("专题"));
        clickText(page, "专题");
        ActivityController<SongGridingMechanismActivity> themes = Robolectric.buildActivity(
                SongGridingMechanismActivity.class, nextIntent(SongGridingMechanismActivity.class)).setup();
        PullToRefreshListView pull = themes.get().findViewById(R.id.listView);
        waitFor(() -> AppRun.rows(pull.getRefreshableView()).contains("江南丝竹专题"));
        // Both themes are shown; the user pulls up for more and leaves before the answer comes.
        synchronized (app.server.state()) {
            pullUp(pull);
            AppRun.pump(500);
            themes.pause().stop().destroy();
        }
        // After the lock is released, the page-2 request shows up and its answer arrives at a
        // destroyed screen; the test passes if nothing throws.
        waitFor(() -> "2".equals(params("list").get("page")));
        AppRun.pump(500);
    }

    @Test
    public void musicBoxPassesOverAnAlbumOfOnlyWmaSongs() throws Exception {
        GridingSong song = new GridingSong();
        song.setTitle("渔舟唱晚");
        song.setZhengqudizhi("http://res.elnovia.example/audio/2001.wma");
        // A one-song album whose only file is a .wma, started at index 0.
        MusicService.startMusicService(RuntimeEnvironment.getApplication(), MusicService.PLAY_MUSIC,
                new ArrayList<>(List.of(song)), 0, "古筝名曲", null, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<MusicService> player = Robolectric.buildService(MusicService.class, play).create();
        try {
            player.startCommand(0, 1);
            AppRun.pump(200);
            // The player skips the song rather than playing it, so nothing is marked as playing.
            assertFalse(MyApp.isPlaying);
        } finally {
            player.destroy();
        }
    }

    @Test
    public void musicServiceRestartedBySystemWithoutIntentStarts() throws Exception {
        // A sticky service killed by the system comes back with a null intent.
        ServiceController<MusicService> player = Robolectric.buildService(MusicService.class).create();
        try {
            // Called directly, because ServiceController.startCommand would always hand over an
            // intent.
            player.get().onStartCommand(null, 0, 2);
            assertFalse(MyApp.isPlaying);
        } finally {
            player.destroy();
        }
    }

    @Test
    public void scoresSectionShowsAndDownloadsAScore() throws Exception {
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        View page = section(index, 5).getView();
        ListView list = page.findViewById(R.id.listView);
        waitFor(() -> AppRun.rows(list).contains("渔舟唱晚 曲谱"));
        assertEquals("66", params("list").get("catid"));
        clickRow(list, "渔舟唱晚 曲谱");

        PuSingleActivity score = next(PuSingleActivity.class);
        // The page bar shows one button for each page of the score, "1" and "2".
        waitFor(() -> AppRun.texts(score.findViewById(R.id.pagelayout)).equals(List.of("1", "2")));
        assertEquals("3001", params("show").get("id"));
        score.findViewById(R.id.pudownLoad).performClick();
        List<Intent> downloads = new ArrayList<>();
        // Each poll drains at most one started service and keeps it, until the two page downloads
        // are both collected.
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (i != null) {
                downloads.add(i);
            }
            return downloads.size() == 2;
        });
        // One service instance receives both intents, as the system would hand them to a running
        // service.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        for (Intent i : downloads) {
            service.withIntent(i).startCommand(0, 1);
        }
        // Both pages land where the offline list looks for them; finished downloads leave no record.
        File dir = new File(Environment.getExternalStorageDirectory(), "ElnoViaNet/Image");
        // The two pages download side by side; each keeps a record only while it loads.
        // Progress goes out from the main thread, maybe after the files are written.
        waitFor(() -> new File(dir, "渔舟唱晚 曲谱1-66-3001.png").length() > 0
                && new File(dir, "渔舟唱晚 曲谱2-66-3001.png").length() > 0
                && rows("filedownlog", "path", null).isEmpty()
                && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                        .anyMatch(b -> "download_progress".equals(b.getAction())));
        // 下载管理 reads the broadcast progress and size as ints.
        Intent progress = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(b -> "download_progress".equals(b.getAction())).findFirst().get();
        // getIntExtra returns -1 if the extra is missing or is not an int, so a positive value
        // proves the size went out as an int.
        assertTrue(progress.getIntExtra("down_filesize", -1) > 0);
        service.destroy();

        // 个人中心's 下载管理 lists the score and opens its pages from the files, with no request.
        AppRun.openMenu(index);
        section(index, 6).getView().findViewById(R.id.downloadBar).performClick();
        MeListActivity local = next(MeListActivity.class);
        local.findViewById(R.id.tab_pu).performClick();
        ListView files = local.findViewById(R.id.listView);
        assertEquals("渔舟唱晚 曲谱", row(files, 0).get(0));
        // getView with no convertView builds a fresh row whose own play button is clicked.
        files.getAdapter().getView(0, null, files).findViewById(R.id.play_layout).performClick();
        PuSingleActivity offline = next(PuSingleActivity.class);
        assertEquals(List.of("1", "2"), AppRun.texts(offline.findViewById(R.id.pagelayout)));
        // One show request in all: the offline screen was filled from the files alone.
        assertEquals(1, app.server.state().requests("show").size());
    }

    @Test
    public void scoreDownloadCancelledAtOnceStops() throws Exception {
        String url = "http://res.elnovia.example/score/3001_1.png";
        DownloadService.startDownload(RuntimeEnvironment.getApplication(), url, "渔舟唱晚 曲谱1-66-3001.png", null);
        DownloadService.stopDownload(RuntimeEnvironment.getApplication(), url);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        Intent i;
        // Delivers the queued intents in order, the start followed by the stop.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.withIntent(i).startCommand(0, 1);
        }
        AppRun.pump(2000);
        service.destroy();
        File page = new File(Environment.getExternalStorageDirectory(), "ElnoViaNet/Image/渔舟唱晚 曲谱1-66-3001.png");
        // File.length() is 0 for a file that does not exist as well as for an empty one.
        assertEquals(0, page.length());
        assertTrue(rows("filedownlog", "path", null).isEmpty());
    }

    @Test
    public void downloadedScoreListedAndOpenedBesideOtherPicture() throws Exception {
        downloadedFile("渔舟唱晚 曲谱1-66-3001.png");
        // A picture of another name in the same folder is no score page.
        downloadedFile("cover.png");

        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        section(index, 6).getView().findViewById(R.id.downloadBar).performClick();
        MeListActivity local = next(MeListActivity.class);
        local.findViewById(R.id.tab_pu).performClick();
        ListView files = local.findViewById(R.id.listView);
        // Only the file that follows the page-name pattern is listed; cover.png is not.
        assertEquals(1, files.getAdapter().getCount());
        assertEquals("渔舟唱晚 曲谱", row(files, 0).get(0));
        files.getAdapter().getView(0, null, files).findViewById(R.id.play_layout).performClick();
        PuSingleActivity offline = next(PuSingleActivity.class);
        assertEquals(List.of("1"), AppRun.texts(offline.findViewById(R.id.pagelayout)));
    }

    @Test
    public void downloadedScoreWithTitleEndingInDigitOpens() throws Exception {
        // The download glues the page number to the title: "练习曲3", pages 1 and 2.
        downloadedFile("练习曲31-66-3001.png");
        // The list and the viewer have to split "练习曲3" + "1" and "练习曲3" + "2" back into one title
        // with two pages.
        downloadedFile("练习曲32-66-3001.png");
        assertEquals(List.of("1", "2"), AppRun.texts(openFirstDownloadedScore().findViewById(R.id.pagelayout)));
    }

    @Test
    public void downloadedScoreWithDigitsAndHyphenInTitleOpens() throws Exception {
        // The hyphen inside the title must not be taken for the separator before the catid.
        downloadedFile("2024-新春1-66-3001.png");
        assertEquals(List.of("1"), AppRun.texts(openFirstDownloadedScore().findViewById(R.id.pagelayout)));
    }

    /** A file of that name in the folder that score downloads go to. */
    private static void downloadedFile(String name) throws IOException {
        // The same ElnoViaNet/Image folder that the download test writes into.
        File dir = new File(Environment.getExternalStorageDirectory(), "ElnoViaNet/Image");
        dir.mkdirs();
        // Three bytes are enough for a non-empty file.
        Files.write(new File(dir, name).toPath(), new byte[]{1, 2, 3});
    }

    /** The first score in the side menu's downloads, opened. */
    private PuSingleActivity openFirstDownloadedScore() throws Exception {
        // Assumes the list holds at least one score; getView(0) fails otherwise.
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        section(index, 6).getView().findViewById(R.id.downloadBar).performClick();
        MeListActivity local = next(MeListActivity.class);
        local.findViewById(R.id.tab_pu).performClick();
        ListView files = local.findViewById(R.id.listView);
        files.getAdapter().getView(0, null, files).findViewById(R.id.play_layout).performClick();
        return next(PuSingleActivity.class);
    }

    @Test
    public void personalCentreListsRecentDownloadedAndCollected() throws Exception {
        // A stored user, so the menu header opens the personal centre instead of log in.
        signInOld();
        GridingSong played = new GridingSong();
        played.setTitle("渔舟唱晚");
        played.setYanzouzhe("王昌元");
        played.setId(2001);
        played.setCatid(49);
        // Adds the song to the recent songs, which the recent list should show.
        MyApp.getInstance().addSong(played, RuntimeEnvironment.getApplication());
        // A downloaded song's file name here is performer-title-catid-id.mp3, from which the list
        // reads 项斯华 and 高山流水.
        File music = new File(Environment.getExternalStorageDirectory(), "ElnoViaNet/Music/项斯华-高山流水-49-2002.mp3");
        music.getParentFile().mkdirs();
        Files.write(music.toPath(), new byte[]{1, 2, 3});
        // Favourites are seeded on the server for user 1: song 2003 and programme 4002.
        app.server.state().setToggle("favorite", "1", "legacy", "2003", true);
        app.server.state().setToggle("favorite", "1", "legacy", "4002", true);

        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        // Signed in, the menu's header opens the personal centre.
        index.findViewById(R.id.userbar).performClick();
        MeActivity me = next(MeActivity.class);
        assertEquals("筝友小林", ((TextView) me.findViewById(R.id.username)).getText().toString());
        // scount reads "1" after one stored song.
        assertEquals("1", ((TextView) me.findViewById(R.id.scount)).getText().toString());

        me.findViewById(R.id.recent_songsBar).performClick();
        ListView recent = next(MeListActivity.class).findViewById(R.id.listView);
        waitFor(() -> AppRun.rows(recent).contains("渔舟唱晚"));
        me.findViewById(R.id.downloadBar).performClick();
        ListView downloaded = next(MeListActivity.class).findViewById(R.id.listView);
        assertTrue(AppRun.rows(downloaded).containsAll(List.of("高山流水", "项斯华")));
        me.findViewById(R.id.collect_songsBar).performClick();
        ListView collected = next(MeListActivity.class).findViewById(R.id.listView);
        waitFor(() -> AppRun.rows(collected).contains("寒鸦戏水"));
        me.findViewById(R.id.collect_tvsBar).performClick();
        ListView tvs = next(MeListActivity.class).findViewById(R.id.listView);
        waitFor(() -> AppRun.rows(tvs).contains("古筝入门第二课：坐姿与手型"));

        // Signing out marks the stored user logged out; the menu offers log in again.
        me.findViewById(R.id.loginBar).performClick();
        // Sign-out keeps the row but sets islogin to 1.
        assertEquals(List.of("1"), rows("logintable", "islogin", "uid=1"));
        // getUidInt gives 0 once no signed-in user is found.
        assertEquals(0, MyApp.getInstance().getUser(index).getUidInt());
        AppRun.pump(100);
        // lorr is the menu header's log-in-or-register text.
        assertEquals(index.getString(R.string.lorr), ((TextView) index.findViewById(R.id.usertext)).getText().toString());
    }

    @Test
    public void settingsCheckVersionAndSendFeedback() throws Exception {
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        section(index, 6).getView().findViewById(R.id.aboutBar).performClick();
        AboutActivity about = next(AboutActivity.class);
        // The count is taken first, so the wait looks only for the request this click makes.
        int asked = app.server.state().requests("version").size();
        about.findViewById(R.id.checkVersionBar).performClick();
        waitFor(() -> app.server.state().requests("version").size() == asked + 1);
        AppRun.pump(300);
        assertEquals(about.getString(R.string.legacy_version_latest), ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.feedbackBar).performClick();
        FeedBakCommitActivity feedback = next(FeedBakCommitActivity.class);
        // Nothing written: nothing is sent.
        feedback.findViewById(R.id.legacy_feedback_commit).performClick();
        assertTrue(app.server.state().requests("feedback").isEmpty());
        type(feedback, R.id.legacy_feedback_content, "曲谱页面能否放大");
        type(feedback, R.id.legacy_feedback_contact, "lin@example.com");
        feedback.findViewById(R.id.legacy_feedback_commit).performClick();
        // The screen closes once the feedback is sent.
        waitFor(feedback::isFinishing);
        assertEquals("曲谱页面能否放大", params("feedback").get("content"));
        assertEquals(1, app.server.state().items("feedback").size());
    }

    @Test
    public void searchFindsSongsAndScores() throws Exception {
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        index.findViewById(R.id.searchBar).performClick();
        SearchIndexActivity search = next(SearchIndexActivity.class);
        GridView hot = search.findViewById(R.id.gridView);
        waitFor(() -> hot.getAdapter().getCount() > 0);
        assertEquals(List.of("渔舟唱晚"), row(hot, 0));

        EditText query = search.findViewById(R.id.searchBar);
        // The view and the shadow activity both report the focus, as a real keyboard would see it.
        query.requestFocus();
        shadowOf(search).setCurrentFocus(query);
        query.setText("高山流水");
        // The keyboard's search action is what starts the search.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SongsListActivity results = next(SongsListActivity.class);
        ListView list = ((PullToRefreshListView) results.findViewById(R.id.songView)).getRefreshableView();
        waitFor(() -> AppRun.rows(list).contains("项斯华"));
        assertEquals("高山流水", params("search").get("q"));
        results.findViewById(R.id.tabpu).performClick();
        assertTrue(AppRun.rows(list).contains("高山流水 曲谱"));
        clickRow(list, "高山流水 曲谱");
        // The score row opens PuSingleActivity with the score's id, here 3002.
        assertEquals(3002, nextIntent(PuSingleActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void logInRefusesWrongPasswordAndRegistersNewUser() throws Exception {
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        index.findViewById(R.id.userbar).performClick();
        RegisterActivity login = next(RegisterActivity.class);
        type(login, R.id.username, "筝友小林");
        type(login, R.id.password, "654321");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> login.getString(R.string.passworderror).equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.username, "无此人");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> login.getString(R.string.nouser).equals(ShadowToast.getTextOfLatestToast()));
        // No failed attempt stored a user.
        assertTrue(rows("logintable", "uid", null).isEmpty());
        // The screen stays open after the refusals.
        assertFalse(login.isFinishing());

        // Registering: the two passwords must match before anything is sent.
        login.findViewById(R.id.register).performClick();
        type(login, R.id.username, "新来的筝友");
        type(login, R.id.email, "new@example.com");
        type(login, R.id.password, "123456");
        // The second password differs from the first by two swapped digits.
        type(login, R.id.checkpassword, "123465");
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.differentpassword), ShadowToast.getTextOfLatestToast());
        // The mismatch is caught locally, so no register request goes out.
        assertTrue(app.server.state().requests("register").isEmpty());
        type(login, R.id.checkpassword, "123456");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> login.getString(R.string.registesuc).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(app.server.state().userByAccount("new@example.com"));
    }

    @Test
    public void newsWithoutServerOpensOfflineScreen() throws Exception {
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        section(index, 2);
        // The connection breaks: whatever answers hangs up at once.
        try (ServerSocket broken = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread hangUp = new Thread(() -> {
                try {
                    while (true) {
                        // Every connection is closed right after it is accepted; the loop ends
                        // when the try block closes the socket and accept throws.
                        broken.accept().close();
                    }
                } catch (IOException closed) {
                    // test over
                }
            });
            // A daemon thread cannot keep the JVM alive after the test.
            hangUp.setDaemon(true);
            hangUp.start();
            // The http.proxyPort system property is set to the socket that hangs up.
            System.setProperty("http.proxyPort", String.valueOf(broken.getLocalPort()));
            AppRun.openMenu(index);
            section(index, 1);
            waitFor(() -> nextIntent(NoWifiActivity.class) != null);
        }
        // Built without an intent, because its buttons do not depend on one.
        NoWifiActivity offline = Robolectric.buildActivity(NoWifiActivity.class).setup().get();
        // Offline, the downloads stay reachable.
        offline.findViewById(R.id.todownload).performClick();
        // Offline, the downloads button opens MeListActivity with inputtype 1.
        assertEquals(1, nextIntent(MeListActivity.class).getIntExtra("inputtype", 0));
    }

    @Test
    public void memberProgrammesStayLockedUntilBought() throws Exception {
        signInOld();
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        View page = section(index, 2).getView();
        waitFor(() -> AppRun.texts(page).contains("名家大师课"));
        clickText(page.findViewById(R.id.jzBar), "名家大师课");
        TVListActivity list = next(TVListActivity.class);
        ListView programmes = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> AppRun.rows(programmes).contains("名家大师课：渔舟唱晚精讲"));
        // A member category shows the buy bar with its price.
        assertEquals(View.VISIBLE, list.findViewById(R.id.buylayout).getVisibility());
        assertTrue(((TextView) list.findViewById(R.id.buydes)).getText().toString().contains("198"));
        clickRow(programmes, "名家大师课：渔舟唱晚精讲");

        Intent open = nextIntent(TVViewActivity.class);
        // Built from the saved intent, so the same programme can be opened twice, before and after
        // the purchase.
        TVViewActivity locked = Robolectric.buildActivity(TVViewActivity.class, open).setup().get();
        waitFor(() -> locked.findViewById(R.id.legacy_tv_locked).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.legacy_tv_video).getVisibility());
        locked.findViewById(R.id.legacy_tv_locked).performClick();
        // A click on the lock opens the category's membership page in a WebView.
        assertEquals("http://m.elnovia.example/page/vip-202.html", nextIntent(WebViewActivity.class).getStringExtra("url"));

        // Records the purchase of tv202 for user 1; the second opening is expected to show the
        // video.
        app.server.state().markPaid("1", "tv202");
        TVViewActivity bought = Robolectric.buildActivity(TVViewActivity.class, open).setup().get();
        waitFor(() -> bought.findViewById(R.id.legacy_tv_video).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bought.findViewById(R.id.legacy_tv_locked).getVisibility());
    }

    @Test
    public void collectingAProgrammeNeedsLogInAndToggles() throws Exception {
        IndexActivity index = mainScreen().get();
        AppRun.openMenu(index);
        View page = section(index, 2).getView();
        waitFor(() -> AppRun.texts(page).contains("古筝入门教学"));
        page.findViewById(R.id.video1).performClick();
        TVViewActivity guest = next(TVViewActivity.class);
        waitFor(() -> ((TextView) guest.findViewById(R.id.legacy_tv_title)).getText().length() > 0);
        guest.findViewById(R.id.legacy_tv_collect).performClick();
        // Without a user the collect button only shows a toast.
        assertEquals(guest.getString(R.string.legacy_login_first), ShadowToast.getTextOfLatestToast());

        signInOld();
        page.findViewById(R.id.video1).performClick();
        TVViewActivity show = next(TVViewActivity.class);
        TextView collect = show.findViewById(R.id.legacy_tv_collect);
        waitFor(() -> ((TextView) show.findViewById(R.id.legacy_tv_title)).getText().length() > 0);
        AppRun.pump(300);
        // Opening a programme sends no favorite request; only the button does.
        assertTrue(app.server.state().requests("favorite").isEmpty());
        collect.performClick();
        waitFor(() -> show.getString(R.string.legacy_collected).equals(collect.getText().toString()));
        // Programme 4007 is the one behind the first tile.
        assertTrue(app.server.state().toggled("favorite", "1", "legacy", "4007"));
        collect.performClick();
        waitFor(() -> show.getString(R.string.legacy_collect).equals(collect.getText().toString()));
        // A second click toggles the favourite off.
        assertFalse(app.server.state().toggled("favorite", "1", "legacy", "4007"));
    }

    // ------------------------------------------------------------------ helpers

    /** Stores a signed-in user in logintable as a finished log in does (without the avatar). */
    static void signInOld() {
        // Mirrors what a finished log in stores: islogin 0 for the signed-in user, with an empty
        // avatar path.
        ContentValues v = new ContentValues();
        v.put("uid", 1);
        v.put("uname", "筝友小林");
        v.put("uimg", "");
        v.put("islogin", 0);
        // try-with-resources closes the database after the insert.
        try (SQLiteDatabase db = new MySQLite(RuntimeEnvironment.getApplication()).getWritableDatabase()) {
            db.insert("logintable", null, v);
        }
    }

    /** The framework's TabHost, which Robolectric's shadow replaces with one that adds no tab views. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
        /**
         * A shadow with no methods, so the framework's own TabSpec code runs as well.
         */
        @Implements(TabHost.TabSpec.class)
        public static class RealTabSpec {
        }
    }

    /** The titles of the programmes a TV list shows. */
    static List<String> programmes(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        List<String> out = new ArrayList<>();
        // Only TVListResInfo items count; any other adapter items are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof TVListResInfo) {
                out.add(((TVListResInfo) list.getAdapter().getItem(i)).getTitle());
            }
        }
        return out;
    }

    /** Scrolls a list to its end and pulls it up past it, as a finger does. */
    static void pullUp(PullToRefreshListView pull) throws InterruptedException {
        // The list is first scrolled to its last row, since the pull-up only starts at the end.
        pull.getRefreshableView().setSelection(pull.getRefreshableView().getAdapter().getCount() - 1);
        AppRun.pump(300);
        long t = SystemClock.uptimeMillis();
        // The finger lands 10 px above the bottom, rises 100 px and then 400 px over 150 ms, and
        // lifts there.
        float y = pull.getHeight() - 10;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y - 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y - 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y - 400, 0));
    }

    /** Clicks the view showing the text, or the nearest of its parents that takes clicks. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // Walks up until a view has a click listener; if none has one, the topmost View is
        // clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Searches depth-first in child order and returns the first ListView, or null if there is
     * none.
     */
    static ListView firstList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = firstList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given one; partial
     * matches do not count.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static List<String> row(AbsListView list, int i) {
        // The row is built fresh with no convertView, so its texts come from the adapter's current
        // data.
        return AppRun.texts(list.getAdapter().getView(i, null, list));
    }

    /** Taps the row of a list that shows the text, as the user does. */
    static void clickRow(AbsListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && find(row, text) != null) {
                // A row with its own listener is clicked directly; otherwise the click goes to the
                // list's item listener with the row's position and id.
                if (row.hasOnClickListeners()) {
                    row.performClick();
                } else {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * The main screen as AppRun.main opens it, with its controller (for pause and resume); it
     * waits only until the side menu's entries have come.
     */
    ActivityController<IndexActivity> mainScreen() throws InterruptedException {
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup();
        // The menu is filled from the sidebar request, so the wait lasts until that request has
        // gone out, and the pump lets its answer arrive.
        waitFor(() -> !app.server.state().requests("sidebar").isEmpty());
        AppRun.pump(300);
        return c;
    }

    /** Clicks a row of the side menu (1 首页 … 6 个人中心) and returns the content section shown. */
    static Fragment section(IndexActivity index, int row) throws InterruptedException {
        ListView menu = index.findViewById(R.id.listview);
        // Position and id are both the row number.
        menu.performItemClick(menuRow(menu, row), row, row);
        AppRun.pump(300);
        // Returns whatever fragment fills the content area after the click.
        return index.getSupportFragmentManager().findFragmentById(R.id.contentfragment);
    }

    static View menuRow(ListView menu, int row) {
        return menu.getAdapter().getView(row, null, menu);
    }

    @SuppressWarnings("unchecked")
    Map<String, String> params(String op) {
        // Requests are recorded in order, so the last entry is the most recent one.
        List<Map<String, Object>> l = app.server.state().requests(op);
        assertTrue("no request op=" + op, l.size() > 0);
        return (Map<String, String>) l.get(l.size() - 1).get("params");
    }

    /** The activity of that class the app started last, built as the system would. */
    static <T extends Activity> T next(Class<T> cls) {
        // Fails with the class name if no such activity was started.
        Intent intent = nextIntent(cls);
        assertNotNull(cls.getSimpleName() + " was not started", intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent nextIntent(Class<?> cls) {
        Intent found = null;
        Intent i;
        // Drains the whole started-activity queue and keeps the last match; everything else is
        // dropped, so a second call returns null.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Sets the text directly, without focus or key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** One column of a table of the app's database (MySQLite.db). */
    static List<String> rows(String table, String column, String where) {
        List<String> out = new ArrayList<>();
        // A null where clause reads every row; a new helper is opened for each call and the
        // database and cursor are closed afterwards.
        try (SQLiteDatabase db = new MySQLite(RuntimeEnvironment.getApplication()).getReadableDatabase();
             Cursor c = db.query(table, new String[]{column}, where, null, null, null, null)) {
            while (c.moveToNext()) {
                // Every value is read as a string, so the integer uid comes back as "1".
                out.add(c.getString(0));
            }
        }
        return out;
    }
}
