/*
 * Robolectric tests cover the home page's local channel and the organisation and recruitment
 * screens, against AppRun's fake server. A shadow geocoder answers every position with one
 * province and city. Setup clears LocationHelper's cached address and grants location permissions
 * so that each test locates afresh, and tests that need a position call locatedInHangzhou before
 * opening any screen. Screens are reached from the local tab through openLocalTab and regionList,
 * or through static launchers, then taken with Screens.next. Outcomes are read from rendered
 * texts, the parameters of each operation's last request, stored server items, started intents,
 * dialogs and toasts, and Screens.close runs after every test.
 */
package com.elnovia.android;

import static com.elnovia.android.Screens.next;
import static com.elnovia.android.Screens.text;
import static com.elnovia.android.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnovia.android.activity.ChooseCityActivity;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.OrganActivity;
import com.elnovia.android.activity.OrganMyDetailActivity;
import com.elnovia.android.activity.OrganPublishInfoActivity;
import com.elnovia.android.activity.OrganPublishV2Activity;
import com.elnovia.android.activity.OrganReinfoActivity;
import com.elnovia.android.activity.OrganStateActivity;
import com.elnovia.android.activity.RecruitPublishActivity;
import com.elnovia.android.activity.RecruitStudentPublishActivity;
import com.elnovia.android.activity.RegionOrganActivity;
import com.elnovia.android.activity.RegionOrganCardActivity;
import com.elnovia.android.activity.RegionOrganDetailActivity;
import com.elnovia.android.activity.RegionRecruitActivity;
import com.elnovia.android.fragment.index.index.IndexChannelFragment;
import com.elnovia.android.fragment.index.index.IndexV2Fragment;
import com.elnovia.android.helper.location.LocationHelper;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The local channel, organisations and recruitment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RegionTest.CityGeocoder.class)
public class RegionTest {
    /**
     * Provides the fake server and its recorded state, plus signIn; every check on requests and
     * stored items goes through app.server.
     */
    @Rule
    public final AppRun app = new AppRun();
    /**
     * The application, set in up; used for permissions, system services and the started-activity
     * queue.
     */
    private Application ctx;

