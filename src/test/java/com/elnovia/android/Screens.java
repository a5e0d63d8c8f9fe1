package com.elnovia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnovia.android.activity.IndexActivity;
import com.elnovia.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Small steps shared by RegionTest, TaskTest and MineTest: waiting, the main screen's tabs, next screens. */
final class Screens {
    private Screens() {
    }

    /** Runs the app until the condition holds (at most about the given time). */
    static void until(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            AppRun.pump(50);
        }
    }

    /** The screens a test opened, so that close() can end them. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(screen);
        return screen;
    }

    /**
     * Ends the screens the test opened (their pages leave the event bus and the in-app broadcasts)
     * and lets their answers in flight arrive, so that nothing of this test acts in the next one.
     */
    static void close() throws InterruptedException {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
        OPENED.clear();
        AppRun.pump(300);
    }

    /** Opens the main screen as IndexActivity.start does. */
    static IndexActivity main() {
        return open(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).get();
    }

    /** Taps one of the main screen's tabs (0 首页 … 4 我的) and returns its page. */
    static <T extends Fragment> T tab(IndexActivity index, int tag, Class<T> page) throws InterruptedException {
        AdapterView<?> bar = adapterView((ViewGroup) index.findViewById(R.id.index_tab_bar));
        bar.performItemClick(bar.getChildAt(tag), tag, tag);
        AppRun.pump(100);
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static AdapterView<?> adapterView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            AdapterView<?> found = v instanceof AdapterView ? (AdapterView<?>) v
                    : v instanceof ViewGroup ? adapterView((ViewGroup) v) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the screen the app started last, the way the system would. */
    static <T extends Activity> ActivityController<T> nextScreen(Class<T> cls) throws InterruptedException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        ActivityController<T> screen = open(cls, intent);
        AppRun.pump(300);
        return screen;
    }

    static <T extends Activity> T next(Class<T> cls) throws InterruptedException {
        return nextScreen(cls).get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The parameters of the last request with that op. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> lastParams(BackendServer server, String op) {
        List<Map<String, Object>> l = server.state().requests(op);
        assertTrue(op + " was requested", !l.isEmpty());
        return (Map<String, Object>) l.get(l.size() - 1).get("params");
    }
}
