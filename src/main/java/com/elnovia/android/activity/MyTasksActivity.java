/*
 * Shows the user's name, avatar, level icon, points and identity flags above a ViewPager2 whose
 * pages come from MinePagerAdapter. Profile data is fetched in onCreate and again on
 * pull-to-refresh, which also calls refresh on the pager adapter. Swiping between pages is
 * disabled, so the page changes only through selectTab, which also restyles the two tab labels. A
 * response without a user id is handed to LoginApi.handleInvalidUser instead of being shown.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.mine.MineFlagAdapter;
import com.elnovia.android.adapter.mine.MinePagerAdapter;
import com.elnovia.android.api.UserApi;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.mine.IdentityBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.databinding.MyTasksBinding;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class MyTasksActivity extends ImmesionThemeActivity {
    public MyTasksBinding binding;
    /**
     * Underline drawables shown below the selected tab label; selectTab puts tabTwoDrawable under
     * the first label and tabOneDrawable under the second.
     */
    private Drawable tabOneDrawable;

    private Drawable tabTwoDrawable;
    private MineFlagAdapter flagAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyTasksActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_tasks);

        binding.topbar.init(hostActivity);
        // Exposes this activity to the layout's binding expressions.
        binding.setActivity(this);


        MinePagerAdapter adapter = new MinePagerAdapter(this);
        binding.viewPager.setAdapter(adapter);
        // With user input disabled, page changes come only from selectTab.
        binding.viewPager.setUserInputEnabled(false);
        tabTwoDrawable = getResources().getDrawable(R.drawable.line_my_task_tab_selected_0);
        tabOneDrawable = getResources().getDrawable(R.drawable.line_my_task_tab_selected);

        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.flagList.setLayoutManager(layoutManager);
        binding.flagList.setNestedScrollingEnabled(false);
        flagAdapter = new MineFlagAdapter(hostActivity);
        binding.flagList.setAdapter(flagAdapter);
        // Tapping a flag opens that flag's url in a WebViewActivity titled with the flag's title.
        flagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IdentityBean identityBean = flagAdapter.getItem(position);
                WebViewActivity.open(hostActivity, identityBean.getUrl(), identityBean.getTitle());
            }
        });

        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPoints();
                // The profile reload and the pager refresh run side by side; only the callbacks of
                // loadPoints end the refresh indicator.
                adapter.refresh();
            }
        });
        loadPoints();
    }

    private void loadPoints() {
        UserApi.fetchPersonInfo(hostActivity, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                binding.refreshLayout.finishRefresh();
                CommonUtils.showToast(hostActivity, "获取积分信息失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                // On success the indicator closes after a 500 ms delay, while on failure it closes
                // at once.
                binding.refreshLayout.finishRefresh(500);
                PersonBean personInfoBean = new Gson().fromJson(response, PersonBean.class);
                // A missing bean or an empty uid is treated as an invalid user rather than
                // rendered.
                if (null != personInfoBean && CommonUtils.isNotEmpty(personInfoBean.getUid())) {
                    binding.usernameText.setText(personInfoBean.getUsername());

                    List<IdentityBean> identityBeanList = personInfoBean.getIdentity();
                    // An empty identity list keeps whatever flags the adapter already shows.
                    if (!identityBeanList.isEmpty()) {
                        flagAdapter.setNewData(identityBeanList);
                    }

                    ImageLoader.loadImage(hostActivity,personInfoBean.getAvatar(),binding.avatarImage, R.drawable.default_avatar,null);
                    if (CommonUtils.isNotEmpty(personInfoBean.getLevel())) {
                        // The icon URL is the base plus the level plus ".png", so level "5" loads
                        // LEVEL_ICON_URL + "5.png". The image view is made visible only when the
                        // load succeeds, and returning false still lets Glide set the image.
                        ImageLoader.loadImage(hostActivity, ApiUrls.LEVEL_ICON_URL + personInfoBean.getLevel() + ".png", binding.levelImage, R.drawable.default_rec, new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                binding.levelImage.setVisibility(View.VISIBLE);
                                return false;
                            }
                        });
                    }
                    // Shows "--" when the point value is empty.
                    binding.pointsText.setText(CommonUtils.isNotEmpty(personInfoBean.getPoint()) ? personInfoBean.getPoint() : "--");
                } else {
                    LoginApi.handleInvalidUser(hostActivity);
                }
            }
        });
    }

    /**
     * Does nothing when position is already the current page. Positions 0 and 1 give the selected
     * label 0xffc53423 and the other 0xff666666, and move the underline to the selected label. The
     * page is then switched without animation, but only if the position is below the adapter's
     * item count.
     */
    public void selectTab(int position) {
        if (position != binding.viewPager.getCurrentItem()) {
            if (position == 0) {
                binding.firstTabText.setTextColor(0xffc53423);
                binding.secondTabText.setTextColor(0xff666666);
                binding.secondTabText.setCompoundDrawables(null, null, null, null);
                binding.firstTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tabTwoDrawable);
            } else if (position == 1) {
                binding.firstTabText.setTextColor(0xff666666);
                binding.secondTabText.setTextColor(0xffc53423);
                binding.firstTabText.setCompoundDrawables(null, null, null, null);
                binding.secondTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tabOneDrawable);
            }
            if (position < binding.viewPager.getAdapter().getItemCount()) {
                binding.viewPager.setCurrentItem(position, false);
            }
        }
    }

}
