/*
 * Shows one video program: it reads the program id and an optional file position from the
 * launching intent, requests the program JSON, binds it to a scrolling header and a video player,
 * and picks which file to play from server history, the local last-played file, or the given
 * index. Purchase flags decide whether a file plays or the buy bar appears. Local broadcasts,
 * EventBus comment events and activity results reload data or drive the player. An
 * OrientationEventListener, gated by the system auto-rotate setting and the controllers' rotation
 * lock, switches between the portrait and landscape player layouts.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.adapter.song.SongListAdapter2;
import com.elnovia.android.adapter.tv.program.FileListAdapter;
import com.elnovia.android.adapter.tv.program.PlaylistAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.bean.gson.tv.list.CommentEventBean;
import com.elnovia.android.bean.gson.tv.program.FileBean;
import com.elnovia.android.bean.gson.tv.program.ProgramBean;
import com.elnovia.android.bean.gson.tv.program.ProgramBeanV1;
import com.elnovia.android.dialog.BuyDialog;
import com.elnovia.android.helper.action.ActionPressListener;
import com.elnovia.android.helper.comment.CommentLoader;
import com.elnovia.android.core.goods.GoodsManager;
import com.elnovia.android.helper.history.HistoryRecorder;
import com.elnovia.android.component.player.PlayerEvents;
import com.elnovia.android.module.tcplayer.controller.BaseVodController;
import com.elnovia.android.module.tv.FileTextMoreView;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.data.record.PlayHistoryManager;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.common.utils.TextStyleUtils;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.SmoothScrollLayoutManager;
import com.elnovia.android.ui.TCVideoView;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.ad.ContentAdView;
import com.elnovia.android.ui.comment.CommentLayout;
import com.elnovia.android.ui.coupon.CouponGetView;
import com.elnovia.android.ui.live.LiveTopBar;
import com.elnovia.android.ui.relate.RelatedBzView;
import com.elnovia.android.ui.relate.RelatedScoreView;
import com.elnovia.android.ui.relate.RelatedSongView;
import com.elnovia.android.ui.relate.RelatedTvView;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.ui.self.action.ProgramActionView;
import com.elnovia.android.ui.self.dialog.FileVecDialog;
import com.elnovia.android.ui.self.dialog.PlistDialog;
import com.elnovia.android.ui.self.dialog.WarningDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 视频节目内容
 *
 */
public class TvActivity extends ImmesionTransActivity implements View.OnClickListener {

  TextView contentTitleView;
  TextView programTitleView;
  TextView usernameView;
  TextView artistView;
  TextView timeView;
  private TextView countView;
  TextView fileCountView;
  TextView introView;
  TextView playlistMoreView;
  private TextView hitsView;
  TextView buyButton;
  CircleImageView userAvatarView;

  ImageView columnThumbView;
  TvVipTapView tvVipTagView;
  VipView vipView;
  View buyLayout;
  View columnLayout;
  View playoutLayout;
  View fileListLayout;
  View fileTopView;
  View playlistLayout;
  View introLayout;
  ListView listView;
  /**
   * Assigned the newly created activity in onCreate; nothing in this class resets it.
   */
  public static TvActivity instance;

  LiveTopBar topBar;
  TCVideoView videoView;
  View playLayout;
  ProgramActionView actionView;
  CommentLayout commentLayout;

  private ContentAdView contentAdView;
  TvActivity activity;

  PowerManager powerManager = null;
  PowerManager.WakeLock wakeLock = null;

  WarningDialog warningDialog;   //提醒dialog
  /**
   * Current program, set by bindProgram; playFileAt, loadComments and the file dialog read it, so
   * they need a successful load first.
   */
  ProgramBean program;
  /**
   * File segments of the current program; position indexes into this list.
   */
  ArrayList<FileBean> fileList;
  /**
   * Playlist entries from the program's lists; the playlist adapter and PlistDialog switch
   * programs by picking an id from here.
   */
  ArrayList<ContentBean> relatedContents;
  /**
   * Column data of the program; it drives the column row, the coupon view and the goods id given
   * to FileVecDialog.
   */
  ContentBean videoContent;

  FileListAdapter fileAdapter;
  PlaylistAdapter playlistAdapter;
  /**
   * At most one file dialog is kept: each tap on the file header dismisses the old one before
   * building a new one, and playFileAt moves its highlight.
   */
  FileVecDialog fileDialog;

  RecyclerView fileRecyclerView;
  NoScrollListView playlistListView;

  private ViewGroup thumbBackgroundLayout;
  private BlurringUtil thumbLoader;
  private ImageView thumbView;
  private ViewGroup waitingInfoLayout;
  private TextView descriptionView;

  private CircleImageView memberAvatarView;
  private View memberMoreView;
  /**
   * Goods offered on this page; the buy button opens BuyDialog with it, and bindProgramResponse
   * copies its ids into purchasedGoodsIds.
   */
  private ProgramBeanV1.GoodsList goodsList;

  private ViewGroup memberLayout;
  private TextView memberInfoView;
  private TextView memberNameView;
  private TextView userNameView;
  private TextView overdueDateView;
  /**
   * Set only when the member panel is shown; the member "more" view opens it only when non-empty.
   */
  private String vipUrl;
  private boolean hasCodeCoupons;

  private ViewGroup introEmptyLayout;
  private FileTextMoreView fileTextMoreView;

  View dividerLine;
  View spaceLine;
  CouponGetView couponView;

  private RelatedSongView relatedSongView;
  private RelatedBzView relatedBzView;
  private RelatedScoreView relatedScoreView;
  private RelatedTvView relatedTvView;

  private View relatedLayout;

  /**
   * Comes from the "id" extra and is replaced when a playlist entry is chosen; the request URL,
   * collect broadcasts and the mirror action all use it.
   */
  private String programId;
  /**
   * Index into fileList of the file being played; the history match in bindProgram can replace it,
   * and playlist switches reset it to 0.
   */
  private int position = 0;

  /**
   * True while the danmaku input screen is open. onPause and onResume skip pausing and resuming
   * while it is set, so the video keeps its state behind the input screen.
   */
  private boolean commentInputOpen = false;
  /**
   * Mirrors the controllers' rotation lock; full-screen mode enables the sensor listener only
   * while this is false.
   */
  private boolean rotationLocked = false;
  /**
   * Built at the end of initViews; the lock listener and the player callback enable and disable
   * it. Before it exists, lock changes are ignored.
   */
  private OrientationEventListener orientationListener;
  /**
   * True when the system auto-rotate setting reads 0; the orientation listener then ignores every
   * sensor reading.
   */
  private boolean systemRotationOff = false;

