/*
 * Builds a top bar from view_topbar_bmm with a back area, a title, a more icon and a music icon.
 * The constructor makes the inflated layout the bar's child and binds every control in initView,
 * which also hands the music icon and two drawables to the inherited initPlay. Screens then wire
 * behaviour with back and setOnMoreListener, and change state with setTitle and hideMore, all of
 * which rely on views bound during construction.
 */
package com.elnovia.android.ui.self.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.manager.ActivityStack;

public class BackMoreMusicTopbar extends Topbar {

    View backView;
    TextView backText;
    TextView titleView;
    ImageView mMoreIcon;
    ImageView mMusicIcon;
    ImageView mArrow;


    public BackMoreMusicTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, so the layout root's own size attributes are not applied and
        // the LayoutParams passed to addView take their place.
        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_bmm, null);
        removeAllViews();
        // The layout fills the bar in both directions.
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView(view);
    }

    private void setArrowleft() {
        mArrow.setRotation(90);
    }

    public void back(final BaseActivity activity) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ActivityStack holds exactly one activity, IndexActivity is started before
                // this one finishes; with more than one, only finish runs.
                if (ActivityStack.activities.size() == 1) {
                    IndexActivity.start(activity);
                }
                activity.finish();
            }
        });
    }


    public void hideMore() {
        mMoreIcon.setVisibility(View.GONE);
    }

    protected void initView(View view) {
        backView = view.findViewById(R.id.back);
        backText = (TextView)view.findViewById(R.id.backtext);
        titleView = (TextView) view.findViewById(R.id.title);

        mMoreIcon = (ImageView) view.findViewById(R.id.moreicon);
        mMusicIcon = (ImageView) view.findViewById(R.id.musicicon);
        initPlay(mMusicIcon, R.drawable.mw1, R.drawable.mw);
        mArrow =(ImageView)view.findViewById(R.id.arrow);
    }

    public void setOnMoreListener(OnClickListener listener) {
        mMoreIcon.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
