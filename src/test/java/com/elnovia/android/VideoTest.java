/*
 * Exercises the video features under Robolectric against app.server: the main screen's video tab,
 * programme pages, columns with their subscription and search, feed cards that preview shared
 * programmes, casting to a TV and the VIP course list. Most screens are built with
 * Robolectric.buildActivity from the intent the previous tap started, read through AppRun.next(),
 * and each test waits with app.await for the named request before checking views. Helpers find
 * views by text or type, click the nearest clickable ancestor, lay out a RecyclerView by hand so
 * its rows exist, and set a Wi-Fi connection. Playback is judged by whether a request path ends in
 * a given file id.
 */
package com.elnovia.android;

import static com.elnovia.android.AppRun.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.activity.RecordlistActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.TvMirrorActivity;
import com.elnovia.android.activity.TvMirrorDeviceActivity;
import com.elnovia.android.activity.TvPreActivity;
import com.elnovia.android.activity.TvVipListActivity;
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.dialog.SearchInTvColumnDialog;
import com.elnovia.android.ui.dynamic.DynamicTvView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** Video: video tab, programme, column, feed preview, casting, VIP list. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * A new rule, and so a fresh app.server, comes with each test instance JUnit builds.
     */
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void videoTabShowsColumnsAndOpensProgramme() throws Exception {
        app.signIn("1");
        // The paid mark is set before the main screen opens, so the 我购买的课程 list below has a row.
        app.server.state().markPaid("1", "2");
        IndexActivity index = app.main();
        GridView tabs = index.findViewById(R.id.tablist);
        // Position and id 2 of tablist are the video tab.
        tabs.performItemClick(tabs.getChildAt(2), 2, 2);
        app.await("tv_index", 1);
        View page = index.findViewById(R.id.index_tab_content);
        List<String> shown = AppRun.texts(page);
        assertTrue(shown.toString(), shown.containsAll(List.of("入门", "大师课", "全部视频", "古筝入门教程", "名家大师课",
                "渔舟唱晚 演奏示范")));
        // The programme title opens TvActivity with its id, "3".
        click(page, "大师课：战台风技法精讲");
        Intent open = next();
        assertEquals(TvActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("id"));
        // 我购买的课程 lists the bought column.
        RecyclerView tab = page.findViewById(R.id.my_video_tab);
        // Scrolling first lets row() bind the holder for position 2; a row the layout has not
        // bound has no holder.
        tab.scrollToPosition(2);
        row(tab, 2).performClick();
        // After the 我购买的课程 tap, row 0 of my_video_list shows the bought goods.
        List<String> bought = AppRun.texts(row(page.findViewById(R.id.my_video_list), 0));
        assertTrue(bought.toString(), bought.containsAll(List.of("名家大师课会员（年卡）", "更新至第 2 期")));
    }

    /** Clicks the view that shows the text, or its nearest clickable parent. */
    static void click(View root, String text) {
        // Depth-first, the first view showing exactly text; none fails the test with the text as
        // message.
        View v = find(root, text);
        assertNotNull(text, v);
        // Climbing stops at the first view with a click listener or at the top of the tree, and
        // that view is clicked either way.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View find(View v, String text) {
        // contentEquals compares the CharSequence itself, so styled text matches as well as plain
        // strings.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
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
        // null when no view under v shows the text.
        return null;
    }

    /** The phone is on Wi-Fi (the players hold back on a mobile network unless the settings allow it). */
    static void wifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network becomes a connected Wi-Fi network on the ConnectivityManager shadow.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private TvActivity programme(String id) throws Exception {
        wifi();
        // Counting first makes the wait relative: a second programme page in one test with n equal
        // to 1 waits for a second tv_program request, not for the first page's.
        int n = app.server.state().requests("tv_program").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvActivity.class).putExtra("id", id);
        TvActivity tv = Robolectric.buildActivity(TvActivity.class, intent).setup().get();
        app.await("tv_program", n + 1);
        return tv;
    }

    @Test
    public void paidChapterStaysLockedUntilPaid() throws Exception {
        app.signIn("1");
        // Programme "3" opens on its first chapter.
        TvActivity tv = programme("3");
        View buy = tv.findViewById(R.id.buylayout);
        View player = tv.findViewById(R.id.superplayer);
        assertEquals("大师课：战台风技法精讲", ((TextView) tv.findViewById(R.id.ptitle)).getText().toString());
        // The first chapter is the free trial: it plays, its address asked from the VOD service.
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, buy.getVisibility());
        // The first chapter's file id was asked for, so it plays.
        assertTrue(playInfoAsked("5285890781000003"));
        RecyclerView files = tv.findViewById(R.id.filelist);
        // Row 1, the second chapter, is paid: the buy layout replaces the player and no address is
        // asked for it.
        row(files, 1).performClick();
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals(View.GONE, player.getVisibility());
        assertFalse(playInfoAsked("5285890781000033"));
        tv.findViewById(R.id.collectlayout).performClick();
        app.await("favorite_add", 1);
        // The collect tap records a favourite of this programme for user 1.
        assertTrue(app.server.state().toggled("favorite", "1", "30", "3"));

        // A new page is built after the paid mark, since the open page keeps the state it loaded.
        app.server.state().markPaid("1", "2");
        tv = programme("3");
        files = tv.findViewById(R.id.filelist);
        row(files, 1).performClick();
        // Row 1 now plays: 500 ms of looper time let the address request go out.
        AppRun.pump(500);
        assertEquals(View.GONE, tv.findViewById(R.id.buylayout).getVisibility());
        assertTrue(playInfoAsked("5285890781000033"));
    }

    @Test
    public void programmeShowsItsIntro() throws Exception {
        app.signIn("1");
        // Programme "1" has an intro, shown in introlayout.
        TvActivity tv = programme("1");
        assertEquals(View.VISIBLE, tv.findViewById(R.id.introlayout).getVisibility());
        assertEquals("王中山演奏《渔舟唱晚》。", ((TextView) tv.findViewById(R.id.intro)).getText().toString());
    }

    @Test
    public void watchedProgrammeMenuPlaysItsSongRightAway() throws Exception {
        app.signIn("1");
        wifi();
        // A mutable copy of the history row, played by user 1; its cid "1" is the id song_info
        // must carry below.
        app.server.state().add("history", new java.util.HashMap<>(java.util.Map.of("uid", "1", "modelid", "30",
                "cid", "1", "updatetime", "1")));
        RecordlistActivity.start(AppRun.host(), true);
        RecordlistActivity records = Robolectric.buildActivity(RecordlistActivity.class, next()).setup().get();
        app.await("play_record", 1);
        row(records.findViewById(R.id.listview), 0).findViewById(R.id.todo).performClick();
        // The song row, tapped before the lock states have come back.
        ShadowDialog.getLatestDialog().findViewById(R.id.audiolayout).performClick();
        app.await("song_info", 1);
        // The first song_info request's params carry id "1", the history row's cid.
        assertEquals("1", ((java.util.Map<?, ?>) app.server.state().requests("song_info").get(0).get("params")).get("id"));
    }

    @Test
    public void paidColumnNotBoughtShowsChargeTipAndIntro() throws Exception {
        app.signIn("1");
        TvcolumnActivity.start(AppRun.host(), "名家大师课", "2");
        // The column is built from the intent TvcolumnActivity.start made.
        TvcolumnActivity column = Robolectric.buildActivity(TvcolumnActivity.class, next()).setup().get();
        app.await("tv_column", 1);
        // Not bought, so the charge tip and the intro both show.
        assertEquals(View.VISIBLE, column.findViewById(R.id.chargetip).getVisibility());
        assertEquals(View.VISIBLE, column.findViewById(R.id.introlayout).getVisibility());
        assertEquals("王中山、袁莎精讲。", ((TextView) column.findViewById(R.id.intro)).getText().toString());
    }

    /** A row of a list that the (plain, stacked) layout may leave without room: laid out by hand. */
    static View row(RecyclerView list, int position) {
        // Measured and laid out at exactly 1080 by 1920, so holders exist for rows inside that
        // area; a position outside it has none, and reading itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void columnListsProgrammesSubscribesAndSearches() throws Exception {
        app.signIn("1");
        // The programme page links to its column.
        programme("4").findViewById(R.id.columnlayout).performClick();
        TvcolumnActivity column = Robolectric.buildActivity(TvcolumnActivity.class, next()).setup().get();
        app.await("tv_column", 1);
        // The column's programmes are read from swipe_target's adapter rows.
        List<String> rows = AppRun.rows((ListView) column.findViewById(R.id.swipe_target));
        assertTrue(rows.toString(), rows.containsAll(List.of("大师课：战台风技法精讲", "大师课：春江花月夜韵味处理")));
        // A paid column not bought offers its goods.
        assertEquals(View.VISIBLE, column.findViewById(R.id.buylayout).getVisibility());
        assertEquals("名家大师课会员（年卡）", ((TextView) column.findViewById(R.id.vip_title)).getText().toString());

        // subscribeLayout and subscribeText are the activity's own fields, used directly.
        column.subscribeLayout.performClick();
        app.await("favorite_add", 1);
        assertTrue(app.server.state().toggled("favorite", "1", "31", "2"));
        // The label changes to 已订阅 after the favourite_add request.
        assertEquals("已订阅", column.subscribeText.getText().toString());

        column.findViewById(R.id.search_btn).performClick();
        SearchInTvColumnDialog search = Robolectric.buildActivity(SearchInTvColumnDialog.class, next()).setup().get();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("春江");
        // Enter on the edit field starts the search; only the key-down event is sent.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        app.await("search_tv_column", 1);
        assertEquals("1", ((TextView) search.findViewById(R.id.total_text)).getText().toString());
        // The regex keeps the digits after videoid= in the request's string form, so "…videoid=2,
        // …" gives "2"; with no videoid the string stays whole and the check fails.
        assertEquals("2", app.server.state().requests("search_tv_column").get(0).toString().replaceAll(".*videoid=(\\d+).*", "$1"));
    }

    @Test
    public void feedPostPreviewsSharedVideo() throws Exception {
        app.signIn("1");
        wifi();
        for (String programme : new String[]{"3", "4"}) {
            // User 2 posts two feed items, each sharing one of programmes "3" and "4".
            app.server.state().add("dynamic", new java.util.LinkedHashMap<>(java.util.Map.of("uid", "2",
                    "content", "分享视频" + programme, "share_modelid", "30", "share_id", programme)));
        }
        IndexActivity index = app.main();
        GridView tabs = index.findViewById(R.id.tablist);
        // Position 3 of tablist is the feed tab; 2000 ms of looper time let it load.
        tabs.performItemClick(tabs.getChildAt(3), 3, 3);
        AppRun.pump(2000);
        View feed = index.findViewById(R.id.index_tab_content);
        List<DynamicTvView> cards = new java.util.ArrayList<>();
        for (RecyclerView list : all(feed, RecyclerView.class)) {
            // Each shown list is laid out by row(list, 0) first so its cards exist before they are
            // collected.
            if (list.isShown()) {
                row(list, 0);
                cards.addAll(all(list, DynamicTvView.class));
            }
        }
        DynamicTvView trial = null;
        DynamicTvView locked = null;
        // Among shown cards, the last title containing 战台风 becomes trial and the last containing
        // 春江花月夜 becomes locked.
        for (DynamicTvView card : cards) {
            if (card.isShown()) {
                String title = card.title.getText().toString();
                trial = title.contains("战台风") ? card : trial;
                locked = title.contains("春江花月夜") ? card : locked;
            }
        }
        // The paid programme not bought: its card offers the goods, its video has no address.
        assertEquals(View.VISIBLE, locked.buylayout.getVisibility());
        locked.buylayout.performClick();
        Intent buy = next();
        assertEquals(ProductActivityV1.class.getName(), buy.getComponent().getClassName());
        // The programme whose first chapter is a free trial previews it.
        assertEquals(View.GONE, trial.buylayout.getVisibility());
        trial.tvlayout.performClick();
        Intent pre = next();
        assertEquals(TvPreActivity.class.getName(), pre.getComponent().getClassName());
        // The preview screen is built from the card's intent and asks for the trial chapter's
        // address.
        Robolectric.buildActivity(TvPreActivity.class, pre).setup();
        AppRun.pump(1000);
        assertTrue(playInfoAsked("5285890781000003"));
        locked.tvlayout.performClick();
        Robolectric.buildActivity(TvPreActivity.class, next()).setup();
        AppRun.pump(500);
        // The locked programme's preview asks for no address.
        assertFalse(playInfoAsked("5285890781000004"));
    }

    /** The player's cast button, the TV the search found, the cast page. */
    private TvMirrorActivity castFrom(TvActivity tv) throws Exception {
        // Location and phone-state permissions are granted before the cast button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        tv.findViewById(R.id.mirror).performClick();
        TvMirrorDeviceActivity devices = Robolectric.buildActivity(TvMirrorDeviceActivity.class, next()).setup().get();
        // 800 ms of looper time run before the device list is read; it must show exactly one TV.
        AppRun.pump(800);
        View row = row(devices.findViewById(R.id.device_list), 0);
        assertEquals(List.of("客厅的电视"), AppRun.texts(row));
        row.performClick();
        AppRun.pump(300);
        // The controller is kept in castPage so a test can destroy the cast page later.
        castPage = Robolectric.buildActivity(TvMirrorActivity.class, next()).setup();
        return castPage.get();
    }

    /**
     * Set by castFrom; holds the controller of the latest cast page.
     */
    private ActivityController<TvMirrorActivity> castPage;

    @Test
    public void castsProgrammeToTvButNotLockedOne() throws Exception {
        app.signIn("1");
        // Each of the three URLs made from the suffixes plays for 260000 ms with no preparation
        // delay.
        for (String q : new String[]{".mp4", "_sd.mp4", "_hd.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://res.elnovia.example/video/5285890781000001" + q),
                    new ShadowMediaPlayer.MediaInfo(260000, 0));
        }
        TvMirrorActivity cast = castFrom(programme("1"));
        // 2500 ms of looper time before the cast status is read.
        AppRun.pump(2500);
        assertEquals("正在播放", ((TextView) cast.findViewById(R.id.cast_status_text)).getText().toString());
        // Closed, the cast page no longer follows the TV, which goes on playing.
        castPage.destroy();
        TextView time = cast.findViewById(R.id.current_time_text);
        // The time is read after the page is destroyed and again 2500 ms later; equal texts mean
        // no updates reached it.
        String closedAt = time.getText().toString();
        AppRun.pump(2500);
        assertEquals(closedAt, time.getText().toString());

        // Programme 4 is paid and not bought: nothing is sent to the TV.
        cast = castFrom(programme("4"));
        // The status is read only after a fourth tv_program request.
        app.await("tv_program", 4);
        assertEquals("购买后才能投屏观看", ((TextView) cast.findViewById(R.id.cast_status_text)).getText().toString());
        assertFalse(playInfoAsked("5285890781000004"));
    }

    @Test
    public void castQualityTheVideoLacksChangesNothing() throws Exception {
        app.signIn("1");
        TvMirrorActivity cast = castFrom(programme("1"));
        AppRun.pump(1000);
        // The video comes in 标清 and 高清 only; its 超清 row keeps the quality as it is.
        TextView quality = cast.findViewById(R.id.definition_text);
        String before = quality.getText().toString();
        // The quality dialog is opened through the activity's method, not through a tap.
        cast.showDefinitionDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.definition_fhq).performClick();
        assertEquals(before, quality.getText().toString());
    }

    @Test
    public void vipCourseListShowsPaidColumns() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvVipListActivity.class);
        // No user is signed in for this list.
        TvVipListActivity vip = Robolectric.buildActivity(TvVipListActivity.class, intent).setup().get();
        app.await("vip_course_list", 1);
        ListView list = vip.findViewById(R.id.swipe_target);
        List<String> rows = AppRun.rows(list);
        assertTrue(rows.toString(), rows.contains("名家大师课"));
        assertFalse(rows.toString(), rows.contains("古筝入门教程"));
        // The row view the adapter builds for position 0 is clicked itself, not through the list's
        // item click.
        list.getAdapter().getView(0, null, list).performClick();
        Intent open = next();
        assertEquals(TvcolumnActivity.class.getName(), open.getComponent().getClassName());
    }

    /**
     * Depth-first, v included; unlike find, a matching group is still searched for matching
     * children.
     */
    static <T> List<T> all(View v, Class<T> type) {
        List<T> out = new java.util.ArrayList<>();
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }

    private boolean playInfoAsked(String fileId) {
        for (java.util.Map<String, Object> r : app.server.state().requests()) {
            // A request matches when its path ends in "/" followed by fileId; the slash keeps an
            // id that only ends another id's digits from matching.
            if (String.valueOf(r.get("path")).endsWith("/" + fileId)) {
                return true;
            }
        }
        return false;
    }
}
