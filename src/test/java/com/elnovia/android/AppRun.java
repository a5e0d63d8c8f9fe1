package com.elnovia.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.WelcomActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.server.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app the way a user starts it, under Robolectric: the backend stand-in is started and
 * the JVM proxy setting points at it, the splash plays its sound and fetches its ad, and the main
 * screen is opened from the intent the splash starts. The tests and StartApp hold it as their
 * JUnit rule: the stand-in runs from before their own @Before methods to after their @After ones.
 */
public final class AppRun extends ExternalResource {
    public final BackendServer server = new BackendServer();

    @Override
    protected void before() throws Exception {
        server.start();
        server.useAsProxy();
        // Robolectric's media player plays nothing; the splash sound is registered as 0.3 s long.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.elnovia.android/" + R.raw.welcom),
                new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * Ends the app's requests as its process would end, before the stand-in stops: a request still
     * running would answer into the next test's start, before that test's application exists.
     */
    @Override
    protected void after() {
        try {
            Method client = OkGoHelper.class.getDeclaredMethod("client");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.invoke(null)).dispatcher();
            calls.cancelAll();
            for (int i = 0; i < 100 && calls.runningCallsCount() > 0; i++) {
                Thread.sleep(50);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        server.stop();
    }

    /** Turns the device's network off or back on (Wi-Fi), as the request layer checks it first. */
    public static void network(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets the main looper and the app's background threads run for about the given time. */
    public static void pump(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the app until the condition holds; fails when it still doesn't after about 16 s. The
     * condition is asked once a round, so it may take what it finds (a started screen's intent).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("waited in vain", i < 400);
            pump(40);
        }
    }

    /** Waits (up to 5 s) until the stand-in has received n requests with that op, then a little more. */
    public void await(String op, int n) throws InterruptedException {
        for (int i = 0; i < 100 && server.state().requests(op).size() < n; i++) {
            pump(50);
        }
        pump(300);
    }

    /** The intent of the screen the app started last (null: none since the last call). */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A screen of the app's to start others from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the splash and returns the intent it starts next (null after 15 s). */
    public Intent splash() throws InterruptedException {
        Robolectric.buildActivity(WelcomActivity.class).setup();
        for (int i = 0; i < 300; i++) {
            pump(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Opens the main screen from the splash's intent and waits for its side menu to load. */
    public IndexActivity index(Intent intent) throws InterruptedException {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && server.state().requests("sidebar").isEmpty(); i++) {
            pump(50);
        }
        pump(1500);
        return index;
    }

    /** Opens the main screen as the app's own IndexActivity.start does, without the splash. */
    public IndexActivity main() throws InterruptedException {
        return index(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
    }

    /**
     * Signs a seed user in as a finished login does: the stand-in opens the session, the app
     * stores it through LoginApi.saveLoginInfo. Returns the session's auth.
     */
    public String signIn(String uid) {
        Map<String, Object> user = server.state().user(uid);
        String auth = server.state().login(user);
        JsonObject json = new Gson().toJsonTree(user).getAsJsonObject();
        json.addProperty("auth", auth);
        LoginApi.saveLoginInfo(RuntimeEnvironment.getApplication(), new Gson().fromJson(json, UserBean.class), 1);
        return auth;
    }

    /** Opens the side menu; under Robolectric the pane's slide is driven by hand. */
    public static void openMenu(IndexActivity index) throws InterruptedException {
        index.getSpl().openPane();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            index.getSpl().computeScroll();
        }
        pump(500);
    }

    /** The texts of every row of a list, also of rows scrolled out of sight. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The texts a view tree shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
