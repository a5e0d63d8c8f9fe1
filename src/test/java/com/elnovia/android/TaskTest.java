/*
 * Drives the signed-in user's task screens under Robolectric and checks both what they show and
 * what app.server recorded. Each test signs in user 1 in up(), opens the main screen's 我的 tab
 * through Screens, taps views, and waits with until() or app.await() for the server's replies
 * before asserting. questButton finds a quest row's button by walking the text views under a root
 * and climbing from the matching title, and lastParams reads the parameters of the last request of
 * an operation. The nested Gallery provider answers every query with one row holding the path in
 * its static field, so a picked picture resolves to the PNG the screenshot test writes.
 */
package com.elnovia.android;

import static com.elnovia.android.Screens.next;
import static com.elnovia.android.Screens.text;
import static com.elnovia.android.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnovia.android.activity.DaysignActivity;
import com.elnovia.android.activity.MyTasksActivity;
import com.elnovia.android.activity.ShareCaptureTaskActivity;
import com.elnovia.android.activity.SigninActivity;
import com.elnovia.android.activity.SplitPosterActivity;
import com.elnovia.android.activity.SplitPosterDiyInfoActivity;
import com.elnovia.android.activity.SplitPosterShareActivity;
import com.elnovia.android.fragment.index.mine.MineV2Fragment;
import com.elnovia.android.module.download.FileOpenUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Check-in, the practice diary card, my tasks, the poster task and the screenshot task. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * The rule supplies app.server, whose recorded requests, uploads and per-user values are what
     * the assertions read; JUnit builds a new test instance, and so a new rule, for each test.
     */
    @Rule
    public final AppRun app = new AppRun();
    private Application ctx;

    @Before
    public void up() throws Exception {
        // The application is kept for granting permissions and for reading, through its shadow,
        // the activities started from it.
        ctx = RuntimeEnvironment.getApplication();
        // Every test runs as user 1, so app.server.state().user("1") holds the points and tasks
        // the screens change.
        app.signIn("1");
    }

    @After
    public void down() throws Exception {
        // Runs after each test, whether it passed or failed.
        Screens.close();
    }

    /** Opens the main screen's 我的 tab once it shows the signed-in user's tasks. */
    private MineV2Fragment mineTab() throws Exception {
        // Index 4 of the main screen's tabs is the 我的 tab; the wait, up to 5000 ms, is for "去完成",
        // since the quest rows come from the server after the fragment is shown and a search made
        // earlier would find none.
        MineV2Fragment mine = Screens.tab(Screens.main(), 4, MineV2Fragment.class);
        until(() -> AppRun.texts(mine.getView()).contains("去完成"), 5000);
        return mine;
    }

    private Map<String, Object> lastParams(String op) {
        // op is the name under which the server records a request, such as "task_submit" or
        // "daysign_save".
        return Screens.lastParams(app.server, op);
    }

    /** The row of a quest list whose title starts so; its button is R.id.go_to_complate. */
    private static TextView questButton(View root, String title) {
        // Text views are visited depth-first and the first whose id is R.id.title and whose text
        // starts with title wins, so when two quests share a prefix the earlier one is returned.
        for (TextView t : textViews(root)) {
            if (t.getId() == R.id.title && t.getText().toString().startsWith(title)) {
                View row = t;
                // Climbing stops at the nearest ancestor that holds a R.id.go_to_complate view,
                // which is the quest's own row, so the button returned is that row's and not a
                // neighbour's.
                while (row.findViewById(R.id.go_to_complate) == null) {
                    row = (View) row.getParent();
                }
                return row.findViewById(R.id.go_to_complate);
            }
        }
        // The failure message lists every text under root so a run shows which quests the screen
        // did hold.
        throw new AssertionError("no quest " + title + " in " + AppRun.texts(root));
    }

    private static List<TextView> textViews(View v) {
        // A TextView is added and not descended into; Button and CheckBox extend TextView, so they
        // count too; other groups add their children's results in child order.
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(textViews(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The Mine tab's check-in entry shows once today's state is known: not yet signed in. */
    @Test
    public void mineTabShowsTheCheckInEntry() throws Exception {
        View root = mineTab().getView();
        // The entry's visibility is read only after one sign_status request has been seen, since
        // that reply decides whether the entry shows.
        app.await("sign_status", 1);
        assertTrue(root.findViewById(R.id.sign_in_layout).isShown());
        assertEquals("签到 >", text(root, R.id.sign_in_text));
    }

    @Test
    public void checkInAddsTodaysPointsOnce() throws Exception {
        mineTab().getView().findViewById(R.id.sign_in_layout).performClick();
        SigninActivity signin = next(SigninActivity.class);
        // The sign-in state is fetched after the screen opens, so the label is awaited before
        // points are read.
        until(() -> "点击签到".equals(text(signin, R.id.t_state)), 3000);
        assertEquals("我的积分: 120", text(signin, R.id.points));
        assertEquals("点击签到", text(signin, R.id.t_state));

        // Tapping the sign layout sends the check-in; the screen is then awaited until its state
        // reads 已签到.
        signin.findViewById(R.id.signlayout).performClick();
        until(() -> "已签到".equals(text(signin, R.id.t_state)), 3000);
        // 120 before and 125 after: one check-in adds 5 points, the same 5 the diary card receives
        // as 积分+5.
        assertEquals("我的积分: 125", text(signin, R.id.points));
        assertEquals("1天", text(signin, R.id.continuedays));
        assertEquals("已签到", text(signin, R.id.t_state));
        // The server's own record of user 1 must match the screen; it stores points as a string.
        assertEquals("125", app.server.state().user("1").get("point"));
        // Once signed, the button takes no more taps; the diary card opens with the points won.
        assertFalse(signin.findViewById(R.id.signlayout).isClickable());
        assertEquals("积分+5", next(DaysignActivity.class).getIntent().getStringExtra("toast_point"));
    }

    @Test
    public void diaryCardIsSavedAsTodaysCheckInAndPostedToTheFeed() throws Exception {
        // Both storage permissions are granted on the application's shadow before the card opens.
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mineTab().getView().findViewById(R.id.sign_in_layout).performClick();
        // The card is opened from the sign-in screen's R.id.daysign view without signing in first.
        next(SigninActivity.class).findViewById(R.id.daysign).performClick();
        DaysignActivity card = next(DaysignActivity.class);
        until(() -> "积分+5".equals(text(card, R.id.points)), 3000);
        assertEquals("积分+5", text(card, R.id.points));
        // Posting the card to the feed is on until the user turns it off.
        assertTrue(((CheckBox) card.findViewById(R.id.choose)).isChecked());
        // The card is drawn a second after its picture arrives.
        AppRun.pump(1500);
        // A share to WeChat that doesn't go out leaves the card free to be saved.
        card.findViewById(R.id.share_wx).performClick();
        // AppRun.pump runs queued looper work for the share tap; Thread.sleep then lets 600 ms of
        // real time pass before the save tap.
        AppRun.pump(100);
        Thread.sleep(600);
        card.findViewById(R.id.save_local).performClick();
        // Both the feed item and the daysign_save request must exist, since the checks below read
        // each of them; up to 5000 ms.
        until(() -> !app.server.state().items("dynamic").isEmpty() && !app.server.state().requests("daysign_save").isEmpty(), 5000);
        Map<String, Object> saved = lastParams("daysign_save");
        assertEquals("今天也要好好练琴", saved.get("message"));
        // The checked box goes out as feed "1".
        assertEquals("1", saved.get("feed"));
        String image = (String) saved.get("image");
        // Only the part after the last '/' is compared: an image value ending in "/abc.png" needs
        // an upload stored under "abc.png".
        assertTrue(image, app.server.state().uploads().containsKey(image.substring(image.lastIndexOf('/') + 1)));
        // Saving the card is today's check-in, and the card is in the user's feed.
        assertEquals("125", app.server.state().user("1").get("point"));
        assertEquals("今天也要好好练琴", app.server.state().items("dynamic").get(0).get("content"));
    }

    @Test
    public void myTasksClaimsAFinishedQuestOnce() throws Exception {
        // The screenshot quest (3) was done earlier; its points wait to be claimed.
        app.server.state().user("1").put("tasks", new HashMap<>(Map.of("3", "1")));
        // The map is wrapped in a HashMap because Map.of is immutable and claiming the quest
        // changes the user's tasks.
        mineTab().getView().findViewById(R.id.my_tasks_entry).performClick();
        MyTasksActivity tasks = next(MyTasksActivity.class);
        View root = tasks.getWindow().getDecorView();
        // 领取积分 appears once the seeded finished quest is listed.
        until(() -> AppRun.texts(root).contains("领取积分"), 3000);
        questButton(root, "晒出你的练琴照").performClick();
        until(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        AppRun.pump(100);
        assertEquals("已领取", questButton(root, "晒出你的练琴照").getText().toString());
        // From the 120 the user starts with to 140: claiming the screenshot quest adds 20 points.
        assertEquals("140", app.server.state().user("1").get("point"));

        // The newbie quest itself (no type) opens nothing; the second step stays locked until the first is done: no request.
        Thread.sleep(600);
        questButton(root, "新手成长任务").performClick();
        // Posts are counted after the newbie tap, so the comparison below measures the locked tap
        // alone.
        int asked = app.server.state().posts().size();
        TextView locked = questButton(root, "分享第一张海报");
        assertEquals("未解锁", locked.getText().toString());
        Thread.sleep(600);
        locked.performClick();
        AppRun.pump(300);
        // An unchanged count and no started activity show the locked step sent and opened nothing.
        assertEquals(asked, app.server.state().posts().size());
        assertNull(shadowOf(ctx).getNextStartedActivity());
    }

    @Test
    public void posterTaskSharesAPosterAndBecomesClaimable() throws Exception {
        // The poster and its share screen run with storage permissions granted.
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MineV2Fragment mine = mineTab();
        questButton(mine.getView(), "邀请好友学古筝").performClick();
        SplitPosterActivity poster = next(SplitPosterActivity.class);
        until(() -> AppRun.texts(poster.getWindow().getDecorView()).contains("扫码和我一起学古筝"), 5000);
        // The poster page asked for task_info with id "4", the id of the quest tapped.
        assertEquals("4", lastParams("task_info").get("id"));
        poster.findViewById(R.id.share_wechat).performClick();
        SplitPosterShareActivity share = next(SplitPosterShareActivity.class);
        // The share card is read only once its loading layout hides.
        until(() -> !share.findViewById(R.id.loading_layout).isShown(), 5000);
        List<String> card = AppRun.texts(share.getWindow().getDecorView());
        assertTrue(card.toString(), card.containsAll(List.of("筝友小林", "我在学古筝，一起来吧！", "分享到朋友圈")));
        share.findViewById(R.id.share_button).performClick();
        // The Mine fragment opened before the poster is still checked; its quest list changes to
        // 领取积分 after the share.
        until(() -> AppRun.texts(mine.getView()).contains("领取积分"), 3000);
        // The share is reported as event_report with the quest's taskid and action "share".
        Map<String, Object> event = lastParams("event_report");
        assertEquals("4", event.get("taskid"));
        assertEquals("share", event.get("action"));
        // The Mine tab hears of the share and offers the quest's points.
        assertEquals("领取积分", questButton(mine.getView(), "邀请好友学古筝").getText().toString());
    }

    /** A poster task that can't be loaded leaves its page usable: a share tap asks to wait, no crash. */
    @Test
    public void posterPageOfAMissingTaskAsksToWaitOnShare() throws Exception {
        // Ids "99" are ones the server has no task for.
        SplitPosterActivity.start(Screens.main(), "99", "99");
        SplitPosterActivity poster = next(SplitPosterActivity.class);
        // The loading layout hides even though the task failed to load.
        until(() -> !poster.findViewById(R.id.loading_layout).isShown(), 3000);
        assertFalse(poster.findViewById(R.id.loading_layout).isShown());
        poster.findViewById(R.id.share_wechat).performClick();
        // The toast is read right after the tap, with no wait, so it is shown within the click
        // itself.
        assertEquals("图片加载中,请稍后", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPosterIsSavedAsTallAsItIsShown() throws Exception {
        // My own poster's edit screen, as the poster task's template page opens it.
        SplitPosterDiyInfoActivity.startActivityWithId(Screens.main(), "6", "6", 0, null);
        SplitPosterDiyInfoActivity info = next(SplitPosterDiyInfoActivity.class);
        // invite_text filling in marks the poster's data as loaded.
        until(() -> text(info, R.id.invite_text).length() > 0, 5000);
        info.findViewById(R.id.confirm_button).performClick();
        AppRun.pump(300);
        // The confirm tap starts the share screen; its intent names the saved picture under
        // ShareBitmapFileName, which FileOpenUtil loads back.
        Intent share = shadowOf(ctx).getNextStartedActivity();
        Bitmap saved = FileOpenUtil.loadBitmap(ctx, share.getStringExtra("ShareBitmapFileName"));
        // Heights are in pixels: the saved bitmap must be exactly as tall as the laid-out
        // poster_layout.
        assertEquals(info.findViewById(R.id.poster_layout).getHeight(), saved.getHeight());
    }

    /** The phone's gallery: every picture it hands out is one PNG file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the instance Robolectric creates reads the path the test set before
         * registering it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column and one row, whatever the uri, projection or selection, so any image
            // query resolves to the test's file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as image/png.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not kept: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void screenshotTaskUploadsThePictureAsProof() throws Exception {
        File png = File.createTempFile("practice", ".png");
        png.deleteOnExit();
        // A 40 by 60 ARGB bitmap in one colour, written as PNG; the quality 100 is ignored for the
        // lossless PNG format.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = png.getAbsolutePath();
        // The path is set before the provider is registered under "com.example.gallery", the
        // authority the picked uri below names.
        Robolectric.setupContentProvider(Gallery.class, "com.example.gallery");

        questButton(mineTab().getView(), "晒出你的练琴照").performClick();
        ShareCaptureTaskActivity task = next(ShareCaptureTaskActivity.class);
        until(() -> text(task, R.id.title_text).length() > 0, 3000);
        assertEquals("晒出你的练琴照", text(task, R.id.title_text));

        task.findViewById(R.id.submit_button).performClick();
        // Submitting before any picture is picked gives 请选择截图.
        assertEquals("请选择截图", ShadowToast.getTextOfLatestToast());

        task.findViewById(R.id.pick_pic_view).performClick();
        // The pick tap starts an activity for a result; answering it with RESULT_OK and a Gallery
        // uri makes the screen resolve that uri through Gallery.query to the PNG.
        Intent pick = shadowOf(task).getNextStartedActivityForResult().intent;
        shadowOf(task).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/images/1")));
        // The picture is uploaded as soon as it is picked, before submit; the test waits for the
        // first upload.
        until(() -> !app.server.state().uploads().isEmpty(), 3000);
        AppRun.pump(100);
        task.findViewById(R.id.submit_button).performClick();
        until(() -> task.findViewById(R.id.waiting_layout).isShown(), 3000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = lastParams("task_submit");
        // "3" is the screenshot quest, the same id seeded as finished in the my-tasks test.
        assertEquals("3", sent.get("taskid"));
        String picture = (String) sent.get("picture");
        assertTrue(picture, app.server.state().uploads().containsKey(picture.substring(picture.lastIndexOf('/') + 1)));
        assertTrue(task.findViewById(R.id.waiting_layout).isShown());
    }
}
