/*
 * Exercises the tuner, the Mine tab and the screens it leads to, the music manager, music columns
 * and the class card through Robolectric, with the AppRun rule supplying a backend whose state
 * tests read and change. Tuner tests first grant RECORD_AUDIO and install a synthetic microphone
 * source, then drive clicks and poll the screen with until, which waits for a condition within a
 * time limit and returns even when the limit runs out. Tuner, piece-list and Mine tests open
 * screens through Screens helpers, and tests that need a user sign in before opening anything.
 * After each test down closes the opened screens and removes the audio source so the next test
 * starts without them.
 */
package com.elnovia.android;

import static com.elnovia.android.Screens.next;
import static com.elnovia.android.Screens.text;
import static com.elnovia.android.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnovia.android.activity.ClasscardActivity;
import com.elnovia.android.activity.MusicColumnActivity;
import com.elnovia.android.activity.MusicManagerActivity;
import com.elnovia.android.activity.MyCardsActivity;
import com.elnovia.android.activity.TunerActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.fragment.index.mine.MineV2Fragment;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The tuner, the Mine tab, the music manager and the class card. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * A fresh rule instance runs around each test; its server state is where tests count requests,
     * mark purchases and edit users.
     */
    @Rule
    public final AppRun app = new AppRun();
    private Application ctx;

    @Before
    public void up() throws Exception {
        // The Robolectric application is what shadowOf works on, both to grant permissions and to
        // read the queue of started activities.
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void down() throws Exception {
        // Screens are closed first, and the static audio source is cleared after, so a later
        // test's tuner cannot keep hearing this test's tone.
        Screens.close();
        ShadowAudioRecord.clearSource();
    }

    /** The microphone hears a tone of that pitch (0: silence), in real time as a device's does. */
    private static void microphone(double hz) {
        // A one-element array lets the anonymous source advance the sample counter, so the sine
        // keeps its phase from one read to the next instead of restarting at zero.
        final long[] n = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n[0]++) {
                    // Sample n is 8000·sin(2π·hz·n/44100): at 440 Hz one cycle takes about 100.2
                    // samples, and hz 0 gives all zeros, which is silence.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * n[0] / 44100.0));
                }
                try {
                    // The read sleeps as long as its samples last at 44100 per second: 4410
                    // samples take 100 ms, so notes arrive at a real microphone's pace and not all
                    // at once.
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the thread reading audio can still see
                    // that it was interrupted.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Opens the main screen's 我的 tab once it shows the signed-in user. */
    private MineV2Fragment mineTab() throws Exception {
        // Position 4 of the main screen's tab bar is the Mine tab; the wait for 去完成 returns the
        // fragment only once that text has loaded, within 5 seconds.
        MineV2Fragment mine = Screens.tab(Screens.main(), 4, MineV2Fragment.class);
        until(() -> AppRun.texts(mine.getView()).contains("去完成"), 5000);
        return mine;
    }

    @Test
    public void tunerShowsTheNoteOfTheToneItHears() throws Exception {
        // The permission is granted before the tuner starts, because the tuner reads the
        // microphone.
        shadowOf(ctx).grantPermissions(Manifest.permission.RECORD_AUDIO);
        microphone(440);
        TunerActivity.start(Screens.main());
        TunerActivity tuner = next(TunerActivity.class);
        // The chromatic tuner (十二平均律调音器) names any note.
        tuner.findViewById(R.id.instrument_name).performClick();
        AppRun.pump(100);
        RecyclerView instruments = tuner.findViewById(R.id.instrument_list);
        // Row 1 of the instrument list is the chromatic tuner named above; 100 ms of pumping
        // before this lets the list lay out so the view holder exists.
        instruments.findViewHolderForAdapterPosition(1).itemView.performClick();
        tuner.findViewById(R.id.instrument_confirm).performClick();
        // The wait is bounded; if A4 never shows, it is the assertions below that fail and report
        // the text actually shown.
        until(() -> "A4".equals(text(tuner, R.id.note_name_text)), 5000);
        assertEquals("A4", text(tuner, R.id.note_name_text));
        // The frequency is shown with two decimals, so a steady 440 Hz tone reads 440.00Hz.
        assertEquals("440.00Hz", text(tuner, R.id.frequency_text));
        // The indicator is selected when the heard pitch matches the note.
        assertTrue(tuner.findViewById(R.id.ok_indicator).isSelected());
    }

    /** Left for another screen, the tuner stops listening; back on it, it listens again. */
    @Test
    public void tunerListensOnlyWhileShown() throws Exception {
        shadowOf(ctx).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Silence comes first so that no note can be shown before the screen is hidden.
        microphone(0);
        TunerActivity.start(Screens.main());
        ActivityController<TunerActivity> screen = Screens.nextScreen(TunerActivity.class);
        TunerActivity tuner = screen.get();
        tuner.findViewById(R.id.instrument_name).performClick();
        AppRun.pump(100);
        RecyclerView instruments = tuner.findViewById(R.id.instrument_list);
        instruments.findViewHolderForAdapterPosition(1).itemView.performClick();
        tuner.findViewById(R.id.instrument_confirm).performClick();
        // The screen is paused and stopped before the tone is switched to 440 Hz, so A4 could only
        // appear if the tuner kept listening while hidden.
        screen.pause().stop();
        microphone(440);
        // This wait is expected to run out: after the full 3 seconds the next line checks that A4
        // never appeared.
        until(() -> "A4".equals(text(tuner, R.id.note_name_text)), 3000);
        assertTrue(!"A4".equals(text(tuner, R.id.note_name_text)));
        // Restarting, starting and resuming returns the screen to the foreground, where it must
        // pick up the tone again.
        screen.restart().start().resume();
        until(() -> "A4".equals(text(tuner, R.id.note_name_text)), 5000);
        assertEquals("A4", text(tuner, R.id.note_name_text));
    }

    @Test
    public void memberTuningStaysLockedUntilBought() throws Exception {
        shadowOf(ctx).grantPermissions(Manifest.permission.RECORD_AUDIO);
        microphone(0);
        app.signIn("1");
        TunerActivity.start(Screens.main());
        ActivityController<TunerActivity> screen = Screens.nextScreen(TunerActivity.class);
        TunerActivity tuner = screen.get();
        // The tuner loads its piece list from yuequ_list when it opens; the test waits for that
        // request and then pumps so the answer can reach the list.
        until(() -> !app.server.state().requests("yuequ_list").isEmpty(), 3000);
        AppRun.pump(300);
        // The piece list: 采茶扑蝶 is played on a member tuning.
        pieceList(tuner);
        RecyclerView pieces = tuner.findViewById(R.id.setting_list);
        pieces.findViewHolderForAdapterPosition(piece(pieces, "采茶扑蝶")).itemView.performClick();
        AppRun.pump(100);
        // Choosing a locked piece raises an AlertDialog, which Robolectric records as the latest
        // dialog.
        AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(buy.getWindow().getDecorView()).contains("该调式需要购买后使用"));
        // The tuning field keeps D调, so refusing the purchase leaves the earlier choice in place.
        assertEquals("D调", text(tuner, R.id.setting_diao_shi));
        // The positive button opens the pay page, whose address is passed in the url extra.
        buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pay = shadowOf(ctx).getNextStartedActivity();
        // The url is also the failure message, so a wrong address shows up in the report.
        assertTrue(pay.getStringExtra("url"), pay.getStringExtra("url").endsWith("tuner-pay.html?id=4"));
        // Bought on the pay page (test code marks it paid); back in the tuner the piece can be chosen.
        app.server.state().markPaid("1", "6");
        // Cycling the screen through its lifecycle makes it fetch the piece list again, which the
        // next line waits for as a second yuequ_list request.
        screen.pause().stop().restart().start().resume();
        until(() -> app.server.state().requests("yuequ_list").size() > 1, 3000);
        AppRun.pump(300);
        pieceList(tuner);
        pieces.findViewHolderForAdapterPosition(piece(pieces, "采茶扑蝶")).itemView.performClick();
        AppRun.pump(200);
        // After purchase the chosen piece sets its member tuning, and the field names it with the
        // member mark.
        assertEquals("F调（会员）", text(tuner, R.id.setting_diao_shi));
    }

    /** Each keyword shows its own first page of pieces; cleared, the piece list starts over and pages on. */
    @Test
    public void pieceSearchStartsEachKeywordAtItsFirstPage() throws Exception {
        shadowOf(ctx).grantPermissions(Manifest.permission.RECORD_AUDIO);
        microphone(0);
        app.signIn("1");
        // 41 extra pieces fill more than two pages of 20, so each load below gets a full page.
        for (int i = 1; i <= 41; i++) {
            app.server.state().add("yuequ", new HashMap<>(Map.of("title", "练习曲" + i, "diaoshi", "D调", "diaoshiid", "1")));
        }
        TunerActivity.start(Screens.main());
        TunerActivity tuner = next(TunerActivity.class);
        until(() -> !app.server.state().requests("yuequ_list").isEmpty(), 3000);
        AppRun.pump(300);
        pieceList(tuner);
        SmartRefreshLayout refresh = tuner.findViewById(R.id.refresh_layout);
        refresh.setRefreshFooter(new ClassicsFooter(tuner)); // this build's layout brings no footer
        BaseQuickAdapter<?, ?> pieces = (BaseQuickAdapter<?, ?>) ((RecyclerView) tuner.findViewById(R.id.setting_list)).getAdapter();
        refresh.autoLoadMore();
        // Waiting for the state to return to None as well as for the row count keeps the next step
        // from overlapping a load that is still running.
        until(() -> pieces.getData().size() == 40 && refresh.getState() == RefreshState.None, 3000);
        TextView search = tuner.findViewById(R.id.search_edit);
        // Typing a keyword makes the list search diaoshi_search; the first page of 20 replaces the
        // 40 rows already shown.
        search.setText("练习曲");
        until(() -> pieces.getData().size() == 20 && refresh.getState() == RefreshState.None, 3000);
        refresh.autoLoadMore();
        until(() -> pieces.getData().size() == 40 && refresh.getState() == RefreshState.None, 3000);
        search.setText("练习曲1"); // 练习曲1 and 练习曲10 to 19
        // Eleven matches are fewer than a page, so one request brings them all.
        until(() -> pieces.getData().size() == 11, 3000);
        // The last search asked for page 1, so the new keyword started over and did not continue
        // the previous keyword's page 2.
        assertEquals("1", Screens.lastParams(app.server, "diaoshi_search").get("page"));
        assertEquals(11, pieces.getData().size());
        search.setText("");
        // An empty keyword returns to yuequ_list and shows its first page of 20 again.
        until(() -> pieces.getData().size() == 20 && refresh.getState() == RefreshState.None, 3000);
        refresh.autoLoadMore();
        until(() -> pieces.getData().size() == 40, 3000);
        // Loading more after the reset asks yuequ_list for page 2, so paging counts from the
        // reset.
        assertEquals("2", Screens.lastParams(app.server, "yuequ_list").get("page"));
        assertEquals(40, pieces.getData().size());
    }

    /** Opens the tuner's settings on the piece list. */
    private static void pieceList(TunerActivity tuner) throws InterruptedException {
        // The three clicks must come in this order: the settings panel, then its tuning field,
        // then the music tab that holds the piece list.
        tuner.findViewById(R.id.tuner_setting_button).performClick();
        tuner.findViewById(R.id.setting_diao_shi).performClick();
        tuner.findViewById(R.id.music_tab).performClick();
        AppRun.pump(200);
    }

    /** Scrolls the list to the row showing that title and returns its position. */
    private static int piece(RecyclerView list, String title) throws InterruptedException {
        // Rows are scrolled into view one at a time, because RecyclerView binds only rows near the
        // screen and returns a null holder for the rest.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRun.pump(50);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && AppRun.texts(row.itemView).contains(title)) {
                return i;
            }
        }
        // With no match the error lists every text the list shows, so the report shows what was
        // there instead.
        throw new AssertionError("no " + title + " in " + AppRun.texts(list));
    }

    @Test
    public void mineTabShowsProfileTasksAndMenu() throws Exception {
        app.signIn("1");
        MineV2Fragment mine = mineTab();
        List<String> shown = AppRun.texts(mine.getView());
        // The whole list of shown texts is the failure message, so a missing item can be found in
        // the report.
        assertTrue(shown.toString(), shown.containsAll(List.of("筝友小林", "ID:1", "120", "我的任务", "晒出你的练琴照 ＋20积分")));
        // The fans count is read from its own view, because a plain 0 could also match some other
        // text.
        assertEquals("0", text(mine.getView(), R.id.fans_count_text));

        // The menu leads to the cards of the signed-in user.
        mine.getView().findViewById(R.id.cardslayout).performClick();
        // The cards row starts MyCardsActivity, the first activity queued after the click.
        assertEquals(MyCardsActivity.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());
    }

    /** An anchor who runs a certified organisation sees the 主播 row and the organisation row. */
    @Test
    public void mineTabShowsAnchorAndOrganisationRows() throws Exception {
        // User 2 is the one the test name describes: an anchor running a certified organisation.
        app.signIn("2");
        MineV2Fragment mine = mineTab();
        // The organisation name can load after the tab's first content, so it gets its own wait
        // before the rows are checked.
        until(() -> AppRun.texts(mine.getView()).contains("雅韵古筝艺术中心"), 3000);
        assertTrue(AppRun.texts(mine.getView()).containsAll(List.of("机构", "认证")));
        assertTrue(mine.getView().findViewById(R.id.org_layout).isShown());
        assertTrue(mine.getView().findViewById(R.id.live_anchor).isShown());
    }

    @Test
    public void videoTabShowsRecentlyPlayedVideosAfterAnotherTab() throws Exception {
        app.signIn("1");
        MineV2Fragment mine = mineTab();
        ViewGroup tabs = mine.getView().findViewById(R.id.tab_view);
        // Switching to the second tab and back to the first tests that the video tab fills in
        // again on return.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        assertTrue(AppRun.texts(mine.getView()).contains("最近播放的视频"));
    }

    @Test
    public void musicManagerIsForVipMusiciansOnly() throws Exception {
        // signIn returns the auth value, which profileRequests uses to count this user's profile
        // fetches.
        String auth = app.signIn("1");
        MineV2Fragment mine = mineTab();
        // A user who is not a musician is sent to the web application page, titled 音乐人申请, instead
        // of the manager.
        mine.getView().findViewById(R.id.musicmanagerlayout).performClick();
        Intent apply = shadowOf(ctx).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("音乐人申请", apply.getStringExtra("title"));

        // Test code makes the user a musician (modelid 34); told of a profile change, the tab opens the manager.
        app.server.state().user("1").put("modelid", "34");
        // Profile fetches are counted before the broadcast, so a higher count later proves the
        // broadcast made the tab fetch the profile again.
        int asked = profileRequests(auth);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("MODIFY_USERNAME"));
        until(() -> profileRequests(auth) > asked, 3000);
        AppRun.pump(200);
        mine.getView().findViewById(R.id.musicmanagerlayout).performClick();
        MusicManagerActivity manager = next(MusicManagerActivity.class);
        // The label is empty until the manager's data arrives, so the wait is for any text at all.
        until(() -> text(manager, R.id.tv_manager_info_label).length() > 0, 3000);
        assertEquals("音乐人信息管理", text(manager, R.id.tv_manager_info_label));
        // The voice count is read from the backend data for user 1.
        assertEquals("1", text(manager, R.id.tv_manager_voice_num));
    }

    /** A space's music columns: its video columns, score lists and albums, each in its own section. */
    @Test
    public void musicColumnsShowEachSectionsOwnLists() throws Exception {
        // No one signs in here; the columns load for the space with id 2.
        MusicColumnActivity.startWithTitle(Screens.main(), "2", "音乐栏目");
        MusicColumnActivity columns = next(MusicColumnActivity.class);
        // At least three content_lists requests are awaited, one read for each section checked
        // below, before the rows are collected.
        until(() -> app.server.state().requests("content_lists").size() >= 3, 3000);
        AppRun.pump(300);
        List<String> tv = AppRun.rows(columns.findViewById(R.id.tvcontentlayout));
        List<String> scores = AppRun.rows(columns.findViewById(R.id.scorecontentlayout));
        List<String> songs = AppRun.rows(columns.findViewById(R.id.songcontentlayout));
        // Each check also excludes another section's title, so it fails if one section's list
        // shows up in another.
        assertTrue(tv.toString(), tv.contains("古筝入门教程") && !tv.contains("王中山作品谱辑"));
        assertTrue(scores.toString(), scores.contains("王中山作品谱辑") && !scores.contains("古筝入门教程"));
        assertTrue(songs.toString(), songs.contains("传统名曲曲辑") && !songs.contains("王中山作品谱辑"));
    }

    /**
     * Counts the user_info requests whose params carry this auth, ignoring fetches made with any
     * other auth value.
     */
    private int profileRequests(String auth) {
        int n = 0;
        for (Map<String, Object> r : app.server.state().requests("user_info")) {
            // Each recorded request keeps its parameters as a nested map under params.
            n += auth.equals(((Map<?, ?>) r.get("params")).get("auth")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void classCardStartsFromItsIntent() throws Exception {
        Intent intent = new Intent().setClassName(ctx, ClasscardActivity.class.getName());
        // A non-null resolution shows the manifest declares the activity for an explicit intent.
        assertTrue(ctx.getPackageManager().resolveActivity(intent, 0) != null);
        // setup runs create, start and resume, so the content view is visible if the screen starts
        // without error.
        ClasscardActivity card = Robolectric.buildActivity(ClasscardActivity.class, intent).setup().get();
        assertTrue(card.findViewById(android.R.id.content).isShown());
    }
}
