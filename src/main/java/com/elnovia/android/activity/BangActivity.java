package com.elnovia.android.activity;

import androidx.fragment.app.Fragment;

import com.elnovia.android.fragment.BangFragment;

/**
 * The rankings (BangFragment) as their own screen, opened from the song section's rank box. Its title bar's
 * left button closes it.
 */
public class BangActivity extends LegacyFragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return BangFragment.newInstance(true, false);
	}
}
