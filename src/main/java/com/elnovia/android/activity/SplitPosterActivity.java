/*
 * Shows a task's share posters in a swipeable banner with a matching horizontal template strip,
 * and lets the user share the selected poster, copy the share link or open a reward dialog.
 * onCreate wires both views and their listeners, then loadPosterData fetches the task info and
 * fills the page. fillPosters builds one poster per template but binds only the first one; once
 * that image is ready, refreshBanner binds the whole list. The banner, the strip and the share
 * action all read posters through currentPosition, and each poster's loaded flag decides whether
 * it may be selected or shared.
 */
package com.elnovia.android.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.mine.PosterTemplateAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.mine.BannerInfoBean;
import com.elnovia.android.bean.gson.mine.MineTaskInfoBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.ActivitySplitPosterBinding;
import com.elnovia.android.ui.poster.SplitPosterDiyQrcodeOfficialView;
import com.elnovia.android.ui.self.dialog.PosterRewardDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.image.BannerPageTransformer;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.stx.xhb.androidx.XBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 海报模板选择与分享
 */
public class SplitPosterActivity extends ImmesionTransActivity {
    /**
     * Read from the "taskId" extra and passed on when a poster is shared.
     */
    public String taskId;
    /**
     * Task info id read from the "id" extra and appended to the request URL.
     */
    private String posterId;
    public ActivitySplitPosterBinding binding;
    public PosterTemplateAdapter posterAdapter;
    /**
     * Index of the selected poster, kept the same in the banner, the template strip and
     * shareCurrentPoster; it only moves to posters whose cover has loaded.
     */
    public int currentPosition = 0;
    /**
     * Replaced by fillPosters with one entry per template; loadBanner looks items up here by
     * position, so it must hold at least as many entries as the banner shows.
     */
    public List<BannerInfoBean> posters = new ArrayList<>();
    /**
     * Set from the task info response and copied by copyShareLink; null until that response
     * arrives.
     */
    public String shareUrl;
    public String shareText;
    /**
     * Set only when the second reward text is non-empty, and shown by showRewardDialog.
     */
    public String rewardText;
    /**
     * Turns true once, when the first poster's cover is ready; until then page 0 loads at top
     * priority and its success triggers refreshBanner.
     */
    public boolean firstImageLoaded = false;

