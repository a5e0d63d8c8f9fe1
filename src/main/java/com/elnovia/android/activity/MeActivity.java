package com.elnovia.android.activity;

import androidx.fragment.app.Fragment;

import com.elnovia.android.fragment.MeFragment;

/**
 * The personal centre (MeFragment) as its own screen, opened from the side menu's user bar. Its title bar's
 * left button closes it.
 */
public class MeActivity extends LegacyFragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return MeFragment.newInstance(false, true);
	}
}
