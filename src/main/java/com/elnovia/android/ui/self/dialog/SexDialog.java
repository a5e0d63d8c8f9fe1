/*
 * Lets the user pick one of two gender values by tapping an image. The chosen image is marked
 * activated, the value goes to an optional callback and the dialog closes. The initial type
 * decides which image starts activated. On KitKat and later the window is made fullscreen before
 * the layout is set.
 */
package com.elnovia.android.ui.self.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elnovia.android.R;

public class SexDialog extends BaseAlertDialog{

	ImageView male;
	ImageView female;
	Activity mContext;

	private void applyCompat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window=getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
	
	String type;
	DialogCallBackListener listener;
	public SexDialog(Activity context,String type,DialogCallBackListener listener) {
		super(context);
		mContext = context;
		this.type = type;
		this.listener = listener;
	}
	
	/**
	 * Only "女" activates female; "男" and any other value activate male, so an unknown type shows
	 * male as selected.
	 */
	private void choose(String type){
		switch (type) {
		case "女":
			male.setActivated(false);
			female.setActivated(true);
			break;
		case "男":
			male.setActivated(true);
			female.setActivated(false);
		default: male.setActivated(true);
		female.setActivated(false);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyCompat();
		setContentView(R.layout.dialog_sex);
		male = (ImageView)findViewById(R.id.male);
		female = (ImageView)findViewById(R.id.female);
		choose(type);
		male.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choose("男");
				if(null != listener){
					listener.callBack("男");
				}
				dismiss();
			}
		});
		female.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choose("女");
				if(null != listener){
					listener.callBack("女");
				}
				dismiss();
			}
		});
		// A ColorDrawable with its default colour replaces the window background, so only the
		// layout's own drawing is visible.
		this.getWindow().setBackgroundDrawable(new ColorDrawable());
	}
	
	public interface DialogCallBackListener{
		void callBack(String type);
	}
}
