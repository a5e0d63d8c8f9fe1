/*
 * Robolectric tests drive the musician pages, the topic index and the site search through real
 * activities, against the fake server that the AppRun rule provides. Each test starts from the
 * main screen with user "1" signed in and opens a screen through its static launcher. It then uses
 * the CommunityTest helpers find, open, root and until to wait for a text to appear before
 * asserting. Server effects are read from app.server.state(): the requests recorded per operation,
 * stored items and favourite toggles. Tests about matching or paging seed items into the server
 * before the screen opens, because the screen asks for data as it starts.
 */
package com.elnovia.android;

import static com.elnovia.android.CommunityTest.find;
import static com.elnovia.android.CommunityTest.open;
import static com.elnovia.android.CommunityTest.root;
import static com.elnovia.android.CommunityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.activity.QuTopicDetailActivity;
import com.elnovia.android.activity.QuTopicIndexActivity;
import com.elnovia.android.activity.SearchResultActivity;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.activity.ZrContentlistActivity;
import com.elnovia.android.dialog.SearchQuTopicDialog;
import com.elnovia.android.ui.self.topbar.SearchIndexTopbar;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** Zither people, the topic encyclopaedia and search. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    /**
     * Provides the fake server read by every test through app.server, and the signIn and main
     * calls used in setup.
     */
    @Rule
    public final AppRun app = new AppRun();
    /**
     * The main screen, used as the context that every launcher in these tests is started from.
     */
    private IndexActivity index;

    @Before
    public void up() throws Exception {
        // Signing in first means every screen opened from the main screen sees a signed-in user,
        // which the favourite toggle needs.
        app.signIn("1");
        index = app.main();
    }

    /**
     * Matches by text alone through View.NO_ID and clicks the parent of the first match, not the
     * match itself; find returns null when nothing shows the text, so a missing text ends in a
     * NullPointerException here.
     */
    private static void tap(View root, String text) {
        ((View) find(root, View.NO_ID, text).getParent()).performClick();
    }

    /** A musician's page shows the news about him and keeps him as a favourite. */
    @Test
    public void zhengrenShowsNewsAndIsKept() throws Exception {
        ZhengrenActivity.start(index, "1");
        ZhengrenActivity zr = open(ZhengrenActivity.class);
        assertNotNull(find(root(zr), R.id.name, "王中山"));
        // Switching tabs starts a load, so the test waits for the news title rather than asserting
        // at once.
        tap(root(zr), "筝快讯");
        until(() -> find(root(zr), View.NO_ID, "王中山古筝音乐会杭州站") != null);
        assertNotNull(find(root(zr), View.NO_ID, "王中山古筝音乐会杭州站"));
        tap(root(zr), "视频"); // his programmes name their chapter count
        until(() -> find(root(zr), View.NO_ID, "共1章节") != null);
        assertNotNull(find(root(zr), View.NO_ID, "共1章节"));
        // The favourite click is answered asynchronously; the test waits until the button reports
        // selected, then checks that the server recorded the toggle for these exact arguments.
        zr.findViewById(R.id.collection).performClick();
        until(() -> zr.findViewById(R.id.collection).isSelected());
        assertTrue(app.server.state().toggled("favorite", "1", "23", "1"));
    }

    /** A closed musician's page no longer reloads when the user signs in. */
    @Test
    public void closedZhengrenPageStaysClosed() throws Exception {
        ZhengrenActivity.start(index, "3");
        // nextScreen hands back the controller rather than the activity, so the test can drive the
        // page through pause, stop and destroy itself.
        ActivityController<ZhengrenActivity> zr = Screens.nextScreen(ZhengrenActivity.class);
        until(() -> find(root(zr.get()), R.id.name, "项斯华") != null);
        // After destroy, the page must not react to the login broadcast sent below.
        zr.pause().stop().destroy();
        // Pages that other cases left open show 王中山 (1), so only the asks for 项斯华 (3) count.
        Supplier<Long> asked = () -> app.server.state().requests("zheng_news").stream()
                .filter(q -> "3".equals(((Map<?, ?>) q.get("params")).get("id"))).count();
        // Counted before the broadcast so that only asks made afterwards can change the total.
        long before = asked.get();
        LocalBroadcastManager.getInstance(index).sendBroadcast(new Intent("LOGIN_SUCCESS"));
        // Gives any reload 500 ms to reach the server; an unchanged count shows the destroyed page
        // asked nothing.
        AppRun.pump(500);
        assertEquals(before, (long) asked.get());
    }

    /** A musician's space links to his 筝人 page. */
    @Test
    public void spaceLinksToItsZhengrenPage() throws Exception {
        PersonActivity.start(index, "2");
        PersonActivity space = open(PersonActivity.class);
        // The link text arrives with the space data, so the click waits until it shows.
        until(() -> find(root(space), R.id.space_zhengren_text, "王中山") != null);
        find(root(space), R.id.space_zhengren_text, "王中山").performClick();
        ZhengrenActivity zr = open(ZhengrenActivity.class);
        assertNotNull(find(root(zr), R.id.name, "王中山"));
    }

    /** A musician's works list opened without its kind closes instead of crashing. */
    @Test
    public void zhengrenWorksWithoutKindCloses() throws Exception {
        // A null kind is passed on purpose; the activity must call finish while it is created,
        // which isFinishing reports straight after open.
        ZrContentlistActivity.launch(index, null, "1");
        ZrContentlistActivity works = open(ZrContentlistActivity.class);
        assertTrue(works.isFinishing());
    }

    /** The topic index lists topics by letter; a topic shows its songs, scores and videos. */
    @Test
    public void topicIndexByLetterAndDetail() throws Exception {
        QuTopicIndexActivity.launch(index);
        QuTopicIndexActivity topics = open(QuTopicIndexActivity.class);
        View root = root(topics);
        tap(root, "Z");
        until(() -> find(root, View.NO_ID, "战台风") != null);
        // The first qu_topic_letter request is turned into a string and cut by the regex down to
        // the one word character after "letter=", so a request sent with letter=Z yields "Z".
        assertEquals("Z", app.server.state().requests("qu_topic_letter").get(0).toString().replaceAll(".*letter=(\\w).*", "$1"));
        tap(root, "战台风");
        QuTopicDetailActivity detail = open(QuTopicDetailActivity.class);
        until(() -> find(root(detail), View.NO_ID, "大师课：战台风技法精讲") != null);
        // containsAll ignores order and extra texts; shown.toString() becomes the failure message,
        // so a failing run lists everything on screen.
        List<String> shown = AppRun.texts(root(detail));
        assertTrue(shown.toString(), shown.containsAll(List.of("《战台风》专题", "战台风", "王中山", "大师课：战台风技法精讲", "共2章节")));
    }

    /** The result screen opened without a keyword shows its tabs and an empty search box. */
    @Test
    public void searchResultWithoutKeyword() throws Exception {
        SearchResultActivity.launch(index, 0, null);
        SearchResultActivity result = open(SearchResultActivity.class);
        assertFalse(result.isFinishing());
        assertNotNull(find(root(result), View.NO_ID, "综合"));
        // A null keyword must leave the box empty, not filled with the text "null".
        assertEquals("", ((SearchIndexTopbar) result.findViewById(R.id.topbar)).search.getText().toString());
    }

    /** A search matched only by a topic entry shows that entry on 综合, not the empty page. */
    @Test
    public void searchMatchedOnlyByEntryShowsIt() throws Exception {
        // The entry matches the keyword only through its description; it is wrapped in a HashMap
        // because Map.of gives an immutable map.
        app.server.state().add("qutopic", new HashMap<>(Map.of("catid", "1", "title", "秋江夜泊", "letter", "Q",
                "description", "琴韵悠长的专题")));
        SearchResultActivity.launch(index, 0, "琴韵悠长");
        SearchResultActivity result = open(SearchResultActivity.class);
        View entries = result.findViewById(R.id.rv_entry);
        // Climbs from the entry list to the page that is a direct child of the ViewPager, so the
        // searches below look only at that page and not at texts on other tabs.
        while (!(entries.getParent() instanceof ViewPager)) {
            entries = (View) entries.getParent();
        }
        View page = entries;
        until(() -> find(page, View.NO_ID, "秋江夜泊") != null);
        assertNotNull(find(page, View.NO_ID, "秋江夜泊"));
        // The empty-page text must be absent on the same page that shows the entry.
        assertNull(find(page, View.NO_ID, "暂无内容"));
    }

    /** A news page that failed to load is asked for again by the next load-more, and no page shows twice. */
    @Test
    public void newsSearchLoadMoreRetriesTheFailedPage() throws Exception {
        // Fifty matches: at 20 per page, as the waits below expect, pages 1 and 2 give 40 rows and
        // page 3 the last 10.
        for (int i = 1; i <= 50; i++) {
            app.server.state().add("news", new HashMap<>(Map.of("modelid", "1", "title", "琴讯" + i, "description", "琴讯")));
        }
        SearchResultActivity.launch(index, 6, "琴讯");
        SearchResultActivity result = open(SearchResultActivity.class);
        RecyclerView list = result.findViewById(R.id.rv_news);
        View parent = list;
        // Walks up from the list until it reaches the enclosing SmartRefreshLayout.
        while (!(parent instanceof SmartRefreshLayout)) {
            parent = (View) parent.getParent();
        }
        SmartRefreshLayout refresh = (SmartRefreshLayout) parent;
        refresh.setRefreshFooter(new ClassicsFooter(result)); // this build's layout brings no footer
        BaseQuickAdapter<?, ?> news = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits for both the row count and the idle state, so that each autoLoadMore starts from a
        // layout that is not still loading.
        AppRun.waitFor(() -> news.getData().size() == 20 && refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        AppRun.waitFor(() -> news.getData().size() == 40 && refresh.getState() == RefreshState.None);
        // With the network off, the load of page 3 fails; waiting for RefreshState.None means that
        // failure has settled before the network returns.
        AppRun.network(false);
        refresh.autoLoadMore();
        AppRun.waitFor(() -> refresh.getState() == RefreshState.None);
        AppRun.network(true);
        // Counted before the retry so the wait below sees the one new request.
        int before = app.server.state().requests("search_news").size();
        refresh.autoLoadMore();
        AppRun.waitFor(() -> app.server.state().requests("search_news").size() > before);
        AppRun.pump(500);
        // The retry must ask for page "3" again, not page 4; 50 rows, being 20 + 20 + 10, show
        // that no page was added twice.
        assertEquals("3", Screens.lastParams(app.server, "search_news").get("page"));
        assertEquals(50, news.getData().size());
    }

    /** From the topic search to the site search; results of every kind; history kept. */
    @Test
    public void searchFindsEverythingAndKeepsHistory() throws Exception {
        QuTopicIndexActivity.launch(index);
        QuTopicIndexActivity topics = open(QuTopicIndexActivity.class);
        topics.findViewById(R.id.title_search).performClick();
        SearchQuTopicDialog dialog = open(SearchQuTopicDialog.class);
        ((TextView) dialog.findViewById(R.id.search_edit)).setText("王中山");
        dialog.findViewById(R.id.search_button).performClick();
        until(() -> find(root(dialog), View.NO_ID, "没有找到相关曲题") != null);
        // The global search carries the keyword on into the result screen.
        dialog.findViewById(R.id.global_search_text).performClick();
        SearchResultActivity result = open(SearchResultActivity.class);
        View root = root(result);
        until(() -> find(root, View.NO_ID, "王中山古筝音乐会杭州站") != null);
        List<String> shown = AppRun.texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("战台风", "渔舟唱晚 演奏示范", "王中山古筝音乐会杭州站", "2024-06-12")));
        ((ViewPager) result.findViewById(R.id.contentlayout)).setCurrentItem(5);
        until(() -> app.server.state().requests("search").size() > 0);
        assertTrue(app.server.state().requests("search").toString().contains("typeid=zhengren"));

        // A keyword with no match shows the empty page; searches are kept newest first, once each.
        SearchIndexTopbar bar = result.findViewById(R.id.topbar);
        // The repeated keyword checks that history keeps each search once and moves a repeated one
        // to the front.
        for (String keyword : new String[]{"渔舟唱晚", "无此曲", "渔舟唱晚"}) {
            bar.search.setText(keyword);
            result.findViewById(R.id.search_button).performClick();
            AppRun.pump(500);
            // Only the no-match keyword is checked on tab 0, where the empty-page text must then
            // show.
            if (keyword.equals("无此曲")) {
                ((ViewPager) result.findViewById(R.id.contentlayout)).setCurrentItem(0);
                AppRun.pump(300);
                assertNotNull(find(root, View.NO_ID, "暂无内容"));
            }
        }
        bar.search.performClick();
        bar.search.performClick();
        AppRun.pump(300);
        List<String> history = AppRun.texts(result.findViewById(R.id.historyview));
        // The exact list gives the header and the clear label first, then the last search ahead of
        // the one before it, with the duplicate gone.
        assertEquals(List.of("搜索历史", "清空", "渔舟唱晚", "无此曲"), history);
    }
}
