/*
 * Builds a video player controller overlay on top of BaseVodController whose layout is not
 * inflated by any constructor but only when setViewType is called. That inflation wires three
 * buttons to one shared click listener, and setPurchaseState records a purchase flag and listener
 * in fields.
 */
package com.elnovia.android.module.tcplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.component.player.PurchaseListener;
import com.elnovia.android.databinding.VodControllerMirrorBinding;

public class TCVodControllerMirror extends BaseVodController {
    private static final String TAG = "TCVodControllerMirror";
    /**
     * Stays null until setViewType runs, so binding must not be touched before that call.
     */
    private VodControllerMirrorBinding binding;
    private Context context;
    PurchaseListener purchaseListener;

    /**
     * Passes null attributes to the two-argument constructor.
     */
    public TCVodControllerMirror(Context context) {
        this(context, null);
    }

    public TCVodControllerMirror(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCVodControllerMirror(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };


    private void inflateLayout(Context context) {
        this.context = context;
        // With attachToRoot true the layout is added as a child of this view, so each call appends
        // another copy.
        binding = DataBindingUtil.inflate(inflater, R.layout.vod_controller_mirror, this, true);
        binding.firstButton.setOnClickListener(clickListener);
        binding.secondButton.setOnClickListener(clickListener);
        binding.thirdButton.setOnClickListener(clickListener);

    }


    /**
     * Stores the type, then inflates using the view's own context.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        inflateLayout(getContext());

    }

    /**
     * Only records both values; a later call replaces the earlier listener.
     */
    public void setPurchaseState(boolean purchaseState,PurchaseListener purchaseListener){
        this.bought = purchaseState;
        this.purchaseListener = purchaseListener;
    }


    @Override
    void onShow() {

    }

    @Override
    void onHide() {

    }
}
