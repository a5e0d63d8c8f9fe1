/*
 * These Robolectric tests drive the master-class screens against the in-process backend held by
 * the AppRun rule, whose State they both read and edit directly. Each test stays a guest or signs
 * in. It opens a screen through a start method or a click, then builds the next activity from the
 * intent the previous one started, using ShopTest's build and nextIntent. Assertions check shown
 * texts, view visibility, intent extras, and the requests and items the backend recorded. The
 * helpers at the end open course 1 and its hand-in page, answer the video picker, open a lesson
 * and read the params of the latest request.
 */
package com.elnovia.android;

import static com.elnovia.android.AppRun.waitFor;
import static com.elnovia.android.ShopTest.build;
import static com.elnovia.android.ShopTest.clickText;
import static com.elnovia.android.ShopTest.nextIntent;
import static com.elnovia.android.ShopTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.elnovia.android.activity.ChuanChengMasterActivity;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.MasterCourseActivity;
import com.elnovia.android.activity.MasterCourseColumnActivity;
import com.elnovia.android.activity.MasterHuankeActivity;
import com.elnovia.android.activity.MasterMyHuankeActivity;
import com.elnovia.android.activity.MasterTvColumnActivity;
import com.elnovia.android.activity.MasterZhengrenActivity;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.module.upload.VideoUploader;
import com.elnovia.android.ui.self.dialog.LoadingDialog;
import com.elnovia.server.State;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Master class home, lessons, homework, teacher page, heritage master programme. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough for the lesson lists under the player
public class MasterTest {
    /**
     * JUnit needs the rule field to be public; the tests use its server, main activity, signIn,
     * pump and await.
     */
    @Rule
    public final AppRun app = new AppRun();
    /**
     * Main activity that every test starts from; start methods and menu clicks are given it as
     * their context.
     */
    private IndexActivity index;
    /**
     * Backend state, read for recorded requests and stored items, and edited to mark purchases,
     * log a session out or add data.
     */
    private State state;

    @Before
    public void up() throws Exception {
        state = app.server.state();
        // Cleared before app.main() so the index activity starts with no stored login; tests that
        // need a user call signIn themselves.
        LoginApi.clearLogin(RuntimeEnvironment.getApplication());
        index = app.main();
    }

