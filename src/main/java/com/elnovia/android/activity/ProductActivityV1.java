/*
 * Shows the detail page for one product. It reads the product id from the launching intent,
 * fetches the product over HTTP, and fills price options, coupons, guests, details, content groups
 * and a header video player from the parsed response. initViews wires every adapter, listener,
 * observer and receiver once, then loadProductData fills the page. loadProductData runs again on
 * pull-to-refresh and on the listened broadcasts, so each of its blocks sets views both ways
 * instead of assuming a fresh layout. The same response decides the section order, which it stores
 * as parallel lists of views and titles; the sticky menu bar's tap and scroll listeners index
 * those lists. Rotation comes from a sensor listener, the system auto-rotate setting and the
 * player's rotation lock, all routed through switchFullscreen.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.request.target.CustomTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.product.ChapterAdapter;
import com.elnovia.android.adapter.product.ContentAdapter;
import com.elnovia.android.adapter.product.GuestAdapter;
import com.elnovia.android.adapter.product.MenuAdapter;
import com.elnovia.android.adapter.product.TagAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.product.ProductV1;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.component.player.PlayerEvents;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.databinding.ActivityProductV1Binding;
import com.elnovia.android.module.tcplayer.controller.BaseVodController;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.recycleview.decoration.HLineItemDecoration;
import com.elnovia.android.ui.recycleview.decoration.LineItemDecoration;
import com.elnovia.android.ui.self.dialog.DoProductDialog;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses mActivity, mContext, httpGet and getStatusBarHeight from ImmesionThemeActivity, since none
 * of them is declared here. The lifecycle overrides at the bottom pause, resume and release the
 * player and undo the registrations made in initViews.
 */
public class ProductActivityV1 extends ImmesionThemeActivity {

    /**
     * Assigned in onCreate before initViews runs. Every other method reaches its views through it,
     * so none of them may run before onCreate.
     */
    private ActivityProductV1Binding binding;

    /**
     * Read from the "id" extra that start() writes. When it is empty, initViews and
     * pull-to-refresh never request data.
     */
    private String productId;//商品id
    /**
     * Set to the response's r object on each successful load and null until then. The play button,
     * buy, setYear and buyOrLogin all check it for null before use.
     */
    private ProductBean product;//商品

    /**
     * 已购商品状态: 0-未购买，1-已购买
     */
    private int boughtState = 0;

    /**
     * 页面标题
     */
    private MenuAdapter menuAdapter;

    /**
     * 嘉宾列表
     */
    private GuestAdapter guestAdapter;

    /**
     * 内容分组标签列表
     */
    private TagAdapter tagAdapter;

    /**
     * 内容
     */
    private ContentAdapter contentAdapter;

    // 各分区视图
    private List<View> sectionViews = new ArrayList<>();

    // 标题
    private List<String> sectionTitles = new ArrayList<>();

    //当前分组规则ID (栏目/视频)
    private String groupId;
    /**
     * openColumn switches on this catalogue id of the group behind the view-all row to choose
     * which list page to open.
     */
    private String groupCatId;
    /**
     * groupId, groupCatId and groupTitle are always assigned together, either from the first
     * content group on load or from a tapped tag, so openColumn reads one consistent group.
     */
    private String groupTitle;

    // 直播内容
    private ContentBean liveContent;

    /**
     * Filled only when the loaded product is bought. openVipUrl does nothing while it is empty.
     */
    private String vipUrl;

    // 锁屏
    private boolean rotateLockOn = false;

    //系统自动旋转是否关闭
    private boolean systemAutoRotate = false;

    // 当前选中的分区
    private int currentSection = 0;

    /**
     * 章节
     */
    private ChapterAdapter chapterAdapter;

    /**
     * albumId and albumTitle come from the single-course video album and feed openAlbum.
     * videoGoodsId is also added to purchasedIds, so paying for it reloads this page.
     */
    private String albumId, albumTitle, videoGoodsId;


    //支付成功后需刷新页面的商品id
    private List<String> purchasedIds = new ArrayList<>();

    // 商品支付有效期
    private int yearCount = 1;

    // 是否已发起免费报名
    private boolean signUpPending = false;

    /**
     * Tracks which container holds the video layout: false after switchFullscreen(true), true
     * again after leaving full screen. The orientation listener only acts when the sensed angle
     * disagrees with this flag.
     */
    private boolean portrait = true;  //true=竖屏, false=横屏
    /**
     * Created in initViews but not enabled there. Only switchFullscreen and the unlock branch of
     * the rotation-lock listener enable it, and only for full-screen play modes.
     */
    private OrientationEventListener orientationListener;
    /**
     * Calls syncAutoRotateSetting again whenever the system auto-rotate setting changes. It is
     * registered in initViews and unregistered in onDestroy.
     */
    private ContentObserver accelerometerObserver;

    private int computeViewOffset(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // The menu tap listener and the scroll listener both measure against this same line, so a
        // section jumped to by a tap is also the one the scroll listener highlights.
        return location[1] - binding.scrollView.getTop() - getStatusBarHeight() - DensityUtils.dp2px(mActivity, 100F);
    }

    /**
     * Reads ACCELEROMETER_ROTATION, treating a missing setting as 0, and maps it onto
     * systemAutoRotate.
     */
    private void syncAutoRotateSetting() {
        int setting = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

        // The flag is set true when system auto-rotate is off (0) and false when it is on (1).
        // While it is true, the orientation listener ignores the sensor. Any other value leaves
        // the flag unchanged.
        if (setting == 0) {
            // 系统关闭自动旋转
            systemAutoRotate = true;
        } else if (setting == 1) {
            // 系统开启自动旋转
            systemAutoRotate = false;
        }
    }