  private ContentObserver settingsObserver;

  // 本页商品id列表，支付或兑换其中商品成功后刷新
  private List<String> purchasedGoodsIds = new ArrayList<>();
  // 是否可以评论
  private boolean canComment = false;

  /**
   * The order matters: activity must be assigned before readAutoRotateSetting uses it.
   * loadIntentData must supply programId before loadProgramData builds its URL. initViews must
   * create the views that the response later fills.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    TvActivity.instance = this;
    // FLAG_SECURE makes the system treat the window content as secure, which blocks screenshots
    // and showing it on non-secure displays.
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    setContentView(R.layout.activity_tv);
    //监听系统屏幕方向
    readAutoRotateSetting();
    // A Handler created here posts to the main looper, so the observer re-reads the setting on the
    // UI thread whenever the system value changes.
    settingsObserver = new ContentObserver(new Handler()) {
      @Override
      public void onChange(boolean selfChange) {
        readAutoRotateSetting();
      }
    };

    PlayHistoryManager.setHistoryFlag(false);

    // Passing true for notifyForDescendants also reports changes under the setting's URI.
    activity.getContentResolver().registerContentObserver(
        Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
        true, settingsObserver);
    loadIntentData();
    initViews();
    loadProgramData();
    registerActionReceiver();
    pageName="视频节目内容页";
    // BRIGHTNESS_OVERRIDE_NONE makes this window follow the system brightness instead of any
    // earlier override.
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
    getWindow().setAttributes(params);
  }

  /**
   * A missing setting reads as 0 and counts as rotation off. Values other than 0 or 1 leave
   * systemRotationOff unchanged.
   */
  private void readAutoRotateSetting() {
    int autoRotate = Settings.System.getInt(activity.getContentResolver(),
        Settings.System.ACCELEROMETER_ROTATION, 0);
    if (autoRotate == 0) {
      systemRotationOff = true;
    } else if (autoRotate == 1) {
      systemRotationOff = false;
    }
  }

  /**
   * A missing "Position" extra gives 0, so launch() starts at the first file unless history later
   * chooses another.
   */
  private void loadIntentData() {
    programId = getIntent().getStringExtra("id");
    position = getIntent().getIntExtra("Position", 0);
    //历史记录
    HistoryRecorder.record(activity, "30", programId);
  }

  private void initViews() {

    topBar = (LiveTopBar) findViewById(R.id.topbar);
    topBar.titleLayout.setVisibility(View.GONE);
    // The mirror action hands over the current programId and file position. Back destroys the
    // player before finishing.
    topBar.setListener(new LiveTopBar.OnActionListener() {
      @Override
      public void onTvMirror() {
        TvMirrorDeviceActivity.start(activity, programId, position);
      }

      @Override
      public void onBack() {
        if (videoView != null) {
          videoView.destroy();
        }
        finish();
      }
    });
    // On Lollipop and later the bar is given a top margin equal to the status bar height so it
    // sits below the status bar.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(0, getStatusBarHeight(), 0, 0); //设置控件距离上边界的距离
      topBar.setLayoutParams(layoutParams);
    }

    thumbBackgroundLayout = (ViewGroup) findViewById(R.id.bg_thumb);
    thumbView = (ImageView) findViewById(R.id.thumb);
    thumbLoader = new BlurringUtil(activity, thumbView, 5, 5);

    waitingInfoLayout = (ViewGroup) findViewById(R.id.waiting_info);
    descriptionView = (TextView) findViewById(R.id.description);

