/*
 * Shows the activity_classcard layout in an ImmesionTransActivity and adds no logic of its own.
 */
package com.elnovia.android.activity;

import android.os.Bundle;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.ImmesionTransActivity;

public class ClasscardActivity extends ImmesionTransActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classcard);
    }
}
