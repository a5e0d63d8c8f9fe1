package com.elnovia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.databinding.ActivitySmsCodeBinding;
import com.elnovia.android.databinding.AdapterPicAddBinding;
import com.elnovia.android.databinding.FragmentIndexV2Binding;
import com.elnovia.android.databinding.FragmentMineV2Binding;
import com.elnovia.android.databinding.RecruitBinding;
import com.elnovia.android.databinding.ScoreItemBinding;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Bound layouts go through DataBindingUtil and the mapper (setContentView, inflate, bind) to the
 * class their callers cast to, with the views they read found.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    @Test
    public void layoutsBindToTheClassesTheirCallersUse() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An activity under a custom class name (RecruitActivity), then one the mapper named …Binding2.
        RecruitBinding recruit = DataBindingUtil.setContentView(activity, R.layout.activity_recruit);
        assertNotNull(recruit.topbar);
        ActivitySmsCodeBinding sms = DataBindingUtil.setContentView(activity, R.layout.activity_sms_code);
        assertNotNull(sms.codeView);
        assertNotNull(sms.resendText);

        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        // Fragments and list items, with an included layout as a nested binding.
        FragmentIndexV2Binding home = inflate(inflater, R.layout.fragment_index_v2, parent);
        assertNotNull(home.tabLayout);
        assertNotNull(home.viewPager);
        assertNotNull(home.menuImage);
        FragmentMineV2Binding mine = inflate(inflater, R.layout.fragment_mine_v2, parent);
        assertNotNull(mine.loginHeader.loginButton);
        AdapterPicAddBinding add = inflate(inflater, R.layout.adapter_pic_add, parent);
        assertNotNull(add.addButton);

        // A view inflated by an adapter, bound afterwards; its variable reaches the views.
        View item = inflater.inflate(R.layout.item_space_opus_score, parent, false);
        ScoreItemBinding score = DataBindingUtil.bind(item);
        score.setBean(new Gson().fromJson("{\"title\":\"渔舟唱晚\"}", ContentBean.class));
        assertEquals(ScoreItemBinding.class, score.getClass());
        assertEquals(score, DataBindingUtil.getBinding(item));
        assertEquals("渔舟唱晚", AppRun.texts(item).get(0));
    }

    private static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layout, FrameLayout parent) {
        return DataBindingUtil.inflate(inflater, layout, parent, false);
    }
}
