/*
 * Fragment counterpart of the activity base. In onCreate it registers a connectivity receiver on
 * the host activity and creates a loading dialog. When a usable network appears, the receiver
 * shows the dialog and calls the subclass's reFresh. onDestroy dismisses the dialog and
 * unregisters the receiver.
 */
package com.elnovia.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.elnovia.android.util.ui.LoaddingDialog;

public abstract class BaseFragment extends Fragment {
	LoaddingDialog loaddingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the fragment to be attached already, since getActivity supplies both the
		// receiver's host and the dialog's context.
		this.registerBoradcastReceiver();
		loaddingDialog = new LoaddingDialog(getActivity());
	}

	public void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		getActivity().registerReceiver(netBroadcastReceiver, intentFilter);
	}

	public abstract void reFresh();

	public LoaddingDialog getLoadDialog() {
		return this.loaddingDialog;
	}

	public BroadcastReceiver netBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				ConnectivityManager magnager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = magnager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					loaddingDialog.show();
					reFresh();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		loaddingDialog.dismiss();
		super.onDestroy();
		// Runs after super.onDestroy, so getActivity must still return the host here.
		getActivity().unregisterReceiver(netBroadcastReceiver);
	}
}
