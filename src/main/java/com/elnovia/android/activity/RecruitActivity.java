/*
 * Opens a data-bound screen whose binding receives this activity, so the layout can call its two
 * open methods. Each one opens RecruitPublishActivity with true for TV, false for songs, and null.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.databinding.RecruitBinding;

public class RecruitActivity extends ImmesionThemeActivity {
    public RecruitBinding binding;
    public static void start(Context c){
        Intent intent = new Intent(c,RecruitActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must get the activity before the layout's handlers can reach openPublishSong
        // and openPublishTv.
        binding =(RecruitBinding) DataBindingUtil.setContentView(this, R.layout.activity_recruit);
        binding.setActivity(this);
        binding.topbar.init(this);
    }

    public void openPublishSong(){
        RecruitPublishActivity.open(mContext,false,null);
    }


    public void openPublishTv(){
        RecruitPublishActivity.open(mContext,true,null);
    }

}