    /** The device's geocoder: every position lies in 杭州市, 浙江省. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Reports a geocoder as available on the device.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and max and always returns a single Address in Locale.CHINA with
         * only the admin area and the locality set.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("浙江省");
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void up() throws Exception {
        // A fresh process: no address located earlier in this run.
        Field last = LocationHelper.class.getDeclaredField("lastAddress");
        // setAccessible lets the field be written whatever its visibility, and set(null, null)
        // passes no instance because the field is static.
        last.setAccessible(true);
        last.set(null, null);
        ctx = RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted, so location requests are not refused for lack
        // of permission.
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void down() throws Exception {
        // Closes the screens opened through Screens, so the next test starts with none open.
        Screens.close();
    }

    /**
     * The shadow of the system LocationManager, through which tests turn providers on or off and
     * set the last known fix.
     */
    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
    }

    /** The device has a GPS fix near the centre of 杭州. */
    private void locatedInHangzhou() {
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The latitude is later expected back unchanged as the string "30.27" in the organisation
        // list request.
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        // Stamped with the current time, since a new Location otherwise carries a time of 0.
        fix.setTime(System.currentTimeMillis());
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Opens the main screen and taps the home page's local tab. */
    private IndexChannelFragment openLocalTab() throws Exception {
        IndexActivity index = Screens.main();
        // Tab 0 of the main screen holds the home fragment; its ViewPager gets an adapter only
        // once the channels have loaded, so the test waits up to 5000 ms.
        ViewPager pager = Screens.tab(index, 0, IndexV2Fragment.class).getView().findViewById(R.id.view_pager);
        until(() -> pager.getAdapter() != null, 5000);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // The local channel is found by its fragment type rather than by a fixed position, and the
        // TabLayout tab at that same position is selected.
        for (int i = 0; i < pages.getCount(); i++) {
            if (pages.getItem(i) instanceof IndexChannelFragment) {
                ((TabLayout) index.findViewById(R.id.tab_layout)).getTabAt(i).select();
                // The first local_news request marks that the channel has started loading; the 500
                // ms pump lets its replies render before the fragment is returned.
                until(() -> app.server.state().requests("local_news").size() > 0, 5000);
                AppRun.pump(500);
                return (IndexChannelFragment) pages.getItem(i);
            }
        }
        // Reached only when no page of the pager is a local channel.
        throw new AssertionError("no local tab");
    }

    /** The local tab's region panel, on one of its lists (0 机构, 1 招生, 2 招聘). */
    private IndexChannelFragment regionList(int tab) throws Exception {
        IndexChannelFragment channel = openLocalTab();
        // Opens the region panel first; its tab layout is then switched to the wanted list, and
        // the pump gives that list time to load.
        channel.getView().findViewById(R.id.region_tab).performClick();
        ((TabLayout) channel.getView().findViewById(R.id.region_tab_layout)).getTabAt(tab).select();
        AppRun.pump(500);
        return channel;
    }

    /**
     * The parameters of the most recent request recorded for op.
     */
    private Map<String, Object> lastParams(String op) {
        return Screens.lastParams(app.server, op);
    }

    /**
     * Scans every recorded request for op, not only the last, because one screen may ask several
     * times with different keys, as the fallback test does.
     */
    private boolean asked(String op, String key, String value) {
        for (Map<String, Object> r : app.server.state().requests(op)) {
            if (value.equals(((Map<?, ?>) r.get("params")).get(key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets text by view id; EditText is a TextView, so this fills form fields.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Retypes the picture check's code; the SMS code it unlocks is returned. */
    private String passPictureCheck(String mobile) throws Exception {
        // The first child of the latest dialog's content view is the picture check; the text of
        // child 1 is copied into child 3, and child 4 submits it.
        ViewGroup captcha = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) captcha.getChildAt(3)).setText(((TextView) captcha.getChildAt(1)).getText());
        captcha.getChildAt(4).performClick();
        // Sending the SMS code is asynchronous; the wait of up to 3000 ms ends once the fake
        // server has recorded a code for this mobile.
        until(() -> app.server.state().lastSmsCode(mobile) != null, 3000);
        String code = app.server.state().lastSmsCode(mobile);
        assertNotNull("an SMS code was sent", code);
        return code;
    }

    @Test
    public void localTabLoadsOrganisationsNearTheLocatedCity() throws Exception {
        locatedInHangzhou();
        IndexChannelFragment channel = regionList(0);

        // The label shows the locality that the shadow geocoder returned for the fix.
        assertEquals("杭州市", text(channel.getView(), R.id.city_text));
        // The list request carries the located city as the code "330100" together with the fix's
        // latitude as given.
        assertEquals("330100", lastParams("region_organ_list").get("city"));
        assertEquals("30.27", lastParams("region_organ_list").get("latitude"));
        RecyclerView list = channel.getView().findViewById(R.id.region_recycler_view);
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("雅韵古筝艺术中心"));

        // A row opens the organisation's page.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first row's click starts RegionOrganActivity with the organisation id "1" as its
        // OrganId extra.
        assertEquals("1", next(RegionOrganActivity.class).getIntent().getStringExtra("OrganId"));
    }

    /** A city chosen from the channel's label is what the channel shows and loads. */
    @Test
    public void chosenCityReplacesTheLocatedOne() throws Exception {
        locatedInHangzhou();
        IndexChannelFragment channel = openLocalTab();
        // The chooser is opened only after the located city shows, so the choice below is seen to
        // replace it.
        until(() -> "杭州市".equals(text(channel.getView(), R.id.city_text)), 3000);
        channel.getView().findViewById(R.id.city_text).performClick();
        ChooseCityActivity choose = next(ChooseCityActivity.class);
        ListView list = choose.findViewById(R.id.choose_city_list);
        for (int pick = 0; pick < 2; pick++) { // 北京市 (province), then 北京市 (city)
            until(() -> list.getCount() > 0, 3000);
            // Each round takes the last entry of the list as it is then filled, building the row
            // view through the adapter for performItemClick.
            int at = list.getCount() - 1;
            list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        }
        until(() -> "北京市".equals(text(channel.getView(), R.id.city_text)), 3000);
        AppRun.pump(500);
        // Picking the city closes the chooser.
        assertTrue(choose.isFinishing());
        assertEquals("北京市·筝快讯", text(channel.getView(), R.id.news_title_text));
        // After the change, the news is asked for by province code and the index_chuancheng list
        // by city code.
        assertEquals("110000", lastParams("local_news").get("province"));
        assertEquals("110100", lastParams("index_chuancheng").get("city"));
    }

    @Test
    public void localTabFallsBackToDefaultCityWhenLocationIsOff() throws Exception {
        // With location off there is no fix, so the channel must use its default city.
        locationManager().setLocationEnabled(false);
        IndexChannelFragment channel = openLocalTab();

        assertEquals("北京市", text(channel.getView(), R.id.city_text));
        // Nothing near the default city: the list falls back to its province.
        assertTrue(asked("region_organ_list", "city", "110100"));
        assertTrue(asked("region_organ_list", "province", "110000"));
    }

    @Test
    public void organisationPageShowsCardCallsAndNavigates() throws Exception {
        locatedInHangzhou();
        RecyclerView list = regionList(0).getView().findViewById(R.id.region_recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        RegionOrganActivity organ = next(RegionOrganActivity.class);
        // The address is part of the loaded details, so its appearance shows that the page has its
        // data.
        until(() -> AppRun.texts(organ.getWindow().getDecorView()).contains("文三路100号"), 3000);
        List<String> shown = AppRun.texts(organ.getWindow().getDecorView());
        // Asked with the device position, the page tells how far away the organisation is.
        assertTrue(shown.toString(), shown.containsAll(List.of("雅韵古筝艺术中心", "浙江省·杭州市·西湖区", "距离您：2.2km")));

        // Call: the dialer opens with the organisation's mobile.
        organ.findViewById(R.id.call_organ).performClick();
        // The call dialog's mobile entry must start ACTION_DIAL with a tel: URI built from the
        // organisation's number.
        ShadowDialog.getLatestDialog().findViewById(R.id.mobile).performClick();
        Intent dial = shadowOf(ctx).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // Navigation: the map apps that show a geo: position are offered; the chosen one opens there.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        // Registers one activity that handles ACTION_VIEW geo: intents in the DEFAULT category, so
        // the package manager resolves exactly that map app and the picker lists it at position 0.
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(maps, geo);
        organ.findViewById(R.id.navigate).performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.value_picker_list);
        // The picker's click handler is given a null view, so it must rely on the position alone.
        apps.performItemClick(null, 0, 0);
        Intent map = shadowOf(ctx).getNextStartedActivity();
        assertEquals("com.example.maps", map.getPackage());
        // Only the start of the URI is checked: the organisation's coordinates to three decimals;
        // what follows the '?' is not compared.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:30.280,120.130?"));

        // Its card: the link is copied for sharing.
        organ.findViewById(R.id.card_label).performClick();
        RegionOrganCardActivity card = next(RegionOrganCardActivity.class);
        // shareUrl is filled once the card has loaded, so the copy waits for it.
        until(() -> card.shareUrl != null, 3000);
        card.findViewById(R.id.copy_link_button).performClick();
        ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the clipboard's primary clip must equal the card's link, and a toast
        // confirms the copy.
        assertEquals(card.shareUrl, String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyingForAnOrganisationNeedsTheSmsCodeAndWaitsForReview() throws Exception {
        locatedInHangzhou();
        app.signIn("1");
        IndexChannelFragment channel = openLocalTab();
        channel.getView().findViewById(R.id.join_organ).performClick();
        next(OrganActivity.class).findViewById(R.id.open_publish_two).performClick();
        OrganPublishV2Activity form = next(OrganPublishV2Activity.class);
        // The header confirms that open_publish_two opened the studio form.
        assertEquals("认证·工作室", text(form, R.id.header_title));
        type(form, R.id.name_edit, "清音古筝工作室");
        type(form, R.id.contacts_edit, "李老师");
        type(form, R.id.mobile_edit, "13900000001");
        // Sending a code first raises the picture check, which passPictureCheck answers.
        form.findViewById(R.id.send_code_button).performClick();
        String code = passPictureCheck("13900000001");

        // A wrong code is refused and nothing is created.
        type(form, R.id.code_edit, code.equals("0000") ? "1111" : "0000");
        form.findViewById(R.id.submit_button).performClick();
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes the queued intent off; null shows that the refused submit
        // started no screen.
        assertNull(shadowOf(ctx).getNextStartedActivity());

        type(form, R.id.code_edit, code);
        form.findViewById(R.id.submit_button).performClick();
        // peek leaves the intent queued so that next can still take it on the following line.
        until(() -> shadowOf(ctx).peekNextStartedActivity() != null, 3000);
        next(OrganPublishInfoActivity.class);
        // The first stored organ item must belong to user "1" and carry typeid "182".
        Map<String, Object> mine = app.server.state().items("organ").get(0);
        assertEquals("1", mine.get("uid"));
        assertEquals("182", mine.get("typeid"));

        // The state page shows the application under review.
        OrganStateActivity.start(form);
        OrganStateActivity state = next(OrganStateActivity.class);
        until(() -> "审核中".equals(text(state, R.id.status_text)), 3000);
        assertEquals("审核中", text(state, R.id.status_text));
    }

    @Test
    public void organisationPublishesAStudentPostAndManagesIt() throws Exception {
        locatedInHangzhou();
        app.signIn("2");
        // List 1 is the student posts, whose publish button opens the student form.
        IndexChannelFragment channel = regionList(1);
        channel.getView().findViewById(R.id.publish_button).performClick();
        RecruitStudentPublishActivity form = next(RecruitStudentPublishActivity.class);

        type(form, R.id.et_title, "古筝成人周末班");
        form.findViewById(R.id.training_type_text).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.value_picker_list)).performItemClick(null, 0, 0);
        ((RadioButton) form.findViewById(R.id.rg_publish_price_no)).setChecked(true);
        form.findViewById(R.id.trainees_text).performClick();
        // Lets the target dialog show before it is read as the latest dialog.
        AppRun.pump(100);
        android.app.Dialog targets = ShadowDialog.getLatestDialog();
        RecyclerView grid = targets.findViewById(R.id.recycler_view);
        // Selects the first target by clicking its text, then confirms the dialog so the choice
        // reaches the form.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.train_target_text).performClick();
        targets.findViewById(R.id.confirm_button).performClick();
        ((RadioButton) form.findViewById(R.id.rg_publish_address_online)).setChecked(true);
        type(form, R.id.et_contacts, "王老师");
        type(form, R.id.et_mobile, "13900000002");
        form.findViewById(R.id.btn_send_code).performClick();
        // The SMS code returned by the picture check is typed into the form before submitting.
        type(form, R.id.et_code, passPictureCheck("13900000002"));
        form.findViewById(R.id.submit_publish).performClick();
        // A successful submit closes the form, and only then are the toast and the stored post
        // checked.
        until(form::isFinishing, 3000);
        assertEquals("招生信息发布成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> post = app.server.state().items("recruit").get(0);
        assertEquals("53", post.get("modelid"));
        assertEquals("古筝成人周末班", post.get("title"));

        // The organisation's own list of enrolment posts shows it.
        OrganMyDetailActivity.start(form, 1);
        OrganMyDetailActivity mine = next(OrganMyDetailActivity.class);
        // A total of two, after this one new post, means the organisation already had one
        // enrolment post stored.
        until(() -> "2条".equals(text(mine, R.id.tv_total)), 3000);
        assertEquals("2条", text(mine, R.id.tv_total));
        assertTrue(AppRun.texts(mine.getWindow().getDecorView()).contains("古筝成人周末班"));

        // Its salaried, offline job post opens for editing with the wages and the region shown.
        RecruitPublishActivity.open(mine, false, "1");
        RecruitPublishActivity job = next(RecruitPublishActivity.class);
        until(() -> AppRun.texts(job.getWindow().getDecorView()).contains("招聘古筝教师"), 3000);
        assertTrue(AppRun.texts(job.getWindow().getDecorView()).containsAll(List.of("10000", "浙江省/杭州市/西湖区")));
        // A part-time post asks for a daily wage, the salary choice still offered.
        RecruitPublishActivity.open(mine, true, null);
        RecruitPublishActivity partTime = next(RecruitPublishActivity.class);
        // isShown is true only when the view and all of its ancestors are visible and attached.
        assertTrue(partTime.findViewById(R.id.salary_radio_group).isShown());
        assertTrue(partTime.findViewById(R.id.daily_wage_edit).isShown());
    }

    /** The studio form of an organisation with one stored certificate shows it as the ID front. */
    @Test
    public void studioFormShowsTheOneStoredCertificate() throws Exception {
        app.signIn("2");
        // Launched from AppRun's host activity with argument 2, not through the organisation
        // screens.
        OrganPublishInfoActivity.launch(AppRun.host(), 2);
        OrganPublishInfoActivity info = next(OrganPublishInfoActivity.class);
        // The label changes to the re-upload text only once a stored certificate fills the ID
        // front.
        until(() -> "重新上传".equals(text(info, R.id.id_front_text2)), 3000);
        assertEquals("重新上传", text(info, R.id.id_front_text2));
    }

    /** A refresh that finds no more student posts empties the organisation's list. */
    @Test
    public void refreshingAnEmptiedStudentListClearsIt() throws Exception {
        locatedInHangzhou();
        // Opens the detail for organisation "1" with argument 1 and waits until its list shows the
        // summer course post.
        RegionOrganDetailActivity.start(AppRun.host(), "1", 1);
        RegionOrganDetailActivity detail = next(RegionOrganDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        until(() -> AppRun.texts(list).contains("暑期古筝少儿班招生"), 3000);
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("暑期古筝少儿班招生"));

        // Removes the stored recruit item "2" before refreshing, so the server now has no student
        // posts to return.
        app.server.state().remove("recruit", "2");
        // Counted before the refresh so the wait below sees the refresh's own request.
        int asked = app.server.state().requests("organ_recruit_student_list").size();
        ((SmartRefreshLayout) detail.findViewById(R.id.refresh_layout)).autoRefresh();
        until(() -> app.server.state().requests("organ_recruit_student_list").size() > asked, 3000);
        AppRun.pump(500);
        // A count of 0 shows that an empty reply replaced the old rows rather than leaving them in
        // place.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** An organisation that has no location yet can type one in. */
    @Test
    public void organisationWithoutLocationTypesOne() throws Exception {
        locatedInHangzhou();
        app.signIn("2");
        // The stored organisation loses its location before the screen opens, while its address
        // stays.
        app.server.state().item("organ", "1").remove("location");
        OrganReinfoActivity.start(AppRun.host());
        OrganReinfoActivity reinfo = next(OrganReinfoActivity.class);
        // The address still loads even though the location is gone.
        until(() -> "文三路100号".equals(text(reinfo, R.id.address_edit)), 3000);
        assertEquals("文三路100号", text(reinfo, R.id.address_edit));

        type(reinfo, R.id.location_edit, "文三路");
        // Typing into the location field must show the result list at once.
        assertEquals(View.VISIBLE, reinfo.findViewById(R.id.search_result_list).getVisibility());
    }

    @Test
    public void jobPostShowsTermsAndCallsThePoster() throws Exception {
        locatedInHangzhou();
        // List 2 holds the job posts; its first row opens the post page.
        RecyclerView list = regionList(2).getView().findViewById(R.id.region_recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        RegionRecruitActivity post = next(RegionRecruitActivity.class);
        until(() -> AppRun.texts(post.getWindow().getDecorView()).contains("招聘古筝教师"), 3000);
        List<String> shown = AppRun.texts(post.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("招聘古筝教师", "6000-10000元/月", "全职", "雅韵古筝艺术中心")));

        post.findViewById(R.id.call_text).performClick();
        // The call dialog's mobile entry must start a dial intent whose data is the tel: URI of
        // the poster's number.
        ShadowDialog.getLatestDialog().findViewById(R.id.mobile).performClick();
        assertEquals("tel:13800000002", shadowOf(ctx).getNextStartedActivity().getDataString());
    }
}
