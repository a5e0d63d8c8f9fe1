package com.elnovia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.elnovia.android.activity.DynamicContentActivity;
import com.elnovia.android.activity.FansFollowActivity;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.MessageExpandlistActivity;
import com.elnovia.android.activity.MessagelistActivity;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.activity.PublishActivity;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.SharetoDynamicActivity;
import com.elnovia.android.fragment.index.dynamic.RecommendDynamicFragment;
import com.elnovia.android.module.beat.MetronomeService;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.comment.CommentLayout;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.elnovia.server.State;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import sj.keyboard.EmoticonsKeyBoard;

/** The feed, publishing, personal spaces, comments and messages. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    @Rule
    public final AppRun app = new AppRun();
    private IndexActivity index;
    private static ActivityController<?> last;

    private State state() {
        return app.server.state();
    }

    /** Signs user 1 in (unless null) and opens the main screen's tab at that grid position (3 动态, 4 我的). */
    private View start(String uid, int position) throws Exception {
        if (uid != null) {
            app.signIn(uid);
        }
        index = app.main();
        GridView tabs = index.findViewById(R.id.tablist);
        tabs.performItemClick(tabs.getChildAt(position), position, position);
        View tab = index.findViewById(R.id.index_tab_content);
        until(() -> find(tab, View.NO_ID, "赞 ") != null || find(tab, View.NO_ID, "ID:") != null);
        return tab;
    }

    /** Pumps until the condition holds (at most 5 s). */
    static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppRun.pump(50);
        }
        AppRun.pump(100);
    }

    /** The first shown text view with that id (any id: NO_ID) whose text starts with the text. */
    static TextView find(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (id == View.NO_ID || view.getId() == id)
                && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Builds the screen the app started last (checking its class) and lets it load. */
    static <T extends Activity> T open(Class<T> cls) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        last = Robolectric.buildActivity(cls, intent).setup();
        AppRun.pump(1000);
        return cls.cast(last.get());
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The followed feed shows my post; a like reaches the server and every feed page. */
    @Test
    public void feedLikesAndOpensPost() throws Exception {
        View feed = start("1", 3);
        assertNotNull(find(feed, R.id.dynamic_text, "推荐一首好听的曲子"));
        find(feed, R.id.dynamic_like, "赞 0").performClick();
        until(() -> find(feed, R.id.dynamic_like, "赞 0") == null);
        assertTrue(state().toggled("like", "1", "dynamic", "3"));
        // The 关注 page and the 推荐 page (whose list has a people header) both show the new count.
        assertNull(find(feed, R.id.dynamic_like, "赞 0"));
        find(feed, R.id.dynamic_comment, "评论 1").performClick();
        DynamicContentActivity post = open(DynamicContentActivity.class);
        assertNotNull(find(root(post), R.id.dynamic_text, "推荐一首好听的曲子"));
        assertNotNull(find(root(post), R.id.dynamic_like, "赞 1"));
    }

    /** A later 推荐 page that comes back empty (its posts deleted meanwhile) ends the feed; the posts shown stay. */
    @Test
    public void recommendFeedKeepsPostsWhenLaterPageIsEmpty() throws Exception {
        List<Object> added = copiesOfPost2(22);
        start(null, 3);
        RecyclerView rows = recommendRows();
        for (Object id : added) {
            state().remove("dynamic", id);
        }
        rows.scrollToPosition(21);
        until(() -> state().requests("dynamic_recommend").size() == 2);
        assertEquals("2", Screens.lastParams(app.server, "dynamic_recommend").get("page"));
        assertEquals(22, rows.getAdapter().getItemCount());
    }

    /** A 推荐 load-more that fails (no connection) is asked again from its row; the next page comes. */
    @Test
    public void recommendFeedLoadMoreAfterNetworkError() throws Exception {
        copiesOfPost2(22);
        start(null, 3);
        RecyclerView rows = recommendRows();
        AppRun.network(false);
        rows.scrollToPosition(21);
        AppRun.pump(500);
        AppRun.network(true);
        rows.findViewHolderForAdapterPosition(21).itemView.performClick();
        until(() -> rows.getAdapter().getItemCount() == 27);
        assertEquals(27, rows.getAdapter().getItemCount()); // the people header, 25 posts, the load-more row
    }

    /** Adds n copies of post 2 and returns their ids. */
    private List<Object> copiesOfPost2(int n) {
        List<Object> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Map<String, Object> post = new HashMap<>(state().item("dynamic", "2"));
            post.remove("id");
            ids.add(state().add("dynamic", post).get("id"));
        }
        return ids;
    }

    /** The 推荐 page's list once its first page of 20 posts is shown. */
    private RecyclerView recommendRows() throws Exception {
        RecyclerView[] rows = new RecyclerView[1];
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof RecommendDynamicFragment) {
                    rows[0] = c.getView().findViewById(R.id.swipe_target);
                }
            }
        }
        until(() -> rows[0].getAdapter().getItemCount() == 22); // the people header, 20 posts, the load-more row
        return rows[0];
    }

    /** Logged out, the followed feed asks to log in and a like opens the login instead. */
    @Test
    public void loggedOutFeedNeedsLogin() throws Exception {
        View feed = start(null, 3);
        assertNotNull(find(feed, View.NO_ID, "请先登录"));
        find(feed, R.id.dynamic_like, "赞 0").performClick();
        AppRun.pump(500);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().contains("Login"));
        assertTrue(state().requests("dynamic_like").isEmpty());
    }

    /** My post's menu deletes it on the server and from the feed pages. */
    @Test
    public void deletesOwnPost() throws Exception {
        View feed = start("1", 3);
        assertNotNull(find(feed, R.id.dynamic_text, "推荐一首好听的曲子"));
        feed.findViewById(R.id.dynamic_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deletelayout).performClick();
        until(() -> find(feed, R.id.dynamic_text, "推荐一首好听的曲子") == null);
        assertNull(state().item("dynamic", "3"));
        assertNull(find(feed, R.id.dynamic_text, "推荐一首好听的曲子"));
    }

    /** The feed's camera picks a photo; the post is published with the uploaded photo. */
    @Test
    public void publishesPostWithPhoto() throws Exception {
        View feed = start("1", 3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        feed.findViewById(R.id.camera).performClick();
        Intent pick = shadowOf(index).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>(List.of(photo.getPath()));
        shadowOf(index).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));

        PublishActivity publish = open(PublishActivity.class);
        ((TextView) publish.findViewById(R.id.input)).setText("今天的练琴照");
        ((BackTitleSaveTopbar) publish.findViewById(R.id.topbar)).saveView.performClick();
        until(publish::isFinishing);
        assertTrue(publish.isFinishing());
        assertEquals(1, state().uploads().size());
        Map<String, Object> post = state().items("dynamic").get(0);
        assertEquals("1", post.get("uid"));
        assertEquals("今天的练琴照", post.get("content"));
        assertTrue(post.get("picture").toString().contains(state().uploads().keySet().iterator().next()));
        until(() -> find(feed, R.id.dynamic_text, "今天的练琴照") != null);
        assertNotNull("the feed reloads", find(feed, R.id.dynamic_text, "今天的练琴照"));
    }

    /** A shared song page is reposted to my feed as the song itself. */
    @Test
    public void repostsSharedSong() throws Exception {
        View feed = start("1", 3);
        SharetoDynamicActivity.start(index, new ShareHelper.ShareInfo2("http://m.elnovia.example/song/4.html",
                "http://res.elnovia.example/thumb/s4.png", "春江花月夜", "传统名曲"));
        SharetoDynamicActivity share = open(SharetoDynamicActivity.class);
        ((TextView) share.findViewById(R.id.input)).setText("分享一首");
        share.findViewById(R.id.publish).performClick();
        until(share::isFinishing);
        Map<String, Object> post = state().items("dynamic").get(0);
        assertEquals(List.of("1", "分享一首", "21", "4"),
                List.of(post.get("uid"), post.get("content"), post.get("share_modelid"), post.get("share_id")));
        until(() -> find(feed, R.id.dynamic_text, "分享一首") != null);
        assertNotNull("the feed reloads", find(feed, R.id.dynamic_text, "分享一首"));
    }

    /** A musician's space from the feed; follow is stored and she lists me as a fan; block. */
    @Test
    public void spaceFollowsListsFansAndBlocks() throws Exception {
        View feed = start("1", 3);
        ((View) find(feed, R.id.person_name, "王老师").getParent()).performClick();
        PersonActivity space = open(PersonActivity.class);
        until(() -> find(root(space), View.NO_ID, "古筝入门的五个建议") != null);
        assertNotNull( find(root(space), View.NO_ID, "古筝入门的五个建议"));
        find(root(space), R.id.follow_button, "+关注").performClick();
        until(() -> find(root(space), R.id.follow_button, "已关注") != null);
        assertTrue(state().toggled("follow", "1", "user", "2"));
        assertNotNull(find(root(space), R.id.follow_button, "已关注"));
        space.findViewById(R.id.space_fans_text).performClick(); // the fans count
        FansFollowActivity fans = open(FansFollowActivity.class);
        assertTrue(AppRun.texts(root(fans)).contains("筝友小林"));
        space.findViewById(R.id.space_opus_filter1).performClick(); // the works filter kept under the top bar
        until(() -> !state().requests("space_score").isEmpty());
        assertFalse(state().requests("space_score").isEmpty());

        space.findViewById(R.id.moreicon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_shield).performClick();
        until(() -> space.findViewById(R.id.forbidden_view).getVisibility() == View.VISIBLE);
        assertTrue(state().toggled("forbid", "1", "user", "2"));
        assertEquals(View.VISIBLE, space.findViewById(R.id.forbidden_view).getVisibility());
    }

    /** Pulled to refresh, a musician's space keeps its works page; after a swipe the first tab goes back. */
    @Test
    public void spaceRefreshKeepsWorksAndTabsFollowSwipes() throws Exception {
        app.signIn("1");
        index = app.main();
        PersonActivity.start(index, "2");
        PersonActivity space = open(PersonActivity.class);
        until(() -> find(root(space), View.NO_ID, "古筝入门的五个建议") != null);
        ViewPager pager = space.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        View indexPage = space.getSupportFragmentManager().getFragments().get(0).getView();
        ((SwipeToLoadLayout) indexPage.findViewById(R.id.swip_to_load)).setRefreshing(true);
        until(() -> state().requests("space").size() > 1);
        assertEquals("the works page stays", 3, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        AppRun.pump(300);
        space.findViewById(R.id.tab_index).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    /** A fans list refreshed after its last fan left shows no rows. */
    @Test
    public void fansListRefreshDropsGoneFans() throws Exception {
        state().setToggle("follow", "1", "user", "2", true);
        app.signIn("1");
        index = app.main();
        PersonActivity.start(index, "2");
        PersonActivity space = open(PersonActivity.class);
        until(() -> find(root(space), View.NO_ID, "古筝入门的五个建议") != null);
        space.findViewById(R.id.space_fans_text).performClick();
        FansFollowActivity fans = open(FansFollowActivity.class);
        ListView list = fans.findViewById(R.id.swipe_target);
        assertTrue(AppRun.rows(list).contains("筝友小林"));
        state().setToggle("follow", "1", "user", "2", false);
        ((SwipeToLoadLayout) fans.findViewById(R.id.swip_to_load)).setRefreshing(true);
        until(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A post's comments; a new one is stored and counted in the feed; my own is deleted. */
    @Test
    public void commentsPostAndDelete() throws Exception {
        View feed = start("1", 3);
        find(feed, R.id.dynamic_comment, "评论 1").performClick();
        DynamicContentActivity post = open(DynamicContentActivity.class);
        ListView list = post.findViewById(R.id.swipe_target);
        assertTrue(AppRun.rows(list).contains("这首确实好听！"));
        EmoticonsKeyBoard keyboard = post.findViewById(R.id.ek_bar);
        keyboard.getEtChat().setText("我也喜欢");
        keyboard.getBtnSend().performClick();
        until(() -> AppRun.rows(list).contains("我也喜欢"));
        assertEquals(2, state().items("comment").size());
        assertTrue(AppRun.rows(list).contains("我也喜欢"));
        assertNotNull("the feed counts it", find(feed, R.id.dynamic_comment, "评论 2"));

        // A tap on my comment offers delete; confirmed, the server drops it.
        int row = 0;
        while (!AppRun.texts(list.getAdapter().getView(row, null, list)).contains("我也喜欢")) {
            row++;
        }
        list.performItemClick(null, row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        until(() -> !AppRun.rows(list).contains("我也喜欢"));
        assertEquals(1, state().items("comment").size());
        assertFalse(AppRun.rows(list).contains("我也喜欢"));
    }

    /** Music that starts while a post is still loading leaves the post to load and show. */
    @Test
    public void postLoadsThroughPlaybackChange() throws Exception {
        ActivityController<DynamicContentActivity> post = postAfter("playing", "3", "推荐一首好听的曲子");
        assertNotNull(find(root(post.get()), R.id.dynamic_text, "推荐一首好听的曲子"));
    }

    /** A bought-product notice, before and after a post without goods loads, leaves it shown. */
    @Test
    public void postWithoutGoodsTakesProductRefresh() throws Exception {
        ActivityController<DynamicContentActivity> post = postAfter("REFRESH_PRODUCT", "1", "今天给学生们上了渔舟唱晚");
        LocalBroadcastManager.getInstance(post.get()).sendBroadcastSync(new Intent("REFRESH_PRODUCT"));
        assertNotNull(find(root(post.get()), R.id.dynamic_text, "今天给学生们上了渔舟唱晚"));
    }

    /** Post id opened from the feed, with the broadcast action arriving before it loads, once it shows text. */
    private ActivityController<DynamicContentActivity> postAfter(String action, String id, String text) throws Exception {
        start("1", 3);
        DynamicContentActivity.start(index, id);
        ActivityController<DynamicContentActivity> post = Robolectric.buildActivity(DynamicContentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
        LocalBroadcastManager.getInstance(post.get()).sendBroadcastSync(new Intent(action));
        post.start().postCreate(null).resume().visible();
        until(() -> find(root(post.get()), R.id.dynamic_text, text) != null);
        return post;
    }

    /** A post's song that fails to load (no connection) gives up its spinner after 10 s. */
    @Test
    public void postSongStopsLoadingWhenItFails() throws Exception {
        start("1", 3);
        DynamicContentActivity.start(index, "3");
        DynamicContentActivity post = open(DynamicContentActivity.class);
        View spinner = post.findViewById(R.id.icon_load);
        post.findViewById(R.id.thumblayout).performClick();
        AppRun.network(false);
        until(() -> spinner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        AppRun.pump(10500);
        AppRun.network(true);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    /** A closed post hears no more in-app broadcasts. */
    @Test
    public void closedPostStopsListening() throws Exception {
        View feed = start("1", 3);
        find(feed, R.id.dynamic_comment, "评论 1").performClick();
        DynamicContentActivity post = open(DynamicContentActivity.class);
        last.pause().stop().destroy();
        LocalBroadcastManager.getInstance(index).sendBroadcast(new Intent("DELETE_DYNAMIC").putExtra("id", "3"));
        AppRun.pump(300);
        assertFalse(post.isFinishing());
    }

    /** A paid score that isn't bought takes no comment; once test code marks it paid, it does. */
    @Test
    public void paidScoreTakesCommentsOnlyWhenBought() throws Exception {
        start("1", 3);
        assertFalse(comment("3"));
        assertTrue(state().requests("comment_add").isEmpty());
        state().markPaid("1", "3");
        assertTrue(comment("3"));
        assertEquals(1, state().requests("comment_add").size());
    }

    /** Opens the score and tries to comment on it; whether the comment was accepted. */
    private boolean comment(String scoreId) throws Exception {
        // The score screen binds the metronome; Robolectric binds nothing by itself.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MetronomeService.class),
                Robolectric.buildService(MetronomeService.class).create().get().onBind(null));
        ScoreActivity.startWithId(index, scoreId);
        ScoreActivity score = open(ScoreActivity.class);
        until(() -> state().requests("comment_list").size() > 0);
        EmoticonsKeyBoard keyboard = ((CommentLayout) score.findViewById(R.id.clayout)).findViewById(R.id.ek_bar);
        keyboard.getEtChat().setText("好谱");
        keyboard.getBtnSend().performClick();
        AppRun.pump(500);
        return keyboard.getEtChat().getText().length() == 0;
    }

    /** Messages from the Mine tab; a category opens, is marked read, and is cleared. */
    @Test
    public void messagesReadAndCleared() throws Exception {
        View mine = start("1", 4);
        mine.findViewById(R.id.message_button).performClick();
        MessagelistActivity messages = open(MessagelistActivity.class);
        assertNotNull(find(root(messages), View.NO_ID, "互动消息(1)"));
        ListView list = messages.findViewById(R.id.swipe_target);
        list.performItemClick(list.getChildAt(0), 0, 0);
        MessageExpandlistActivity comments = open(MessageExpandlistActivity.class);
        assertTrue(AppRun.texts(root(comments)).contains("王老师评论了你的动态"));
        assertEquals("0", state().item("message", "2").get("status"));
        last.pause();
        until(() -> "1".equals(state().item("message", "2").get("status")));
        assertEquals("read", "1", state().item("message", "2").get("status"));
        comments.findViewById(R.id.clearall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ask_sure).performClick();
        until(() -> state().item("message", "2") == null);
        assertNull(state().item("message", "2"));
        assertTrue(AppRun.texts(root(comments)).contains("暂无内容"));
    }
}
