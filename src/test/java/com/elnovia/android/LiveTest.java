/*
 * Robolectric tests drive the live-class screens against the backend held by the AppRun rule. Each
 * test signs a user in or leaves them out, edits the backend's records through app.server.state(),
 * opens a screen, and waits for the backend requests that screen makes. It then checks views,
 * toasts, started intents, and the requests or records the backend kept. Clicks are followed
 * screen by screen: next() takes the intent the last screen started, and open builds the activity
 * from that same intent. Room tests grant device permissions first, and replay tests register
 * one-minute media with the shadow MediaPlayer before a recording is opened.
 */
package com.elnovia.android;

import static com.elnovia.android.AppRun.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.activity.LiveAnchorActivity;
import com.elnovia.android.activity.LiveColumnActivity;
import com.elnovia.android.activity.LiveColumnListActivity;
import com.elnovia.android.activity.BuyActivity;
import com.elnovia.android.activity.KeyboardActivity;
import com.elnovia.android.activity.LiveEventActivity;
import com.elnovia.android.activity.LiveIndexActivity;
import com.elnovia.android.activity.LiveRecode1HalfActivity;
import com.elnovia.android.activity.LiveRecodeMirrorActivity;
import com.elnovia.android.activity.LiveRecodeMirrorDeviceActivity;
import com.elnovia.android.activity.LiveTeacherListActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.activity.RecommendProductAdminActionActivity;
import com.elnovia.android.activity.RecommendProductListActivity;
import com.elnovia.android.activity.RecommendProductListAdminActivity;
import com.elnovia.android.activity.RecommendProductLiveActivity;
import com.elnovia.android.activity.ZrContentlistActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.module.live.interaction.CourseWareActivity;
import com.elnovia.android.module.live.interaction.InteractLiveClassActivity;
import com.elnovia.android.module.live.interaction.LiveInteractWebDialog;
import com.elnovia.android.module.live.live.LivePushActivity;
import com.elnovia.android.module.tcplayer.view.TCPointSeekBar;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.ui.TCVideoView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** Live classes: browsing, a class, event, replay, courseware, products, anchor. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * The rule gives each test its own run. app.server.state() serves two purposes: it holds the
     * backend's records, which tests change before a screen opens, and it logs the backend's
     * requests by operation name, which tests assert on.
     */
    @Rule
    public final AppRun app = new AppRun();

    /**
     * Fails unless intent is non-null and names exactly type, then builds that activity from it
     * and runs setup, so the returned screen is created, started and resumed. Using the started
     * intent rather than a new one keeps the extras the app itself passed, such as roomId.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("a screen was started", intent);
        // The component must be set: an implicit intent has no component, so this line would fail
        // with a NullPointerException rather than with the assertion message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the live home directly instead of through the main screen, then waits for its first
     * live_index request so the lists are filled before a test reads them.
     */
    private LiveIndexActivity liveHome() throws Exception {
        LiveIndexActivity home = open(LiveIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveIndexActivity.class));
        app.await("live_index", 1);
        return home;
    }

    @Test
    public void liveHomeListsClassesAndOpensThem() throws Exception {
        // The signed-in user matters here: the home answer must parse without the failure toast,
        // and the package row's guest line is checked.
        app.signIn("1");
        LiveIndexActivity home = liveHome();
        ListView now = home.findViewById(R.id.inglist);
        ListView coming = home.findViewById(R.id.prelist);
        // Compared as a whole list, so the first running row must show exactly title, teacher and
        // status, in that order.
        assertEquals(List.of("古筝入门公开课", "王老师", "直播中"), AppRun.rows(now));
        assertTrue(AppRun.rows(coming).toString(), AppRun.rows(coming).contains("古筝考级冲刺直播课"));
        List<String> replays = AppRun.rows((ListView) home.findViewById(R.id.swipe_target));
        assertTrue(replays.toString(), replays.contains("渔舟唱晚技法直播"));
        // The signed-in answer parses (no failure toast) and a package names its guests.
        assertNotEquals("获取直播课首页数据失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.texts(VideoTest.row(home.findViewById(R.id.live_package_list), 0)).contains("嘉宾：王老师"));
        // 全部 lists the live packages and classes.
        home.findViewById(R.id.live_package_all).performClick();
        // Taken from next(), this intent is the one the 全部 click started. The list screen then
        // makes the first live_column request of the test.
        LiveColumnListActivity all = open(LiveColumnListActivity.class, next());
        app.await("live_column", 1);
        // Takes the first RecyclerView that VideoTest.all returns from the window. Another
        // RecyclerView placed earlier in the layout would change which list is checked.
        RecyclerView packs = VideoTest.all(all.getWindow().getDecorView(), RecyclerView.class).get(0);
        assertTrue(AppRun.texts(VideoTest.row(packs, 0)).contains("古筝考级直播课程包"));
        // The free class running now opens its room.
        now.getAdapter().getView(0, null, now).performClick();
        Intent room = next();
        assertEquals(InteractLiveClassActivity.class.getName(), room.getComponent().getClassName());
        // The room id travels as the string extra roomId; the first running class is room 3.
        assertEquals("3", room.getStringExtra("roomId"));
        // A teacher opens the teacher's live classes.
        RecyclerView teachers = home.findViewById(R.id.live_ms_content);
        assertEquals(View.VISIBLE, VideoTest.row(teachers, 0).findViewById(R.id.status_living).getVisibility());
        VideoTest.row(teachers, 0).performClick();
        LiveColumnActivity column = open(LiveColumnActivity.class, next());
        // The count is 2 because the package list screen opened above already made one live_column
        // request.
        app.await("live_column", 2);
        RecyclerView lives = VideoTest.all(column.getWindow().getDecorView(), RecyclerView.class).get(0);
        // The returned row is not used; the call is made for what VideoTest.row does to the list
        // before its texts are collected.
        VideoTest.row(lives, 0);
        List<String> shown = AppRun.texts(lives);
        // Texts of both rows are checked together: one bought-or-buy row showing 购买> and one free
        // running row showing 进入直播间>.
        assertTrue(shown.toString(), shown.containsAll(List.of("王老师的直播课", "古筝考级冲刺直播课", "购买>", "古筝入门公开课", "进入直播间>")));
    }

    @Test
    public void joinsClassAfterLoginAndChats() throws Exception {
        // Room screens here are always opened with recording, camera and storage permissions
        // already granted.
        grantRoomPermissions();
        LiveIndexActivity home = liveHome();
        ListView now = home.findViewById(R.id.inglist);
        // Signed out, the class asks for a login first.
        now.getAdapter().getView(0, null, now).performClick();
        assertEquals(LoginActivityV1.class.getName(), next().getComponent().getClassName());

        app.signIn("1");
        // Thread.sleep waits in real time, not on the looper, giving the sign-in time to settle
        // before the same row is clicked again.
        Thread.sleep(600);
        now.getAdapter().getView(0, null, now).performClick();
        InteractLiveClassActivity room = open(InteractLiveClassActivity.class, next());
        app.await("live_info", 1);
        // Gives the room a second of pumped time to finish joining before its header texts are
        // read.
        AppRun.pump(1000);
        List<String> shown = AppRun.texts(room.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("古筝入门公开课", "在线:1人", "主讲人")));
        // A user without a real name is asked for one: 2 to 6 Chinese characters.
        EditText name = room.findViewById(R.id.name_input);
        // lin is three Latin letters, so it breaks the 2-to-6 Chinese characters rule. The await
        // below expects only one real_name request, the one for the valid name.
        name.setText("lin");
        room.findViewById(R.id.save_btn).performClick();
        assertEquals("请填写2~6个中文字", ShadowToast.getTextOfLatestToast());
        name.setText("林晓");
        room.findViewById(R.id.save_btn).performClick();
        app.await("real_name", 1);
        // The name is checked in user 1's backend record, not only on screen.
        assertEquals("林晓", app.server.state().user("1").get("realname"));

        // Another member of the room listens to its IM group.
        List<String> heard = new java.util.ArrayList<>();
        // The listener is added on the shared TIMManager instance. Each received message is
        // recorded as its conversation peer, a colon, and the data of its first element read as a
        // custom element. Returning false leaves the messages for other listeners as well.
        TIMManager.getInstance().addMessageListener(msgs -> {
            for (TIMMessage m : msgs) {
                heard.add(m.getConversation().getPeer() + ":" + new String(((TIMCustomElem) m.getElement(0)).getData()));
            }
            return false;
        });
        room.findViewById(R.id.message_input).performClick();
        // Tapping the input starts KeyboardActivity for a result. Its intent is kept so the result
        // can be handed back to the room below.
        Intent keyboard = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(KeyboardActivity.class.getName(), keyboard.getComponent().getClassName());
        // Another real-time pause, so the keyboard round trip does not start before the room is
        // ready for it.
        Thread.sleep(600);
        // receiveResult delivers RESULT_OK with text 老师好 and isSend=true, as if the keyboard
        // screen had returned.
        shadowOf(room).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("text", "老师好").putExtra("isSend", true));
        AppRun.pump(300);
        // The room shows the line prefixed with the real name just saved and a full-width colon.
        assertTrue(AppRun.texts(room.getWindow().getDecorView()).contains("林晓：老师好"));
        assertEquals(1, heard.size());
        // Exactly one message reached the group, and its peer starts with 3, the room id, so the
        // chat went to room 3's IM group.
        assertTrue(heard.get(0), heard.get(0).startsWith("3:") && heard.get(0).contains("老师好"));
    }

    @Test
    public void rejoinsClassWhoseGroupStillHoldsTheUser() throws Exception {
        grantRoomPermissions();
        app.signIn("1");
        // An earlier visit to class 3 ended without leaving its IM group (the app was killed there).
        TIMManager.getInstance().login("1", "1", null);
        TIMGroupManager.getInstance().applyJoinGroup("3", "join classroom", null);
        InteractLiveClassActivity room = open(InteractLiveClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InteractLiveClassActivity.class).putExtra("roomId", "3"));
        app.await("live_info", 1);
        AppRun.pump(1000);
        String toast = ShadowToast.getTextOfLatestToast();
        // Passes when there is no toast at all, or when the latest toast does not start with the
        // join-failure text.
        assertFalse(toast, toast != null && toast.startsWith("加入课堂失败"));
        assertFalse(room.isFinishing());
    }

    @Test
    public void classNotBoughtGivesNoRoomKey() throws Exception {
        grantRoomPermissions();
        app.signIn("1");
        // Class 1 (goods 1, not bought) has started: its wait screen lets the user in no further.
        app.server.state().item("live", "1").put("state", "1");
        InteractLiveClassActivity room = open(InteractLiveClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InteractLiveClassActivity.class).putExtra("roomId", "1"));
        app.await("live_info", 1);
        assertTrue(room.isFinishing());
        assertEquals("登录直播失败,请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void waitScreenShowsTeacherMessagesOfClassWithoutHost() throws Exception {
        grantRoomPermissions();
        app.signIn("1");
        // Class 1 has not started; it has a teacher but no host, and the teacher left a message.
        app.server.state().item("live", "1").put("admin_uid", "");
        // Copied into a LinkedHashMap so the record is mutable and keeps its key order; Map.of
        // alone gives an immutable map.
        app.server.state().add("live_message", new java.util.LinkedHashMap<>(java.util.Map.of("roomid", "1",
                "uid", "2", "nickName", "王老师", "msg", "开课前请调好音", "time", "1719920000")));
        InteractLiveClassActivity room = open(InteractLiveClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InteractLiveClassActivity.class).putExtra("roomId", "1"));
        app.await("live_message_history", 1);
        // The one seeded message gives the count text 1条消息.
        assertEquals("1条消息", ((TextView) room.findViewById(R.id.wait_message_count)).getText().toString());
        assertTrue(AppRun.texts(room.findViewById(R.id.interact_live_main)).toString(),
                AppRun.texts(room.findViewById(R.id.interact_live_main)).contains("开课前请调好音"));
    }

    /**
     * Grants the permissions on the application's shadow, so permission checks from any activity
     * in the test see them as granted.
     */
    private void grantRoomPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void paidEventLessonOpensOnlyWhenBought() throws Exception {
        grantRoomPermissions();
        // Live 4 is a started class (state 1) in mode 2, tied to goods 1, which user 1 has not
        // bought yet. It is added as a mutable LinkedHashMap like the other seeded records.
        app.server.state().add("live", new java.util.LinkedHashMap<>(java.util.Map.of("id", "4", "modelid", "43",
                "title", "名家音乐会直播", "state", "1", "mode", "2", "teacher_uid", "2", "admin_uid", "2",
                "goodsid", "1", "allow_message", "1", "start_time", "2024-07-02 19:30")));
        app.server.state().add("live_message", new java.util.LinkedHashMap<>(java.util.Map.of("roomid", "4",
                "uid", "2", "nickName", "王老师", "msg", "欢迎来到音乐会", "time", "1719920000")));
        app.signIn("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveEventActivity.class)
                .putExtra("id", "4").putExtra("state", "1");
        // The controller is kept so the finished, unbought screen can be destroyed before the same
        // intent opens a second instance.
        ActivityController<LiveEventActivity> unbought = Robolectric.buildActivity(LiveEventActivity.class, intent).setup();
        LiveEventActivity event = unbought.get();
        app.await("live_info", 1);
        // Not bought: the product page instead.
        assertTrue(event.isFinishing());
        unbought.destroy();
        Intent product = next();
        assertEquals(ProductActivityV1.class.getName(), product.getComponent().getClassName());

        // Marking goods 1 paid for user 1 changes the next live_info answer. The count is 2
        // because the unbought open made the first request.
        app.server.state().markPaid("1", "1");
        event = open(LiveEventActivity.class, intent);
        app.await("live_info", 2);
        // The paid screen also loads the room's message history, which holds the seeded welcome
        // line.
        app.await("live_message_history", 1);
        assertFalse(event.isFinishing());
        assertEquals(View.VISIBLE, event.findViewById(R.id.startView).getVisibility());
        assertEquals(View.GONE, event.findViewById(R.id.unstartView).getVisibility());
        assertTrue(AppRun.texts(event.getWindow().getDecorView()).contains("欢迎来到音乐会"));
        // The viewer's own line joins the room's messages.
        EditText input = event.findViewById(R.id.input);
        input.setText("好听");
        // IME_ACTION_SEND stands for the keyboard's send key. The input is expected to clear and
        // the line to appear in msgView after a short pump.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.pump(300);
        assertEquals("", input.getText().toString());
        assertTrue(AppRun.texts(event.findViewById(R.id.msgView)).contains("好听"));
    }

    @Test
    public void replayPlaysCameraAndWhiteboardOnlyWhenBought() throws Exception {
        VideoTest.wifi();
        app.signIn("1");
        // Class 2 has ended; in mode "0" its replay has a whiteboard track besides the camera.
        app.server.state().item("live", "2").put("mode", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRecode1HalfActivity.class)
                .putExtra("id", "2").putExtra("mode", "0");
        LiveRecode1HalfActivity replay = open(LiveRecode1HalfActivity.class, intent);
        app.await("live_info", 1);
        // Unbought, the replay closes and starts the product page. No live_recode_list request is
        // made, so recordings are not listed before payment.
        assertTrue(replay.isFinishing());
        assertEquals(ProductActivityV1.class.getName(), next().getComponent().getClassName());
        assertTrue(app.server.state().requests("live_recode_list").isEmpty());

        // Media are registered before the paid open so the shadow players know each recording's
        // length when they prepare.
        replayMedia();
        app.server.state().markPaid("1", "1");
        replay = open(LiveRecode1HalfActivity.class, intent);
        // The count is 2 because the unbought open already made one live_info request.
        app.await("live_info", 2);
        AppRun.pump(2000);
        // Camera and whiteboard recordings play together on the class's one-minute timeline.
        assertTrue(AppRun.texts(replay.getWindow().getDecorView()).contains("01:00"));
        // Both the camera view and the board view must report play state 1 after the same pump, so
        // both tracks run at once.
        assertEquals(1, ((TCVideoView) replay.findViewById(R.id.camera_videoview)).playerView.getPlayState());
        assertEquals(1, ((TCVideoView) replay.findViewById(R.id.board_videoview)).playerView.getPlayState());
        // Its cast button opens the TV list for the recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        // Location and phone-state permissions are granted before the cast button is clicked; the
        // device list then opens from the intent the button started.
        replay.findViewById(R.id.mirror).performClick();
        LiveRecodeMirrorDeviceActivity devices = open(LiveRecodeMirrorDeviceActivity.class, next());
        AppRun.pump(800);
        // The first device row shows exactly one text, the TV's name.
        assertEquals(List.of("客厅的电视"), AppRun.texts(VideoTest.row(devices.findViewById(R.id.device_list), 0)));
    }

    @Test
    public void castReplayGoesWhereTheSeekBarIsLetGo() throws Exception {
        VideoTest.wifi();
        app.signIn("1");
        app.server.state().markPaid("1", "1");
        replayMedia();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        // The device list is opened directly with RecordId 2, the recording registered by
        // replayMedia.
        LiveRecodeMirrorDeviceActivity devices = open(LiveRecodeMirrorDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRecodeMirrorDeviceActivity.class).putExtra("RecordId", "2"));
        AppRun.pump(800);
        // Choosing the first device starts the cast screen, which is opened from that started
        // intent.
        VideoTest.row(devices.findViewById(R.id.device_list), 0).performClick();
        AppRun.pump(100);
        LiveRecodeMirrorActivity cast = open(LiveRecodeMirrorActivity.class, next());
        TCPointSeekBar bar = cast.findViewById(R.id.seek_bar);
        // Waits until the bar's maximum is 60, one step per second of the 60000 ms recording,
        // before touching it.
        AppRun.waitFor(() -> bar.getMax() == 60);
        // The user drags the bar from the start to three quarters of the one-minute recording.
        int left = bar.getPaddingLeft();
        // x lies three quarters along the track between the paddings. For example, with left
        // padding 20, width 420 and right padding 20: x = 20 + (420 - 20 - 20) * 3 / 4 = 20 + 285
        // = 305.
        int x = left + (bar.getWidth() - left - bar.getPaddingRight()) * 3 / 4;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at the track start, a move at +50 ms and an up at +100 ms make one drag. The seek
        // position comes from where the finger lifts.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.pump(1500);
        // Any progress from 40 of 60 passes, rather than exactly 45, so the check holds whether or
        // not playback moved on during the pump.
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() >= 40);
    }

    @Test
    public void coursewarePagePaymentStaysUnpaid() throws Exception {
        // signIn returns the session's auth token, which is appended to the order URLs below as a
        // page would pass it.
        String auth = app.signIn("1");
        // The courseware button of a room opens the class's courseware page.
        String url = "https://m.liveapp.example/index.php?m=member&c=live&a=courseware&device=android&id=2";
        LiveInteractWebDialog page = open(LiveInteractWebDialog.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveInteractWebDialog.class)
                        .putExtra("url", url).putExtra("title", "课件"));
        WebView web = VideoTest.all(page.getWindow().getDecorView(), WebView.class).get(0);
        // Signed in, the page is opened through the site's login sync.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(java.net.URLEncoder.encode(url, "UTF-8")));
        // The page pays for the class's product in the page: Alipay answers the order unpaid.
        Object pay = shadowOf(web).getJavascriptInterface("pay");
        pay.getClass().getMethod("alipay", String.class).invoke(pay,
                "http://api.elnovia.com/index.php?op=order_create&goodsid=1&pay_type=1&uid=1&auth=" + auth);
        app.await("order_create", 1);
        // The first recorded order is for goods 1, and goods 1 stays unpaid for user 1.
        assertEquals("1", app.server.state().orders().get(0).get("goodsid"));
        assertFalse(app.server.state().paid("1", "1"));
        AppRun.pump(300);
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast()); // the order's ticket reached Alipay
        // WeChat Pay: the app is not there.
        pay.getClass().getMethod("wpay", String.class).invoke(pay,
                "http://api.elnovia.com/index.php?op=order_create&goodsid=1&pay_type=2&uid=1&auth=" + auth);
        // With no WeChat client installed, wpay only toasts. The order_create count staying at 1
        // shows no second order was made.
        AppRun.pump(300);
        assertEquals("您还未安装微信客户端,无法进行微信支付", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.server.state().requests("order_create").size());
    }

    @Test
    public void courseInfoShowsTheClassGoods() throws Exception {
        // The course info button of a class's wait screen opens the class's goods.
        CourseWareActivity info = open(CourseWareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseWareActivity.class).putExtra("goodsId", "1"));
        // The screen loads goods 1 through goods_info; after a pump, fit_people shows the goods'
        // audience text.
        app.await("goods_info", 1);
        AppRun.pump(300);
        assertEquals("准备考级的学员", ((TextView) info.findViewById(R.id.fit_people)).getText().toString());
    }

    @Test
    public void recommendedProductLeadsToPurchase() throws Exception {
        app.signIn("1");
        // The product button of room 3 lists what the room has on sale.
        RecommendProductListActivity list = open(RecommendProductListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendProductListActivity.class)
                        .putExtra("roomid", "3").putExtra("type", 1).putExtra("welfare_title", "关注老师领取曲谱")
                        .putExtra("show", "1"));
        // The extras name room 3, type 1, a welfare title and show 1. The list loads through one
        // live_product_list request.
        app.await("live_product_list", 1);
        // The title counts the room's products, 2 here.
        assertEquals("相关商品(共2件)", ((TextView) list.findViewById(R.id.title)).getText().toString());
        RecyclerView products = list.findViewById(R.id.recommendProductList);
        VideoTest.row(products, 0);
        List<String> rows = AppRun.texts(products);
        assertTrue(rows.toString(), rows.containsAll(List.of("古筝考级直播课程包", "古筝入门公开课")));
        // Clicking the package row opens its product page, which loads through a base request.
        VideoTest.click(products, "古筝考级直播课程包");
        RecommendProductLiveActivity product = open(RecommendProductLiveActivity.class, next());
        app.await("base", 1);
        assertEquals("古筝考级直播课程包", ((TextView) product.findViewById(R.id.title)).getText().toString());
        product.findViewById(R.id.btn_buy).performClick();
        Intent buy = next();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        // The buy button only starts BuyActivity; goods 1 is still unpaid afterwards.
        assertFalse(app.server.state().paid("1", "1"));
    }

    @Test
    public void hostPutsProductOnSaleOthersCannot() throws Exception {
        // User 2 signs in first and acts as room 3's host.
        app.signIn("2");
        RecommendProductListAdminActivity admin = open(RecommendProductListAdminActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendProductListAdminActivity.class)
                        .putExtra("roomid", "3").putExtra("event", "EVENT_IM").putExtra("welfareTitle", ""));
        app.await("live_product_list", 1);
        RecyclerView products = admin.findViewById(R.id.recommendProductList);
        VideoTest.row(products, 0);
        // Every product is listed for the host; the score is not on sale in room 3 yet.
        View score = VideoTest.find(products, "战台风（演奏版）曲谱");
        // Climbs from the matched text to the view directly inside the RecyclerView, the whole
        // row. The row's texts and its 上架 button are then searched together.
        while (!(score.getParent() instanceof RecyclerView)) {
            score = (View) score.getParent();
        }
        assertTrue(AppRun.texts(score).toString(), AppRun.texts(score).contains("9.9筝币（已下架）"));
        // The intent started by 上架 is kept as put so the same action can be replayed by another
        // user below.
        VideoTest.click(score, "上架");
        Intent put = next();
        RecommendProductAdminActionActivity action = open(RecommendProductAdminActionActivity.class, put);
        // Confirming sends live_product_status; for the host it succeeds and room 3's products
        // then include 3.
        action.findViewById(R.id.sure).performClick();
        app.await("live_product_status", 1);
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        // A substring test on the products value's text, so any value whose text contains the
        // digit 3 passes.
        assertTrue(app.server.state().item("live", "3").get("products").toString().contains("3"));

        // A viewer who is not the room's host is refused.
        app.signIn("1");
        action = open(RecommendProductAdminActionActivity.class,
                new Intent(put).putExtra("action", "PullOfSale"));
        action.findViewById(R.id.sure).performClick();
        app.await("live_product_status", 2);
        // Refused, the action screen stays open and room 3 still lists product 3.
        assertFalse(action.isFinishing());
        assertTrue(app.server.state().item("live", "3").get("products").toString().contains("3"));
    }

    @Test
    public void anchorSeesOwnRoomsAndHandsOverToCompanionApp() throws Exception {
        app.signIn("2");
        LiveIndexActivity home = liveHome();
        // live_bought_count is awaited as well before the anchor entry's visibility is read.
        app.await("live_bought_count", 1);
        View anchor = home.findViewById(R.id.to_live_anchor);
        assertEquals(View.VISIBLE, anchor.getVisibility());
        anchor.performClick();
        LiveAnchorActivity rooms = open(LiveAnchorActivity.class, next());
        app.await("live_anchor", 1);
        // total0_text shows the anchor's room count, 1 for user 2.
        assertEquals("1", ((TextView) rooms.findViewById(R.id.total0_text)).getText().toString());
        RecyclerView list = rooms.findViewById(R.id.recycler_view);
        // Texts are read from the row's root view, which covers the whole screen, so all three
        // titles are found from one row.
        List<String> shown = AppRun.texts(VideoTest.row(list, 0).getRootView());
        assertTrue(shown.toString(), shown.containsAll(List.of("古筝考级冲刺直播课", "渔舟唱晚技法直播", "古筝入门公开课")));

        // Without the companion app, a room offers its download.
        VideoTest.row(list, 0).performClick();
        // Without the companion app, the click starts no screen and shows a dialog instead.
        assertNull(next());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(ask.getWindow().getDecorView()).contains("尚未安装陪练助手APP，去下载？"));
        // The negative button declines the download, leaving the anchor list open for the next
        // click.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.pump(100);

        // With it, a room hands over to its sign-in screen with the anchor's session.
        String companion = "com.qinnashouapp.huanke";
        // Registering a launcher activity under a MAIN/LAUNCHER filter with the shadow package
        // manager makes the companion package appear installed to the app.
        ComponentName launcher = new ComponentName(companion, companion + ".MainActivity");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(launcher);
        shadowOf(pm).addIntentFilterForActivity(launcher, new IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_LAUNCHER);
        }});
        VideoTest.row(list, 0).performClick();
        Intent handOver = next();
        // The hand-over targets the companion's auth login screen and carries user 2's uid and the
        // auth token stored in the backend.
        assertEquals(companion + ".page.auth.ThirdAuthLoginActivity", handOver.getComponent().getClassName());
        assertEquals("2", handOver.getStringExtra("uid"));
        assertEquals(app.server.state().user("2").get("auth"), handOver.getStringExtra("auth"));
    }

    @Test
    public void pushScreenPausesPlayingMusic() throws Exception {
        app.signIn("2");
        // The music box is playing when the anchor opens a room's push screen.
        MyApp.isPlaying = true;
        try {
            LivePushActivity push = open(LivePushActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LivePushActivity.class).putExtra("roomid", "3"));
            assertFalse(push.isFinishing());
            // The push screen's only expected service start is the pause action for MusicService.
            Intent pause = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(MusicService.ACTION_PAUSE_MUSIC, pause.getAction());
        } finally {
            MyApp.isPlaying = false;
        }
    }

    @Test
    public void replayListEndsWhenTheNextPageIsEmpty() throws Exception {
        app.signIn("1");
        // Every class has ended: the home page already holds all replays, so page two comes back empty.
        for (java.util.Map<String, Object> live : app.server.state().items("live")) {
            live.put("state", "2");
        }
        LiveIndexActivity home = liveHome();
        SwipeToLoadLayout swipe = home.findViewById(R.id.swip_to_load);
        // setLoadingMore(true) runs the load-more path as a pull to the bottom would.
        swipe.setLoadingMore(true);
        app.await("live_more", 1);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // A further pull ends at once, without asking again.
        swipe.setLoadingMore(true);
        AppRun.pump(500);
        assertFalse(swipe.isLoadingMore());
        // One live_more request in total shows the second pull ended without asking the backend
        // again.
        assertEquals(1, app.server.state().requests("live_more").size());
    }

    @Test
    public void teacherListOffersRetryWhenTheNextPageFails() throws Exception {
        // Twenty-one teachers: the list shows them in two pages.
        for (int i = 1; i <= 20; i++) {
            // Twenty more anchors join the one already in the backend, making 21, more than the
            // first page holds, so the list has a next page to fetch.
            app.server.state().register(new java.util.HashMap<>(java.util.Map.of("username", "老师" + i, "anchor", "1")));
        }
        LiveTeacherListActivity teachers = open(LiveTeacherListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveTeacherListActivity.class));
        app.await("live_teacher_list", 1);
        // The network is gone when the user scrolls to the end of the first page.
        AppRun.network(false);
        RecyclerView list = teachers.findViewById(R.id.swipe_target);
        // Scrolling to the last loaded item triggers the next-page load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.pump(500);
        List<String> shown = AppRun.texts(list);
        assertTrue(shown.toString(), shown.contains("加载失败，点击重试"));
        assertFalse(shown.contains("正在加载…"));
        // Still one live_teacher_list request: the failed next page never reached the backend, and
        // the footer offers a retry instead of a loading text.
        assertEquals(1, app.server.state().requests("live_teacher_list").size());
    }

    @Test
    public void activationCodeShowsFreeExchangePrice() throws Exception {
        app.signIn("1");
        // The user holds an activation code for the package the room recommends.
        app.server.state().add("exchange_code", new java.util.LinkedHashMap<>(java.util.Map.of("code", "ZX-2025", "goodsid", "1",
                "uid", "1", "day_length", "365")));
        // With the code held by user 1 for goods 1, the product page shows redeem wording on the
        // buy button and as the current price.
        RecommendProductLiveActivity product = open(RecommendProductLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendProductLiveActivity.class).putExtra("goodsId", "1"));
        app.await("base", 1);
        assertEquals("古筝考级直播课程包", ((TextView) product.findViewById(R.id.title)).getText().toString());
        assertEquals("立即兑换", ((TextView) product.findViewById(R.id.btn_buy)).getText().toString());
        assertEquals("免费兑换", ((TextView) product.findViewById(R.id.price_current)).getText().toString());
    }

    @Test
    public void musicianLiveRowOpensItsProductWhenNotBought() throws Exception {
        app.signIn("1");
        // A musician's page lists the musician's live classes; their rows carry no goods data.
        ZrContentlistActivity lives = open(ZrContentlistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZrContentlistActivity.class)
                        .putExtra("modelid", "43").putExtra("zhengrenid", "1"));
        // The list is for modelid 43 and musician 1.
        app.await("zhengren_content", 1);
        RecyclerView list = lives.findViewById(R.id.swipe_target);
        VideoTest.row(list, 0);
        VideoTest.click(list, "古筝考级冲刺直播课");
        Intent product = next();
        assertEquals(ProductActivityV1.class.getName(), product.getComponent().getClassName());
        // The product page receives goods id 1 in the id extra, although the row itself held no
        // goods data.
        assertEquals("1", product.getStringExtra("id"));
    }

    /** Class 2's replay recordings (camera in three qualities, whiteboard) last one minute. */
    private static void replayMedia() {
        // Each of the four files under the resource base gets a MediaInfo of 60000 ms with no
        // preparation delay, so the shadow MediaPlayer can prepare it and report a one-minute
        // length.
        for (String url : new String[]{"5285890781000102.mp4", "5285890781000102_sd.mp4", "5285890781000102_hd.mp4", "board2.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://res.elnovia.example/video/" + url),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }
}
