package com.elnovia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.dbService.IndexService;
import com.elnovia.android.fragment.BangFragment;
import com.elnovia.android.fragment.NewsFragment;
import com.elnovia.android.fragment.TVIndexFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Start and the older main screen with its side menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void splashOpensMainScreenWithServedMenu() throws Exception {
        Intent next = app.splash();
        assertNotNull("the splash starts the main screen", next);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.server.state().requests("appadv").isEmpty());

        IndexActivity index = app.index(next);
        AppRun.openMenu(index);
        List<String> menu = AppRun.rows((ListView) index.findViewById(R.id.listview));
        assertTrue(menu.toString(), menu.containsAll(List.of("首页", "电视", "排行榜", "古筝资讯", "筝友社区")));
        // Only the sidebar entries of type 0 become web tabs, and they are cached in exmenu.
        assertFalse(menu.contains("应用推荐"));
        assertEquals(2, new IndexService(index).getTabsFromT().size());
        // The app version's home tab shows over the older news page, which stays beneath it.
        assertTrue(content(index) instanceof NewsFragment);
    }

    @Test
    public void sideMenuSwitchesSection() throws Exception {
        IndexActivity index = app.index(app.splash());
        AppRun.openMenu(index);
        ListView list = index.findViewById(R.id.listview);
        // Row 0 is the menu's header; rows 1.. are 首页, 电视, 排行榜 ...
        list.performItemClick(list.getChildAt(2), 2, 2);
        AppRun.pump(300);
        assertTrue(content(index) instanceof TVIndexFragment);
        list.performItemClick(list.getChildAt(3), 3, 3);
        AppRun.pump(300);
        assertTrue(content(index) instanceof BangFragment);
    }

    private static Fragment content(IndexActivity index) {
        return index.getSupportFragmentManager().findFragmentById(R.id.contentfragment);
    }
}
