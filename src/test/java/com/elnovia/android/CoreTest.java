/*
 * Robolectric tests drive the request helper and two list screens against the fake backend held by
 * the AppRun rule, whose server records each request under its op name with its params. One test
 * signs in, sends a request through OkgoUtils and checks that the parsed answer and the recorded
 * uid and auth match the session. The other two open a screen while the network is off, confirm
 * that nothing was requested, then bring the network back and wait for the list to fill. In one
 * the network returns through a connectivity broadcast, in the other through the overlay's reload
 * button.
 */
package com.elnovia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.activity.LiveTeacherListActivity;
import com.elnovia.android.activity.SearchResultActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.bean.gson.person.TeacherListBean;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

/** The request layer, the no-network overlay and the session that later requests carry. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * Each test gets the rule's backend; what a screen sent is read back afterwards through
     * app.server.state().
     */
    @Rule
    public final AppRun app = new AppRun();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void requestReachesBackendAndCarriesSession() throws Exception {
        // The returned token is what later requests must carry as auth, next to uid "1", as the
        // last two asserts check.
        String auth = app.signIn("1");
        // A one-slot array, because the anonymous callback can only write through an effectively
        // final reference.
        final TeacherListBean[] parsed = new TeacherListBean[1];
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, ApiUrls.TEACHER_LIST_URL + "&page=1&num=20"),
                new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        parsed[0] = new Gson().fromJson(response, TeacherListBean.class);
                    }
                }, CacheMode.NO_CACHE, null);
        // Waits for at most 100 rounds of AppRun.pump(50) and stops as soon as the callback has
        // stored a result.
        for (int i = 0; i < 100 && parsed[0] == null; i++) {
            AppRun.pump(50);
        }
        assertNotNull(parsed[0]);
        assertEquals(0, parsed[0].getError());
        assertTrue(parsed[0].getData().size() > 0);
        // The params of the first live_teacher_list request, where the session's uid and auth show
        // up.
        Map<?, ?> params = (Map<?, ?>) app.server.state().requests("live_teacher_list").get(0).get("params");
        assertEquals("1", params.get("uid"));
        assertEquals(auth, params.get("auth"));
    }

    /** A screen opened without network fills in by itself once the network is back. */
    @Test
    public void networkBackReloadsOpenScreen() throws Exception {
        // The network is off before the screen is built, so its first load finds no connection.
        AppRun.network(false);
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(context, SearchResultActivity.class).putExtra("keyword", "王中山")).setup().get();
        AppRun.pump(300);
        assertTrue(app.server.state().requests("search_index").isEmpty());

        AppRun.network(true);
        // The connectivity broadcast stands in for the system's announcement that the network is
        // back.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.waitFor(() -> AppRun.texts(screen.getWindow().getDecorView()).contains("王中山古筝音乐会杭州站"));
    }

    @Test
    public void noNetworkShowsOverlayAndReloadFetches() throws Exception {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // A null active network is the no-connection case the screen checks for.
        shadowOf(cm).setActiveNetworkInfo(null);
        LiveTeacherListActivity screen = Robolectric.buildActivity(LiveTeacherListActivity.class).setup().get();
        AppRun.pump(300);
        View overlay = screen.findViewById(R.id.nonetview);
        assertNotNull("the no-network overlay shows", overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(app.server.state().requests("live_teacher_list").isEmpty());

        // A connected Wi-Fi network is set before the click, so the reload passes the network
        // check this time.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.findViewById(R.id.reload).performClick();
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        // The list counts its header as one item, so two or more items means at least one teacher
        // row has arrived.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            AppRun.pump(50);
        }
        assertFalse(app.server.state().requests("live_teacher_list").isEmpty());
        assertTrue("teachers listed under the header", list.getAdapter().getItemCount() > 1);
    }
}
