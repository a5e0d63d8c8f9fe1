package com.elnovia.android.activity;

import androidx.fragment.app.Fragment;

import com.elnovia.android.fragment.PusFragment;

/**
 * The score section (PusFragment) as its own screen, opened from the song section's score box. Its title bar's
 * left button closes it.
 */
public class PusActivity extends LegacyFragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return PusFragment.newInstance(true, false);
	}
}