    /**
     * 启动当前Activity
     *
     * @param ctx 上下文
     */
    public static void start(Context ctx, String id, String taskId) {
        // The extras are read back in onCreate under the same keys.
        Intent intent = new Intent(ctx, SplitPosterActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("taskId", taskId);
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
        binding = (ActivitySplitPosterBinding) DataBindingUtil.setContentView(this, R.layout.activity_split_poster);
        binding.setActivity(this);
        taskId = getIntent().getStringExtra("taskId");
        posterId = getIntent().getStringExtra("id");
        posterAdapter = new PosterTemplateAdapter(mContext);
        LinearLayoutManager adapter2Banner = new LinearLayoutManager(mContext);
        adapter2Banner.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The strip scrolls horizontally and uses the same index space as the banner.
        binding.rvTemplate.setLayoutManager(adapter2Banner);
        binding.rvTemplate.setHasFixedSize(true);
        binding.rvTemplate.setAdapter(posterAdapter);
        posterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                BannerInfoBean bean = posters.get(i);
                // A tap on a template whose cover has not loaded yet is ignored, and the selection
                // stays as it was.
                if (!bean.isLoaded()) {
                    return;
                }
                currentPosition = i;
                posterAdapter.setSelectedPosition(currentPosition);
                // Moving the banner fires onPageSelected, which repeats the selection for the same
                // index.
                binding.banner.getViewPager().setCurrentItem(currentPosition, true);
            }
        });
        binding.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                BannerInfoBean bean = posters.get(i);
                // Swiping to a page whose cover is not ready snaps the banner back to
                // currentPosition; for example, with poster 1 loaded and poster 2 not, a swipe
                // from 1 to 2 returns to 1.
                if (!bean.isLoaded()) {
                    binding.banner.getViewPager().setCurrentItem(currentPosition, true);
                    return;
                }
                currentPosition = i;
                posterAdapter.setSelectedPosition(currentPosition);
                // Keeps the template strip showing the item that matches the banner page.
                binding.rvTemplate.scrollToPosition(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        binding.banner.setIsClipChildrenMode(true);
        binding.banner.setCustomPageTransformer(new BannerPageTransformer());
        // Binds each banner page from posters by position, not from the model argument, and marks
        // the poster loaded when its cover is ready.
        binding.banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, final int position) {

                final LinearLayout emptyLayout = (LinearLayout) view.findViewById(R.id.ll_poster_share_cover_empty);
                ImageView cover = (ImageView) view.findViewById(R.id.iv_poster_share_cover);
                ImageView avatar = (ImageView) view.findViewById(R.id.iv_poster_share_user_avatar);
                ImageView qrcode = (ImageView) view.findViewById(R.id.iv_poster_share_user_qrcode);
                TextView title = (TextView) view.findViewById(R.id.tv_poster_share_user_title);
                TextView hint = (TextView) view.findViewById(R.id.tv_poster_share_user_hint);
                final BannerInfoBean bean = posters.get(position);
                Priority priority = Priority.LOW;
                // Only page 0 on the first pass loads at IMMEDIATE priority; after
                // firstImageLoaded is set and refreshBanner rebinds, page 0 also drops to LOW.
                if (position == 0 && !firstImageLoaded) {
                    priority = Priority.IMMEDIATE;
                }
                RequestBuilder<Drawable> builder = Glide.with(mContext).load(bean.getUrl()).priority(priority);
                builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // If the first cover fails, the overlay is hidden, but firstImageLoaded
                        // stays false and refreshBanner is not called, so the banner keeps only
                        // the first poster.
                        if (!firstImageLoaded && position == 0) {
                            binding.loadingLayout.setVisibility(View.GONE);
                        }
                        e.printStackTrace();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // isFirstResource limits hiding the empty frame and the first-load steps
                        // to the first resource this request delivers.
                        if (isFirstResource) {
                            /**
                             * 当空白框架隐藏的时候,证明当前图片已经加载完毕了
                             */
                            emptyLayout.setVisibility(View.GONE);
                            /**
                             * 当当前为第一张图片,并且还未加载完毕的时候，移除弹窗
                             */
                            LogUtils.log("图片加载：目前加载第" + position + "张");
                            if (!firstImageLoaded && position == 0) {
                                LogUtils.log("图片加载：关闭弹窗");
                                binding.loadingLayout.setVisibility(View.GONE);
                                firstImageLoaded = true;
                                // Swaps the one-item list fillPosters bound for the full posters
                                // list in both the banner and the strip.
                                refreshBanner();
                            }
                        }
                        // Marks the poster selectable and shareable; the strip click,
                        // onPageSelected and shareCurrentPoster all check this flag.
                        bean.setLoaded(true);
                        return false;
                    }
                }).into(cover);
                // Avatar and QR code load separately from the cover and do not affect the loaded
                // flag.
                ImageLoader.loadWithDefault(mContext, bean.getAvatar(), avatar, R.drawable.default_avatar, null);
                ImageLoader.loadImage(mContext, bean.getQrcodeUrl(), qrcode);
                title.setText(bean.getNickname());
                hint.setText(bean.getHint());
            }
        });
        // Listeners and the page binder are in place before the request, since fillPosters binds
        // the banner from the response callback.
        loadPosterData();
    }

    /**
     * 刷新banner
     */
    public void refreshBanner() {
        // Runs once, after the first cover is ready; repeats the banner settings fillPosters uses
        // and binds every poster.
        binding.banner.setAutoPlayAble(false);
        binding.banner.setIsClipChildrenMode(true);
        binding.banner.setBannerData(R.layout.banner_poster_template, posters);
        binding.banner.setCustomPageTransformer(new BannerPageTransformer());
        posterAdapter.setNewData(posters);
    }

    /**
     * 加载数据
     */
    public void loadPosterData() {
        String url = ApiUrls.buildUrl(mContext, ApiUrls.getTaskInfoPath());
        // posterId is appended after '&' without encoding.
        url = url + "&id=" + posterId;
        LogUtils.log("url:+" + url);
        LogUtils.log("图片加载：显示弹窗");
        // The overlay is hidden in three places only: onFailure, an empty template list in
        // fillPosters, or the first poster image becoming ready or failing to load.
        binding.loadingLayout.setVisibility(View.VISIBLE);
        httpGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                Gson gson = new Gson();
                final MineTaskInfoBean bean = gson.fromJson(response, MineTaskInfoBean.class);
                // A null body or a non-zero error code is routed to onFailure, which hides the
                // loading overlay.
                if (bean == null || bean.getError() != 0) {
                    onFailure(new Exception("数据获取失败"));
                    return;
                }
                final MineTaskInfoBean.DataBean data = bean.getData();
                shareUrl = data.getUrl();
                binding.setTitle(data.getTitle());
                binding.setDescription(data.getDescription());
                binding.setTimeText(data.getTime_text());
                shareText = data.getShare_text();
                binding.setShareText(data.getShare_text());
                // With upload_qrcode equal to "1", fillPosters waits until the QR code view calls
                // onComplete with the image URL; otherwise the QR image URL is built here and
                // fillPosters runs at once.
                if ("1".equals(data.getUpload_qrcode())) {
                    binding.qrcodeView.setData(mActivity, data, new SplitPosterDiyQrcodeOfficialView.Callback() {
                        @Override
                        public void onComplete(String imageUrl) {
                            fillPosters(data, imageUrl);
                        }
                    });
                } else {
                    Context context = mContext;
                    String url = ApiUrls.buildUrl(context, ApiUrls.getQrcodePath());
                    // The share URL is encoded so it travels as a single query parameter value.
                    url = url + "&url=" + Uri.encode(data.getUrl());
                    final String finalUrl = url;
                    fillPosters(data, finalUrl);
                }
                /**
                 * 判断是否显示第一条奖励说明
                 */
                if (CommonUtils.isNotEmpty(data.getShare_reward_text1())) {
                    // The first reward text is rendered as HTML; the section is hidden when that
                    // text is empty.
                    binding.rewardLayout.setVisibility(View.VISIBLE);
                    binding.tvRewardText.setText(Html.fromHtml(data.getShare_reward_text1()));
                } else {
                    binding.rewardLayout.setVisibility(View.GONE);
                }
                /**
                 * 判断是否显示活动banner
                 */
                if (CommonUtils.isNotEmpty(data.getBanner())) {

                    // The activity banner and its divider show only when a banner image URL is
                    // present.
                    ImageLoader.loadImage(mContext, data.getBanner(), binding.ivBanner);

                    binding.bannerLayout.setVisibility(View.VISIBLE);
                    binding.bannerLine.setVisibility(View.VISIBLE);
                } else {
                    binding.bannerLayout.setVisibility(View.GONE);
                    binding.bannerLine.setVisibility(View.GONE);
                }
                /**
                 * 判断是否显示第二条奖励说明
                 */
                if (CommonUtils.isNotEmpty(data.getShare_reward_text2())) {
                    // Stored for showRewardDialog; the text is not put on the page itself.
                    rewardText = data.getShare_reward_text2();
                    binding.rewardDetailLayout.setVisibility(View.VISIBLE);
                    binding.rewardDetailLine.setVisibility(View.VISIBLE);
                } else {
                    binding.rewardDetailLayout.setVisibility(View.GONE);
                    binding.rewardDetailLine.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 根据模板生成海报列表
     *
     * @param data
     * @param imageUrl
     */
    private void fillPosters(MineTaskInfoBean.DataBean data, String imageUrl) {
        // The nickname comes from the stored user; the avatar prefers the cached account info and
        // falls back to a URL built from the user id.
        UserBean userBean = UserManager.getUser(mContext);
        String nickname = userBean.getUsername();
        String avatar;
        AccountInfoBean myCenterMsgDataBean = MyApp.accountInfo;
        if (myCenterMsgDataBean != null) {
            avatar = myCenterMsgDataBean.getAvatar();
        } else {
            avatar = ApiUrls.getAvatarUrl(userBean.getUid());
        }
        // A fresh list replaces posters, so loaded flags from any earlier list do not carry over.
        posters = new ArrayList<>();
        for (MineTaskInfoBean.DataBean.PosterTemplateBean template : data.getPoster_template()) {
            BannerInfoBean bannerInfoBean = new BannerInfoBean();
            bannerInfoBean.setUrl(template.getUrl());
            bannerInfoBean.setThumb(template.getThumb());
            // Hint falls back in order: the template's own text, then the task's buy reward text,
            // then a fixed default prompt.
            bannerInfoBean.setHint(CommonUtils.isNotEmpty(template.getText()) ? template.getText() : (CommonUtils.isNotEmpty(data.getBuy_reward_text()) ? data.getBuy_reward_text() : "扫描右侧二维码"));
            bannerInfoBean.setNickname(nickname);
            bannerInfoBean.setAvatar(avatar);
            bannerInfoBean.setQrcodeUrl(imageUrl);
            posters.add(bannerInfoBean);
        }
        // With no templates, the overlay is hidden and the banner and strip are left unbound.
        if (posters.isEmpty()) {
            binding.loadingLayout.setVisibility(View.GONE);
            return;
        }
        // Only the first poster is bound at first, and its cover is preloaded through Glide;
        // refreshBanner binds the rest once that cover is ready.
        BannerInfoBean item = posters.get(0);
        Glide.with(mContext).load(item.getUrl()).preload();
        List<BannerInfoBean> list = new ArrayList<>();
        list.add(item);
        binding.banner.setAutoPlayAble(false);
        binding.banner.setIsClipChildrenMode(true);
        binding.banner.setBannerData(R.layout.banner_poster_template, list);
        binding.banner.setCustomPageTransformer(new BannerPageTransformer());
        posterAdapter.setNewData(list);
        // Selection resets to the first poster, the only item bound at this point.
        currentPosition = 0;
        posterAdapter.setSelectedPosition(currentPosition);
        // A single template hides the template picker and switches the share title texts to their
        // single-poster wording.
        if (posters.size() == 1) {
            binding.templateLayout.setVisibility(View.GONE);
            binding.tvShareTitle.setText("分享到");
            binding.tvShareTarget.setText("朋友圈");
        } else {
            binding.templateLayout.setVisibility(View.VISIBLE);
            binding.tvShareTitle.setText("选择模板分享到");
            binding.tvShareTarget.setText("朋友圈吧~");
        }
    }

    /**
     * 分享当前选择的图片
     *
     * @param type
     */
    public void shareCurrentPoster(int type) {
        // Reads from the strip adapter at currentPosition; if the item is missing or its cover has
        // not loaded, a toast asks the user to wait.
        BannerInfoBean bean = posterAdapter.getItem(currentPosition);
        if (bean == null || !bean.isLoaded()) {
            CommonUtils.showToast(mContext, "图片加载中,请稍后");
            return;
        }
        // Passes the share type, the selected poster, the share text and the task id on to the
        // share screen.
        SplitPosterShareActivity.startWithBannerInfo(mContext, type, bean, shareText, taskId , "1");
    }

    /**
     * 显示奖励弹窗
     */
    public void showRewardDialog() {
        // rewardText is null unless the second reward text was present in the response.
        new PosterRewardDialog(mContext, rewardText).show();
    }

    /**
     * 滚动页面内容
     */
    public void scrollListToTop() {
        // Posting defers the scroll until pending layout has run; FOCUS_DOWN moves to the end of
        // the content.
        binding.scrollView.post(new Runnable() {
            @Override
            public void run() {
                binding.scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * 复制分享链接
     */
    public void copyShareLink() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // shareUrl is null until the task info response arrives.
        ClipData cd = ClipData.newPlainText("示例平台活动", shareUrl);
        cm.setPrimaryClip(cd);
        CommonUtils.showToast(mContext, "链接已复制到剪贴板");
    }

}
