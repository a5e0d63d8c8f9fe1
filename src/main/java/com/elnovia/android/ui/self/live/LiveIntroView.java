/*
 * An action item with the courseware icon that, when tapped, opens the event's intro dialog for
 * the stored room. setData enables it only when a remark exists. The room id must be supplied
 * before the first tap, or the dialog receives null.
 */
package com.elnovia.android.ui.self.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.CommonUtils;

public class LiveIntroView extends LiveActionItemView {
    LiveEventIntroDialog mIntroDialog;
    String roomid;
    public LiveIntroView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        icon.setImageResource(R.drawable.icon_live_courseware);
        // Fast double taps are ignored, and any open dialog is dismissed before a new one is
        // created, so at most one is shown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtils.isFastDoubleClick()){
                    if(mIntroDialog!=null){
                        mIntroDialog.dismiss();
                        mIntroDialog=null;
                    }
                    mIntroDialog=new LiveEventIntroDialog((BaseActivity) getContext());
                    mIntroDialog.show(roomid);
                }
            }
        });
    }

    /**
     * The enabled state follows whether the remark is non-empty.
     */
    public void setData(String remark,String roomid) {
        this.roomid=roomid;
        setEnable(CommonUtils.isNotEmpty(remark));
    }
}
