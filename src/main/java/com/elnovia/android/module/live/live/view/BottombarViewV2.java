/*
 * Bottom toolbar for a live class, built from an inflated layout that holds a courseware button, a
 * "more" button and a recommended-product button with a count badge. bindLiveData supplies the
 * activity, class data, course id and welfare title that the courseware and product click handlers
 * read later, so it must run before those buttons are tapped. The badge follows one rule in both
 * bindLiveData and setRecommendProductNum: a count of zero or less hides the button, and a count
 * above 99 shows "99+". show, hide and toggle switch this view, along with an optional toolbar
 * container, between VISIBLE and GONE.
 */
package com.elnovia.android.module.live.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.RecommendProductListActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.module.live.interaction.LiveInteractWebDialog;
import com.elnovia.android.module.live.interaction.view.RealNameEditDialogView;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.dialog.LiveMoreDialog;

public class BottombarViewV2  extends FrameLayout {

    private LinearLayout coursewareButton;
    private LinearLayout moreButton;
    private RelativeLayout recommendProductButton;
    private TextView recommendProductNumText;

    private String courseId;
    private String welfareTitle;
    private Context context;
    private BaseActivity activity;
    private LiveClassDataBean liveData;
    private AppSettings liveStatus;
    private ViewGroup toolbarContainer;
    private String messageMode = "EVENT_TIC";
    private RealNameEditDialogView realNameEditDialogView;
    private boolean hasCourseware=false;
    private String unusedText;

    public BottombarViewV2(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Every constructor ends here. The layout is inflated without a parent and then added with
     * match-parent params, so it fills this FrameLayout. The click handlers set up here read
     * fields that are only filled in later by bindLiveData and setCourseMoreListener.
     */
    private void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.view_live_bottombar_v2, null);
        addView(root, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        liveStatus = new AppSettings(context);

        coursewareButton = root.findViewById(R.id.btn_course_ware);
        moreButton = root.findViewById(R.id.btn_course_more);
        recommendProductButton = root.findViewById(R.id.recommendProductBtn);
        recommendProductNumText = root.findViewById(R.id.recommend_product_num);

        // Nothing happens when CommonUtils.needLogin() returns true. Otherwise, share info is
        // built from liveData, which is null until bindLiveData runs. The course id is appended as
        // an "id" query parameter to the courseware URL built from the base URL.
        coursewareButton.setOnClickListener(v -> {
            if (!CommonUtils.needLogin()) {
                ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(liveData.getUrl(), liveData.getThumb(), liveData.getTitle(), liveData.getDescription());
                String url = ApiUrls.buildCoursewareUrl(getContext(), "https://m.lesson.example/index.php?m=member&c=live&a=courseware&device=android");
                url +="&id="+courseId;
                LiveInteractWebDialog.startWithShare(context, url,"课件", shareInfo);
            }
        });

        // This uses the activity and welfare title stored by bindLiveData, with the fixed
        // arguments 0 and "1".
        recommendProductButton.setOnClickListener(v->{
            if (!CommonUtils.needLogin()) {
                RecommendProductListActivity.start(activity,courseId,0,welfareTitle,"1");
            }
        });

        // With no listener set through setCourseMoreListener, the tap does nothing. Each tap
        // creates and shows a new dialog.
        moreButton.setOnClickListener(v->{
            if(this.moreClickListener != null){
                LiveMoreDialog livedialog = new LiveMoreDialog(activity,true);
                livedialog.setOnMoreClickListener(this.moreClickListener);
                livedialog.show();
            }
        });
    }

    /**
     * The toolbar container is only touched when it is non-null.
     */
    public void hide() {
        setVisibility(GONE);
        if (toolbarContainer != null) {
            toolbarContainer.setVisibility(GONE);
        }
    }

    /**
     * The badge is worked out from the data's recommend count. For example, 150 shows "99+", 42
     * shows "42", and 0 hides the button. hasCourseware is true only when the courseware string is
     * non-null and not blank after trimming, so "  " counts as none.
     */
    public void bindLiveData(BaseActivity activity, LiveClassDataBean liveData,String messageMode) {
        this.activity = activity;
        this.messageMode = messageMode;
        if(liveData.getGoods_recommend_count() > 0){
            recommendProductButton.setVisibility(VISIBLE);
            if(liveData.getGoods_recommend_count() > 99){
                recommendProductNumText.setText("99+");
            }else{
                recommendProductNumText.setText(String.valueOf(liveData.getGoods_recommend_count()));
            }

        }else{
            recommendProductButton.setVisibility(GONE);
        }
        this.liveData = liveData;
        this.courseId = liveData.getId();
        this.welfareTitle = liveData.getWelfare_title();
        if(liveData.getCourseware() == null || liveData.getCourseware().trim().length() <= 0){
            hasCourseware=false;
        }else{
            hasCourseware=true;
        }
    }

    /**
     * The container is shown only when AppSettings.shouldHideToolbar() is false. hide, by
     * contrast, always hides the container.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (!liveStatus.shouldHideToolbar()) {
            if (toolbarContainer != null) {
                toolbarContainer.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Only VISIBLE counts as shown, so both INVISIBLE and GONE lead to show().
     */
    public void toggle() {
        if (getVisibility() == VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    LiveMoreDialog.OnMoreClickListener moreClickListener;

    public void setCourseMoreListener(LiveMoreDialog.OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    /**
     * This applies the same badge rule as bindLiveData, for updates that arrive after binding. For
     * example, 100 shows "99+" and -1 hides the button.
     */
    public void setRecommendProductNum(int num) {
        if(num > 0){
            recommendProductButton.setVisibility(VISIBLE);
            if(num > 99){
                recommendProductNumText.setText("99+");
            }else{
                recommendProductNumText.setText(String.valueOf(num));
            }

        }else{
            recommendProductButton.setVisibility(GONE);
        }
    }

    public BottombarViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottombarViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
