/*
 * Lets a logged-in user repost shared content to their dynamic feed with an optional comment of up
 * to 140 characters. The share info arrives in the intent. Its URL is parsed into a ContentBean:
 * when that succeeds the post refers to the content by model id and id, otherwise it sends the raw
 * title, thumbnail and URL. A successful response triggers the SHARETO_DYNAMIC broadcast and
 * closes the screen.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.feature.content.ContentBeanUtils;
import com.elnovia.android.helper.format.DynamicTypeFormatter;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.tools.KeyboardUtils;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.joooonho.SelectableRoundedImageView;

import java.util.LinkedHashMap;

public class SharetoDynamicActivity extends ImmesionThemeActivity {
    private ShareHelper.ShareInfo2 shareBean;
    private TextView countView;
    private EditText inputView;
    private SelectableRoundedImageView thumbView;
    private TextView tipView;
    private TextView titleView;
    private SharetoDynamicActivity context;
    private ContentBean content;
    private View topLayout;
    /**
     * Action of the broadcast sent after a successful repost.
     */
    public static final String SHARETO_DYNAMIC_ACTION = "SHARETO_DYNAMIC";

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the typed length against the 140 limit, for example "5 / 140" after five
            // characters. The limit itself is enforced by setMaxLength in initViews.
            countView.setText(s.length() + " / 140");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeated fast taps on the same view id are dropped, so publish is not sent twice
            // from a double tap.
            if (CommonUtils.isFastClick(v.getId())) return;
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.publish:
                    publish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lays content out under a transparent status bar with dark status icons; initViews
            // then offsets the top bar by the status bar height.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_sharetodynamic);
        parseShareData();
        initViews();
    }

    private void parseShareData() {
        try {
            // A missing or wrongly typed extra throws here and closes the screen. A null result
            // from parseFromUrl is allowed and means the URL is not recognized content.
            shareBean = (ShareHelper.ShareInfo2) getIntent().getSerializableExtra("share");
            String url = shareBean.getUrl();
            content = ContentBeanUtils.parseFromUrl(url);
            LogUtils.debug("url:" + url + "===" + content);
        } catch (Exception e) {
            finish();
        }
    }

    private void initViews() {
        topLayout = findViewById(R.id.toplayout);
        LayoutParams params;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p44));
            params.setMargins(0, getStatusBarHeight(), 0, 0);
            topLayout.setLayoutParams(params);
        }
        topLayout.findViewById(R.id.back).setOnClickListener(clickListener);
        topLayout.findViewById(R.id.publish).setOnClickListener(clickListener);
        inputView = (EditText) findViewById(R.id.input);
        CommonUtils.setMaxLength(inputView, 140);
        inputView.addTextChangedListener(textWatcher);
        countView = (TextView) findViewById(R.id.count);
        thumbView = (SelectableRoundedImageView) findViewById(R.id.thumb);
        tipView = (TextView) findViewById(R.id.tip);
        titleView = (TextView) findViewById(R.id.title);


        ImageLoader.load(context, shareBean.getThumb(), thumbView, R.drawable.default_squre, null);
        // The type tip appears only for recognized content and shows the name derived from its
        // model id.
        tipView.setVisibility(null == content ? View.GONE : View.VISIBLE);
        if (null != content) tipView.setText(DynamicTypeFormatter.getTypeName(content.getModelid()));
        titleView.setText(shareBean.getTitle());
        KeyboardUtils.setKeyboardListener(context, new KeyboardUtils.KeyboardListener() {
            @Override
            public void keyBoardShow(int height) {
                // While the keyboard is up, the counter keeps its p50 height but gets a bottom
                // margin equal to the keyboard height, so it stays above the keyboard.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p50));
                params.setMargins(0, 0, 0, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                countView.setLayoutParams(params);
                int[] screenSize = ScreenUtils.getScreenSize(context);
                // Limits the input height to the screen height minus the top bar, the status bar
                // on Lollipop and later, the p50 counter, a p60 gap and p8 padding on both sides.
                inputView.setMaxHeight(screenSize[1] - topLayout.getHeight()
                        - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getStatusBarHeight() : 0)
                        - getResources().getDimensionPixelOffset(R.dimen.p50)
                        - getResources().getDimensionPixelOffset(R.dimen.p60)
                        - getResources().getDimensionPixelOffset(R.dimen.p8) * 2);
            }

            @Override
            public void keyBoardHide(int height) {
                // Drops the counter back to the bottom edge once the keyboard hides.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p50));
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                countView.setLayoutParams(params);
            }
        });
    }

    public static void start(Context context, ShareHelper.ShareInfo2 shareInfo) {
        String token = UserManager.getToken(context);
        // Without a login token, the login screen opens instead of the composer.
        if (CommonUtils.isNotEmpty(token)) {
            Intent intent = new Intent(context, SharetoDynamicActivity.class);
            intent.putExtra("share", shareInfo);
            context.startActivity(intent);
        } else {
            LoginActivityV1.startLogin((BaseActivity) context);
        }
    }

    private void publish() {
        String url = ApiUrls.buildUrl(context, ApiUrls.getShareToDynamicUrl());
        LinkedHashMap map = new LinkedHashMap<>();
        // Recognized content is referenced by model id and id. Otherwise the raw title, thumbnail
        // and URL from the share info are posted.
        if (null != content) {
            map.put("modelid", content.getModelid());
            map.put("id", content.getId());
        } else {
            map.put("title", shareBean.getTitle());
            map.put("thumb", shareBean.getThumb());
            map.put("url", shareBean.getUrl());
        }
        String input = inputView.getText().toString();
        // The comment is sent only when non-empty, so a bare repost carries no content key.
        if (CommonUtils.isNotEmpty(input)) map.put("content", input);
        LogUtils.debug("map:" + map);
        requestWithParams(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                LogUtils.debug("result:" + response);
                ResultBean resultBean = new Gson().fromJson(response, ResultBean.class);
                // Error code "0" means success. On any other result, the server message is shown
                // when present, otherwise a generic failure toast.
                if (null != resultBean && "0".equals(resultBean.getError())) {
                    CommonUtils.showToast(context, "转发成功");
                    // Broadcast with the SHARETO_DYNAMIC action so other screens can react to the
                    // new repost.
                    context.sendBroadcast(new Intent(SHARETO_DYNAMIC_ACTION));
                    finish();
                } else if (null != resultBean && CommonUtils.isNotEmpty(resultBean.getMsg()))
                    CommonUtils.showToast(context, "转发失败:" + resultBean.getMsg());
                else CommonUtils.showToast(context, "转发失败!");
            }

            @Override
            public void onFailure(Exception e) {

            }
        }, map);
    }
}