    /**
     * Runs once from onCreate, after the binding exists. All adapters and listeners are created
     * before the first loadProductData call, because the response handler writes into these
     * adapters and rebuilds the section lists that the menu and scroll listeners read.
     */
    private void initViews() {
        productId = getIntent().getStringExtra("id");
        binding.titleBar.back(mActivity);
        binding.titleBar.setTitle("商品");

        // 原价添加删除线
        binding.panelOriginalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 原价
        binding.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 原价

        // The sticky menu bar starts fully transparent. The scroll listener raises its alpha as
        // the header scrolls away, and menu taps are ignored until the alpha passes 0.08.
        binding.menuBar.setAlpha(0);

        // The setting is read once up front because the observer below only fires on later
        // changes.
        syncAutoRotateSetting();

        // new Handler() binds to the looper of the calling thread, which is the UI thread here, so
        // onChange runs on the UI thread.
        accelerometerObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                syncAutoRotateSetting();
            }
        };

        // The true argument asks for descendant URI changes as well. The matching unregister call
        // is in onDestroy.
        mActivity.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, accelerometerObserver);

        //menu
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.menuList.setLayoutManager(linearLayoutManager);
        menuAdapter = new MenuAdapter(mActivity, new MenuAdapter.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                // The index must fall inside sectionViews. Taps are ignored while the bar is still
                // at or below alpha 0.08, where it is nearly invisible or removed.
                if (position < sectionViews.size() && binding.menuBar.getAlpha() > 0.08) {
                    // currentSection is set before scrolling, so once the scroll settles on this
                    // section the scroll listener computes the same position and leaves the menu
                    // selection alone.
                    currentSection = position;
                    binding.scrollView.scrollBy(0, computeViewOffset(sectionViews.get(position)));
                }
            }
        });

        binding.menuList.setAdapter(menuAdapter);
        //初始化 （嘉宾）

        linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.guestList.setLayoutManager(linearLayoutManager);
        binding.guestList.addItemDecoration(new HLineItemDecoration(mActivity, 2, 11, 11));
        guestAdapter = new GuestAdapter(mActivity);
        binding.guestList.setAdapter(guestAdapter);

        //强制设置比例
        binding.adBanner.setDimensionRatio("h,75:14");
        int w = ScreenUtils.getScreenWidth(mActivity);
        // Fixes the header height to 234/375 of the screen width using integer division. On a
        // 1080px-wide screen, 1080 * 234 / 375 = 252720 / 375, which truncates to 673px.
        int h = w * 234 / 375;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
        binding.headerLayout.setLayoutParams(layoutParams);

        //初始化 （标签）
        linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.tagList.setLayoutManager(linearLayoutManager);
        binding.tagList.addItemDecoration(new HLineItemDecoration(mActivity, 12, true));
        // Switching tags replaces the content rows with the tapped group's rows and then rechecks
        // the view-all row.
        tagAdapter = new TagAdapter(mActivity, new TagAdapter.OnGroupSelectedListener() {
            @Override
            public void onGroupSelected(int position, ProductV1.Group group) {
                contentAdapter.setNewData(group.getListinfo().getRows());

                // 显示所有
                if (contentAdapter.isLimit()) {
                    // In limited mode, only a group whose total exceeds the adapter's maximum is
                    // recorded for openColumn and shown with its count. Otherwise the row hides
                    // and the previously recorded group fields stay as they were.
                    if (group.getListinfo().getTotal() > contentAdapter.getMaxShowNum()) {
                        groupId = group.getId();
                        groupCatId = group.getCatid();
                        groupTitle = group.getTitle();
                        binding.viewAllText.setText("查看全部" + group.getListinfo().getTotal() + "条内容");
                        binding.viewAllLayout.setVisibility(View.VISIBLE);
                    } else {
                        binding.viewAllLayout.setVisibility(View.GONE);
                    }
                } else {
                    binding.viewAllLayout.setVisibility(View.GONE);
                }
            }
        });
        binding.tagList.setAdapter(tagAdapter);

        //初始化 （内容）
        binding.contentList.setLayoutManager(new LinearLayoutManager(mActivity));
        contentAdapter = new ContentAdapter(mActivity);
        binding.contentList.setAdapter(contentAdapter);

        //初始化 (章节)
        binding.videoPlayer.setVisibility(View.GONE);
        binding.chapterList.setLayoutManager(new LinearLayoutManager(mActivity));
        binding.chapterList.addItemDecoration(new LineItemDecoration(mActivity, 10, false));
        chapterAdapter = new ChapterAdapter(mActivity);
        binding.chapterList.setAdapter(chapterAdapter);

        // 点击锁屏
        BaseVodController.RotateLockListener rotateLockListener = new BaseVodController.RotateLockListener() {
            @Override
            public void onRotateLockChanged(boolean isLockOn) {
                // Shared by both player controllers. The null check covers a call made before the
                // orientation listener exists. Locking switches sensor rotation off and shows a
                // toast. Unlocking uses the same full-screen play-mode test as switchFullscreen.
                if (orientationListener != null) {
                    if (isLockOn) {
                        orientationListener.disable();
                        CommonUtils.showToast(mContext, "已锁屏");

                    } else {
                        // Unlocking re-enables sensor rotation only for full screen and request
                        // play modes 5 and 6, the same rule switchFullscreen applies.
                        int playMode = binding.videoPlayer.playerView.getRequestPlayMode();
                        if (playMode == PlayerEvents.PLAYMODE_FULLSCREEN || playMode == 5 || playMode == 6) {
                            orientationListener.enable();
                        }else{
                            orientationListener.disable();
                        }
                    }

                    // switchFullscreen reads rotateLockOn, so later screen switches keep sensor
                    // rotation off while the lock is on. Both controllers receive the new state so
                    // their lock icons agree.
                    rotateLockOn = isLockOn;
                    binding.videoPlayer.playerView.smallController.setRotateLockOn(isLockOn);
                    binding.videoPlayer.playerView.fullScreenController.setRotateLockOn(isLockOn);
                }
            }
        };
        binding.videoPlayer.playerView.smallController.autoHideDelay = -1;
        binding.videoPlayer.playerView.fullScreenController.autoHideDelay = -1;
        binding.videoPlayer.playerView.smallController.setRotateLockListener(rotateLockListener);
        binding.videoPlayer.playerView.fullScreenController.setRotateLockListener(rotateLockListener);

        // Playback starts only after a product with a non-empty video id has loaded. The player
        // becomes visible here, and its prepared event then hides this button.
        binding.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product != null && CommonUtils.isNotEmpty(product.getVideo())) {
                    binding.videoPlayer.setVedioId(product.getVideo());
                    binding.videoPlayer.setVisibility(View.VISIBLE);
                }
            }
        });

        // Play events toggle the header overlay. When the video is prepared, the play button
        // hides. When playback ends, the button returns and the player hides again, so the header
        // looks as it did before the tap.
        binding.videoPlayer.setPlayListener(-1, new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
                // 点播准备完成
                if (i == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
                    binding.playButton.setVisibility(View.GONE);
                }
                // 播放结束
                if (i == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    binding.playButton.setVisibility(View.VISIBLE);
                    binding.videoPlayer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });

        // 播放器回调
        binding.videoPlayer.setVideoPlayCallback(new PlayerEvents.PlayerCallback() {

            //横向全屏
            @Override
            public void onScreenOrientationLand(boolean b) {
                // Routes the player's own full-screen toggle through switchFullscreen, the same
                // path the sensor listener uses. The other callbacks are left empty.
                switchFullscreen(b);
            }

            //系统按钮返回
            @Override
            public void onBack() {

            }

            //播放完成
            @Override
            public void onPlayFinish() {

            }

            //更新播放按钮
            @Override
            public void onUpdatePlayState(boolean b) {

            }
        });

        // Snaps raw sensor degrees to 0, 90, 180 or 270 using narrow windows around each. Readings
        // in the gaps, and the -1 reported when the device lies flat, keep the previous angle. A
        // switch happens only when the snapped angle changes and disagrees with portrait, so
        // holding the device still triggers nothing.
        orientationListener = new OrientationEventListener(mContext) {
            // Both angle fields start at 0, so a first reading near upright portrait leaves
            // lastAngle equal to angle and does nothing.
            int lastAngle, angle;

            @Override
            public void onOrientationChanged(int orientation) {
                // systemAutoRotate is true when the system auto-rotate setting is off, so the
                // listener does nothing while it is set.
                if (systemAutoRotate) {
                    //系统关闭了自动旋转，屏蔽自动
                    return;
                }

                // Windows: over 350 or 0 to 9 maps to 0, 81 to 99 to 90, 171 to 189 to 180, and
                // 261 to 279 to 270. For example, a reading of 45 falls in no window and keeps the
                // last snapped angle.
                if (orientation > 350 || (orientation >= 0 && orientation < 10)) { // 判断竖屏位置（0度是竖屏）
                    angle = 0;
                } else if (orientation > 80 && orientation < 100) {
                    angle = 90;
                } else if (orientation > 170 && orientation < 190) { // 判断反向竖屏位置（180度是反向竖屏）
                    angle = 180;
                } else if (orientation > 260 && orientation < 280) {
                    angle = 270;
                }

                // Angles 90 and 270 request reverse landscape and normal landscape, set play mode
                // 6 and enter full screen. Angles 0 and 180 set mode 5 and leave full screen. The
                // mode is set before switchFullscreen because that method reads it to decide
                // whether the listener stays on. Example: upright portrait turned to a reading of
                // 265 gives angle 270, a landscape request, mode 6 and switchFullscreen(true).
                if (lastAngle != angle) {
                    lastAngle = angle;
                    //转为竖屏（angle=0）
                    if (angle == 0 && !portrait) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //切换到竖屏
                        binding.videoPlayer.playerView.setRequestPlayMode(5); //竖屏
                        switchFullscreen(false);
                    } else if (lastAngle == 180 && !portrait) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT); //切换到竖屏
                        binding.videoPlayer.playerView.setRequestPlayMode(5); //竖屏
                        switchFullscreen(false);
                    } else if (lastAngle == 90 && portrait) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); //切换到横屏（反屏）
                        binding.videoPlayer.playerView.setRequestPlayMode(6); //切换到横屏（反屏）
                        switchFullscreen(true);
                    } else if (lastAngle == 270 && portrait) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //切换到横屏（正屏）
                        binding.videoPlayer.playerView.setRequestPlayMode(6); //切换到横屏（正屏）
                        switchFullscreen(true);
                    }
                }
            }
        };

        binding.videoPlayer.playerView.smallController.setRotateLockListener(rotateLockListener);

        // 内容点击（栏目、课程）
        contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean contentBean = (ContentBean) adapter.getData().get(position);
                String catId = contentBean.getCatId();
                // Dispatches on the row's catId. "9" and "203" open their detail pages and "1"
                // hands the row to MusicPlayHelper.play. "119" opens the live course only after
                // this product is bought and otherwise shows a toast. Any other catId does
                // nothing.
                switch (catId) {
                    case "9":
                        TvActivity.launch(mActivity, contentBean.getId());
                        break;

                    case "119":
                        // boughtState is reset to 0 at the start of every load, so this check
                        // fails while a reload is in flight.
                        if (boughtState == 1) {
                            CourseLauncher.openLive(mActivity, contentBean.getId(), contentBean.getTeacher_uid(), contentBean.getState(), contentBean.getMode());
                        } else {
                            CommonUtils.showToast(mActivity, "请购买后观看");
                        }
                        break;

                    case "1":
                        MusicPlayHelper.play(mActivity, contentBean, -1);
                        break;

                    case "203":
                        MasterTvColumnActivity.startByJiemuId(mActivity, contentBean.getId());
                        break;
                }
            }
        });

        //滑动监听
        binding.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 计算scrollY百分比
                int h = binding.headerLayout.getHeight() - binding.menuBar.getHeight();
                // h is the scroll distance over which the bar fades in, and per = scrollY / h.
                // Example: a 673px header with a 120px bar gives h = 553, and at scrollY 276 per
                // is about 0.5, so the bar is visible at half alpha. Below 0.08 the bar is set
                // GONE, and above 1 the alpha is clamped to 1. When h is 0 or negative, for
                // instance before layout, the bar is left untouched.
                if (h > 0) {
                    float per = (scrollY / (float) h);
                    if (per < 0.08) {
                        if (binding.menuBar.getVisibility() == View.VISIBLE) {
                            binding.menuBar.setVisibility(View.GONE);
                        }
                    } else {
                        if (binding.menuBar.getVisibility() == View.GONE) {
                            binding.menuBar.setVisibility(View.VISIBLE);
                        }
                    }

                    if (per <= 1) {
                        binding.menuBar.setAlpha(per);

                    } else {
                        if (binding.menuBar.getAlpha() < 1) {
                            binding.menuBar.setAlpha(1);
                        }
                    }
                }

                //计算选中位置
                int position = 0;
                // Starts at index 1 because the header is always entry 0. It picks the section
                // just before the first one still below the 100dp line. If every later section is
                // at or above the line, the last one is chosen, and with one or no section the
                // position stays 0. Example: offsets [-900, -40, 310, 800] give position 1.
                for (int i = 1; i < sectionViews.size(); i++) {
                    if (computeViewOffset(sectionViews.get(i)) > 0) {
                        position = i - 1;
                        break;
                    } else {
                        if (i == (sectionViews.size() - 1)) {
                            position = sectionViews.size() - 1;
                        }
                    }
                }

                // setSelectedPosition is called only when the section changes, not on every scroll
                // event.
                if (position != currentSection) {
                    menuAdapter.setSelectedPosition(position);
                    currentSection = position;
                }
            }
        });


        // 下拉刷新
        binding.refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Without a product id, the refresh only finishes and no request is made.
                if (CommonUtils.isNotEmpty(productId)) {
                    loadProductData();
                } else {
                    binding.refreshLayout.finishRefresh();
                }
            }
        });

        // Registered before the first load. onDestroy unregisters it.
        registerActionReceiver();

        // When the id is missing, the page stays in its initial layout and only the refresh
        // gesture can respond, by finishing at once.
        if (CommonUtils.isNotEmpty(productId)) {
            loadProductData();
        }
        // Stores this instance in the binding's activity variable. The public no-argument methods
        // below have no callers within this class.
        binding.setActivity(ProductActivityV1.this);
    }


    // 加载数据
    private void loadProductData() {
        //清空列表
        purchasedIds.clear();
        // Fetches the product and rebuilds the page from it. Before the request, purchasedIds is
        // emptied and boughtState is reset to 0, so nothing from the previous product state is
        // used while the request is in flight. The loading view covers the page until the response
        // is handled.
        binding.loadingView.setVisibility(View.VISIBLE);
        boughtState = 0;
        // The id is concatenated onto the product URL before ApiUrls.appendParams adds its shared
        // parameters.
        httpGet(ApiUrls.appendParams(mActivity, ApiUrls.getProductV1Url() + "&id=" + productId),
                new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The refresh ends before any branching, so it also ends when the
                            // server returns an error or when the bought live case below returns
                            // early.
                            binding.refreshLayout.finishRefresh();
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic type, so Gson builds data as a
                            // ProductV1 instead of a plain map.
                            Response<ProductV1> resp = gson.fromJson(response, new TypeToken<Response<ProductV1>>() {
                            }.getType());
                            // Everything down to the server-error branch depends on error being 0.
                            if (resp.getError() == 0) {
                                ProductV1 gsonProduct = resp.getData();
                                // A successful response without data leaves the page unchanged and
                                // only hides the loading view.
                                if (gsonProduct != null) {
                                    product = gsonProduct.getR();

                                    // purchasedIds lists the goods whose PAY_SUCCESS broadcast
                                    // reloads this page: the product itself, the membership
                                    // product when present, and later the single course's video
                                    // goods.
                                    purchasedIds.add(product.getId()); //添加自己
                                    if (gsonProduct.getZvip() != null) {
                                        purchasedIds.add(gsonProduct.getZvip().getId()); //筝享会员Id
                                    }

                                    product.setOverduedate(gsonProduct.getOverduedate());

                                    //设置是否购买 (0-未购买，1-已购买)
                                    boughtState = gsonProduct.getBought();

                                    // 1、已购买。2、未购买
                                    if (gsonProduct.getBought() == 1) {
                                        // 已购买
                                        if ("161".equals(gsonProduct.getR().getTypeid())) {
                                            // 直播
                                            ContentBean contentBean = gsonProduct.getLive();
                                            // A bought product with typeid "161" never shows this
                                            // page. It opens the live entry when live data is
                                            // present, or shows a toast when it is not, and
                                            // finishes in both cases. The return also skips hiding
                                            // the loading view.
                                            if (contentBean != null) {
                                                CourseLauncher.openLive(mActivity, contentBean.getId(), contentBean.getTeacher_uid(), contentBean.getState(), contentBean.getMode());
                                                finish();
                                                return; // 结束当前页面
                                            } else {
                                                CommonUtils.showToast(mContext, "加载直播课数据失败! ");
                                                finish();
                                                return;
                                            }
                                        }

                                        // The avatar and name come from the logged-in account in
                                        // MyApp.accountInfo, not from the response.
                                        ImageLoader.loadImage(mActivity, MyApp.accountInfo.getAvatar(), binding.avatarImage);
                                        binding.usernameText.setText(MyApp.accountInfo.getUsername());//会员昵称
                                        if (CommonUtils.isNotEmpty(gsonProduct.getVip_title())) {
                                            binding.vipTitleText.setText("“" + gsonProduct.getVip_title() + "”");//vip名称
                                        }
                                        binding.vipLabelText.setText(gsonProduct.getVip_label() + "权限收看");//vip权限描述
                                        binding.overdueDateText.setText(gsonProduct.getOverduedate_txt()); //到期日期

                                        vipUrl = gsonProduct.getVip_url();//vip介绍

                                        binding.vipLayout.setVisibility(View.VISIBLE);

                                        // 已购：内容置顶，嘉宾移到内容下面
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.contentSection.getLayoutParams();
                                        // Layout order when bought: content is pinned to the
                                        // parent's top, guests go below R.id.content, and the
                                        // notice goes below R.id.intro. The removeRule calls undo
                                        // rules the other branch may have added in an earlier load
                                        // on the same views.
                                        layoutParams.removeRule(RelativeLayout.BELOW);
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                                        layoutParams = (RelativeLayout.LayoutParams) binding.guestSection.getLayoutParams();
                                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                                        layoutParams.addRule(RelativeLayout.BELOW, R.id.content);

                                        // 购买须知也往下移
                                        layoutParams = (RelativeLayout.LayoutParams) binding.noticeSection.getLayoutParams();
                                        layoutParams.addRule(RelativeLayout.BELOW, R.id.intro);

                                    } else {
                                        binding.vipLayout.setVisibility(View.GONE);

                                        // 未购：嘉宾置顶，内容移到简介下面
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.guestSection.getLayoutParams();
                                        // Layout order when not bought: guests at the top, content
                                        // below R.id.intro, and the notice below R.id.content. The
                                        // section list built at the end follows these two orders.
                                        layoutParams.removeRule(RelativeLayout.BELOW);
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                                        layoutParams = (RelativeLayout.LayoutParams) binding.contentSection.getLayoutParams();
                                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                                        layoutParams.addRule(RelativeLayout.BELOW, R.id.intro);

                                        // 购买须知移到内容下面
                                        layoutParams = (RelativeLayout.LayoutParams) binding.noticeSection.getLayoutParams();
                                        layoutParams.addRule(RelativeLayout.BELOW, R.id.content);
                                    }

                                    //已购买商品，隐藏购买入口
                                    if (gsonProduct.getGoods_bought() == 1) {
                                        // goods_bought is a separate flag from bought. When it is
                                        // 1, both purchase entries hide and the plain and original
                                        // prices show instead.
                                        binding.purchaseOptionLayout.setVisibility(View.GONE);
                                        binding.bottomBuyBar.setVisibility(View.GONE);
                                        binding.priceText.setText(gsonProduct.getR().getPrice() + " 筝币");
                                        binding.originalPriceText.setText("原价:" + gsonProduct.getR().getPrice2() + "筝币"); //原价
                                        if (CommonUtils.toDouble(gsonProduct.getR().getPrice2()) > 0) {
                                            binding.originalPriceText.setVisibility(View.VISIBLE);
                                        } else {
                                            binding.originalPriceText.setVisibility(View.GONE);
                                        }

                                        // Among goods already bought, only typeids "154", "200"
                                        // and "236" get a renew button.
                                        if ("154".equals(gsonProduct.getR().getTypeid()) || "200".equals(gsonProduct.getR().getTypeid()) ||
                                                "236".equals(gsonProduct.getR().getTypeid())) {
                                            binding.renewButton.setVisibility(View.VISIBLE);
                                        } else {
                                            binding.renewButton.setVisibility(View.GONE);
                                        }
                                    } else {
                                        binding.renewButton.setVisibility(View.GONE); //续费隐藏
                                        binding.purchaseOptionLayout.setVisibility(View.VISIBLE);
                                        binding.bottomBuyBar.setVisibility(View.VISIBLE);
                                    }

                                    // The share action captures this response's product, so each
                                    // reload replaces it with a listener that holds the newer one.
                                    binding.titleBar.setOnMoreListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // isFastClick is keyed by the view id, so repeated
                                            // taps on the title bar's more button are dropped.
                                            if (CommonUtils.isFastClick(v.getId())) {
                                                return;
                                            }

                                            ProductBean product = gsonProduct.getR();
                                            //分享
                                            DoProductDialog dialog = new DoProductDialog(mActivity);
                                            dialog.show(new ShareHelper.ShareInfo2(product.getUrl(), product.getThumb(), product.getTitle(), product.getContent()));
                                        }
                                    });

                                    // Any status other than "99" hides the buy bar and shows the
                                    // status layout, overriding the visibility set a few lines
                                    // above.
                                    if (!"99".equals(gsonProduct.getR().getStatus())) {
                                        binding.bottomBuyBar.setVisibility(View.GONE);
                                        binding.statusLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.statusLayout.setVisibility(View.GONE);
                                    }

                                    if ("178".equals(gsonProduct.getR().getTypeid())) {
                                        binding.headerBackground.setVisibility(View.GONE);
                                        binding.purchaseOptionLayout.setVisibility(View.GONE);

                                    }

                                    // d_price is the two-year price. It gates both the two-year
                                    // option layout here and the two-year card and texts further
                                    // down.
                                    double dPrice = CommonUtils.toDouble(gsonProduct.getR().getD_price());

                                    //两年年限
                                    if ("154".equals(gsonProduct.getR().getTypeid()) || "200".equals(gsonProduct.getR().getTypeid())) {
                                        // The two-year option needs typeid "154" or "200", an
                                        // unbought product and a two-year price above 0.
                                        if (boughtState != 1 && dPrice > 0) {
                                            binding.twoYearOptionLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            binding.twoYearOptionLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        binding.twoYearOptionLayout.setVisibility(View.GONE);
                                    }

                                    if ("154".equals(gsonProduct.getR().getTypeid()) || "200".equals(gsonProduct.getR().getTypeid()) ||
                                            "236".equals(gsonProduct.getR().getTypeid())) {
                                        //显示"/年"字
                                        binding.yearUnitText.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.yearUnitText.setVisibility(View.GONE);
                                    }

                                    // This wrapper check must come after every line that changes
                                    // the two option layouts, including the typeid "178" case, so
                                    // the wrapper does not stay visible around two hidden options.
                                    if (binding.twoYearOptionLayout.getVisibility() == View.GONE && binding.purchaseOptionLayout.getVisibility() == View.GONE) {
                                        binding.optionsLayout.setVisibility(View.GONE);
                                    } else {
                                        binding.optionsLayout.setVisibility(View.VISIBLE);
                                    }

                                    binding.titleBar.setTitle(gsonProduct.getR().getTitle()); //标题
                                    binding.titleText.setText(gsonProduct.getR().getTitle()); //标题
                                    if (CommonUtils.isNotEmpty(gsonProduct.getR().getGoods_tags())) {
                                        ImageLoader.loadImage(mActivity, gsonProduct.getR().getGoods_tags(), binding.goodsTagImage);
                                        binding.goodsTagImage.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.goodsTagImage.setVisibility(View.GONE);
                                    }

                                    if (CommonUtils.isNotEmpty(gsonProduct.getR().getLive_tags())) {
                                        ImageLoader.loadImage(mActivity, gsonProduct.getR().getLive_tags(), binding.liveTagImage);
                                        binding.liveTagImage.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.liveTagImage.setVisibility(View.GONE);
                                    }

                                    binding.labelText.setText(gsonProduct.getR().getLabel()); //tag

                                    // The coupon view starts with the one-year price. setYear
                                    // later swaps in the year count and the two-year price when
                                    // that option is picked.
                                    binding.couponView.init(gsonProduct.getCoupons(), true, gsonProduct.getR().getId(), gsonProduct.getR().getPrice(), gsonProduct.getR().getTypeid());
                                    binding.couponView.setStatus(gsonProduct.getR().getStatus());

                                    // The live entry is stored on the response's product object
                                    // before the code-coupon view receives it.
                                    ProductBean productBean = gsonProduct.getR();
                                    productBean.setLive(gsonProduct.getLive());
                                    binding.codeCouponView.setData(gsonProduct.getCode_coupons(), productBean);

                                    if (CommonUtils.isNotEmpty(gsonProduct.getNumberinfo())) {
                                        binding.numberInfoText.setText(gsonProduct.getNumberinfo());
                                        binding.numberInfoText.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.numberInfoText.setVisibility(View.GONE);
                                    }

                                    // 筝享会员标记
                                    if (gsonProduct.getZvip_goods() == 1 || gsonProduct.getIs_zvip() == 1) {
                                        // The membership row shows when either flag is 1. is_zvip
                                        // chooses between the joined and not-joined text, and in
                                        // both cases a tap opens zvip_url.
                                        if (gsonProduct.getIs_zvip() == 1) {
                                            // 已开通
                                            binding.zvipText.setText("您已开通筝享会员");
                                        } else {
                                            // 未开通
                                            binding.zvipText.setText("开通筝享会员可免费收看");
                                        }
                                        binding.zvipLayout.setVisibility(View.VISIBLE);
                                        binding.zvipLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // 打开vip网址
                                                WebViewActivity.start(mActivity, gsonProduct.getZvip_url(), "筝享会员");
                                            }
                                        });
                                    } else {
                                        binding.zvipLayout.setVisibility(View.GONE);
                                    }

                                    // These three views are hidden on every load. Only a typeid
                                    // "161" product with live data can show them again below.
                                    binding.countdownView.setVisibility(View.GONE);
                                    binding.welfareLayout.setVisibility(View.GONE);
                                    binding.liveStateText.setVisibility(View.GONE);

                                    // 直播
                                    if ("161".equals(gsonProduct.getR().getTypeid())) {
                                        // Kept in a field because buyOrLogin attaches it to the
                                        // product before opening the purchase page.
                                        liveContent = gsonProduct.getLive();
                                        if (liveContent != null) {
                                            // 0-尚未开始,1-已经结束,2-正在直播,3-正在回放
                                            int liveState;
                                            // Maps the server's state string to liveState for the
                                            // next switch: "0" to 0, "1" to 2, "2" to 3, "3" to 1,
                                            // and anything else to -1.
                                            switch (liveContent.getState()) {
                                                case "0":
                                                    liveState = 0;
                                                    break;
                                                case "1":
                                                    liveState = 2;
                                                    break;
                                                case "2":
                                                    liveState = 3;
                                                    break;
                                                case "3":
                                                    liveState = 1;
                                                    break;
                                                default:
                                                    liveState = -1;
                                                    break;
                                            }

                                            // liveState 0 and 1 both show the countdown from
                                            // start_timestamp, 2 and 3 show their live-state
                                            // labels, and -1 shows nothing. Example: server state
                                            // "1" becomes 2 and shows the live-now label.
                                            switch (liveState) {
                                                case 0: //尚未开始
                                                case 1: //已经结束
                                                    // 倒计时
                                                    binding.countdownView.setVisibility(View.VISIBLE);
                                                    binding.countdownView.setData(liveContent.getStart_timestamp());
                                                    break;
                                                case 2:
                                                    // 直播中
                                                    binding.liveStateText.setText("直播中");
                                                    binding.liveStateText.setVisibility(View.VISIBLE);
                                                    break;
                                                case 3:
                                                    // 回放中
                                                    binding.liveStateText.setText("回放中");
                                                    binding.liveStateText.setVisibility(View.VISIBLE);
                                                    break;
                                            }
                                        }

                                        // 专属福利：福利数量小于1隐藏
                                        if (CommonUtils.toInt(gsonProduct.getGoods_recommend_count()) > 0 && liveContent != null) {
                                            // The welfare row needs a positive
                                            // goods_recommend_count and live data. Its text falls
                                            // back to a fixed phrase when welfare_title is empty.
                                            binding.welfareLayout.setVisibility(View.VISIBLE);
                                            String fulitext = "直播专属福利，点击查看详情";
                                            if (CommonUtils.isNotEmpty(liveContent.getWelfare_title())) {
                                                fulitext = liveContent.getWelfare_title();
                                            }

                                            binding.welfareText.setText(fulitext);
                                            // fulitext may be reassigned above, so the anonymous
                                            // listener needs an effectively final copy.
                                            String finalFulitext = fulitext;
                                            binding.welfareLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    RecommendProductListActivity.start(mActivity, liveContent.getId(), 1, finalFulitext, "2");
                                                }
                                            });
                                        } else {
                                            // Drops any listener left from an earlier load when
                                            // the welfare row is not shown.
                                            binding.welfareLayout.setOnClickListener(null);
                                        }
                                    }

                                    // The coupon section hides only when all three of its parts
                                    // ended up hidden. The two coupon views get their own
                                    // visibility from the init and setData calls above.
                                    if (binding.welfareLayout.getVisibility() == View.GONE && binding.codeCouponView.getVisibility() == View.GONE && binding.couponView.getVisibility() == View.GONE) {
                                        binding.couponSection.setVisibility(View.GONE);
                                    } else {
                                        binding.couponSection.setVisibility(View.VISIBLE);
                                    }

                                    //默认选择1年
                                    binding.panelOneYearOption.setSelected(true);
                                    // The one-year choice is shown as selected on every load, on
                                    // both the panel option and the card.
                                    binding.oneYearCard.setSelected(true);
                                    binding.panelOneYearText.setText("1年（12个月）" + gsonProduct.getR().getPrice() + "筝币");

                                    binding.priceText.setText(gsonProduct.getR().getPrice() + " 筝币"); //价格文案
                                    binding.oneYearPriceText.setText(gsonProduct.getR().getPrice()); //支付金额

                                    // 1年价格的每天
                                    binding.oneYearDailyText.setText("每天低至" + dailyPrice(gsonProduct.getR().getPrice(), 1) + "元");

                                    //设置金额，以及日均金额
                                    if (("154".equals(gsonProduct.getR().getTypeid()) || "200".equals(gsonProduct.getR().getTypeid()))) {
                                        // The two-year texts and daily price are filled only when
                                        // d_price is positive.
                                        if (dPrice > 0) {
                                            // 价格大于0，才可选择2年
                                            binding.panelTwoYearText.setText("2年（24个月）" + gsonProduct.getR().getD_price() + "筝币");

                                            binding.twoYearPriceText.setText(gsonProduct.getR().getD_price()); //支付金额

                                            // 2年价格的每天
                                            binding.twoYearDailyText.setText("每天低至" + dailyPrice(gsonProduct.getR().getD_price(), 2) + "元");

                                            binding.twoYearCard.setVisibility(View.VISIBLE);
                                            binding.panelTwoYearOption.setVisibility(View.VISIBLE);
                                        } else {
                                            // 两年选择
                                            binding.panelTwoYearOption.setVisibility(View.GONE);
                                            // INVISIBLE, unlike GONE, keeps the card's space in
                                            // the layout, while the panel's two-year option is
                                            // removed completely.
                                            binding.twoYearCard.setVisibility(View.INVISIBLE);
                                        }

                                    } else {
                                        // 两年选择
                                        binding.panelTwoYearOption.setVisibility(View.GONE);
                                        binding.twoYearCard.setVisibility(View.INVISIBLE);
                                    }

                                    binding.panelPriceText.setText(gsonProduct.getR().getPrice() + " 筝币"); //价格

                                    // When there is no original price the panel label is hidden.
                                    // This load never makes it visible again; only setYear(1) does
                                    // that.
                                    if (CommonUtils.toDouble(gsonProduct.getR().getPrice2()) > 0) {
                                        binding.panelOriginalPriceText.setText("原价:" + gsonProduct.getR().getPrice2() + "筝币"); //原价
                                    } else {
                                        binding.panelOriginalPriceText.setVisibility(View.GONE); //原价
                                    }

                                    binding.adBanner.setData(gsonProduct.getAds(), 1800L);//广告banner

                                    if (CommonUtils.isNotEmpty(gsonProduct.getR().getThumb())) {
                                        ImageLoader.loadImage(mContext, gsonProduct.getR().getThumb(), binding.thumbImage);//封面
                                    }

                                    if (CommonUtils.isNotEmpty(gsonProduct.getR().getVideo())) {
                                        binding.videoLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.videoLayout.setVisibility(View.GONE);
                                    }

                                    if (gsonProduct.getGuests() != null && gsonProduct.getGuests().size() > 0) {
                                        guestAdapter.setNewData(gsonProduct.getGuests());
                                        binding.guestSection.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.guestSection.setVisibility(View.GONE);
                                    }

                                    if (CommonUtils.isNotEmpty(gsonProduct.getR().getFit_people())) {
                                        binding.fitPeopleText.setText(gsonProduct.getR().getFit_people());
                                        binding.fitPeopleLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.fitPeopleLayout.setVisibility(View.GONE);
                                    }

                                    if (CommonUtils.isNotEmpty(gsonProduct.getR().getContent())) {
                                        binding.introText.setText(gsonProduct.getR().getContent());
                                        binding.introText.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.introText.setVisibility(View.GONE);
                                    }


                                    if (CommonUtils.isNotEmpty(gsonProduct.getR().getBanner())) {
                                        // The banner is loaded as a Bitmap so its size is known.
                                        com.bumptech.glide.Glide.with(mActivity).asBitmap().load(gsonProduct.getR().getBanner()).into(new CustomTarget<Bitmap>() {

                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                                if (resource != null) {
                                                    int w = resource.getWidth();
                                                    int h = resource.getHeight();
                                                    //按图片比例设置高度
                                                    if (w > 0) {
                                                        // The image view's height follows the bitmap's
                                                        // aspect ratio at the view's current width. Example:
                                                        // a 750x300 image in a 1080px-wide view gets height
                                                        // 1080 * 300 / 750 = 432.
                                                        int ivH = binding.introImage.getWidth() * h / w;
                                                        binding.introImage.getLayoutParams().height = ivH;
                                                        binding.introImage.setImageBitmap(resource);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }
                                        });
                                        // The image view is shown right away, before the bitmap
                                        // arrives, so the intro wrapper check below counts it as
                                        // visible.
                                        binding.introImage.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.introImage.setVisibility(View.GONE);
                                    }

                                    // Wrappers hide only when all their children are hidden:
                                    // introLayout from the text and the image.
                                    if (binding.introText.getVisibility() == View.GONE && binding.introImage.getVisibility() == View.GONE) {
                                        binding.introLayout.setVisibility(View.GONE);
                                    } else {
                                        binding.introLayout.setVisibility(View.VISIBLE);
                                    }

                                    if (CommonUtils.isNotEmpty(gsonProduct.getR().getTeacher())) {
                                        binding.teacherText.setText(gsonProduct.getR().getTeacher());
                                        binding.teacherLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.teacherLayout.setVisibility(View.GONE);
                                    }

                                    // Must come after introLayout is settled above, since
                                    // detailSection depends on fit-people, teacher and intro
                                    // together.
                                    if (binding.fitPeopleLayout.getVisibility() == View.GONE && binding.teacherLayout.getVisibility() == View.GONE && binding.introLayout.getVisibility() == View.GONE) {
                                        binding.detailSection.setVisibility(View.GONE);
                                    } else {
                                        binding.detailSection.setVisibility(View.VISIBLE);
                                    }

                                    if (CommonUtils.isNotEmpty(gsonProduct.getPurchase_information())) {
                                        binding.noticeText.setText(gsonProduct.getPurchase_information());
                                        binding.noticeSection.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.noticeSection.setVisibility(View.GONE);
                                    }

                                    // 内容
                                    List<ProductV1.Group> arrayList = new ArrayList<>();

                                    //添加视频分组
                                    if (gsonProduct.getVideos() != null && gsonProduct.getVideos().size() > 0) {
                                        // Video groups are added before radio groups, so the first
                                        // video group, if any, becomes the default shown group.
                                        arrayList.addAll(gsonProduct.getVideos());
                                    }

                                    //添加电台分组
                                    if (gsonProduct.getDiantais() != null && gsonProduct.getDiantais().size() > 0) {
                                        arrayList.addAll(gsonProduct.getDiantais());
                                    }

                                    // The tag bar appears only with two or more groups. With a
                                    // single group its rows still fill the content list, but no
                                    // tag bar shows.
                                    if (arrayList.size() > 1) {
                                        tagAdapter.setNewData(arrayList);
                                        binding.tagList.setVisibility(View.VISIBLE);

                                    } else {
                                        binding.tagList.setVisibility(View.GONE);
                                    }

                                    // contentNum holds the first group's total, not its row count.
                                    // Only the view-all text further down uses it.
                                    int contentNum = 0;
                                    if (arrayList.size() > 0) {
                                        //第一项
                                        ProductV1.Group group = arrayList.get(0);
                                        groupId = group.getId();
                                        groupCatId = group.getCatid();
                                        groupTitle = group.getTitle();
                                        // Limited mode is what enables the view-all check below
                                        // and in the tag listener.
                                        contentAdapter.setLimit(true);
                                        contentAdapter.setSingleCourse(false);

                                        contentNum = group.getListinfo().getTotal(); //内容数量
                                        contentAdapter.setNewData(group.getListinfo().getRows());
                                    }

                                    // Live, livepkg and single_mbc.jiemu each replace the rows set
                                    // before them when present, and each turns limited mode off.
                                    // The last present source wins and the view-all row hides.
                                    // Example: video groups plus livepkg end up showing the
                                    // livepkg rows.
                                    if (gsonProduct.getLive() != null) {
                                        List<ContentBean> contentBeans = new ArrayList<>();
                                        contentBeans.add(gsonProduct.getLive());
                                        contentAdapter.setLimit(false);
                                        contentAdapter.setSingleCourse(false);
                                        contentAdapter.setNewData(contentBeans);
                                    }

                                    if (gsonProduct.getLivepkg() != null) {
                                        contentAdapter.setLimit(false);
                                        contentAdapter.setSingleCourse(false);
                                        contentAdapter.setNewData(gsonProduct.getLivepkg().getRows());
                                    }

                                    // 单课
                                    binding.singleCourseLayout.setVisibility(View.GONE);
                                    // The single-course views are hidden first, and only the
                                    // single_mbc branch below opens them again.
                                    binding.chapterList.setVisibility(View.GONE);
                                    binding.albumLayout.setVisibility(View.GONE);
                                    if (gsonProduct.getSingle_mbc() != null) {
                                        if (gsonProduct.getSingle_mbc().getJiemu() != null) {
                                            contentAdapter.setLimit(false);
                                            contentAdapter.setSingleCourse(true);

                                            List<ContentBean> contentBeans = new ArrayList<>();
                                            contentBeans.add(gsonProduct.getSingle_mbc().getJiemu());
                                            contentAdapter.setNewData(contentBeans);
                                            // 加载章节列表
                                            if (gsonProduct.getSingle_mbc().getJiemu().getFile() != null) {
                                                // The chapter list is replaced only when files are
                                                // present. Otherwise it keeps rows from an earlier
                                                // load, and the size check below decides visibility
                                                // from whatever it holds.
                                                chapterAdapter.setNewData(gsonProduct.getSingle_mbc().getJiemu().getFile());
                                            }

                                            if (chapterAdapter.getData().size() > 0) {
                                                binding.chapterList.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        if (gsonProduct.getSingle_mbc().getVideo() != null) {
                                            //视频
                                            ProductV1.Album album = gsonProduct.getSingle_mbc().getVideo();
                                            // The album id and title saved here are what openAlbum
                                            // later opens.
                                            albumId = album.getId();
                                            albumTitle = album.getTitle();
                                            binding.albumTitleText.setText(album.getTitle());
                                            binding.albumUpdateText.setText("更新至" + album.getJiemus() + "期");
                                            ImageLoader.loadImage(mActivity, album.getThumb(), binding.albumThumbImage);
                                            binding.albumLayout.setVisibility(View.VISIBLE);
                                        }

                                        // 带视频商品
                                        if (gsonProduct.getSingle_mbc().getVideo_goods() != null) {
                                            ProductBean videogoods = gsonProduct.getSingle_mbc().getVideo_goods();
                                            videoGoodsId = videogoods.getId();
                                            // Added to the product's own ids so that paying for
                                            // the video goods also refreshes this page.
                                            purchasedIds.add(videoGoodsId); //支付成功后刷新

                                            //价格
                                            double price = CommonUtils.toDouble(videogoods.getPrice2()); //原价
                                            String priceText = videogoods.getPrice() + " 筝币";
                                            // Only typeid "154" video goods get the per-year
                                            // suffix after the coin price.
                                            if ("154".equals(videogoods.getTypeid())) {
                                                priceText = priceText + "/年";
                                            }
                                            binding.videoGoodsPriceText.setText(priceText);
                                            if (price > 0) {
                                                binding.videoGoodsOriginalPriceText.setText("原价:" + videogoods.getPrice2() + "筝币"); //原价
                                                binding.videoGoodsOriginalPriceText.setVisibility(View.VISIBLE);
                                            } else {
                                                binding.videoGoodsOriginalPriceText.setVisibility(View.GONE);
                                            }

                                            //tag
                                            ImageLoader.loadImage(mActivity, videogoods.getGoods_tags(), binding.videoGoodsTagImage);

                                            // 是否购买过这商品？ 0-未购买过，1-购买过
                                            if (gsonProduct.getSingle_mbc().getUser_video_goods() == 1) {
                                                binding.videoGoodsButtonText.setText("续费");
                                            } else {
                                                binding.videoGoodsButtonText.setText("去购买");
                                            }
                                            binding.videoGoodsLayout.setVisibility(View.VISIBLE);
                                            binding.videoGoodsHeader.setVisibility(View.VISIBLE);

                                        } else {
                                            binding.videoGoodsLayout.setVisibility(View.GONE);
                                            binding.videoGoodsHeader.setVisibility(View.GONE);
                                        }


                                        // Single-course products relabel both purchase buttons,
                                        // and the else branch restores the labels on a later load.
                                        binding.singleCourseLayout.setVisibility(View.VISIBLE);
                                        binding.buyButtonText.setText("单课购买");
                                        binding.renewButtonText.setText("单课续费");
                                    } else {
                                        binding.renewButtonText.setText("续费");

                                        // 免费直播课显示立即报名
                                        if ("161".equals(product.getTypeid()) && CommonUtils.toDouble(product.getPrice()) == 0) {
                                            // A free typeid "161" product gets the sign-up label.
                                            // buyOrLogin applies the same test and enrolls instead
                                            // of opening the purchase page.
                                            binding.buyButtonText.setText("立即报名");
                                        } else {
                                            binding.buyButtonText.setText("立即购买");
                                        }
                                    }

                                    // 推荐内容
                                    binding.contentEmptyView.setVisibility(View.GONE);
                                    // The recommend block hides only when there are no groups and
                                    // no rows. With groups but no rows it stays and shows the
                                    // empty view.
                                    if (arrayList.size() == 0 && contentAdapter.getData().size() == 0) {
                                        binding.recommendLayout.setVisibility(View.GONE);

                                    } else {
                                        binding.recommendLayout.setVisibility(View.VISIBLE);
                                        if (contentAdapter.getData().size() == 0) {
                                            binding.contentEmptyView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // The wrappers collapse from the inside out:
                                    // contentGroupLayout from recommend and vip, then
                                    // contentSection from that and the album row.
                                    if (binding.recommendLayout.getVisibility() == View.GONE && binding.vipLayout.getVisibility() == View.GONE) {
                                        binding.contentGroupLayout.setVisibility(View.GONE);
                                    } else {
                                        binding.contentGroupLayout.setVisibility(View.VISIBLE);
                                    }

                                    // 内容
                                    if (binding.contentGroupLayout.getVisibility() == View.GONE && binding.albumLayout.getVisibility() == View.GONE) {
                                        binding.contentSection.setVisibility(View.GONE);
                                    } else {
                                        binding.contentSection.setVisibility(View.VISIBLE);
                                    }


                                    // 显示所有
                                    if (contentAdapter.isLimit()) {
                                        // Same rule as in the tag listener. Example: with limited
                                        // mode on, a first group totalling 25 and an adapter
                                        // maximum of 3, the row shows the total of 25.
                                        if (contentNum > contentAdapter.getMaxShowNum()) {
                                            binding.viewAllText.setText("查看全部" + contentNum + "条内容");
                                            binding.viewAllLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            binding.viewAllLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        binding.viewAllLayout.setVisibility(View.GONE);
                                    }


                                    // 标题生成
                                    sectionTitles.clear();
                                    // Titles and views are rebuilt in lockstep, so index i means
                                    // the same section in both. The menu tap and scroll listeners
                                    // rely on this.
                                    sectionViews.clear();
                                    sectionTitles.add("商品");
                                    // The header is always entry 0, which is why the scroll
                                    // listener starts its search at index 1.
                                    sectionViews.add(binding.headerLayout);
                                    // Only visible sections are listed, in the same top-to-bottom
                                    // order the RelativeLayout rules produced for this bought
                                    // state.
                                    if (boughtState == 1) {
                                        //顺序： 商品、内容、嘉宾、详情、购买须知

                                        if (binding.contentSection.getVisibility() == View.VISIBLE) {
                                            sectionTitles.add("内容");
                                            sectionViews.add(binding.contentSection);
                                        }
                                        if (binding.guestSection.getVisibility() == View.VISIBLE) {
                                            sectionTitles.add("嘉宾");
                                            sectionViews.add(binding.guestSection);
                                        }

                                        if (binding.detailSection.getVisibility() == View.VISIBLE) {
                                            sectionTitles.add("详情");
                                            sectionViews.add(binding.detailSection);
                                        }


                                    } else {
                                        //顺序： 商品、嘉宾、详情、内容、购买须知
                                        if (binding.guestSection.getVisibility() == View.VISIBLE) {
                                            sectionTitles.add("嘉宾");
                                            sectionViews.add(binding.guestSection);
                                        }
                                        if (binding.detailSection.getVisibility() == View.VISIBLE) {
                                            sectionTitles.add("详情");
                                            sectionViews.add(binding.detailSection);
                                        }

                                        if (binding.contentSection.getVisibility() == View.VISIBLE) {
                                            sectionTitles.add("内容");
                                            sectionViews.add(binding.contentSection);
                                        }
                                    }

                                    // The purchase notice is placed last in both layouts, so it is
                                    // appended after either branch.
                                    if (binding.noticeSection.getVisibility() == View.VISIBLE) {
                                        sectionTitles.add("购买须知");
                                        sectionViews.add(binding.noticeSection);
                                    }


                                    // Handed over last, once both lists are complete.
                                    menuAdapter.setNewData(sectionTitles);

                                }

                            } else {
                                // A non-zero error code shows the server's message and leaves the
                                // existing page as it was.
                                CommonUtils.showToast(mContext, resp.getMessage());
                            }
                            // Reached after success and after a server error, but not after the
                            // bought "161" branch, which finishes the activity instead.
                            binding.loadingView.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Exceptions from parsing or from any view update above go to the
                            // failure path, so a partly filled page still clears its loading and
                            // refresh state.
                            onFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Clears both progress indicators before the toast, matching the cleanup
                        // the success path performs.
                        binding.loadingView.setVisibility(View.GONE);
                        binding.refreshLayout.finishRefresh();
                        CommonUtils.showToast(mContext, "加载商品数据失败! " + e.getMessage());
                    }
                });
    }


    // 生成日均价格
    private String dailyPrice(String price, int yearCount) {
        // Divides the price by 365 days per year and formats the result with two decimals.
        // Example: "199" over one year is 0.5452…, shown as "0.55"; "358" over two years is 358 /
        // 730, shown as "0.49".
        double per = CommonUtils.toDouble(price) / (365 * yearCount);
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(per);
    }

    // 切换全屏
    private void switchFullscreen(boolean b) {
        // Sensor rotation stays enabled only in full screen and request play modes 5 and 6, and
        // only while the rotation lock is off.
        int playMode = binding.videoPlayer.playerView.getRequestPlayMode();
        // Reads the play mode already set by the caller; the sensor listener sets 5 or 6 just
        // before calling. While the lock is on, sensor rotation is always switched off here.
        if (!rotateLockOn && (playMode == PlayerEvents.PLAYMODE_FULLSCREEN || playMode == 5 || playMode == 6)) {
            orientationListener.enable();
        }else{
            orientationListener.disable();
        }

        // Entering full screen moves the video layout from the header into fullscreenLayout on a
        // black background.
        if (b) {
            //全屏

            binding.headerLayout.removeView(binding.videoLayout);
            binding.fullscreenLayout.addView(binding.videoLayout);
            binding.videoLayout.setBackgroundColor(Color.BLACK);
            portrait = false;
        } else {
            //非全屏
            if (!portrait) {
                // Leaving full screen acts only when portrait says the layout is in full screen,
                // so repeated calls with false do nothing.
                binding.fullscreenLayout.removeView(binding.videoLayout);
                binding.headerLayout.addView(binding.videoLayout);
                binding.videoLayout.setBackgroundColor(Color.TRANSPARENT);
                portrait = true;
            }
        }

    }

    // 注册广播接收者
    private void registerActionReceiver() {
        // Six actions are listed. The receiver's switch gives exchange and payment their own
        // checks and reloads for all the others.
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("LOGIN_SUCCESS");
        actionFilter.addAction("PAY_SUCCESS");
        actionFilter.addAction("USER_EXIST");
        actionFilter.addAction("REFRESH_PRODUCT");
        actionFilter.addAction("ACTION_GET_COUPON");
        actionFilter.addAction("ACTION_EXCHANGE_SUCCESS");

        // 注册动作广播接收者
        registerReceiver(actionReceiver, actionFilter);
    }

    /**
     * 动作广播接收者
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // goodsid names the product a broadcast is about. Only the exchange and payment cases
            // compare it.
            String productCode = intent.getStringExtra("goodsid");
            switch (intent.getAction()) {
                case "ACTION_EXCHANGE_SUCCESS": // 兑换码成功
                    // An exchange success matters only when it is for this product: the
                    // code-coupon view is reset and the page reloaded.
                    if (binding != null && productId != null && productId.equals(productCode)) {
                        binding.codeCouponView.reset();
                        loadProductData();
                    }
                    break;

                case "PAY_SUCCESS":
                    // The sign-up toast needs the flag that buyOrLogin sets, so it appears only
                    // after a free enrolment started from this page.
                    if (productId != null && productId.equals(productCode) && signUpPending) {
                        CommonUtils.showToast(mContext, "报名成功");
                    }

                    // Reloads for any id collected in purchasedIds, so paying for the membership
                    // or the video goods also refreshes this page.
                    if (purchasedIds.contains(productCode)) {
                        //更新界面
                        loadProductData();
                    }
                    break;

                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "REFRESH_PRODUCT":
                case "ACTION_GET_COUPON":
                // Login, user, refresh and coupon broadcasts all reload without checking goodsid.
                default:
                    // 更新界面
                    loadProductData();
                    break;
            }
        }
    };

    /**
     * 关闭购买面板
     */
    public void hideBuyHint() {
        // Hides the purchase panel that buy() opens.
        binding.buyPanel.setVisibility(View.GONE);
    }

    /**
     * 打开会员URL
     */
    public void openVipUrl() {
        // Does nothing until a load of a bought product has set vipUrl.
        if (CommonUtils.isNotEmpty(vipUrl)) {
            WebViewActivity.start(mActivity, vipUrl, "更多");
        }
    }


    /**
     * 底部购买
     */
    public void buy() {
        // Typeid "236" skips the panel and opens the purchase page for one year. Other products
        // open the panel, where setYear chooses one or two years and buyOrLogin then uses that
        // choice.
        if (product != null) {
            if ("236".equals(product.getTypeid())) {
                BuyActivity.start(mActivity, product, 1, null);
            } else {
                binding.buyPanel.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 设置年限
     */
    public void setYear(int y) {
        // Only 1 and 2 update the selection and prices. Any other value still changes yearCount
        // and the unit text, for example to "/3年".
        yearCount = y;
        binding.yearUnitText.setText("/" + y + "年");
        switch (y) {
            case 1: // 1年
                binding.panelOneYearOption.setSelected(true);
                binding.panelTwoYearOption.setSelected(false);
                binding.oneYearCard.setSelected(true);
                binding.twoYearCard.setSelected(false);
                if (product != null) {
                    binding.panelPriceText.setText(product.getPrice() + " 筝币"); //购买按钮文案
                    if (CommonUtils.toDouble(product.getPrice2()) > 0) {
                        binding.panelOriginalPriceText.setText("原价:" + product.getPrice2() + "筝币"); //原价
                        binding.panelOriginalPriceText.setVisibility(View.VISIBLE);
                    } else {
                        binding.panelOriginalPriceText.setVisibility(View.GONE); //原价
                    }
                    binding.couponView.setYear(1);
                    binding.couponView.setTprice(product.getPrice());
                }
                break;

            case 2: // 2年
                binding.panelOneYearOption.setSelected(false);
                binding.panelTwoYearOption.setSelected(true);
                binding.oneYearCard.setSelected(false);
                binding.twoYearCard.setSelected(true);
                if (product != null) {
                    // The two-year choice shows d_price and never an original price. The coupon
                    // view receives the year and that price, matching what buyOrLogin will pass
                    // on.
                    binding.panelPriceText.setText(product.getD_price() + " 筝币"); //购买按钮文案
                    binding.panelOriginalPriceText.setVisibility(View.GONE); //原价
                    binding.couponView.setYear(2);
                    binding.couponView.setTprice(product.getD_price());
                }
                break;
        }
    }

    /**
     * 打开单课视频商品
     */
    public void openVideoGoods() {
        // Opens another product page for the video goods through start.
        if (CommonUtils.isNotEmpty(videoGoodsId)) {
            start(mActivity, videoGoodsId);
        }
    }

    /**
     * Writes the id under the "id" extra that initViews reads.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ProductActivityV1.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initViews, which uses it throughout.
        binding = DataBindingUtil.setContentView(mActivity, R.layout.activity_product_v1);

        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the observer and receiver registrations from initViews, stops the sensor listener
        // and destroys the player.
        getContentResolver().unregisterContentObserver(accelerometerObserver);
        unregisterReceiver(actionReceiver);
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (binding != null) {
            binding.videoPlayer.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (binding != null) {
            // Playback pauses here with the activity and resumes in onResume.
            binding.videoPlayer.pausePlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (binding != null) {
            binding.videoPlayer.resumePlay();
        }
    }

    public void openColumn() {
        // Uses the group recorded by the last load or tag tap. Catalogue ids other than "3", "66"
        // and "202" do nothing.
        switch (groupCatId) {
            case "3"://栏目
                TvcolumnActivity.start(mActivity, groupTitle, groupId);
                break;
            case "66": //歌单
                SonglistActivity.start(mActivity, "20", groupTitle, groupId);
                break;
            case "202":
                MasterTvColumnActivity.startByVideoId(mActivity, groupId);
                break;
        }
    }

    /**
     * 购买或登录操作(直播)
     */
    public void buyOrLogin() {
        if (product != null) {
            // A free typeid "161" product is enrolled directly when a user with a uid is logged
            // in; without one, a toast shows and login opens.
            if ("161".equals(product.getTypeid()) && CommonUtils.toDouble(product.getPrice()) == 0) {
                // 直播课，价格为0 直接报名处理
                UserBean user = UserManager.getUser(mActivity);
                if (user != null && CommonUtils.isNotEmpty(user.getUid())) {
                    binding.loadingView.setVisibility(View.VISIBLE);
                    CourseLauncher.enroll(mActivity, product.getId(), 0, null); //免费报名操作
                    // The loading view shown above stays until the PAY_SUCCESS broadcast for this
                    // product reloads the page. The product id is in purchasedIds, so that reload
                    // runs and hides the view, and this flag makes the same broadcast show the
                    // sign-up toast.
                    signUpPending = true; //等待支付回调
                } else {
                    CommonUtils.showToast(mActivity, "未登陆用户！");
                    LoginActivityV1.start(mActivity);
                }
            } else {
                // Every other product opens the purchase page with the year count chosen in
                // setYear. For typeid "161", the live entry from the last load is attached first.
                if ("161".equals(product.getTypeid())) {
                    product.setLive(liveContent);
                }
                BuyActivity.start(mActivity, product, yearCount, null);
            }
        }
    }

    /**
     * Intentionally empty; it performs no action.
     */
    public void clickEmpty() {
    }


    /**
     * 打开视频栏目
     */
    public void openAlbum() {
        // Needs an album from a single-course load, and does nothing until one has been set.
        if (CommonUtils.isNotEmpty(albumId)) {
            TvcolumnActivity.start(mActivity, albumTitle, albumId);
        }
    }


}