    /** The home menu's 大师课 opens the master class; its columns lead to a course. */
    @Test
    public void masterHomeFromMainMenuLeadsToCourse() throws Exception {
        // User id 1 is the uid that markPaid and the seeded huanke items in other tests refer to.
        app.signIn("1");
        index.findViewById(R.id.menu_image).performClick();
        // Lets the menu dialog show before the latest dialog is read, so the click lands in it and
        // not in an older dialog.
        AppRun.pump(300);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "大师课");
        Activity home = build(MasterCourseActivity.class, nextIntent(MasterCourseActivity.class));
        waitFor(() -> texts(home).containsAll(List.of("王中山名师课·传统筝曲", "现价:599筝币/年",
                "2.第二课：高山流水", "王中山", "古筝演奏家、教育家", "全部名师")));
        clickText(home.getWindow().getDecorView(), "全部专栏");
        Activity columns = build(MasterCourseColumnActivity.class, nextIntent(MasterCourseColumnActivity.class));
        waitFor(() -> texts(columns).contains("王中山名师课·传统筝曲"));
        clickText(columns.getWindow().getDecorView(), "王中山名师课·传统筝曲");
        // The column click passes the course id as the VideoId extra, the same id "1" that
        // openCourse hands to startByVideoId.
        assertEquals("1", nextIntent(MasterTvColumnActivity.class).getStringExtra("VideoId"));
    }

    /** Login gate: a guest's tap on 我的 opens the login and leaves the page where it was. */
    @Test
    public void guestMineTabAsksForLogin() throws Exception {
        MasterCourseActivity.start(index);
        Activity home = build(MasterCourseActivity.class, nextIntent(MasterCourseActivity.class));
        // The tab bar's grid is found by a depth-first search; item 2 is 我的, clicked with position
        // and id both 2.
        AdapterView<?> tabs = findGrid(home.findViewById(R.id.tab_bar));
        tabs.performItemClick(tabs.getChildAt(2), 2, 2);
        nextIntent(LoginActivityV1.class);
        // Page 0 of the pager means the guest's tap did not switch the page, even though the login
        // screen was started.
        assertEquals(0, ((ViewPager2) home.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** A lesson of an unpaid course is locked and leads to its product until test code marks it paid. */
    @Test
    public void lockedLessonLeadsToProductUntilTestMarksItPaid() throws Exception {
        app.signIn("1");
        Activity course = openCourse();
        // 作业 (0/2) shows the course's two tasks; openHomework later uses the second one.
        waitFor(() -> texts(course).containsAll(List.of("第一课：渔舟唱晚", "作业 (0/2)", "共3课时", "2.")));
        View buy = course.findViewById(R.id.open_product);
        assertEquals(View.GONE, buy.getVisibility());
        // Row 1 of the lesson list is the second lesson, and the request it sends carries id "2",
        // as asserted below.
        lesson(course, 1);
        waitFor(() -> buy.getVisibility() == View.VISIBLE);
        assertEquals("2", params(last("master_jiemu_info")).get("id"));
        assertEquals(View.GONE, course.findViewById(R.id.file_recycler_view).getVisibility());
        buy.performClick();
        // Product 4 is the same id that markPaid later grants to user 1, so the lock ties this
        // lesson to that product.
        assertEquals("4", nextIntent(ProductActivityV1.class).getStringExtra("id"));

        // Only the backend is changed; the next lesson click fetches the lesson again, so the open
        // page sees the purchase without being reopened.
        state.markPaid("1", "4");
        lesson(course, 1);
        waitFor(() -> buy.getVisibility() == View.GONE);
        assertTrue(texts(course).contains("课时 2"));
        assertEquals(View.VISIBLE, course.findViewById(R.id.file_recycler_view).getVisibility());
    }

    /** A practice video goes up through the VOD stand-in, is handed in and shows the review. */
    @Test
    public void homeworkVideoIsUploadedHandedInAndReviewed() throws Exception {
        app.signIn("1");
        Activity course = openCourse();
        Activity homework = openHomework(course);
        assertTrue(texts(homework).contains("还课要求：录制渔舟唱晚第一段并提交"));
        ((RecyclerView) homework.findViewById(R.id.video_list)).getChildAt(0).performClick();
        // pickVideo returns the intent the tap started, so its action shows the picker asked for
        // content.
        assertEquals(Intent.ACTION_GET_CONTENT, pickVideo(homework, "practice.mp4").getAction());
        waitFor(() -> texts(homework).contains("上传成功"));
        // A vod_sign request shows the upload went through the backend's signing operation before
        // finishing.
        assertFalse(state.requests("vod_sign").isEmpty());
        ((EditText) homework.findViewById(R.id.content_edit)).setText("第一段已录好");
        homework.findViewById(R.id.save).performClick();
        waitFor(homework::isFinishing);
        assertTrue(ShadowToast.showedToast("提交还课信息成功"));
        // This is the map the backend holds: the star and comment_time put into it below are what
        // the record page later shows.
        Map<String, Object> handedIn = state.items("huanke").get(0);
        assertEquals("第一段已录好", handedIn.get("content"));
        // The hand-in refers to the uploaded file through fileid, equal to the id of the single
        // stored vod_file.
        assertEquals(handedIn.get("fileid"), state.items("vod_file").get(0).get("id"));
        waitFor(() -> texts(course).contains("等待老师点评"));

        // No review screen exists in the app: test code reviews the homework as the teacher.
        handedIn.put("star", "5");
        // Setting both star and comment_time stands for the teacher's review that the record page
        // reads.
        handedIn.put("comment_time", String.valueOf(State.now()));
        // The history tab lists past hand-ins; exactly one row is expected for the single hand-in
        // made above.
        course.findViewById(R.id.tab_history).performClick();
        RecyclerView history = course.findViewById(R.id.history_list);
        waitFor(() -> history.getChildCount() == 1);
        history.getChildAt(0).performClick();
        Activity record = build(MasterMyHuankeActivity.class, nextIntent(MasterMyHuankeActivity.class));
        waitFor(() -> record.findViewById(R.id.reviewed_layout).getVisibility() == View.VISIBLE);
        assertEquals(5f, ((RatingBar) record.findViewById(R.id.rating_bar)).getRating(), 0f);
        assertEquals(View.GONE, record.findViewById(R.id.unreviewed_layout).getVisibility());
        assertTrue(texts(record).contains("王老师"));
    }

    /** Deleting videos while later ones still go up stops the deleted uploads and lets the kept one finish. */
    @Test
    public void deletingUploadingVideosKeepsTheOthersGoing() throws Exception {
        app.signIn("1");
        Activity homework = openHomework(openCourse());
        // The videos take a while to go up: their uploads wait until the test lets them through.
        CountDownLatch slow = new CountDownLatch(1);
        // Its one thread is first taken by a task that blocks on the latch, so every HTTP call
        // queued on this executor waits until countDown.
        ExecutorService uploads = Executors.newSingleThreadExecutor();
        uploads.execute(() -> {
            try {
                slow.await();
            } catch (InterruptedException ignored) {
            }
        });
        // The client field is static, hence set(null, ...); every upload made through
        // VideoUploader then uses the blocked dispatcher.
        Field client = VideoUploader.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, new OkHttpClient.Builder().dispatcher(new Dispatcher(uploads)).build());
        try {
            RecyclerView list = homework.findViewById(R.id.video_list);
            for (String name : new String[]{"first.mp4", "second.mp4", "third.mp4"}) {
                // The list's last row is clicked each time to add a video, since the picked videos
                // come before it.
                list.getChildAt(list.getChildCount() - 1).performClick();
                pickVideo(homework, name);
                // The next pick waits until the loading dialog is gone, so each video is added
                // before the next tap.
                waitFor(() -> LoadingDialog.mDialog == null);
                AppRun.pump(200);
            }
            // The first video goes, then the third, which has moved up to the second place.
            for (int position : new int[]{0, 1}) {
                // Trace: [first, second, third] loses position 0 and becomes [second, third], then
                // loses position 1 and leaves [second].
                list.getChildAt(position).findViewById(R.id.btn_cancel).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                AppRun.pump(200);
            }
            // Releases the blocked thread, so the queued upload of the kept video can run.
            slow.countDown();
            waitFor(() -> texts(homework).contains("上传成功"));
            AppRun.pump(300);
            // One stored file, named second.mp4, shows the two deleted uploads never reached the
            // backend.
            assertEquals(1, state.items("vod_file").size());
            assertEquals("second.mp4", state.items("vod_file").get(0).get("name"));
        } finally {
            // Counted down again in case an assertion failed first; a count down on a latch
            // already at zero does nothing.
            slow.countDown();
            // The static client is reset so later tests do not share this test's dispatcher.
            client.set(null, null);
        }
    }

    /** A hand-in the backend refuses leaves the form open and says it failed. */
    @Test
    public void refusedHandInKeepsTheForm() throws Exception {
        // signIn returns the session token, which logout below uses to end just this session.
        String auth = app.signIn("1");
        Activity homework = openHomework(openCourse());
        ((RecyclerView) homework.findViewById(R.id.video_list)).getChildAt(0).performClick();
        pickVideo(homework, "practice.mp4");
        waitFor(() -> texts(homework).contains("上传成功"));
        // The session ends meanwhile (the user logged out on another phone): the backend asks for a login.
        state.logout(auth);
        ((EditText) homework.findViewById(R.id.content_edit)).setText("第一段已录好");
        homework.findViewById(R.id.save).performClick();
        // The toast checks wait until one huanke_submit request has reached the backend.
        app.await("huanke_submit", 1);
        assertTrue(ShadowToast.showedToast("提交还课信息失败"));
        assertFalse(ShadowToast.showedToast("提交还课信息成功"));
        assertFalse(homework.isFinishing());
        // No hand-in was stored, so the refused submit left the backend unchanged.
        assertTrue(state.items("huanke").isEmpty());
    }

    /** A lesson's hand-in note shows when the lesson opened before it had a hand-in without one. */
    @Test
    public void handInNoteShowsAfterALessonWithoutOne() throws Exception {
        // Map.of is immutable, so each item is copied into a HashMap the backend can later change;
        // lesson 1's hand-in has empty content, lesson 2's has a note.
        state.add("huanke", new HashMap<>(Map.of("uid", "1", "lessonid", "1", "content", "")));
        state.add("huanke", new HashMap<>(Map.of("uid", "1", "lessonid", "2", "content", "第二段已录好")));
        // Product 4 is bought, so lesson 2 opens and does not lead to the product page.
        state.markPaid("1", "4");
        app.signIn("1");
        Activity course = openCourse();
        View note = course.findViewById(R.id.record_content_text);
        waitFor(() -> course.findViewById(R.id.record_layout).getVisibility() == View.VISIBLE);
        // Lesson 1's empty content hides the note; opening lesson 2 next checks that the hidden
        // note is shown again.
        assertEquals(View.GONE, note.getVisibility());
        lesson(course, 1);
        waitFor(() -> texts(course).contains("#还课说明# 第二段已录好"));
    }

    /** A teacher's page, opened from the master home, shows the teacher and the courses taught. */
    @Test
    public void teacherPageShowsCourses() throws Exception {
        MasterCourseActivity.start(index);
        Activity home = build(MasterCourseActivity.class, nextIntent(MasterCourseActivity.class));
        waitFor(() -> texts(home).contains("古筝演奏家、教育家"));
        clickText(home.getWindow().getDecorView(), "古筝演奏家、教育家");
        Intent intent = nextIntent(MasterZhengrenActivity.class);
        // The teacher click passes TeacherId "1", the teacher of course 1.
        assertEquals("1", intent.getStringExtra("TeacherId"));
        Activity teacher = build(MasterZhengrenActivity.class, intent);
        waitFor(() -> texts(teacher).containsAll(List.of("王中山", "古筝演奏家、教育家", "王中山名师课·传统筝曲", "3节课",
                "1.第一课：渔舟唱晚")));
    }

    /** The heritage master page shows quests, courses and the master activities by tab. */
    @Test
    public void heritageMasterPageSwitchesTabs() throws Exception {
        app.signIn("1");
        ChuanChengMasterActivity.start(index);
        Activity page = build(ChuanChengMasterActivity.class, nextIntent(ChuanChengMasterActivity.class));
        // Tab 0 shows quests only; each later tab is checked to replace the previous tab's texts.
        waitFor(() -> texts(page).containsAll(List.of("每日签到", "当前1级，需要180点经验升级2级")));
        assertFalse(texts(page).contains("古筝入门教程"));
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        waitFor(() -> texts(page).contains("古筝入门教程"));
        assertFalse(texts(page).contains("每日签到"));
        tabs.getTabAt(2).select();
        waitFor(() -> texts(page).contains("国筝传承·名家大师公开课"));
        assertTrue(texts(page).contains("活动状态：已结束"));
        assertFalse(texts(page).contains("古筝入门教程"));
    }

    /** Once a course has loaded, its loading dialog is gone and the page can be used. */
    @Test
    public void courseLoadingDialogClosesOnceLoaded() throws Exception {
        app.signIn("1");
        openCourse();
        // LoadingDialog keeps its dialog in a static field, which is null once the course has
        // loaded.
        assertNull(LoadingDialog.mDialog);
    }

    /** An open lesson that has no video files yet still shows its page, without a load error. */
    @Test
    public void openLessonWithoutFilesShowsItsPage() throws Exception {
        // The lesson's stored file list is emptied in place before the course is opened.
        state.item("master_lesson", "1").put("files", new ArrayList<>());
        app.signIn("1");
        Activity course = openCourse();
        // Gives any failed load time to show its toast before the check below.
        AppRun.pump(500);
        assertFalse(ShadowToast.showedToast("加载视频信息失败"));
        assertTrue(texts(course).contains("第一课：渔舟唱晚"));
    }

    /** A refresh on the task tab leaves the master list where it was, so load-more adds no page twice. */
    @Test
    public void refreshOnTaskTabDoesNotRepeatMasterPage() throws Exception {
        // Adds 39 activities; the final count of 41 means the backend already held 2, so pages of
        // 20 hold 20, 20 and 1.
        for (int i = 3; i <= 41; i++) {
            state.add("chuancheng_activity", new HashMap<>(Map.of("title", "传承活动" + i, "state", "0")));
        }
        app.signIn("1");
        ChuanChengMasterActivity.start(index);
        ChuanChengMasterActivity page = build(ChuanChengMasterActivity.class, nextIntent(ChuanChengMasterActivity.class));
        // The first page of the master list holds 20 rows.
        waitFor(() -> page.masterAdapter.getData().size() == 20);
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        tabs.getTabAt(2).select();
        // Loading more on tab 2 asks for page 2, so 40 rows are expected.
        page.binding.refreshLayout.autoLoadMore();
        waitFor(() -> page.masterAdapter.getData().size() == 40);
        waitFor(() -> page.binding.refreshLayout.getState() == RefreshState.None);
        tabs.getTabAt(0).select();
        // The refresh happens while tab 0 is selected and must not move the master list back to an
        // earlier page.
        page.binding.refreshLayout.autoRefresh();
        waitFor(() -> page.binding.refreshLayout.getState() == RefreshState.None);
        tabs.getTabAt(2).select();
        // The request count is taken first so the wait below sees the new load-more request.
        int before = state.requests("chuancheng_master").size();
        page.binding.refreshLayout.autoLoadMore();
        waitFor(() -> state.requests("chuancheng_master").size() > before);
        AppRun.pump(500);
        // Page 3 is requested and only 1 row is added (40 + 1 = 41); asking for page 2 again would
        // add its 20 rows a second time.
        assertEquals("3", params(last("chuancheng_master")).get("page"));
        assertEquals(41, page.masterAdapter.getData().size());
    }

    // ------------------------------------------------------------------ helpers

    /** Course 1's page, as the master lists open it. */
    private Activity openCourse() throws Exception {
        // Waiting for 课时 1 means the course and its first lesson have loaded before the page is
        // returned.
        MasterTvColumnActivity.startByVideoId(index, "1");
        Activity course = build(MasterTvColumnActivity.class, nextIntent(MasterTvColumnActivity.class));
        waitFor(() -> texts(course).contains("课时 1"));
        return course;
    }

    /** The course's hand-in page for its second task, with storage granted for picking a video. */
    private Activity openHomework(Activity course) throws Exception {
        course.findViewById(R.id.task2_todo).performClick();
        // Granted before the hand-in page is built, so its video picker can be started when a
        // video row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return build(MasterHuankeActivity.class, nextIntent(MasterHuankeActivity.class));
    }

    /** Answers the video picker that a tap on the hand-in page started with a new file of that name. */
    private static Intent pickVideo(Activity homework, String name) throws Exception {
        // The intent the tap started for a result is answered with the URI of a new file in the
        // page's cache dir.
        Intent pick = shadowOf(homework).getNextStartedActivityForResult().intent;
        File video = new File(homework.getCacheDir(), name);
        // The 4096 zero bytes only give the file some size; the name is what reaches the backend
        // as the file's name.
        Files.write(video.toPath(), new byte[4096]);
        shadowOf(homework).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        return pick;
    }

    /**
     * Clicks the lesson row at that adapter position, waits for a new master_jiemu_info request,
     * then pumps so the answer is shown; the row must be laid out, which the tall screen qualifier
     * allows.
     */
    private void lesson(Activity course, int position) throws Exception {
        int before = state.requests("master_jiemu_info").size();
        ((RecyclerView) course.findViewById(R.id.jiemu_recycler)).findViewHolderForAdapterPosition(position)
                .itemView.performClick();
        waitFor(() -> state.requests("master_jiemu_info").size() > before);
        AppRun.pump(500);
    }

    /**
     * Latest recorded request for the op; with none recorded, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private Map<String, Object> last(String op) {
        List<Map<String, Object>> requests = state.requests(op);
        return requests.get(requests.size() - 1);
    }

    /**
     * A request's params are stored as an untyped object, so the cast to a map is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(Map<String, Object> request) {
        return (Map<String, Object>) request.get("params");
    }

    /**
     * Depth-first search that returns the first AdapterView, the view itself included, or null
     * when the tree has none.
     */
    private static AdapterView<?> findGrid(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> grid = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }
}
