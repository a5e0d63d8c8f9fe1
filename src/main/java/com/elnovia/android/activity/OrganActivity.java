/*
 * Shows a data-bound screen whose three publish actions each open OrganPublishV2Activity with a
 * different number.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.databinding.OrganBinding;

public class OrganActivity extends ImmesionThemeActivity {

    public OrganBinding binding;

    public static void start(Context context) {
        context.startActivity(new Intent(context, OrganActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_organ);
        binding.setActivity(this);

        binding.topbar.init(this);
    }

    /**
     * These three methods differ only in the number 1, 2 or 3 they pass; context is the inherited
     * field, not a parameter.
     */
    public void openPublishOne() {
        OrganPublishV2Activity.launch(context, 1);
    }

    public void openPublishTwo() {
        OrganPublishV2Activity.launch(context, 2);
    }

    public void openPublishThree() {
        OrganPublishV2Activity.launch(context, 3);
    }

}
