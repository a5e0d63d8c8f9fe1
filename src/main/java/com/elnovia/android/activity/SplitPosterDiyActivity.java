/*
 * Shows a task's poster templates as editable cards in a banner and opens the template editor for
 * the page in view. onCreate sets up the banner binder, then loadPosterData fetches the task info.
 * It gets the QR image URL either from the QR code view's callback or by building it from the
 * share URL, and fillPosters binds every template at once. currentPosition follows the banner
 * page, qrcodeUrl is kept only from the QR code view, and openInfo hands both to the editor.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.mine.BannerInfoBean;
import com.elnovia.android.bean.gson.mine.MineTaskInfoBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.ActivitySplitPosterDiyBinding;
import com.elnovia.android.ui.poster.SplitPosterDiyQrcodeDiyView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.image.BannerPageTransformer;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.stx.xhb.androidx.XBanner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义海报模板选择
 */
public class SplitPosterDiyActivity extends ImmesionTransActivity {
    /**
     * Read from the "taskId" extra and passed to the editor.
     */
    public String taskId;
    private String posterId;
    public ActivitySplitPosterDiyBinding binding;
    public List<BannerInfoBean> posters = new ArrayList<>();
    public int currentPosition = 0;
    /**
     * Set only in the QR code view's callback; when the QR image URL is built from the share URL
     * instead, this stays null and openInfo passes null.
     */
    private String qrcodeUrl = null;

