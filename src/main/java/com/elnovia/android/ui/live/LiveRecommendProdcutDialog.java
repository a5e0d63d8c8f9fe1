/*
 * Shows a product recommendation banner that slides in from the bottom when show receives a
 * RecommendProductMessage as JSON. The banner hides itself after stayTime through hideHandler.
 * isShow and count track whether a banner is up and how many shows are outstanding; a show that
 * arrives while one is visible is delayed by count times stayTime. Tapping the banner opens a
 * product screen chosen by the message's type id and then hides it; the close button only hides.
 */
package com.elnovia.android.ui.live;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.RecommendProductActivity;
import com.elnovia.android.activity.RecommendProductLiveActivity;
import com.elnovia.android.activity.RecommendProductSuperVIPActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.RecommendProductMessage;
import com.elnovia.android.util.imageloader.ImageLoader;

public class LiveRecommendProdcutDialog extends RelativeLayout {
    private ImageView thumbView;
    private TextView  titleView;
    private Context   context;
    /**
     * Milliseconds a banner stays up, also the unit used to delay a banner that arrives while
     * another is showing.
     */
    private final int stayTime = 5000;
    private boolean   isShow   = false;
    private String    goodsId;
    /**
     * Raised by each doShow and lowered by each hidden call; show uses it to work out how long to
     * delay a new banner.
     */
    private int       count    = 0;
    private final Handler hideHandler = new Handler();
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hidden();
        }
    };
    private String    typeId;
    private String    welfareTitle;

    public LiveRecommendProdcutDialog(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public LiveRecommendProdcutDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    private void init(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_recommend_product_dialog, null);
        View close = view.findViewById(R.id.close);
        thumbView = (ImageView) view.findViewById(R.id.thumb);
        titleView = (TextView) view.findViewById(R.id.title);
        view.findViewById(R.id.mainlayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // typeId is set only in doShow, so the banner must have been shown before it is
                // tapped. "154" and "162" open RecommendProductActivity and pass the type id on,
                // "161" and "170" open their own activities, and any other id opens nothing but
                // still hides. The context must be a BaseActivity for these casts.
                switch (typeId) {
                    case "154":
                    case "162":
                        RecommendProductActivity.launch((BaseActivity) context, goodsId, typeId, welfareTitle, 0);
                        break;
                    case "161":
                        RecommendProductLiveActivity.start((BaseActivity) context, goodsId, welfareTitle,0);
                        break;
                    case "170":
                        RecommendProductSuperVIPActivity.start((BaseActivity) context, goodsId, welfareTitle, 0);
                        break;
                }
                hidden();
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
            }
        });
        addView(view);
    }

    public void hidden() {
        // Cancels every pending auto-hide for hideTask, so a timer left from an earlier banner
        // cannot close a later one early.
        hideHandler.removeCallbacks(hideTask);
        this.setAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_bottom));
        isShow = false;
        count--;
        this.setVisibility(GONE);
    }

    private void doShow(String data) {
        // The fields are overwritten on every show, so a tap always acts on the message that was
        // shown last.
        RecommendProductMessage message = new Gson().fromJson(data, RecommendProductMessage.class);
        goodsId = message.getId();
        typeId = message.getTypeId();
        welfareTitle = message.getWelfareTitle();
        titleView.setText(message.getTitle());
        ImageLoader.load(context, message.getThumb(), thumbView, R.drawable.default_rec, null);
        this.setAnimation(AnimationUtils.loadAnimation(context, R.anim.in_from_bottom));
        setVisibility(VISIBLE);
        isShow = true;
        count++;
        // Auto-hide after stayTime. Closing a banner by hand cancels this hidden() call.
        hideHandler.postDelayed(hideTask, stayTime);
    }

    /**
     * Example: one banner is showing with count 1, so a new message waits 1 × 5000 = 5000 ms; with
     * count 2 it would wait 10000 ms. If isShow is true but count is not above 0, the message is
     * dropped. The delay runs on a new Handler bound to the calling thread's Looper.
     */
    public void show(final String data) {
        if (!isShow) {
            doShow(data);
        } else if (count > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doShow(data);
                }
            }, count * stayTime);
        }
    }
}