    playLayout = findViewById(R.id.playlayout);
    videoView = findViewById(R.id.superplayer);
    videoView.setViewType(0);
    videoView.setVideoPlayCallback(videoPlayCallback);
    // The player height is 18/32 (16:9) of the screen width using integer division, for example
    // 1080 * 18 / 32 = 607.
    int sWidth = ScreenUtils.getScreenWidth(activity);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sWidth, sWidth * 18 / 32);
      lp.setMargins(0, getStatusBarHeight(), 0, 0); //设置控件距离上边界的距离
      playLayout.setLayoutParams(lp);
    } else {
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sWidth, sWidth * 18 / 32);
      playLayout.setLayoutParams(lp);
    }

    buyLayout = findViewById(R.id.buylayout);
    buyButton = (TextView) findViewById(R.id.dobuy);
    buyButton.setOnClickListener(this);

    // The header view carries all program info, and the list serves as the page's scroll
    // container; the adapter is given null data.
    listView = findViewById(R.id.falseview);
    View headerView = LayoutInflater.from(activity).inflate(R.layout.layout_program_info, null);
    listView.addHeaderView(headerView);
    initHeaderViews(headerView);
    listView.setAdapter(new SongListAdapter2(activity, null));

    actionView = findViewById(R.id.actionview);
    // The comment panel opens only after loadComments reported that commenting is allowed and the
    // program has a non-empty catid and id.
    actionView.setOnActionPressListener(new ActionPressListener() {

      @Override
      public void onActionPress() {
        if (!canComment) {
          LogUtils.debug("数据未加载完成....");
          return;
        }
        if (program == null || !CommonUtils.isNotEmpty(program.getCatid()) || !CommonUtils.isNotEmpty(program.getId()))
        {
          LogUtils.debug("数据未加载完成....");
          return;
        }
        commentLayout.show();
      }
    });
    warningDialog = new WarningDialog(activity);

    commentLayout = (CommentLayout) findViewById(R.id.clayout);
    // The comment panel starts below the player, using the same 16:9 height as the portrait
    // player.
    commentLayout.setmarginTop(sWidth * 18 / 32);
    BaseVodController.RotateLockListener lockListener = new BaseVodController.RotateLockListener() {
      @Override
      public void onRotateLockChanged(boolean lockOn) {
        // Does nothing until the orientation listener exists. Locking always stops sensor
        // rotation; unlocking restarts it only in full screen and play modes 5 or 6.
        if (orientationListener != null) {
          if (lockOn) {
            orientationListener.disable();
            CommonUtils.showToast(TvActivity.this.context, "已锁屏");
          } else {
            int playMode = videoView.playerView.getRequestPlayMode();
            if (playMode == PlayerEvents.PLAYMODE_FULLSCREEN
                || playMode == 5
                || playMode == 6) {
              orientationListener.enable();
            }
          }
          rotationLocked = lockOn;
          //更新控制面板
          videoView.playerView.portraitController.setRotateLockOn(lockOn);
          videoView.playerView.landscapeController.setRotateLockOn(lockOn);
        }
      }
    };
    // One listener object is shared, so a lock set in either controller updates the same
    // rotationLocked field.
    videoView.playerView.portraitController.setRotateLockListener(lockListener);
    videoView.playerView.landscapeController.setRotateLockListener(lockListener);

    // Readings are bucketed: 81–99 gives 90, 171–189 gives 180, 261–279 gives 270, and anything
    // above 350 or below 10 gives 0. That includes the -1 OrientationEventListener reports when
    // the device lies flat. Readings in between, such as 45, keep the previous bucket, which gives
    // hysteresis. Example: a reading of 95 becomes 90 and requests reverse landscape with play
    // mode 6.
    orientationListener = new OrientationEventListener(this.context) {
      int rotation;
      // Starts at 0, so portrait readings are ignored until another bucket has been seen.
      int lastRotation = 0;

      @Override
      public void onOrientationChanged(int orientation) {
        if (systemRotationOff) return;
        if (orientation <= 350 && orientation >= 10) {
          if (orientation > 80 && orientation < 100) {
            rotation = 90;
          } else if (orientation > 170 && orientation < 190) {
            rotation = 180;
          } else if (orientation > 260 && orientation < 280) {
            rotation = 270;
          }
        } else {
          rotation = 0;
        }
        // Repeated readings in the same bucket stop here, so each bucket change reaches the layout
        // code once.
        if (lastRotation == rotation) {
          return;
        }
        lastRotation = rotation;

        // The orientation is requested only when it differs from the current request. Portrait
        // buckets set play mode 5 before setPortraitLayout, and landscape buckets set mode 6
        // before setLandscapeLayout, because both layout methods read the mode.
        int requestedOrientation = getRequestedOrientation();
        if (lastRotation == 0) {
          if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoView.playerView.setRequestPlayMode(5);
            setPortraitLayout();
          }
        } else if (lastRotation == 180) {
          if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            videoView.playerView.setRequestPlayMode(5);
            setPortraitLayout();
          }
        } else if (lastRotation == 90) {
          if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            videoView.playerView.setRequestPlayMode(6);
            setLandscapeLayout();
          }
        } else if (lastRotation == 270) {
          if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoView.playerView.setRequestPlayMode(6);
            setLandscapeLayout();
          }
        }
      }
    };
  }

  /**
   * Looks up every header child once; later binding code assumes these fields are non-null.
   */
  private void initHeaderViews(View headerView) {

    introEmptyLayout = headerView.findViewById(R.id.intro_empty_view);

    columnLayout = headerView.findViewById(R.id.columnlayout);
    columnThumbView = (ImageView) headerView.findViewById(R.id.cthumb);
    tvVipTagView = headerView.findViewById(R.id.tv_vip);
    contentTitleView = (TextView) headerView.findViewById(R.id.ctitle);
    countView = (TextView) headerView.findViewById(R.id.count);

    playoutLayout = headerView.findViewById(R.id.playout);
    programTitleView = (TextView) headerView.findViewById(R.id.ptitle);
    usernameView = (TextView) headerView.findViewById(R.id.username);
    artistView = (TextView) headerView.findViewById(R.id.artist);
    userAvatarView = (CircleImageView) headerView.findViewById(R.id.avator);
    vipView = (VipView) headerView.findViewById(R.id.vip);

    timeView = (TextView) headerView.findViewById(R.id.time);
    hitsView = (TextView) headerView.findViewById(R.id.hits);
    fileListLayout = headerView.findViewById(R.id.flistlayout);
    fileTopView = headerView.findViewById(R.id.ftop);
    fileCountView = (TextView) headerView.findViewById(R.id.fcount);
    fileRecyclerView = (RecyclerView) headerView.findViewById(R.id.filelist);

    playlistLayout = headerView.findViewById(R.id.plistlayout);
    playlistListView = (NoScrollListView) headerView.findViewById(R.id.plist);
    playlistMoreView = (TextView) headerView.findViewById(R.id.plistmore);

    introLayout = headerView.findViewById(R.id.introlayout);
    introView = (TextView) headerView.findViewById(R.id.intro);

    contentAdView = headerView.findViewById(R.id.content_ad);
    contentAdView.setType(2);

    spaceLine = headerView.findViewById(R.id.space_line);
    memberLayout = (ViewGroup) headerView.findViewById(R.id.member_layout);
    memberMoreView = headerView.findViewById(R.id.member_more);
    memberAvatarView = (CircleImageView) headerView.findViewById(R.id.avatar);
    memberInfoView = (TextView) headerView.findViewById(R.id.member_info);
    memberNameView = (TextView) headerView.findViewById(R.id.member_name);
    userNameView = (TextView) headerView.findViewById(R.id.user_name);
    overdueDateView = (TextView) headerView.findViewById(R.id.overdue_date);

    // Does nothing until bindProgramResponse has stored a non-empty vipUrl.
    memberMoreView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (CommonUtils.isNotEmpty(vipUrl)) {
          WebViewActivity.start(activity, vipUrl, "更多");
        }
      }
    });

    // The spacer line and the ad take turns: it hides while the ad is shown and reappears when the
    // ad is closed.
    contentAdView.setCallback(new ContentAdView.Callback() {
      @Override
      public void onShow() {
        spaceLine.setVisibility(View.GONE);
      }

      @Override
      public void onClose() {
        spaceLine.setVisibility(View.VISIBLE);
      }
    });

    LinearLayoutManager mLayoutManager = new SmoothScrollLayoutManager(activity);
    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    fileRecyclerView.setLayoutManager(mLayoutManager);
    // The adapter is kept in fileAdapter so playFileAt can move the highlight and bindProgram can
    // supply the list; clicks past the end of fileList are ignored.
    fileRecyclerView.setAdapter(
        fileAdapter = new FileListAdapter(
            activity,
            new FileListAdapter.FileItemClickListener() {
              @Override
              public void onItemClick(int position) {
                if (fileList != null && position < fileList.size()) {
                  playFileAt(position);
                }
              }
            }));

    // A click looks up the chosen id in relatedContents, makes the matching entry's id the new
    // programId, resets position to 0 and reloads the page data.
    playlistListView.setAdapter(
        playlistAdapter = new PlaylistAdapter(activity, new PlaylistAdapter.PlaylistItemListener() {
          @Override
          public void onItemClick(int position, ArrayList<ContentBean> beans) {
            ContentBean bean = beans.get(position);
            if (relatedContents != null) {
              for (ContentBean b : relatedContents) {
                if (b.getId().equals(bean.getId())) {
                  programId = b.getId();
                  TvActivity.this.position = 0;
                  loadProgramData();
                }
              }
            }
          }
        }));

    columnLayout.setOnClickListener(this);
    fileTopView.setOnClickListener(this);
    playlistMoreView.setOnClickListener(this);

    couponView = (CouponGetView) headerView.findViewById(R.id.getcoupon);
    dividerLine = headerView.findViewById(R.id.line);

    relatedBzView = (RelatedBzView) headerView.findViewById(R.id.related_bz);
    relatedScoreView = (RelatedScoreView) headerView.findViewById(R.id.related_score);
    relatedSongView = (RelatedSongView) headerView.findViewById(R.id.related_song);
    relatedTvView = (RelatedTvView) headerView.findViewById(R.id.related_tv);

    relatedLayout = headerView.findViewById(R.id.relatedlayout);
    fileTextMoreView = (FileTextMoreView) headerView.findViewById(R.id.file_text_more);
  }

  /**
   * No "Position" extra is added, so the page starts at position 0 unless history selects another
   * file.
   */
  public static void launch(Context context, String id) {
    Intent intent = new Intent(context, TvActivity.class);
    intent.putExtra("id", id);
    context.startActivity(intent);
  }

  public static void start(Context context, String id) {
    launch(context, id);
  }

  /**
   * The given position is used only when neither server history nor local history matches a file
   * in bindProgram.
   */
  public static void launchAtPosition(Context context, String id, int position) {
    Intent intent = new Intent(context, TvActivity.class);
    intent.putExtra("id", id);
    intent.putExtra("Position", position);
    context.startActivity(intent);
  }

  /**
   * 加载节目数据
   */
  private void loadProgramData() {
    // Cleared before each request so that payment broadcasts for the previous program's goods no
    // longer trigger a reload; bindProgramResponse refills it.
    purchasedGoodsIds.clear();
    String url = ApiUrls.buildUrl(context, ApiUrls.getTvProgramUrl() + "&id=" + programId);
    LogUtils.debug("url:" + url);
    requestGet(url, new OkGoHelper.ResponseCallback() {

      @Override
      public void onFailure(Exception e) {
        CommonUtils.showToast(activity, "获取视频节目数据失败~");
      }

      @Override
      public void onResponse(String response) throws Exception {
        // The TypeToken keeps the generic argument so Gson builds a Response whose data is a
        // ProgramBeanV1.
        Response<ProgramBeanV1> result = new Gson()
            .fromJson(response, new TypeToken<Response<ProgramBeanV1>>() {
            }.getType());
        // A null parse result is ignored silently. Error 0 binds the data, but only while the
        // activity is neither finishing nor destroyed, so late responses don't touch dead views.
        // Other codes show the server message if it has one.
        if (result != null) {


          if (result.getError() == 0) { //正常
            ProgramBeanV1 bean = result.getData();
            if (bean != null && !activity.isFinishing() && !activity.isDestroyed()) {
              bindProgramResponse(bean);
            }
          } else {
            if (CommonUtils.isNotEmpty(result.getMessage()))
              CommonUtils.showToast(activity, result.getMessage());
          }
        }
      }
    });
  }

  /**
   * Hides the action bar and top bar, then sizes the player to the full screen using the larger
   * dimension as width. Example: a reported [1080, 2340] becomes 2340 x 1080, whether or not the
   * reported size has already rotated.
   */
  private void setLandscapeLayout() {

    int playMode = videoView.playerView.getRequestPlayMode();

    actionView.setVisibility(View.GONE);
    topBar.setBackgroundResource(R.color.black_unt_60);
    topBar.setVisibility(View.GONE);

    int[] screenSize = ScreenUtils.getScreenSize(activity);
    int w, h;
    if (screenSize[1] > screenSize[0]) {
      w = screenSize[1];
      h = screenSize[0];
    } else {
      w = screenSize[0];
      h = screenSize[1];
    }
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
    lp.setMargins(0, 0, 0, 0);
    playLayout.setLayoutParams(lp);
  }

  /**
   * The smaller dimension is the width. In full screen or play mode 5 the bars are hidden and the
   * player takes the whole height. Otherwise it is 16:9 below the status bar, e.g. width 1080
   * gives height 607.
   */
  private void setPortraitLayout() {

    int playMode = videoView.playerView.getRequestPlayMode();

    if (playMode == PlayerEvents.PLAYMODE_FULLSCREEN
        || playMode == 5) {
      actionView.setVisibility(View.GONE);
      topBar.setVisibility(View.GONE);
    } else {
      actionView.setVisibility(View.VISIBLE);
      topBar.setBackgroundResource(R.color.translate);
      topBar.setVisibility(View.VISIBLE);
    }

    int[] screenSize = ScreenUtils.getScreenSize(activity);
    int w, h;
    if (screenSize[1] > screenSize[0]) {
      w = screenSize[0];
      h = screenSize[1];
    } else {
      w = screenSize[1];
      h = screenSize[0];
    }
    int pw = w;
    int ph;
    if (playMode == PlayerEvents.PLAYMODE_FULLSCREEN
        || playMode == 5) {
      ph = h;
    } else {
      ph = pw * 18 / 32;
    }

    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pw, ph);
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
      if (playMode != PlayerEvents.PLAYMODE_FULLSCREEN
          && playMode != 5) {
        lp.setMargins(0, getStatusBarHeight(), 0, 0); //设置控件距离上边界的距离
      }
    }
    playLayout.setLayoutParams(lp);
  }

  /**
   * Every action added here is handled in actionReceiver; onDestroy unregisters the receiver.
   */
  private void registerActionReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("LOGIN_SUCCESS");
    filter.addAction("DELETE_COLLECT");
    filter.addAction("ADD_COLLECT");
    filter.addAction("PAY_SUCCESS");
    filter.addAction("REFRESH_PRODUCT");
    filter.addAction("ACTION_EXCHANGE_SUCCESS");
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    filter.addAction("UPDATE_NETLIMIT");
    filter.addAction("CHANGE_TO_PLAY");
    filter.addAction("ACTION_GET_COUPON");
    filter.addAction("USER_EXIST");
    filter.addAction("COMMENT_ZAN");
    filter.addAction("ClarityAskBuyDialog_OPEN");
    filter.addAction("ClarityAskBuyDialog_CLOSE");
    registerReceiver(actionReceiver, filter);
  }

  /**
   * 显示播单Dialog
   */
  private void showPlaylistDialog() {
    // Nothing opens when the program has no related entries.
    if (relatedContents == null || relatedContents.size() <= 0)
      return;

    // Choosing an entry switches programId, restarts at file 0 and reloads the whole page.
    PlistDialog playlistDialog = new PlistDialog(
        activity, programId, relatedContents,
        new PlistDialog.OnItemClickListener() {
          @Override
          public void onItemClick(int position) {
            if (relatedContents != null
                && position < relatedContents.size()) {
              programId = relatedContents.get(position).getId();
              TvActivity.this.position = 0;
              loadProgramData();
            }
          }
        });


    playlistDialog.show();
  }

  /**
   * 播放文件节目
   * @param position 文件列表中序号
   */
  private void playFileAt(int position) {
    this.position = position;
    fileAdapter.notifyDataSetChanged(position);
    if (fileDialog != null) {
      fileDialog.notifyDataSetChanged(this.position);
    }
    FileBean file = fileList.get(this.position);
    file.setIndex(this.position);
    topBar.titleView.setText(file.getName());
    videoView.setTitle(file.getName());
    fileTextMoreView.setData(file.getDescription());

    // A file is locked when the program's is_buy converts to 1, the file's free converts to 0, and
    // bought is not "1". Example: is_buy "1", free "0", bought "0" shows the buy bar, hides the
    // player and loads nothing.
    boolean isBought = program.getBought().equals("1");
    boolean isBuyNowFlag = CommonUtils.toInt(program.getIs_buy()) == 1 &&
        CommonUtils.toInt(file.getFree()) == 0;
    buyLayout.setVisibility(isBuyNowFlag && !isBought ? View.VISIBLE : View.GONE);
    videoView.setVisibility(!isBuyNowFlag || isBought ? View.VISIBLE : View.GONE);
    // The current video is paused before a new source is set, and it also stays paused when the
    // new file is locked.
    videoView.pausePlay();
    if (!isBuyNowFlag || isBought) {
      if (videoView != null) {

        // Only signed-out users get a local history entry here.
        if (UserManager.getUser(context) == null) {
          PlayHistoryManager.saveLocalHistory(activity, program, file);
        }

        // A non-empty file id plays through the player's id setters: the file id goes to
        // setVedioId, the program id to setVideoId and setCommentId, and catid to setGoodsId.
        // Without an id, the file's URL is played directly, or a toast appears when that is empty
        // too.
        String vid = file.getId();
        if (CommonUtils.isNotEmpty(vid)) {
          String goodsId = null;
          boolean isVipFullFlag = false;
          if (program.getVideo() != null && program.getVideo().getGoods() != null) {
            goodsId = program.getVideo().getGoods().getId();
            isVipFullFlag = goodsId.equals("0");
          }
          // When is_buy is "0", canBuy is true. Otherwise it is true only when the column goods id
          // is "0". Example: is_buy "1" with goods id "12" gives false.
          boolean canBuy = !program.getIs_buy().equals("0") ? isVipFullFlag : true;

          videoView.setPurchaseState(isBought, canBuy, GoodsManager.getGoods(activity, goodsId));

          videoView.setVedioId(vid);
          videoView.setVideoId(program.getId());
          videoView.setVideoPosition(this.position);
          videoView.setGoodsId(program.getCatid());
          videoView.setCommentId(program.getId());
        } else {
          if (CommonUtils.isNotEmpty(file.getUrl())) {
            //直接播放视频的url
            videoView.setVedioUrl(file.getUrl());
          } else {
            CommonUtils.showToast(activity, "视频源地址获取失败：请联系客服！");
          }
        }
      }
    }
  }

  /**
   * Login, refresh, coupon and user events reload the page. Collect events refresh the action view
   * only for this program's id with modelid "30". Payment and exchange reload only for goods
   * listed on this page. Network changes re-check the player. The clarity dialog pauses and
   * resumes playback.
   */
  BroadcastReceiver actionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      switch (action) {
        case "LOGIN_SUCCESS":
          loadProgramData();
          break;
        case "DELETE_COLLECT": {
          String id = intent.getStringExtra("id");
          String modelid = intent.getStringExtra("modelid");
          // ADD_COLLECT passes true and DELETE_COLLECT passes false to the action view.
          if (CommonUtils.isNotEmpty(programId) && programId.equals(id) && "30".equals(modelid)) {
            actionView.resfresh(false);
          }
        }
        break;
        case "ADD_COLLECT": {
          String id = intent.getStringExtra("id");
          String modelid = intent.getStringExtra("modelid");
          if (CommonUtils.isNotEmpty(programId) && programId.equals(id) && "30".equals(modelid)) {
            actionView.resfresh(true);
          }
        }
        break;
        case "REFRESH_PRODUCT":
          loadProgramData();
          break;
        case "PAY_SUCCESS":
        case "ACTION_EXCHANGE_SUCCESS": {
          String id = intent.getStringExtra("goodsid");
          // The "goodsid" extra must match one of the ids gathered in bindProgramResponse, so
          // purchases of unrelated goods do not reload this page.
          if (purchasedGoodsIds.contains(id)) {
            loadProgramData();
          }
        }
        break;
        case "android.net.conn.CONNECTIVITY_CHANGE": //网络'改变'
        case "UPDATE_NETLIMIT":
          videoView.checkNetwork();
          break;
        case "CHANGE_TO_PLAY":
          videoView.pausePlay();
          break;
        case "ACTION_GET_COUPON":
          loadProgramData();
          break;
        case "USER_EXIST":
          loadProgramData();
          break;
        case "COMMENT_ZAN":
          commentLayout.onSupport(intent);
          break;
        case "ClarityAskBuyDialog_CLOSE":
          resumeVideoAfterDialog();
          break;
        case "ClarityAskBuyDialog_OPEN":
          pauseVideoForDialog();
          break;
      }
    }
  };

  private final boolean enabledFlag = false;
  /**
   * The player reports orientation requests, play state, end of a file and back presses here; each
   * is routed to this activity's layout, music and navigation logic.
   */
  private final PlayerEvents.PlayerCallback videoPlayCallback = new PlayerEvents.PlayerCallback() {
    @Override
    public void onScreenOrientationLand(boolean isLandscape) {
      // The mode is read before switching layouts so that the sensor decision below uses the mode
      // in effect at the time of the request.
      int playMode = videoView.playerView.getRequestPlayMode();
      if (isLandscape) {
        switchToLandscape();
      } else {
        switchToPortrait();
      }

      // Sensor rotation is enabled only in full screen without a rotation lock, and disabled in
      // every mode other than full screen, 5 and 6.
      if (playMode == PlayerEvents.PLAYMODE_FULLSCREEN && !rotationLocked) {
        orientationListener.enable();
      }
      if (playMode != PlayerEvents.PLAYMODE_FULLSCREEN
          && playMode != 5
          && playMode != 6) {
        orientationListener.disable();
      }
    }

    @Override
    public void onUpdatePlayState(boolean isPlay) {
      // Background music is paused only when the video starts playing while MyApp reports music
      // playing.
      if (isPlay && MyApp.isPlaying) {
        MusicService.pause(activity);
      }
    }

    @Override
    public void onPlayFinish() {
      // Plays files in order. Example: with 3 files and position 1, file 2 plays next; after file
      // 2 a toast reports the end of the list.
      if (position + 1 < fileList.size()) {
        playFileAt(position + 1);
      } else {
        CommonUtils.showToast(activity, "章节列表播放结束");
      }
    }

    @Override
    public void onBack() {
      //横屏时切回竖屏
      if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        switchToPortrait();
      } else {
        if (commentLayout.getVisibility() == View.VISIBLE) {
          commentLayout.finish();
        } else {
          if (videoView != null) {
            videoView.destroy();
          }
          finish();
        }
      }
    }

    private void switchToLandscape() {
      setLandscapeLayout();
    }

    private void switchToPortrait() {
      setPortraitLayout();
    }
  };

  /**
   * The flag is set only when this call actually paused a playing video, so resumeVideoAfterDialog
   * never starts a video the user had paused.
   */
  private void pauseVideoForDialog() {
    if (videoView.isPlaying()) {
      videoView.pausePlay();
      resumePendingAfterDialog = true;
    }
  }

  /**
   * After resuming, it seeks to the stored progress converted from seconds to milliseconds.
   * Example: a saved progress of 42 seeks to 42000.
   */
  private void resumeVideoAfterDialog() {
    if (resumePendingAfterDialog) {
      videoView.resumePlay();
      resumePendingAfterDialog = false;
      //恢复播放记录
      if (videoView.getFileId() != null) {
        int progress = PlayHistoryManager.getProgress(activity, videoView.getFileId());
        videoView.seekTo(progress * 1000); //单位为ms;
      }
    }
  }

  /**
   * Fills every header section from the program, chooses and starts the file to play, then loads
   * comments. program must be set first because playFileAt and loadComments read it.
   */
  private void bindProgram(final ProgramBean programBean) {

    program = programBean;

    if (programBean != null) {
      contentAdView.setData(programBean.getAds(), programBean.getAds_timeout());
    }

    thumbLoader.loadImage(programBean.getThumb());

    videoContent = programBean.getVideo();

    fileList = programBean.getFile();

    //设置权限
    commentLayout.checkCanSay(!(CommonUtils.toInt(program.getIs_buy())==1 && !program.getBought().equals("1")));
    if (fileList != null && fileList.size() > 0) {
      fileListLayout.setVisibility(View.VISIBLE);

      // Server history wins: its progress and duration are stored under its source id, which
      // becomes the file to resume, and ADD_TO_TVRECORD is broadcast. Without it, the locally
      // stored last file id for this program is used.
      String fileId = null;
      //从后台传输的播放时长和位置。
      if (programBean.getHistory() != null) {
        int pos = Integer.parseInt(programBean.getHistory().getProgress());
        int length = Integer.parseInt(programBean.getHistory().getDuration());
        String uid = programBean.getHistory().getSource();
        PlayHistoryManager.saveProgress(context, uid, pos, length);

        fileId = uid;
        activity.sendBroadcast(new Intent("ADD_TO_TVRECORD"));
      } else {  //播放时长和位置---本地
        //这个节目上次播放的片段ID
        fileId = PlayHistoryManager.getLastFileId(context, programId);
      }

      //播放上次所在的片段
      if (CommonUtils.isNotEmpty(fileId))
      {
        // The first file whose id matches becomes position. Example: ids [a, b, c] and fileId b
        // gives 1. With no match, position keeps its earlier value.
        for(int i=0;i<programBean.getFile().size();i++){
          if(programBean.getFile().get(i).getId().equals(fileId)){
            position = i;
            break;
          }
        }
      }
      //播放当前节目
      playFileAt(position);

      fileCountView.setText(String.valueOf(fileList.size()));
      fileAdapter.notifyDataSetChanged(fileList);
    } else {
      fileListLayout.setVisibility(View.GONE);
    }

    // The column row appears only when the column has a non-empty id; the episode count is
    // converted with toInt before being shown.
    if (videoContent != null && CommonUtils.isNotEmpty(videoContent.getId())) {
      ImageLoader.load(activity, videoContent.getThumb(), columnThumbView);
      contentTitleView.setText(videoContent.getTitle());
      countView.setText("更新至" + CommonUtils.toInt(videoContent.getJiemus()) + "期");
      tvVipTagView.loadImage(videoContent.getGoods_tags());
      columnLayout.setVisibility(View.VISIBLE);
    } else {
      columnLayout.setVisibility(View.GONE);
    }

    programTitleView.setText(programBean.getTitle());
    hitsView.setText(programBean.getHits() + "次播放");

    // A guest with a positive id and a name becomes tappable. The colour span starts at the '>'
    // and runs to the end of the text, so only that arrow turns grey. Otherwise the label shows
    // the name or "--".
    if (CommonUtils.toInt(programBean.getZhengrenid()) > 0 && CommonUtils.isNotEmpty(programBean.getZhengren())) {
      String artistText = "嘉宾： " + programBean.getZhengren() + "  >";
      TextStyleUtils.setColorSpan(artistView, artistText,
          artistText.indexOf(">"), artistText.length(), 0xFF999999);
      artistView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ZhengrenActivity.start(activity, programBean.getZhengrenid());
        }
      });
    } else {
      artistView.setText("嘉宾： " + (CommonUtils.isNotEmpty(programBean.getZhengren()) ? programBean.getZhengren() : "--"));
    }

    // Without a user object, this block is skipped and the user views keep their previous content.
    if (programBean.getUser() != null) {

      if (CommonUtils.isNotEmpty(programBean.getUser().getAvatar())) {
        userAvatarView.setVisibility(View.VISIBLE);
        ImageLoader.loadWithDefault(
            activity, programBean.getUser().getAvatar(),
            userAvatarView,
            R.drawable.default_avatar, null);
      } else {
        userAvatarView.setVisibility(View.GONE);
      }

      usernameView.setText(programBean.getUser().getUsername());
      vipView.init(programBean.getUser().getModelid());
      timeView.setText("上传于" + programBean.getInputtime());
      usernameView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PersonActivity.start(activity, programBean.getUser().getUid());
        }
      });
      userAvatarView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PersonActivity.start(activity, programBean.getUser().getUid());
        }
      });
    }


    relatedContents = programBean.getLists();
    if (relatedContents != null && relatedContents.size() > 0) {
      playlistLayout.setVisibility(View.VISIBLE);
      // The "more" link appears only past five entries, e.g. 6 entries show it and 5 hide it.
      playlistMoreView.setVisibility(relatedContents.size() > 5 ? View.VISIBLE : View.GONE);
      playlistAdapter.setData(programBean.getId(), relatedContents);
    } else {
      playlistLayout.setVisibility(View.GONE);
    }

    // The intro and its empty placeholder are mutually exclusive.
    if (CommonUtils.isNotEmpty(programBean.getContent())) {
      introLayout.setVisibility(View.VISIBLE);
      introEmptyLayout.setVisibility(View.GONE);
      introView.setText(programBean.getContent());
    } else {
      introLayout.setVisibility(View.GONE);
      introEmptyLayout.setVisibility(View.VISIBLE);
    }

    actionView.setBean(activity, programBean);

    // The coupon view is hidden when there are no goods or when code coupons exist. Otherwise it
    // is initialised with a flag that is true when the column has a goods id and the program is
    // not bought.
    if (videoContent == null || videoContent.getGoods() == null) {
      couponView.setVisibility(View.GONE);
    } else {
      hasCodeCoupons = videoContent.getCode_coupons() != null
          && videoContent.getCode_coupons().size() > 0;
      if (hasCodeCoupons) {
        couponView.setVisibility(View.GONE);
      } else {
        couponView.init(
            videoContent.getCoupons(),
            CommonUtils.isNotEmpty(videoContent.getGoodsid()) && !program.getBought().equals("1"),
            videoContent.getGoodsid(), videoContent.getGoods().getPrice(),
            videoContent.getGoods().getTypeid());
      }
    }

    // Runs after the coupon decision so the divider copies the coupon view's final visibility.
    dividerLine.setVisibility(couponView.getVisibility());

    // Each related section shows only the first entry of its list. relatedLayout appears when at
    // least one of the four lists is non-empty.
    boolean hasRelatedContent = false;

    ArrayList<SongBean> song_lists = programBean.getZhengqu_lists();
    ArrayList<SongBean> bz_lists = programBean.getBanzou_lists();
    ArrayList<ScoreBean> score_lists = programBean.getQupu_lists();
    ArrayList<ContentBean> ctv_lists = programBean.getJiemu_lists();
    if (song_lists != null && song_lists.size() > 0) {

      hasRelatedContent = true;

      relatedSongView.setVisibility(View.VISIBLE);

      SongBean songBean = song_lists.get(0);
      String title = songBean.getTitle();
      String pic = songBean.getThumb();
      //嘉宾
      String zhengren = songBean.getZhengren();
      String id = songBean.getId();
      relatedSongView.setData(
          title,
          pic,
          zhengren,
          id);
    }

    if (bz_lists != null && bz_lists.size() > 0) {
      hasRelatedContent = true;
      relatedBzView.setVisibility(View.VISIBLE);

      SongBean songBean = bz_lists.get(0);

      String title = songBean.getTitle();
      String pic = songBean.getThumb();
      //嘉宾
      String zhengren = songBean.getZhengren();

      String id = songBean.getId();

      relatedBzView.setData(
          title,
          pic,
          zhengren,
          id);
    }

    if (score_lists != null && score_lists.size() > 0) {
      hasRelatedContent = true;
      relatedScoreView.setVisibility(View.VISIBLE);

      ScoreBean songBean = score_lists.get(0);

      String title = songBean.getTitle();
      String pic = null;
      // Any exception while reading the picture leaves pic null. The finally block still fills the
      // score view, so the section shows without an image.
      try {
        pic = songBean.getPicture() != null
            && songBean.getPicture().size() > 0
            ? songBean.getPicture().get(0).getUrl() : null;
      } catch (Exception e) {
      } finally {
        //嘉宾
        String zhengren = songBean.getZhengren();
        String id = songBean.getId();
        relatedScoreView.setData(
            title,
            pic,
            zhengren,
            id,
            songBean.getDiaoshi(),
            songBean.getNandu());
      }
    }

    if (ctv_lists != null && ctv_lists.size() > 0) {
      hasRelatedContent = true;
      relatedTvView.setVisibility(View.VISIBLE);
      ContentBean c = ctv_lists.get(0);
      relatedTvView.setData(
          c.getTitle(),
          c.getThumb(),
          c.getZhengren(),
          c.getId(),
          c.getVip_flag(),
          c.getGoods_typeid(),
          c.getGoods_tags());
    }
    relatedLayout.setVisibility(hasRelatedContent ? View.VISIBLE : View.GONE);

    // The waiting panel replaces the player area's info when the program has no files; its
    // description line shows only when the description is non-empty.
    if (fileList == null || fileList.size() == 0) {
      waitingInfoLayout.setVisibility(View.VISIBLE);
      if (CommonUtils.isNotEmpty(programBean.getDescription())) {
        descriptionView.setText(programBean.getDescription());
        descriptionView.setVisibility(View.VISIBLE);
      } else {
        descriptionView.setVisibility(View.GONE);
      }
    } else {
      waitingInfoLayout.setVisibility(View.GONE);
    }

    loadComments();
  }

  /**
   * The member panel appears only when bought is "1" and uses the account avatar and name from
   * MyApp. The goods ids are collected for payment broadcasts. The entry list is moved onto R
   * before binding; when R is null, nothing else is bound.
   */
  private void bindProgramResponse(final ProgramBeanV1 bean) {

    goodsList = bean.getGoodslist();

    // The member panel appears only when the server reports bought "1", and it reads avatar and
    // name from MyApp.accountInfo.
    if (bean.getR() != null && "1".equals(bean.getR().getBought())) {
      ImageLoader.load(activity, MyApp.accountInfo.getAvatar(), memberAvatarView);
      userNameView.setText(MyApp.accountInfo.getUsername());
      // With an empty VIP title, memberInfoView keeps whatever text it had before.
      if (CommonUtils.isNotEmpty(bean.getVip_title())) {
        memberInfoView.setText("“" + bean.getVip_title() + "”");
      }
      memberNameView.setText(bean.getVip_label() + "权限收看");
      overdueDateView.setText(bean.getOverduedate_txt());
      vipUrl = bean.getVip_url();
      memberLayout.setVisibility(View.VISIBLE);
    } else {
      memberLayout.setVisibility(View.GONE);
    }

    if (goodsList != null) {
      if (goodsList.getS_goods() != null) {
        purchasedGoodsIds.add(goodsList.getS_goods().getId());
      }
      if (goodsList.getVideo_goods() != null) {
        purchasedGoodsIds.add(goodsList.getVideo_goods().getId());
      }
      if (goodsList.getZvip_goods() != null) {
        purchasedGoodsIds.add(goodsList.getZvip_goods().getId());
      }
    }

    ProgramBean data = bean.getR();
    if (data != null) {
      data.setEntrylist(bean.getEntrylist());
      bindProgram(data);
    }
  }


  /**
   * True only between a pause made by pauseVideoForDialog and the next resumeVideoAfterDialog.
   */
  boolean resumePendingAfterDialog = false;

  /**
   * Needs program to be set. The loader callback sets canComment, which gates the comment button,
   * and writes the total count onto the action view.
   */
  public void loadComments() {
    String catid = program.getCatid();
    String itemId = program.getId();
    CommentLoader.load(activity, catid, itemId, commentLayout, new CommentLoader.Callback() {
      @Override
      public void onCommentEnabled(boolean canComment) {
        TvActivity.this.canComment = canComment;
      }

      @Override
      public void onCommentTotal(long total) {
        actionView.setComments(String.valueOf(total));
      }
    });
  }

  @Override
  public boolean onTouchHideInput(View v, MotionEvent event) {
    // The base class's decision is passed to the comment panel as well, and returned unchanged.
    boolean isHide = super.onTouchHideInput(v, event);
    commentLayout.isShouldHideInput(isHide, v, event);
    return isHide;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 1 clears commentInputOpen even when the result is not OK, so onPause and onResume go
    // back to managing playback.
    if (requestCode == 1) commentInputOpen = false;
    if (resultCode != RESULT_OK)
      return;
    switch (requestCode) {
      case 1:
        commentInputOpen = false;
        boolean isSend = data.getBooleanExtra("isSend", false);
        pendingComment = data.getStringExtra("text");
        // The text is sent as danmaku first. If sending was asked for and the text is non-empty,
        // it is posted as a comment and the draft is cleared. Empty text shows a toast and keeps
        // the draft. When not sent, an empty comment call is made with false.
        videoView.sendDanmaku(pendingComment);
        if (isSend) {
          if (pendingComment.equals("")) {
            CommonUtils.showToast(this, "请输入内容~");
          } else {
            videoView.sendComment(pendingComment, true);
            pendingComment = "";
            videoView.sendDanmaku("");
          }
        } else {
          videoView.sendComment("", false);
        }
        break;
    }
  }

  /**
   * Draft text carried between input sessions; onCommentRefresh passes it back so an unsent draft
   * is prefilled.
   */
  private String pendingComment = "";

  @Override
  public void onBackPressed() {
    // In landscape, back asks the landscape controller for full screen instead of leaving the
    // page.
    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
      // Back in either landscape orientation asks for full-screen mode through the landscape
      // controller's mode listener; portrait falls through to the player callback's back handling.
      videoView.playerView.landscapeController.modeListener.onRequestPlayMode(PlayerEvents.PLAYMODE_FULLSCREEN);
    } else {
      videoPlayCallback.onBack();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dobuy:
        if (goodsList != null) {
          // Nothing opens until a response has supplied goodsList.
          new BuyDialog(TvActivity.this, goodsList).show();
        }
        break;
      case R.id.columnlayout:
        if (videoContent != null && CommonUtils.isNotEmpty(videoContent.getId())) {
          TvcolumnActivity.start(activity, videoContent.getTitle(), videoContent.getId());
        }
        break;
      case R.id.ftop:
        if (fileList == null || fileList.size() <= 0){
          return;
        }
        if (fileDialog != null) {
          fileDialog.dismiss();
          fileDialog = null;
        }
        // The dialog gets the purchase flags, the column goods id, or "0" when there is no column,
        // and the current position so it can highlight the playing file. Its clicks go through the
        // same bounds check as the file strip.
        fileDialog = new FileVecDialog(
            activity,
            program.getIs_buy(),
            program.getBought(),
            videoContent != null ? videoContent.getGoodsid() : "0",
            position, fileList,
            program.getGoods_typeid(),
            new FileVecDialog.OnItemClickListener() {
              @Override
              public void onItemClick(int position) {
                if (fileList != null && position < fileList.size()) {
                  playFileAt(position);
                }
              }
            });
        fileDialog.show();
        break;
      case R.id.plistmore:  //更多内容
        showPlaylistDialog();
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCommentRefresh(CommentEventBean event) {
    if (event.getFlag() == 1) {
      loadComments();
    } else if (event.getFlag() == 2) {
      commentInputOpen = true;
      KeyboardVerticalActivity.start(this, pendingComment, "发一条友善的弹幕吧~", false, 25);
    }
  }

  /**
   * Undoes the registrations made in onCreate. An exception from unregisterReceiver, such as when
   * the receiver was never registered, is ignored so teardown still reaches stopPlayback.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    getContentResolver().unregisterContentObserver(settingsObserver);
    if (orientationListener != null) {
      orientationListener.disable();
    }
    try {
      unregisterReceiver(actionReceiver);
    } catch (Exception ignored) {}
    if (videoView != null) {
      videoView.stopPlayback();
    }
    LogUtils.debug("tvonDestroy()");
  }

  @Override
  protected void onPause() {
    super.onPause();
    LogUtils.debug("onpause");
    // Pausing goes through pauseVideoForDialog so that onResume restarts only a video that was
    // playing.
    if(!commentInputOpen)
      pauseVideoForDialog();
  }

  @Override
  protected void onStart() {
    super.onStart();
    LogUtils.debug("tvonStart():" + CommonUtils.isAppOnForeground(activity));
  }

  @Override
  protected void onStop() {
    super.onStop();
    LogUtils.debug("tvonStop()");
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Resumes and seeks back to the stored progress only when onPause or the clarity dialog paused
    // playback, and not while the input screen is open.
    if(!commentInputOpen)
      resumeVideoAfterDialog();
  }

}
