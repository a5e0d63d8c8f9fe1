/*
 * Abstract base for the home tab fragments, shared by their title bars, a rotating music-box icon,
 * a loading dialog and one broadcast receiver. onCreate builds the dialog, registers the receiver
 * for the "playing", "paused" and connectivity-change actions, and loads the rotation animation.
 * Subclasses call initTitleBar while building their view; it binds the bar's views and starts the
 * rotation if music is already playing. The receiver starts or stops the rotation. When a network
 * is available after a connectivity change, it shows the dialog and calls reFresh, which
 * subclasses implement and which must dismiss the dialog. onDestroy unregisters the receiver.
 */
package com.elnovia.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.util.ParamsUtil;
import com.elnovia.android.util.TitleTextUtil;
import com.elnovia.android.util.ui.LoaddingDialog;
import com.elnovia.android.util.ui.SlidingPaneLayout;

public abstract class  IndexFragment extends Fragment {

	View titlebar;

	ImageView more;

	ImageView redtip;

	TextView title;

	ImageView box;
	/**
	 * Set in onAttach; onCreate and the receiver depend on it being non-null.
	 */
	Activity activity = null;
	LoaddingDialog loaddingDialog ;

	public LoaddingDialog getLoaddingDialog() {
		return loaddingDialog;
	}



	Animation operatingAnim;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = getActivity();

	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Works because onAttach, which sets activity, runs before onCreate.
		loaddingDialog = new LoaddingDialog(activity);
		registerBoradcastReceiver();
		
		operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the rotation at constant speed, with no easing at the start
		// or end of each cycle.
		operatingAnim.setInterpolator(lin);
		
	}
	
	
	
	public void registerBoradcastReceiver(){
		  IntentFilter intentFilter = new IntentFilter();  
		  intentFilter.addAction("playing");
		  
		  IntentFilter intentFilter2 = new IntentFilter();  
		  
		  intentFilter2.addAction("paused");
		  
		  
		  // One receiver object is registered with three filters. The single unregisterReceiver
		  // call in onDestroy removes all of them.
		  activity.registerReceiver(musicBoxBroadcastReceiver, intentFilter);  
		  
		  activity.registerReceiver(musicBoxBroadcastReceiver, intentFilter2);  
		  
		  IntentFilter intentFilter3 = new IntentFilter();  
		  
		  intentFilter3.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		  
		   
		  
		  activity.registerReceiver(musicBoxBroadcastReceiver, intentFilter3);  
	  }
	public void initTitleBar(View view,String titleStr,final boolean hasNew){
		 
		this.titlebar =   view.findViewById(R.id.title_index);
		
		
		 // The width and its dp value are computed only for the log line below.
		 int width = ParamsUtil.getWidth(activity);	
		 int widthDp = ParamsUtil.px2dip(activity, width);
			
		 Log.d("dy", "widthdp:"+widthDp);
		 
		more = (ImageView)view.findViewById(R.id.more);
		redtip= (ImageView)view.findViewById(R.id.redtip);
		title = (TextView)view.findViewById(R.id.title);
		
		box = (ImageView)view.findViewById(R.id.box);
		
		
		// A "playing" broadcast that arrived before box existed was dropped by playBox's null
		// guard. Checking the shared flag here catches up.
		if(MyApp.getInstance().isPlaying){
			playBox();
		}
		
		
		box.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				Intent sintent = new Intent(activity,
						MusicShowActivity.class);
				 
				 startActivity(sintent);
				
			}
		});
		
		if(hasNew){
			redtip.setVisibility(View.VISIBLE);
		}else{
			redtip.setVisibility(View.GONE);
		}
		
		TitleTextUtil.setText(title, titleStr, activity);
		
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				// The red tip is hidden on the first tap and stays hidden, since nothing here
				// shows it again.
				if(hasNew)
				    redtip.setVisibility(View.GONE);
				
				// The side pane opens only when the host is an IndexActivity whose pane exists; in
				// any other host the tap only clears the tip.
				if(activity instanceof IndexActivity){
					SlidingPaneLayout spl = ((IndexActivity)activity).getSpl();
					if(spl!=null)
					   spl.openPane();
				}
				 
				
			}
		});
		 
		 
	}
	
	 public abstract void reFresh();
	
	 public BroadcastReceiver musicBoxBroadcastReceiver = new BroadcastReceiver() {  
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	           	             
	            if (intent.getAction().equals("playing")) {  
	            	 
	              	   
	            	    playBox();
	            		
	                      
	            }else if (intent.getAction().equals("paused")) {  
	            	// box is null until initTitleBar runs, and broadcasts can arrive before then.
	            	if(box!=null){
	            		box.clearAnimation();
	            	}
            }
	            
	            
	            // A separate if rather than else-if, but each intent carries one action, so at
	            // most one branch runs.
	            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {  
	               	 ConnectivityManager magnager =(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    			NetworkInfo info = magnager.getActiveNetworkInfo();
	    			
	    			
	    		 
	    			// Only a regained, available network triggers a reload; losing the connection
	    			// does nothing. The dialog shown here stays up until the subclass's reFresh
	    			// dismisses it.
	    			if(info !=null && info.isAvailable()){
	    				 loaddingDialog.show();
	    				
	    				 reFresh();
	    			}
  
	              
	            } 
	           
	        }  
	    };  
	    
	    private void playBox(){
	    	// Guards against broadcasts arriving before initTitleBar has bound box.
	    	if(box==null||operatingAnim==null){
	    		return;
	    	}else{
	    		box.startAnimation(operatingAnim);
	    	}
	    }
	    @Override
		public void onDestroy() {
			try {
				activity.unregisterReceiver(musicBoxBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				// Only the "not registered" case is swallowed; any other IllegalArgumentException
				// is rethrown, so super.onDestroy is skipped for it.
				if (e.getMessage().contains("Receiver not registered")) {
					
				} else {
					
					throw e;
				}

			}
			super.onDestroy();
		}
	
	
	

}