    /**
     * 启动当前Activity
     *
     * @param ctx
     */
    public static void start(Context ctx, String taskId, String id) {
        // Argument order differs from SplitPosterActivity.start: taskId comes before id.
        Intent intent = new Intent(ctx, SplitPosterDiyActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("id", id);
        ctx.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the QR code view first, then to the base class.
        binding.qrcodeView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        binding = (ActivitySplitPosterDiyBinding) DataBindingUtil.setContentView(this, R.layout.activity_split_poster_diy);
        binding.setActivity(this);
        taskId = getIntent().getStringExtra("taskId");
        posterId = getIntent().getStringExtra("id");
        // The page binder is installed before data is requested, since fillPosters binds the
        // banner from the response callback.
        setupBanner();
        loadPosterData();
    }

    /**
     * 初始化海报banner
     */
    public void setupBanner() {
        binding.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Any page can become current; no loaded check applies on this screen.
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        binding.banner.setIsClipChildrenMode(true);
        binding.banner.setCustomPageTransformer(new BannerPageTransformer());
        // Binds each card from posters by position; every card's add button opens the editor.
        binding.banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, final int position) {

                ImageView cover = (ImageView) view.findViewById(R.id.cover);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView desc = (TextView) view.findViewById(R.id.desc);
                CircleImageView avatar = (CircleImageView) view.findViewById(R.id.avatar);
                ImageView qrcode = (ImageView) view.findViewById(R.id.qrcode);
                final RelativeLayout content = (RelativeLayout) view.findViewById(R.id.content);
                ImageView add = (ImageView) view.findViewById(R.id.add);
                final BannerInfoBean bean = posters.get(position);
                Priority priority = Priority.LOW;
                // Page 0 always loads its thumbnail at IMMEDIATE priority, and other pages at LOW.
                if (position == 0) {
                    priority = Priority.IMMEDIATE;
                }
                // The cover uses the template thumbnail, not the full image, and shows a
                // placeholder drawable when loading fails.
                Glide.with(mContext)
                        .load(bean.getThumb())
                        .priority(priority)
                        .error(R.drawable.img_poster_diy_empty)
                        .error(R.drawable.img_poster_diy_empty)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The card's content layer is made visible only here, once the
                                // first thumbnail resource is ready.
                                if (isFirstResource) {
                                    content.setVisibility(View.VISIBLE);
                                }
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(cover);
                ImageLoader.loadWithDefault(mContext, bean.getAvatar(), avatar,
                        R.drawable.default_avatar, null);
                ImageLoader.loadImage(mContext, bean.getQrcodeUrl(), qrcode);
                title.setText(bean.getNickname());
                desc.setText(bean.getHint());
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The editor opens for currentPosition rather than this card's position
                        // argument.
                        openInfo();
                    }
                });
            }
        });
    }

    /**
     * 加载数据
     */
    public void loadPosterData() {
        String url = ApiUrls.buildUrl(mContext, ApiUrls.getTaskInfoPath());
        url = url + "&id=" + posterId;
        LogUtils.log("url:+" + url);
        httpGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Only the base class handles failure; nothing on this page is changed.
                super.onFailure(e);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                Gson gson = new Gson();
                final MineTaskInfoBean bean = gson.fromJson(response, MineTaskInfoBean.class);
                if (bean == null || bean.getError() != 0) {
                    onFailure(new Exception("数据获取失败"));
                    return;
                }
                final MineTaskInfoBean.DataBean data = bean.getData();
                // With upload_qrcode equal to "1", fillPosters waits for the QR code view's
                // onComplete; otherwise the QR image URL is built from the URL-encoded share URL
                // and fillPosters runs at once.
                if ("1".equals(data.getUpload_qrcode())) {
                    binding.qrcodeView.setData(mActivity, data, new SplitPosterDiyQrcodeDiyView.Callback() {
                        @Override
                        public void onComplete(String imageUrl) {
                            qrcodeUrl = imageUrl;
                            fillPosters(data, imageUrl);
                        }
                    });
                } else {
                    Context context = mContext;
                    String url = ApiUrls.buildUrl(context, ApiUrls.getQrcodePath());
                    url = url + "&url=" + Uri.encode(data.getUrl());
                    final String finalUrl = url;
                    fillPosters(data, finalUrl);
                }
                // These banner settings run right after the response; in the "1" branch
                // fillPosters may bind the data later.
                binding.banner.setAutoPlayAble(false);
                binding.banner.setIsClipChildrenMode(true);
                binding.banner.setCustomPageTransformer(new BannerPageTransformer());
            }
        });
    }

    /**
     * 模板编辑
     */
    public void openInfo() {
        // Hands the task info id, the task id, the selected page index and the uploaded QR URL to
        // the editor.
        SplitPosterDiyInfoActivity.startActivityWithId(mContext, posterId, taskId, currentPosition, qrcodeUrl);
    }

    /**
     * 根据模板生成海报列表
     *
     * @param data
     * @param imageUrl
     */
    private void fillPosters(MineTaskInfoBean.DataBean data, String imageUrl) {
        // The nickname comes from the stored user; the avatar comes from the cached account info,
        // or else from a URL built from the user id.
        UserBean userBean = UserManager.getUser(mContext);
        String nickname = userBean.getUsername();
        String avatar;
        AccountInfoBean myCenterMsgDataBean = MyApp.accountInfo;
        if (myCenterMsgDataBean != null) {
            avatar = myCenterMsgDataBean.getAvatar();
        } else {
            avatar = ApiUrls.getAvatarUrl(userBean.getUid());
        }
        posters = new ArrayList<>();
        for (MineTaskInfoBean.DataBean.PosterTemplateBean template : data.getPoster_template()) {
            BannerInfoBean bannerInfoBean = new BannerInfoBean();
            bannerInfoBean.setUrl(template.getUrl());
            bannerInfoBean.setThumb(template.getThumb());
            // Hint falls back from the template text to the buy reward text, then to a fixed
            // default prompt.
            bannerInfoBean.setHint(CommonUtils.isNotEmpty(template.getText()) ? template.getText() : (CommonUtils.isNotEmpty(data.getBuy_reward_text()) ? data.getBuy_reward_text() : "扫描右侧二维码"));
            bannerInfoBean.setNickname(nickname);
            bannerInfoBean.setAvatar(avatar);
            bannerInfoBean.setQrcodeUrl(imageUrl);
            posters.add(bannerInfoBean);
        }
        // Every template is bound at once with the DIY card layout; with no templates the banner
        // gets an empty list.
        binding.banner.setBannerData(R.layout.banner_poster_diy_template, posters);
    }
}
