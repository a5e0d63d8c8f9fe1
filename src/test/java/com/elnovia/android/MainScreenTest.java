/*
 * Robolectric tests cover the main screen and the pages it reaches. They check the home tab's
 * served top tabs, tab switching through the tab bar, navigation menu and avatar, push handling,
 * update notices and quitting, and the web view's link routing and JavaScript bridge. Each test
 * either opens the main screen through the AppRun rule or builds one activity directly. It then
 * drives views and checks started intents, toasts, dialogs and the requests the backend recorded.
 * The helpers poll the looper in small steps until a request or text appears and then assert, so a
 * slow screen fails with a message rather than on a stale read.
 */
package com.elnovia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.activity.PicShareActivity;
import com.elnovia.android.activity.PushMessageReceiverActivity;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.SearchIndexActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.fragment.index.index.IndexChannelFragment;
import com.elnovia.android.fragment.index.index.IndexLiveFragment;
import com.elnovia.android.fragment.index.index.IndexRecommendFragment;
import com.elnovia.android.fragment.index.index.IndexV2Fragment;
import com.elnovia.android.fragment.index.index.IndexVideoModelFragment;
import com.elnovia.android.fragment.index.mine.MineV2Fragment;
import com.elnovia.android.fragment.index.songscore.SongScoreFragment;
import com.elnovia.android.fragment.index.tv.TvFragment;
import com.elnovia.android.ui.self.dialog.MustInstallDialog;
import com.elnovia.android.ui.webview.DyanWebView;
import com.google.android.material.tabs.TabLayout;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The home page, push, quitting, web pages, and the main screen's tab switching. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final AppRun app = new AppRun();
    /**
     * The application context, whose shadow records the activities that every screen starts.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /** The served top tabs and their pages, the recommend page's content, search and the music button. */
    @Test
    public void homePageShowsServedTabsSearchAndMusic() throws Exception {
        // app.main() opens the main screen, and its shown tab starts as the home page.
        IndexActivity index = app.main();
        View root = shownTab(index).getView();
        // The index request must be served before the tab labels are read, since the labels come
        // from the served menu.
        waitFor("index");
        TabLayout tabs = root.findViewById(R.id.tab_layout);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(List.of("推荐", "直播", "本地", "入门教学", "名家"), labels);
        ViewPager pager = root.findViewById(R.id.view_pager);
        // instantiateItem returns the fragment for a position, so each page's type is checked
        // without swiping to it.
        Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(first instanceof IndexRecommendFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof IndexLiveFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof IndexChannelFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 3) instanceof IndexVideoModelFragment);
        shows(first.getView(), "北京古筝考级考场安排");
        // The latest list follows the page's header: the user scrolls down to it.
        ((RecyclerView) first.getView().findViewById(R.id.swipe_target)).scrollToPosition(1);
        shows(first.getView(), "浏阳河");

        root.findViewById(R.id.search_icon).performClick();
        assertEquals(SearchIndexActivity.class.getName(), nextStarted().getComponent().getClassName());

        root.findViewById(R.id.music_icon).performClick();
        waitFor("song_list");
        // The music button's song_list request must carry flag=casual.
        assertEquals("casual", param("song_list", "flag"));
        Intent box = nextStarted();
        assertEquals(MusicShowActivity.class.getName(), box.getComponent().getClassName());
        // The music box screen is started with musicbox=true.
        assertTrue(box.getBooleanExtra("musicbox", false));
    }

    /** The home page opens on 推荐 also when the served menu lists another kind of entry first. */
    @Test
    public void homePageOpensOnRecommendAfterOtherMenuEntries() throws Exception {
        List<Map<String, Object>> menu = app.server.state().items("menu");
        // remove returns the last entry and add(0, …) puts it first. This relies on the backend's
        // menu list being mutable.
        menu.add(0, menu.remove(menu.size() - 1));
        IndexActivity index = app.main();
        View root = shownTab(index).getView();
        waitFor("index");
        ViewPager pager = root.findViewById(R.id.view_pager);
        // The pager stays on position 0, and that page's title is 推荐.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("推荐", String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
    }

    /** Tab switching on the UserToBean codes, through the navigation menu's entries and the avatar's login gate. */
    @Test
    public void navigationMenuSwitchesMainTabs() throws Exception {
        IndexActivity index = app.main();
        View home = shownTab(index).getView();
        waitFor("index");
        // The menu stays reachable once its one-time hint is closed.
        home.findViewById(R.id.close_button).performClick();
        Dialog menu = openMenu(home);
        List<String> entries = AppRun.texts(menu.getWindow().getDecorView());
        assertTrue(entries.toString(), entries.containsAll(List.of("推荐", "名家", "我的", "古筝曲库", "古琴曲")));
        click(menu.getWindow().getDecorView(), "视频");
        // Choosing an entry closes the menu and switches the shown main tab.
        assertFalse(menu.isShowing());
        assertTrue(shownTab(index) instanceof TvFragment);

        // Back to 首页 through the tab bar, then 古琴曲 (code 2102) opens 曲谱.
        GridView bar = index.findViewById(R.id.tablist);
        // performItemClick on child 0 goes through the bar's item click listener, the same path as
        // a tap on 首页.
        bar.performItemClick(bar.getChildAt(0), 0, 0);
        AppRun.pump(200);
        assertTrue(shownTab(index) instanceof IndexV2Fragment);
        click(openMenu(home).getWindow().getDecorView(), "古琴曲");
        assertTrue(shownTab(index) instanceof SongScoreFragment);

        // The avatar asks for login until the user is signed in, then opens 我的 (code 1001).
        home.findViewById(R.id.avatar_image).performClick();
        // Signed out, the avatar starts the login screen instead of switching tabs.
        assertEquals(LoginActivityV1.class.getName(), nextStarted().getComponent().getClassName());
        app.signIn("1");
        home.findViewById(R.id.avatar_image).performClick();
        AppRun.pump(200);
        assertTrue(shownTab(index) instanceof MineV2Fragment);
    }

    /** A tab chosen through the menu is marked as chosen, without the new-content mark. */
    @Test
    public void menuChosenTabShowsNoNewMark() throws Exception {
        IndexActivity index = app.main();
        View home = shownTab(index).getView();
        waitFor("index");
        home.findViewById(R.id.close_button).performClick();
        click(openMenu(home).getWindow().getDecorView(), "视频");
        AppRun.pump(200);
        // Child 2 of the tab bar is the video tab chosen through the menu.
        View tv = ((GridView) index.findViewById(R.id.tablist)).getChildAt(2);
        assertTrue(tv.findViewById(R.id.text).isSelected());
        assertEquals(View.GONE, tv.findViewById(R.id.tip).getVisibility());
    }

    /** A tapped push opens its content through PushMessageReceiverActivity and is reported. */
    @Test
    public void pushedNotificationOpensContent() throws Exception {
        app.main();
        // The broadcast uses the push SDK's receive-message action, addressed to this app's
        // package. Its content JSON carries push_id, modelid, id and title.
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("content", "{\"push_id\":\"77\",\"modelid\":\"29\",\"id\":\"2\",\"title\":\"高山流水\"}"));
        AppRun.pump(200);
        Intent push = nextStarted();
        assertEquals(PushMessageReceiverActivity.class.getName(), push.getComponent().getClassName());
        // Building the receiver screen from the started intent must start ScoreActivity with id 2,
        // report push_click with messageid 77 from push_id, and finish.
        PushMessageReceiverActivity receiver = Robolectric.buildActivity(PushMessageReceiverActivity.class, push).setup().get();
        Intent score = nextStarted();
        assertEquals(ScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals("2", score.getStringExtra("id"));
        waitFor("push_click");
        assertEquals("77", param("push_click", "messageid"));
        assertTrue(receiver.isFinishing());
    }

    /** A forced update blocks the app; Back on its notice closes every screen (CLOSE_APP). */
    @Test
    public void forcedUpdateClosesApp() throws Exception {
        // force 1 marks the served version as required.
        version("2.0.0", "1");
        IndexActivity index = app.main();
        waitFor("version");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof MustInstallDialog && notice.isShowing());
        // Back on the required-update notice closes the app, seen here as the main screen
        // finishing.
        notice.onBackPressed();
        AppRun.pump(200);
        assertTrue(index.isFinishing());
    }

    /** Rules: an optional update only offers the download; Back on the main screen asks before quitting. */
    @Test
    public void optionalUpdateAndBackAskBeforeQuitting() throws Exception {
        // force 0 makes the same version an optional update.
        version("2.0.0", "0");
        IndexActivity index = app.main();
        waitFor("version");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof AlertDialog && !(offer instanceof MustInstallDialog));
        offer.dismiss();
        // Back is delivered as a key-down to the main screen, which answers with a confirm dialog.
        index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, and the main screen stays.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.pump(100);
        assertFalse(index.isFinishing());
        // A second Back, confirmed with the positive button, finishes the main screen.
        index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.pump(100);
        assertTrue(index.isFinishing());
    }

    /** A web page of the navigation menu, its app links and its JS bridge (login, share). */
    @Test
    public void webPageRoutesAppLinksAndBridge() throws Exception {
        IndexActivity index = app.main();
        View home = shownTab(index).getView();
        waitFor("index");
        Dialog menu = openMenu(home);
        RecyclerView types = menu.findViewById(R.id.nav_menu_types);
        // The web entry sits at the end of the menu's types list. find only matches visible views,
        // so the list is scrolled to its last item first.
        types.scrollToPosition(types.getAdapter().getItemCount() - 1);
        AppRun.pump(100);
        click(menu.getWindow().getDecorView(), "古筝资讯");
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals("http://m.elnovia.example/page/news.html", shadow.getLastLoadedUrl());

        // A page of the app's site that the app shows natively opens its screen.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://m.elnovia.example/pu/3.html"));
        Intent score = nextStarted();
        assertEquals(ScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals("3", score.getStringExtra("id"));
        // Other pages of the site get the app's version and device; foreign pages load as they are.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://m.elnovia.example/about"));
        // The site page is reloaded with a version query parameter first and device=android last,
        // instead of loading as given.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("http://m.elnovia.example/about?version="));
        assertTrue(shadow.getLastLoadedUrl().endsWith("&device=android"));
        // False lets the view load the foreign page itself.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://example.org/"));

        // The bridge is registered under the name app; calling its methods here stands for calls
        // from page script.
        DyanWebView.ContentNativeClass bridge = (DyanWebView.ContentNativeClass) shadow.getJavascriptInterface("app");
        bridge.gotologin();
        assertEquals(LoginActivityV1.class.getName(), nextStarted().getComponent().getClassName());
        // sharePost takes the poster JSON, and its src becomes the path extra of PicShareActivity.
        bridge.sharePost("{\"name\":\"poster\",\"src\":\"http://res.elnovia.example/thumb/p1.png\",\"isNeedLoad\":true}");
        Intent share = nextStarted();
        assertEquals(PicShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://res.elnovia.example/thumb/p1.png", share.getStringExtra("path"));
    }

    /** A poster that a web page hands over as data is saved only once it shows. */
    @Test
    public void sharedPosterIsSavedOnlyOnceShown() throws Exception {
        // The poster is handed over as a file in the cache directory whose content is the image
        // URL, with isNeedLoad false.
        File data = new File(context.getCacheDir(), "poster.data");
        try (FileWriter out = new FileWriter(data)) {
            out.write("http://res.elnovia.example/thumb/p1.png");
        }
        Intent intent = new Intent(context, PicShareActivity.class).putExtra("path", data.getPath())
                .putExtra("isNeedLoad", false).putExtra("name", "海报");
        PicShareActivity share = Robolectric.buildActivity(PicShareActivity.class, intent).setup().get();
        share.findViewById(R.id.save_image).performClick();
        // A save tap before the poster shows gives no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Polls until the loading view is gone, the point at which the poster shows.
        AppRun.waitFor(() -> share.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        share.findViewById(R.id.save_image).performClick();
        assertEquals("已成功保存到相册", ShadowToast.getTextOfLatestToast());
    }

    /** A foreign page that a link opened in the web page's view gets no answer from the JS bridge; the app's page does again. */
    @Test
    public void webPageBridgeAnswersOnlyTheAppsPages() throws Exception {
        Intent page = new Intent(context, WebViewActivity.class).putExtra("url", "http://m.elnovia.example/page/news.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        DyanWebView.ContentNativeClass bridge = (DyanWebView.ContentNativeClass) shadow.getJavascriptInterface("app");
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://example.org/"));
        // onPageStarted with a foreign URL switches the bridge off, so gotologin then starts no
        // screen.
        shadow.getWebViewClient().onPageStarted(view, "http://example.org/", null);
        bridge.gotologin();
        assertNull(shadowOf(context).getNextStartedActivity());
        // Back on the app's page.
        shadow.getWebViewClient().onPageStarted(view, "http://m.elnovia.example/page/news.html", null);
        bridge.gotologin();
        assertEquals(LoginActivityV1.class.getName(), nextStarted().getComponent().getClassName());
        // The app's page forwards to a page on another host: that page keeps the bridge.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(view, redirect("http://course.example/")));
        shadow.getWebViewClient().onPageStarted(view, "http://course.example/", null);
        bridge.gotologin();
        assertEquals(LoginActivityV1.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A server's redirect of the page in the view to url. */
    private static WebResourceRequest redirect(String url) {
        // Builds a request for a main-frame GET redirect with no user gesture and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** A picture that a web page hands to the bridge as plain base64 is saved. */
    @Test
    public void webPageSavesPlainBase64Picture() throws Exception {
        Intent page = new Intent(context, WebViewActivity.class).putExtra("url", "http://m.elnovia.example/page/news.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        DyanWebView.ContentNativeClass bridge = (DyanWebView.ContentNativeClass) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("app");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40×30 PNG encoded with NO_WRAP is plain base64, with no line breaks and no data-URL
        // prefix.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        bridge.saveImg("card", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        // The file is named after saveImg's first argument, with a png extension, in the pic
        // folder under the app's external directory.
        File saved = new File(CommonUtils.getExternalStorageDir(context), "ElnoViaNet/pic/card.png");
        assertTrue(saved.length() > 0);
    }

    // ------------------------------------------------------------------ helpers

    @SuppressWarnings("unchecked")
    private void version(String version, String force) {
        // Edits the served version config in place: the version string, and a force flag of 1 or
        // 0.
        Map<String, Object> latest = (Map<String, Object>) app.server.state().config("version");
        latest.put("version", version);
        latest.put("force", force);
    }

    @SuppressWarnings("unchecked")
    private Object param(String op, String name) {
        // Reads a parameter from the first recorded request of op. It throws when op has no
        // request, so callers first wait with waitFor.
        return ((Map<String, Object>) app.server.state().requests(op).get(0).get("params")).get(name);
    }

    private Intent nextStarted() {
        // Takes the next started activity from the application's shadow, which records starts from
        // every activity.
        Intent next = shadowOf(context).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        return next;
    }

    /** The main screen's shown tab page. */
    private static Fragment shownTab(IndexActivity index) {
        // The shown tab is the fragment in index_tab_content that is not hidden. The result is
        // null when there is none, and callers then fail on getView.
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.index_tab_content && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static Dialog openMenu(View home) throws InterruptedException {
        // The menu button must be shown before it is clicked, and the newest dialog is taken as
        // the menu.
        assertTrue(home.findViewById(R.id.menu_image).isShown());
        home.findViewById(R.id.menu_image).performClick();
        AppRun.pump(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Waits until a view shows all the texts. */
    private static void shows(View view, String... texts) throws InterruptedException {
        List<String> shown = AppRun.texts(view);
        // Polls at most 50 times with 100 ms pumps, about five seconds, then asserts with the
        // texts last seen.
        for (int i = 0; i < 50 && !shown.containsAll(List.of(texts)); i++) {
            AppRun.pump(100);
            shown = AppRun.texts(view);
        }
        assertTrue(shown.toString(), shown.containsAll(List.of(texts)));
    }

    /** Clicks the clickable view around the first text shown as given. */
    private static void click(View root, String text) throws InterruptedException {
        View v = find(root, text);
        assertNotNull(text + " is shown", v);
        // Climbs from the matched text to the nearest ancestor with a click listener, because the
        // label itself may have none.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRun.pump(200);
    }

    private static View find(View view, String text) {
        // Invisible or gone views are skipped along with their children, so a text only counts
        // when every view above it is visible.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, so styled text matches by its
        // characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void waitFor(String op) throws InterruptedException {
        // Up to 100 pumps of 50 ms wait for the first op request. The extra 300 ms afterwards
        // gives the screen time to handle the answer before the test goes on.
        for (int i = 0; i < 100 && app.server.state().requests(op).isEmpty(); i++) {
            AppRun.pump(50);
        }
        AppRun.pump(300);
        assertFalse(op + " reached the backend", app.server.state().requests(op).isEmpty());
    }
}
