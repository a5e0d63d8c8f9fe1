/*
 * Renders one product card with a thumbnail, a title and a coloured type label, plus either a
 * description line, a link, or, for live products, a status dot, status text and teacher row.
 * Callers pass a ProductBean to setData, or first store a purchase length in years through the
 * two-argument overload. setData fills the title and label through setTag, then branches on the
 * same type id to decide which of the user row, description and link are shown. Both steps touch
 * desView and liveTip, so setTag has to run first and the type branch may override what it set.
 */
package com.elnovia.android.ui.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class GoodsView extends RelativeLayout {
    /**
     * Child views are public so callers can reach them directly; initView binds each one once from
     * the inflated layout.
     */
    public ImageView thumb;
    public TextView title;
    public View ball;
    public TextView stateView;
    public CircleImageView avatar;
    public VipView vip;
    public TextView username;
    public View userlayout;
    public TextView tip;
    public TextView desView;
    public View liveTip;
    public View linkView;
    
    /**
     * Purchase length in years, read only by the "154" branch of setData, where 2 selects the
     * 24-month text and any other value the 12-month text. It keeps its value across setData calls
     * until the two-argument overload replaces it.
     */
    int year = 1;
    
    boolean isBought;
    
    public GoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with a null parent and then added as the only child, so the layout root gets
        // default layout params from addView rather than those in its XML.
        View view = LayoutInflater.from(context).inflate(R.layout.view_goods, null);
        addView(view);
        initView(view);
    }
    
    private void initView(View view) {
        thumb = (ImageView) view.findViewById(R.id.thumb);
        title = (TextView) view.findViewById(R.id.title);
        ball = view.findViewById(R.id.ball);
        stateView = (TextView) view.findViewById(R.id.state);
        avatar = (CircleImageView) view.findViewById(R.id.avatar);
        username = (TextView) view.findViewById(R.id.username);
        vip = (VipView) view.findViewById(R.id.vip);
        userlayout = view.findViewById(R.id.userlayout);
        tip = (TextView) view.findViewById(R.id.tip);
        desView = (TextView) view.findViewById(R.id.des);
        liveTip = view.findViewById(R.id.livetip);
        linkView = view.findViewById(R.id.link);
        
    }
    
    /**
     * Shows or hides the type label and switches between the live tip and the description line.
     * When CommonUtils.isNotEmpty rejects the id, only the label is hidden and liveTip and desView
     * keep their previous visibility. "154", "162", "178" and "236" get red text on the red
     * outline, "161" and "202" orange on the orange outline. Only "161" shows liveTip and hides
     * desView; every other id, unknown ones included, does the reverse.
     */
    private void setTag(TextView mTag, String tag) {
        if (!CommonUtils.isNotEmpty(tag)) {
            mTag.setVisibility(View.GONE);
            return;
        }
        // Made visible before the switch, so the default branch has to hide the label again for
        // unknown ids.
        mTag.setVisibility(View.VISIBLE);
        switch (tag) {
            case "154":
            case "162":
                liveTip.setVisibility(View.GONE);
                desView.setVisibility(View.VISIBLE);
                mTag.setTextColor(0xffcc3729);
                mTag.setText("会员课");
                mTag.setBackgroundResource(R.drawable.bg_stroke_red);
                mTag.setVisibility(View.VISIBLE);
                
                break;
            case "178":
                liveTip.setVisibility(View.GONE);
                desView.setVisibility(View.VISIBLE);
                mTag.setTextColor(0xffcc3729);
                mTag.setText("内参课");
                mTag.setBackgroundResource(R.drawable.bg_stroke_red);
                mTag.setVisibility(View.VISIBLE);
                
                break;
            case "161":
                liveTip.setVisibility(View.VISIBLE);
                desView.setVisibility(View.GONE);
                mTag.setTextColor(0xffff6702);
                mTag.setText("直播课");
                mTag.setBackgroundResource(R.drawable.bg_stroke_orange);
                mTag.setVisibility(View.VISIBLE);
                break;
            case "202":
                liveTip.setVisibility(View.GONE);
                desView.setVisibility(View.VISIBLE);
                mTag.setTextColor(0xffff6702);
                mTag.setText("直播专栏");
                mTag.setBackgroundResource(R.drawable.bg_stroke_orange);
                mTag.setVisibility(View.VISIBLE);
                break;
            case "236":
                liveTip.setVisibility(View.GONE);
                desView.setVisibility(View.VISIBLE);
                mTag.setTextColor(0xffcc3729);
                mTag.setText("单课会员");
                mTag.setBackgroundResource(R.drawable.bg_stroke_red);
                mTag.setVisibility(View.VISIBLE);
                break;
            // An unrecognised id keeps the description layout but shows no label.
            default:
                liveTip.setVisibility(View.GONE);
                desView.setVisibility(View.VISIBLE);
                mTag.setVisibility(View.GONE);
                break;
                
        }
    }
    
    /**
     * A later setData with a non-empty type id other than "161" replaces this text, except for a
     * "202" product with an empty subtitle.
     */
    public void setColumnDes(String des) {
        desView.setText(des);
    }
    
    public void setData(final ProductBean pbean) {
    
        title.setText(pbean.getTitle());
        setTag(tip, pbean.getTypeid());
        // Loaded with the general placeholder first; the "161" branch loads the same URL again
        // with the live placeholder.
        ImageLoader.load(getContext(), pbean.getThumb(), thumb, R.drawable.default_rec, null);
        // The listener is attached for every product, but linkView is hidden right after and only
        // the "202" and default branches make it visible again.
        linkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getContext(), pbean.getUrl(), pbean.getTitle());
            }
        });
        linkView.setVisibility(View.GONE);
        // With an empty type id the user row and description text are left as a previous call set
        // them, which matters when the view is reused.
        if (CommonUtils.isNotEmpty(pbean.getTypeid())) {
            switch (pbean.getTypeid()) {
                case "154":
                    userlayout.setVisibility(View.INVISIBLE);
                    // For example, setData(bean, 2) shows the 24-month text, while setData(bean)
                    // after an earlier year of 2 still shows it, because year is not reset.
                    desView.setText(year == 2 ? "购买时长：2年（24个月）" : "购买时长：1年（12个月）");
                    break;
                case "162":
                    userlayout.setVisibility(View.INVISIBLE);
                    desView.setText(pbean.getSubtitle());
                    
                    break;
                case "202":
                    userlayout.setVisibility(View.INVISIBLE);
                    if (CommonUtils.isNotEmpty(pbean.getSubtitle())) {
                        desView.setVisibility(View.VISIBLE);
                        desView.setText(pbean.getSubtitle());
                    } else
                        desView.setVisibility(View.INVISIBLE);
                    linkView.setVisibility(View.VISIBLE);
                    break;
                case "161":
                    // Reloads the same URL with the live placeholder in place of the one set
                    // above.
                    ImageLoader.load(getContext(), pbean.getThumb(), thumb, R.drawable.default_live_thumb, null);
                    ContentBean live = pbean.getLive();
                    if (live == null) {
                        // A product without a live entry falls back to its data entry; only when
                        // both are null is the live layout hidden.
                        live = pbean.getData();
                    }
                    if (live != null) {
                        
                        PersonBean person = live.getTeacher();
                        int state = CommonUtils.getStateCode(live.getState());
                        boolean isRecord = live.hasRecorde();
                        // State codes other than 0, 1 and 2 leave the dot and status text as a
                        // previous bind left them.
                        switch (state) {
                            case 0:
                                ball.setBackgroundResource(R.drawable.ball_green);
                                stateView.setText("即将直播：" + live.getStart_time());
                                break;
                            case 1:
                                ball.setBackgroundResource(R.drawable.ball_r);
                                stateView.setText("直播中");
                                break;
                            case 2:
                                ball.setBackgroundResource(R.drawable.ball_g);
                                // An ended broadcast reads as a replay when the content has a
                                // recording, otherwise as finished.
                                stateView.setText(isRecord ? "正在回放" : "直播已结束");
                                break;
                            
                        }
                        // Without a teacher the avatar and name are reset to defaults so a reused
                        // card shows nothing stale.
                        if (person == null) {
                            avatar.setImageResource(R.drawable.default_avatar);
                            username.setText("");
                            userlayout.setVisibility(View.INVISIBLE);
                        } else {
                            userlayout.setVisibility(View.VISIBLE);
                            ImageLoader.load(getContext(), person.getAvatar(), avatar, R.drawable.default_avatar, null);
                            username.setText(person.getUsername());
                            vip.init(person.getModelid());
                            // Width left for the teacher's name in the row
                            int w = (int) (
                                    CommonUtils.getScreenWidth(getContext())
                                            - getResources().getDimensionPixelOffset(R.dimen.p10)
                                            - tip.getPaint().measureText(tip.getText().toString())
                                            - getResources().getDimensionPixelOffset(R.dimen.p15)
                                            - getResources().getDimensionPixelOffset(R.dimen.p5)
                                            - getResources().getDimensionPixelOffset(R.dimen.p12))
                                            - getResources().getDimensionPixelOffset(R.dimen.p20)
                                            - getResources().getDimensionPixelOffset(R.dimen.p2)
                                            - getResources().getDimensionPixelOffset(R.dimen.p115);
                            // Measured width of the teacher name in the name view's own paint.
                            int w2 = (int) username.getPaint().measureText(person.getUsername());
                            // The name gets the narrower of the space left and its own text width.
                            // For example, with 300 px left and a 420 px name the view is 300 px
                            // wide, while a 120 px name gets exactly 120 px.
                            LinearLayout.LayoutParams paramsUserView = new LinearLayout.LayoutParams(
                                    Math.min(w, w2),
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Keeps a p2 gap to the right of the name.
                            paramsUserView.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.p2), 0);
                            username.setLayoutParams(paramsUserView);
                            
                        }
                        liveTip.setVisibility(View.VISIBLE);
                    } else {
                        // A live product with no live or data entry shows neither the live tip nor
                        // the user row.
                        liveTip.setVisibility(View.GONE);
                        userlayout.setVisibility(View.INVISIBLE);
                    }
                    
                    break;
                // Every other non-empty type id, "178" and "236" among them, shows the subtitle
                // and the link.
                default:
                    userlayout.setVisibility(View.INVISIBLE);
                    desView.setText(pbean.getSubtitle());
                    linkView.setVisibility(View.VISIBLE);
                    break;
                
            }
            
        }
        
    }
    
    /**
     * Stores the year before binding, since the "154" branch reads the field during setData.
     */
    public void setData(ProductBean pbean, int year) {
        this.year = year;
        setData(pbean);
    }
    
    
}
