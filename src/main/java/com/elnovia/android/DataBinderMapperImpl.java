/*
 * Resolves data-binding lookups for the app's layouts in three directions: an R.layout id plus an
 * inflated root view becomes a ViewDataBinding, a root-view tag string becomes an R.layout id, and
 * a BR integer becomes a property name. getDataBinder turns the R.layout id into a dense internal
 * number through INTERNAL_LAYOUT_ID_LOOKUP. It then routes that number by range to one of four
 * switch methods, each of which checks the view tag before constructing the matching binding
 * class. getLayoutId and convertBrIdToString read separate tables kept in nested holder classes,
 * which the JVM fills only when those methods first touch them. All tables are filled once in
 * static initializers and only read afterwards, so the public methods need no particular call
 * order.
 */
package com.elnovia.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnovia.android.databinding.MasterCourseBinding;
import com.elnovia.android.databinding.OrganPublishInfoBinding;
import com.elnovia.android.databinding.RecruitBinding;
import com.elnovia.android.databinding.ActivitySmsCodeBinding;
import com.elnovia.android.databinding.AdapterChuanChengMasterBinding;
import com.elnovia.android.databinding.AdapterRegionTrainTargetBinding;
import com.elnovia.android.databinding.DialogColumnSongInfoBinding;
import com.elnovia.android.databinding.DialogMasterTaskFinishBinding;
import com.elnovia.android.databinding.DialogTaskLockTipBinding;
import com.elnovia.android.databinding.FragmentMasterCourseUserBinding;
import com.elnovia.android.databinding.ChuanChengMasterBinding;
import com.elnovia.android.databinding.FragmentSearchResultIndexBinding;
import com.elnovia.android.databinding.LayoutMineInfo1Binding;
import com.elnovia.android.databinding.SplitPosterDiyQrCodeDiyBinding;
import com.elnovia.android.databinding.MasterCourseColumnBinding;
import com.elnovia.android.databinding.ActivityOrganPublishV2Binding;
import com.elnovia.android.databinding.RecruitPublishBinding;
import com.elnovia.android.databinding.ActivitySpaceBinding;
import com.elnovia.android.databinding.AdapterMasterStudyHuankeBinding;
import com.elnovia.android.databinding.AdapterRegionZhengtongBinding;
import com.elnovia.android.databinding.DialogColumnSongItemBinding;
import com.elnovia.android.databinding.DialogMasterUnlockNewCourseBinding;
import com.elnovia.android.databinding.DialogTrainTargetBinding;
import com.elnovia.android.databinding.FragmentMineV2Binding;
import com.elnovia.android.databinding.ActivityLiveActiveBinding;
import com.elnovia.android.databinding.FragmentSearchResultLiveBinding;
import com.elnovia.android.databinding.LayoutMineInfoOffBinding;
import com.elnovia.android.databinding.SplitPosterDiyQrCodeOfficialBinding;
import com.elnovia.android.databinding.MasterCourseTeacherBinding;
import com.elnovia.android.databinding.ActivityOrganReinfoBinding;
import com.elnovia.android.databinding.ActivityRecruitStudentPublishBinding;
import com.elnovia.android.databinding.ActivitySplitPosterBinding;
import com.elnovia.android.databinding.AdapterMyDetailRecruitBinding;
import com.elnovia.android.databinding.AdapterZhengrenTopicsBinding;
import com.elnovia.android.databinding.DialogColumnVideoInfoBinding;
import com.elnovia.android.databinding.DialogMusicboxSelectorBinding;
import com.elnovia.android.databinding.FragmentChuanChengMasterBinding;
import com.elnovia.android.databinding.FragmentMusicBoxRelevantBinding;
import com.elnovia.android.databinding.ActivityLiveAnchorBinding;
import com.elnovia.android.databinding.FragmentSearchResultNewsBinding;
import com.elnovia.android.databinding.OrganCardBinding;
import com.elnovia.android.databinding.ViewTipDialogBinding;
import com.elnovia.android.databinding.ActivityMasterHuankeBinding;
import com.elnovia.android.databinding.ActivityOrganRenameBinding;
import com.elnovia.android.databinding.RegionChannelBinding;
import com.elnovia.android.databinding.ActivitySplitPosterDiyBinding;
import com.elnovia.android.databinding.AdapterMyDetailRecruitStudentBinding;
import com.elnovia.android.databinding.DialogAgreePrivacyBinding;
import com.elnovia.android.databinding.DialogColumnVideoItemBinding;
import com.elnovia.android.databinding.DialogOrderFilterBinding;
import com.elnovia.android.databinding.FragmentChuanChengQuestBinding;
import com.elnovia.android.databinding.FragmentMyEquityBinding;
import com.elnovia.android.databinding.LiveColumnListBinding;
import com.elnovia.android.databinding.FragmentSearchResultV2Binding;
import com.elnovia.android.databinding.OrganCompactBinding;
import com.elnovia.android.databinding.ViewTopTipBinding;
import com.elnovia.android.databinding.MasterMyHuankeBinding;
import com.elnovia.android.databinding.ActivityOrganStateBinding;
import com.elnovia.android.databinding.ActivityRegionOrganBinding;
import com.elnovia.android.databinding.SplitPosterDiyInfoBinding;
import com.elnovia.android.databinding.AdapterNewsAdBinding;
import com.elnovia.android.databinding.DialogAlertV1Binding;
import com.elnovia.android.databinding.DialogConfirm2Binding;
import com.elnovia.android.databinding.DialogPosterRewardBinding;
import com.elnovia.android.databinding.FragmentChuanChengZxVipBinding;
import com.elnovia.android.databinding.FragmentMyOrderBinding;
import com.elnovia.android.databinding.ActivityLivePushBinding;
import com.elnovia.android.databinding.FragmentTodayQuestBinding;
import com.elnovia.android.databinding.LayoutSwipListBindingBinding;
import com.elnovia.android.databinding.VodControllerMirrorBinding;
import com.elnovia.android.databinding.LiveRecodeMirrorBinding;
import com.elnovia.android.databinding.MasterTvColumnBinding;
import com.elnovia.android.databinding.ActivityOtherVersionBinding;
import com.elnovia.android.databinding.RegionOrganCardBinding;
import com.elnovia.android.databinding.SplitPosterDiyShareBinding;
import com.elnovia.android.databinding.AdapterOrganPublishCityBinding;
import com.elnovia.android.databinding.DialogBeatCountDownTimeBinding;
import com.elnovia.android.databinding.DialogConfirmBinding;
import com.elnovia.android.databinding.DialogProgramBuyBinding;
import com.elnovia.android.databinding.FragmentCompletedQuestBinding;
import com.elnovia.android.databinding.QuTopicArticleBinding;
import com.elnovia.android.databinding.HeadSpaceBinding;
import com.elnovia.android.databinding.LayoutSwipRecyclerBindingBinding;
import com.elnovia.android.databinding.LiveRecodeMirrorDeviceBinding;
import com.elnovia.android.databinding.MasterZhengrenBinding;
import com.elnovia.android.databinding.ActivityPicShareBinding;
import com.elnovia.android.databinding.ActivityRegionOrganDetailBinding;
import com.elnovia.android.databinding.SplitPosterShareBinding;
import com.elnovia.android.databinding.AdapterOrganPublishCityV1Binding;
import com.elnovia.android.databinding.DialogBeatSoundBinding;
import com.elnovia.android.databinding.DialogDefaultBinding;
import com.elnovia.android.databinding.QuMuListDialogBinding;
import com.elnovia.android.databinding.FragmentIndexChannelBinding;
import com.elnovia.android.databinding.QuTopicContentBinding;
import com.elnovia.android.databinding.HeadSpaceDynamicBinding;
import com.elnovia.android.databinding.ViewContentAdBinding;
import com.elnovia.android.databinding.LoginBinding;
import com.elnovia.android.databinding.ActivityMyBuyedColumnsBinding;
import com.elnovia.android.databinding.ProductMasterBinding;
import com.elnovia.android.databinding.RegionOrganActivityBinding;
import com.elnovia.android.databinding.ActivityTunerBinding;
import com.elnovia.android.databinding.AdapterPicAddBinding;
import com.elnovia.android.databinding.DialogBirthdayPickerBinding;
import com.elnovia.android.databinding.DialogIndexNavigationBinding;
import com.elnovia.android.databinding.SearchQuTopicDialogBinding;
import com.elnovia.android.databinding.FragmentIndexV2Binding;
import com.elnovia.android.databinding.QuTopicIndexBinding;
import com.elnovia.android.databinding.HeadSpaceIndexBinding;
import com.elnovia.android.databinding.ViewLiveBottomBarBinding;
import com.elnovia.android.databinding.ActivityLoginIdBindBinding;
import com.elnovia.android.databinding.ActivityMyOrderEquityBinding;
import com.elnovia.android.databinding.ActivityProductV1Binding;
import com.elnovia.android.databinding.ActivityRegionRecruitBinding;
import com.elnovia.android.databinding.ActivityTvMirrorBinding;
import com.elnovia.android.databinding.AdapterRecruitStudentTagBinding;
import com.elnovia.android.databinding.DialogBirthdayTipBinding;
import com.elnovia.android.databinding.DialogLiveExclusiveAlertBinding;
import com.elnovia.android.databinding.DialogRegionPickerBinding;
import com.elnovia.android.databinding.FragmentIndexVideoModelBinding;
import com.elnovia.android.databinding.QuTopicScoreBinding;
import com.elnovia.android.databinding.HeadSpaceOpusBinding;
import com.elnovia.android.databinding.ViewLiveTopBarBinding;
import com.elnovia.android.databinding.LoginIdBinding;
import com.elnovia.android.databinding.MyTasksBinding;
import com.elnovia.android.databinding.QuMuListBinding;
import com.elnovia.android.databinding.ActivityRegionRecruitStudentBinding;
import com.elnovia.android.databinding.ActivityTvMirrorDeviceBinding;
import com.elnovia.android.databinding.AdapterRecruitStudentTargetBinding;
import com.elnovia.android.databinding.ScoreColumnBinding;
import com.elnovia.android.databinding.LoadingDialogBinding;
import com.elnovia.android.databinding.DialogRegionPickerCityBinding;
import com.elnovia.android.databinding.FragmentMasterCourseIndexBinding;
import com.elnovia.android.databinding.QuTopicSongBinding;
import com.elnovia.android.databinding.ArticleItemBinding;
import com.elnovia.android.databinding.LiveSendBinding;
import com.elnovia.android.databinding.LoginByNameBinding;
import com.elnovia.android.databinding.OrganBinding;
import com.elnovia.android.databinding.ActivityQuTopicDetailBinding;
import com.elnovia.android.databinding.RegisterInfoBinding;
import com.elnovia.android.databinding.VideoPreviewBinding;
import com.elnovia.android.databinding.AdapterRegionAdvertiseBinding;
import com.elnovia.android.databinding.DialogColumnScoreInfoBinding;
import com.elnovia.android.databinding.DialogLoginGuideBinding;
import com.elnovia.android.databinding.DialogRelationQuTopicBinding;
import com.elnovia.android.databinding.FragmentMasterCourseStudyBinding;
import com.elnovia.android.databinding.FragmentQuTopicTvBinding;
import com.elnovia.android.databinding.ScoreItemBinding;
import com.elnovia.android.databinding.LoginLoadingBinding;
import com.elnovia.android.databinding.ActivityLoginPasswordBinding;
import com.elnovia.android.databinding.ActivityOrganMyDetailBinding;
import com.elnovia.android.databinding.ActivityQuTopicIndexBinding;
import com.elnovia.android.databinding.RegisterWaitActiveBinding;
import com.elnovia.android.databinding.ZhengrenTopicsBinding;
import com.elnovia.android.databinding.AdapterRegionOrganBinding;
import com.elnovia.android.databinding.DialogColumnScoreItemBinding;
import com.elnovia.android.databinding.DialogMapAppSelectBinding;
import com.elnovia.android.databinding.SearchInTvColumnDialogBinding;
import com.elnovia.android.databinding.FragmentMasterCourseTvIndexBinding;
import com.elnovia.android.databinding.FragmentRegionChannelListBinding;
import com.elnovia.android.databinding.SongItemBinding;
import com.elnovia.android.databinding.RegionChannelTabBinding;
import com.elnovia.android.databinding.MasterBeforeCourseBinding;
import com.elnovia.android.databinding.OrganPublishBinding;
import com.elnovia.android.databinding.ActivityQuTopicRecommendBinding;
import com.elnovia.android.databinding.ShareCaptureTaskBinding;
import com.elnovia.android.databinding.AdapterChuanChengCourseLiveBinding;
import com.elnovia.android.databinding.AdapterRegionRecruitBinding;
import com.elnovia.android.databinding.DialogColumnSongBinding;
import com.elnovia.android.databinding.DialogMasterHuankeFinishBinding;
import com.elnovia.android.databinding.DialogShowPointBinding;
import com.elnovia.android.databinding.FragmentMasterCourseTvTaskBinding;
import com.elnovia.android.databinding.SearchResultArticleBinding;
import com.elnovia.android.databinding.VideoItemBinding;
import com.elnovia.android.databinding.ViewRegionOrganBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps layout resource ids to the binding classes in com.elnovia.android.databinding, and maps
 * root-view tags back to layout ids. Each layout appears in five places that must stay in step.
 * These are its LAYOUT_ constant, its INTERNAL_LAYOUT_ID_LOOKUP entry, a case in the group method
 * that (id - 1) / 50 selects, the tag string tested in that case, and a LayoutTagHolder entry with
 * the same tag. If one of them is missing, that layout gets null or an exception at run time, not
 * a build error.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal ids run from 1 to 174 in the character order of the layout names. 0 is left free
   * because SparseIntArray.get returns 0 for a missing key, and getDataBinder reads 0 as "not
   * mapped". This one is 1, so (1 - 1) / 50 = 0 routes it to internalGetViewDataBinding0. The
   * binding class it builds, ChuanChengMasterBinding, lacks the Activity prefix of the layout
   * name.
   */
  private static final int LAYOUT_ACTIVITYCHUANCHENGMASTER = 1;

  private static final int LAYOUT_ACTIVITYLIVEACTIVE = 2;

  private static final int LAYOUT_ACTIVITYLIVEANCHOR = 3;

  /**
   * The layout is activity_live_column_list, but the case for 4 builds LiveColumnListBinding,
   * without the Activity prefix. Binding class names in this mapper do not follow mechanically
   * from the layout name. To find the class for a layout, read the case for its constant rather
   * than converting the file name.
   */
  private static final int LAYOUT_ACTIVITYLIVECOLUMNLIST = 4;

  private static final int LAYOUT_ACTIVITYLIVEPUSH = 5;

  private static final int LAYOUT_ACTIVITYLIVERECODEMIRROR = 6;

  private static final int LAYOUT_ACTIVITYLIVERECODEMIRRORDEVICE = 7;

  /**
   * Number 8, activity_login, maps to LoginBinding, while 9 and 11 map to LoginIdBinding and
   * LoginByNameBinding, and 10 and 12 keep the Activity prefix. The login classes do not line up
   * with their layouts in one consistent way, which matters when searching for the class a login
   * screen uses.
   */
  private static final int LAYOUT_ACTIVITYLOGIN = 8;

  private static final int LAYOUT_ACTIVITYLOGINID = 9;

  private static final int LAYOUT_ACTIVITYLOGINIDBIND = 10;

  private static final int LAYOUT_ACTIVITYLOGINNAME = 11;

  private static final int LAYOUT_ACTIVITYLOGINPASSWORD = 12;

  /**
   * Ids 13 to 16 build MasterBeforeCourseBinding, MasterCourseBinding, MasterCourseColumnBinding
   * and MasterCourseTeacherBinding, all without the Activity prefix. Id 17 keeps it
   * (ActivityMasterHuankeBinding) and 18 drops it again (MasterMyHuankeBinding).
   */
  private static final int LAYOUT_ACTIVITYMASTERBEFORECOURSE = 13;

  private static final int LAYOUT_ACTIVITYMASTERCOURSE = 14;

  private static final int LAYOUT_ACTIVITYMASTERCOURSECOLUMN = 15;

  private static final int LAYOUT_ACTIVITYMASTERCOURSETEACHER = 16;

  private static final int LAYOUT_ACTIVITYMASTERHUANKE = 17;

  private static final int LAYOUT_ACTIVITYMASTERMYHUANKE = 18;

  private static final int LAYOUT_ACTIVITYMASTERTVCOLUMN = 19;

  private static final int LAYOUT_ACTIVITYMASTERZHENGREN = 20;

  private static final int LAYOUT_ACTIVITYMYBUYEDCOLUMNS = 21;

  private static final int LAYOUT_ACTIVITYMYORDEREQUITY = 22;

  /**
   * activity_my_tasks (23) builds MyTasksBinding, while its neighbours 21 and 22 keep the Activity
   * prefix in ActivityMyBuyedColumnsBinding and ActivityMyOrderEquityBinding.
   */
  private static final int LAYOUT_ACTIVITYMYTASKS = 23;

  /**
   * activity_organ (24) builds OrganBinding. Its neighbours 25 to 31 keep the Activity prefix in
   * their class names, except 26 and 27, which build OrganPublishBinding and
   * OrganPublishInfoBinding.
   */
  private static final int LAYOUT_ACTIVITYORGAN = 24;

  private static final int LAYOUT_ACTIVITYORGANMYDETAIL = 25;

  private static final int LAYOUT_ACTIVITYORGANPUBLISH = 26;

  private static final int LAYOUT_ACTIVITYORGANPUBLISHINFO = 27;

  private static final int LAYOUT_ACTIVITYORGANPUBLISHV2 = 28;

  private static final int LAYOUT_ACTIVITYORGANREINFO = 29;

  private static final int LAYOUT_ACTIVITYORGANRENAME = 30;

  private static final int LAYOUT_ACTIVITYORGANSTATE = 31;

  private static final int LAYOUT_ACTIVITYOTHERVERSION = 32;

  private static final int LAYOUT_ACTIVITYPICSHARE = 33;

  private static final int LAYOUT_ACTIVITYPRODUCTMASTER = 34;

  private static final int LAYOUT_ACTIVITYPRODUCTV1 = 35;

  /**
   * activity_qu_mu_list (36) builds QuMuListBinding, and dialog_qu_mu_list (111) builds
   * QuMuListDialogBinding. The two layouts share a stem but reach different classes through
   * different group methods, 0 and 2.
   */
  private static final int LAYOUT_ACTIVITYQUMULIST = 36;

  private static final int LAYOUT_ACTIVITYQUTOPICDETAIL = 37;

  private static final int LAYOUT_ACTIVITYQUTOPICINDEX = 38;

  private static final int LAYOUT_ACTIVITYQUTOPICRECOMMEND = 39;

  private static final int LAYOUT_ACTIVITYRECRUIT = 40;

  private static final int LAYOUT_ACTIVITYRECRUITPUBLISH = 41;

  private static final int LAYOUT_ACTIVITYRECRUITSTUDENTPUBLISH = 42;

  private static final int LAYOUT_ACTIVITYREGIONCHANNEL = 43;

  private static final int LAYOUT_ACTIVITYREGIONORGAN = 44;

  private static final int LAYOUT_ACTIVITYREGIONORGANCARD = 45;

  private static final int LAYOUT_ACTIVITYREGIONORGANDETAIL = 46;

  /**
   * activity_region_organ_v2 (47) builds RegionOrganActivityBinding. Both the v2 suffix and the
   * Activity prefix disappear from the class name, so a search for an ActivityRegionOrganV2Binding
   * class finds nothing.
   */
  private static final int LAYOUT_ACTIVITYREGIONORGANV2 = 47;

  private static final int LAYOUT_ACTIVITYREGIONRECRUIT = 48;

  private static final int LAYOUT_ACTIVITYREGIONRECRUITSTUDENT = 49;

  /**
   * 50 is the last id of the first group, because (50 - 1) / 50 = 0, so its case lives in
   * internalGetViewDataBinding0. Moving a layout across this boundary means moving its case to the
   * other group method as well.
   */
  private static final int LAYOUT_ACTIVITYREGISTERINFO = 50;

  /**
   * 51 opens the second group, because (51 - 1) / 50 = 1, so getDataBinder sends it to
   * internalGetViewDataBinding1. If every number from here down shifted by one,
   * activity_register_info would become 51 and its case would have to leave group 0.
   */
  private static final int LAYOUT_ACTIVITYREGISTERWAITACTIVE = 51;

  private static final int LAYOUT_ACTIVITYSHARECAPTURETASK = 52;

  private static final int LAYOUT_ACTIVITYSMSCODE = 53;

  private static final int LAYOUT_ACTIVITYSPACE = 54;

  /**
   * The five split-poster activities (55 to 59) split into two naming styles. 55 and 56 build
   * ActivitySplitPosterBinding and ActivitySplitPosterDiyBinding. 57, 58 and 59 build
   * SplitPosterDiyInfoBinding, SplitPosterDiyShareBinding and SplitPosterShareBinding.
   */
  private static final int LAYOUT_ACTIVITYSPLITPOSTER = 55;

  private static final int LAYOUT_ACTIVITYSPLITPOSTERDIY = 56;

  private static final int LAYOUT_ACTIVITYSPLITPOSTERDIYINFO = 57;

  private static final int LAYOUT_ACTIVITYSPLITPOSTERDIYSHARE = 58;

  private static final int LAYOUT_ACTIVITYSPLITPOSTERSHARE = 59;

  private static final int LAYOUT_ACTIVITYTUNER = 60;

  private static final int LAYOUT_ACTIVITYTVMIRROR = 61;

  private static final int LAYOUT_ACTIVITYTVMIRRORDEVICE = 62;

  private static final int LAYOUT_ACTIVITYVIDEOPREVIEW = 63;

  /**
   * 64 is the last activity layout. Activities therefore fill all of group 0 and the first
   * fourteen ids of group 1.
   */
  private static final int LAYOUT_ACTIVITYZHENGRENTOPICS = 64;

  /**
   * Adapter layouts run from 65 to 81. All of them sit in group 1, because (65 - 1) / 50 and (81 -
   * 1) / 50 both equal 1.
   */
  private static final int LAYOUT_ADAPTERCHUANCHENGCOURSELIVE = 65;

  private static final int LAYOUT_ADAPTERCHUANCHENGMASTER = 66;

  private static final int LAYOUT_ADAPTERMASTERSTUDYHUANKE = 67;

  private static final int LAYOUT_ADAPTERMYDETAILRECRUIT = 68;

  private static final int LAYOUT_ADAPTERMYDETAILRECRUITSTUDENT = 69;

  private static final int LAYOUT_ADAPTERNEWSAD = 70;

  private static final int LAYOUT_ADAPTERORGANPUBLISHCITY = 71;

  private static final int LAYOUT_ADAPTERORGANPUBLISHCITYV1 = 72;

  private static final int LAYOUT_ADAPTERPICADD = 73;

  private static final int LAYOUT_ADAPTERRECRUITSTUDENTTAG = 74;

  private static final int LAYOUT_ADAPTERRECRUITSTUDENTTARGET = 75;

  private static final int LAYOUT_ADAPTERREGIONADVERTISE = 76;

  private static final int LAYOUT_ADAPTERREGIONORGAN = 77;

  private static final int LAYOUT_ADAPTERREGIONRECRUIT = 78;

  private static final int LAYOUT_ADAPTERREGIONTRAINTARGET = 79;

  private static final int LAYOUT_ADAPTERREGIONZHENGTONG = 80;

  private static final int LAYOUT_ADAPTERZHENGRENTOPICS = 81;

  /**
   * Dialog layouts run from 82 to 119 and straddle a group boundary. Ids 82 to 100 go to
   * internalGetViewDataBinding1, and ids 101 to 119 go to internalGetViewDataBinding2.
   */
  private static final int LAYOUT_DIALOGAGREEPRIVACY = 82;

  private static final int LAYOUT_DIALOGALERTV1 = 83;

  private static final int LAYOUT_DIALOGBEATCOUNTDOWNTIME = 84;

  private static final int LAYOUT_DIALOGBEATSOUND = 85;

  private static final int LAYOUT_DIALOGBIRTHDAYPICKER = 86;

  private static final int LAYOUT_DIALOGBIRTHDAYTIP = 87;

  /**
   * dialog_column_score (88) builds ScoreColumnBinding, while its neighbours 89 and 90 build
   * DialogColumnScoreInfoBinding and DialogColumnScoreItemBinding. Only the case body shows which
   * class belongs to which layout.
   */
  private static final int LAYOUT_DIALOGCOLUMNSCORE = 88;

  private static final int LAYOUT_DIALOGCOLUMNSCOREINFO = 89;

  private static final int LAYOUT_DIALOGCOLUMNSCOREITEM = 90;

  /**
   * The three column-song dialogs, 91 to 93, all keep the Dialog prefix: DialogColumnSongBinding,
   * DialogColumnSongInfoBinding and DialogColumnSongItemBinding. This differs from their score
   * counterpart at 88.
   */
  private static final int LAYOUT_DIALOGCOLUMNSONG = 91;

  private static final int LAYOUT_DIALOGCOLUMNSONGINFO = 92;

  private static final int LAYOUT_DIALOGCOLUMNSONGITEM = 93;

  private static final int LAYOUT_DIALOGCOLUMNVIDEOINFO = 94;

  private static final int LAYOUT_DIALOGCOLUMNVIDEOITEM = 95;

  private static final int LAYOUT_DIALOGCONFIRM = 96;

  private static final int LAYOUT_DIALOGCONFIRM2 = 97;

  private static final int LAYOUT_DIALOGDEFAULT = 98;

  private static final int LAYOUT_DIALOGINDEXNAVIGATION = 99;

  /**
   * 100 is the last id of group 1, since (100 - 1) / 50 = 1. The next id, 101, already yields 2.
   */
  private static final int LAYOUT_DIALOGLIVEEXCLUSIVEALERT = 100;

  /**
   * dialog_loading (101) is the first id of group 2. It builds LoadingDialogBinding, with Dialog
   * moved to the end of the class name.
   */
  private static final int LAYOUT_DIALOGLOADING = 101;

  private static final int LAYOUT_DIALOGLOGINGUIDE = 102;

  private static final int LAYOUT_DIALOGMAPAPPSELECT = 103;

  private static final int LAYOUT_DIALOGMASTERHUANKEFINISH = 104;

  private static final int LAYOUT_DIALOGMASTERTASKFINISH = 105;

  private static final int LAYOUT_DIALOGMASTERUNLOCKNEWCOURSE = 106;

  /**
   * dialog_musicbox_selector (107) builds DialogMusicboxSelectorBinding, with a lowercase b. The
   * fragment at 133 is spelled music_box in its layout name and builds
   * FragmentMusicBoxRelevantBinding.
   */
  private static final int LAYOUT_DIALOGMUSICBOXSELECTOR = 107;

  private static final int LAYOUT_DIALOGORDERFILTER = 108;

  private static final int LAYOUT_DIALOGPOSTERREWARD = 109;

  private static final int LAYOUT_DIALOGPROGRAMBUY = 110;

  private static final int LAYOUT_DIALOGQUMULIST = 111;

  /**
   * dialog_qu_topic_search (112) builds SearchQuTopicDialogBinding. dialog_search_in_tv_column
   * (116) shows the same reordering and builds SearchInTvColumnDialogBinding.
   */
  private static final int LAYOUT_DIALOGQUTOPICSEARCH = 112;

  private static final int LAYOUT_DIALOGREGIONPICKER = 113;

  private static final int LAYOUT_DIALOGREGIONPICKERCITY = 114;

  private static final int LAYOUT_DIALOGRELATIONQUTOPIC = 115;

  private static final int LAYOUT_DIALOGSEARCHINTVCOLUMN = 116;

  private static final int LAYOUT_DIALOGSHOWPOINT = 117;

  private static final int LAYOUT_DIALOGTASKLOCKTIP = 118;

  private static final int LAYOUT_DIALOGTRAINTARGET = 119;

  /**
   * Fragment layouts run from 120 to 148. All of them are inside group 2, because (120 - 1) / 50 =
   * 2 and (148 - 1) / 50 = 2.
   */
  private static final int LAYOUT_FRAGMENTCHUANCHENGMASTER = 120;

  private static final int LAYOUT_FRAGMENTCHUANCHENGQUEST = 121;

  private static final int LAYOUT_FRAGMENTCHUANCHENGZXVIP = 122;

  private static final int LAYOUT_FRAGMENTCOMPLETEDQUEST = 123;

  private static final int LAYOUT_FRAGMENTINDEXCHANNEL = 124;

  private static final int LAYOUT_FRAGMENTINDEXV2 = 125;

  private static final int LAYOUT_FRAGMENTINDEXVIDEOMODEL = 126;

  private static final int LAYOUT_FRAGMENTMASTERCOURSEINDEX = 127;

  private static final int LAYOUT_FRAGMENTMASTERCOURSESTUDY = 128;

  private static final int LAYOUT_FRAGMENTMASTERCOURSETVINDEX = 129;

  private static final int LAYOUT_FRAGMENTMASTERCOURSETVTASK = 130;

  private static final int LAYOUT_FRAGMENTMASTERCOURSEUSER = 131;

  /**
   * fragment_mine_v2 (132) builds FragmentMineV2Binding, keeping both the prefix and the v2
   * suffix. Contrast activity_region_organ_v2 at 47.
   */
  private static final int LAYOUT_FRAGMENTMINEV2 = 132;

  private static final int LAYOUT_FRAGMENTMUSICBOXRELEVANT = 133;

  private static final int LAYOUT_FRAGMENTMYEQUITY = 134;

  private static final int LAYOUT_FRAGMENTMYORDER = 135;

  private static final int LAYOUT_FRAGMENTQUTOPICARTICLE = 136;

  private static final int LAYOUT_FRAGMENTQUTOPICCONTENT = 137;

  private static final int LAYOUT_FRAGMENTQUTOPICINDEX = 138;

  private static final int LAYOUT_FRAGMENTQUTOPICSCORE = 139;

  private static final int LAYOUT_FRAGMENTQUTOPICSONG = 140;

  private static final int LAYOUT_FRAGMENTQUTOPICTV = 141;

  private static final int LAYOUT_FRAGMENTREGIONCHANNELLIST = 142;

  private static final int LAYOUT_FRAGMENTSEARCHRESULTARTICLE = 143;

  private static final int LAYOUT_FRAGMENTSEARCHRESULTINDEX = 144;

  private static final int LAYOUT_FRAGMENTSEARCHRESULTLIVE = 145;

  private static final int LAYOUT_FRAGMENTSEARCHRESULTNEWS = 146;

  private static final int LAYOUT_FRAGMENTSEARCHRESULTV2 = 147;

  private static final int LAYOUT_FRAGMENTTODAYQUEST = 148;

  /**
   * head_space (149) and head_space_dynamic (150) fall into group 2, while head_space_index (151)
   * and head_space_opus (152) fall into group 3. The four head_space cases are therefore split
   * across two methods.
   */
  private static final int LAYOUT_HEADSPACE = 149;

  /**
   * 150 is the highest id group 2 may hold, since (150 - 1) / 50 = 2.
   */
  private static final int LAYOUT_HEADSPACEDYNAMIC = 150;

  /**
   * 151 starts group 3, the last group getDataBinder has a case for. Under the divide-by-50 rule
   * this group covers ids 151 to 200, of which 151 to 174 are used.
   */
  private static final int LAYOUT_HEADSPACEINDEX = 151;

  private static final int LAYOUT_HEADSPACEOPUS = 152;

  /**
   * The four item_space_opus layouts (153 to 156) build ArticleItemBinding, ScoreItemBinding,
   * SongItemBinding and VideoItemBinding. These names keep only the last word of the layout name.
   */
  private static final int LAYOUT_ITEMSPACEOPUSARTICLE = 153;

  private static final int LAYOUT_ITEMSPACEOPUSSCORE = 154;

  private static final int LAYOUT_ITEMSPACEOPUSSONG = 155;

  private static final int LAYOUT_ITEMSPACEOPUSVIDEO = 156;

  /**
   * layout_mine_info1 (157) and layout_mine_info_off (158) build LayoutMineInfo1Binding and
   * LayoutMineInfoOffBinding, which keep the layout prefix as the word Layout.
   */
  private static final int LAYOUT_LAYOUTMINEINFO1 = 157;

  private static final int LAYOUT_LAYOUTMINEINFOOFF = 158;

  /**
   * layout_region_organ_master (159) builds OrganCardBinding, and layout_region_organ_normal (160)
   * builds OrganCompactBinding. These are distinct from activity_region_organ_card (45), which
   * builds RegionOrganCardBinding.
   */
  private static final int LAYOUT_LAYOUTREGIONORGANMASTER = 159;

  private static final int LAYOUT_LAYOUTREGIONORGANNORMAL = 160;

  /**
   * layout_swip_list_binding (161) and layout_swip_recycler_binding (162) end in binding, so their
   * classes end in BindingBinding: LayoutSwipListBindingBinding and
   * LayoutSwipRecyclerBindingBinding.
   */
  private static final int LAYOUT_LAYOUTSWIPLISTBINDING = 161;

  private static final int LAYOUT_LAYOUTSWIPRECYCLERBINDING = 162;

  private static final int LAYOUT_VIEWCONTENTAD = 163;

  private static final int LAYOUT_VIEWLIVEBOTTOMBAR = 164;

  private static final int LAYOUT_VIEWLIVETOPBAR = 165;

  /**
   * view_liveedit (166) builds LiveSendBinding. It sorts after view_live_top_bar because the
   * underscore comes before the letter e in character order.
   */
  private static final int LAYOUT_VIEWLIVEEDIT = 166;

  /**
   * view_login_loading (167) builds LoginLoadingBinding, dropping the view prefix, while the
   * neighbouring view_region_channel_tab builds RegionChannelTabBinding in the same way.
   */
  private static final int LAYOUT_VIEWLOGINLOADING = 167;

  private static final int LAYOUT_VIEWREGIONCHANNELTAB = 168;

  private static final int LAYOUT_VIEWREGIONORGAN = 169;

  /**
   * The two QR-code views, 170 and 171, build SplitPosterDiyQrCodeDiyBinding and
   * SplitPosterDiyQrCodeOfficialBinding. They drop the view prefix but keep the rest of the name.
   */
  private static final int LAYOUT_VIEWSPLITPOSTERDIYQRCODEDIY = 170;

  private static final int LAYOUT_VIEWSPLITPOSTERDIYQRCODEOFFICIAL = 171;

  private static final int LAYOUT_VIEWTIPDIALOG = 172;

  private static final int LAYOUT_VIEWTOPTIP = 173;

  /**
   * 174 is the highest id, and (174 - 1) / 50 = 3, so the last used group is 3. The lookup table
   * and the tag map are both created for 174 entries. A new layout raises this count and, from 201
   * on, needs a fifth group method.
   */
  private static final int LAYOUT_VODCONTROLLERMIRROR = 174;

  /**
   * Maps R.layout values, which are large resource ids rather than a 1-based sequence, to the
   * dense ids 1 to 174 above. SparseIntArray keeps its keys sorted and finds them by binary
   * search, so the order of the put calls does not matter. The 174 passed to the constructor is
   * only a starting capacity, not a limit.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(174);

  static {
    // This block runs once, when DataBinderMapperImpl is first initialized, before any
    // getDataBinder call can read the table. Each R.layout id appears once here. A second put with
    // the same key would overwrite the first value rather than add an entry.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chuan_cheng_master, LAYOUT_ACTIVITYCHUANCHENGMASTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_live_active, LAYOUT_ACTIVITYLIVEACTIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_live_anchor, LAYOUT_ACTIVITYLIVEANCHOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_live_column_list, LAYOUT_ACTIVITYLIVECOLUMNLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_live_push, LAYOUT_ACTIVITYLIVEPUSH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_live_recode_mirror, LAYOUT_ACTIVITYLIVERECODEMIRROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_live_recode_mirror_device, LAYOUT_ACTIVITYLIVERECODEMIRRORDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_id, LAYOUT_ACTIVITYLOGINID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_id_bind, LAYOUT_ACTIVITYLOGINIDBIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_name, LAYOUT_ACTIVITYLOGINNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_password, LAYOUT_ACTIVITYLOGINPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_master_before_course, LAYOUT_ACTIVITYMASTERBEFORECOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_master_course, LAYOUT_ACTIVITYMASTERCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_master_course_column, LAYOUT_ACTIVITYMASTERCOURSECOLUMN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_master_course_teacher, LAYOUT_ACTIVITYMASTERCOURSETEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_master_huanke, LAYOUT_ACTIVITYMASTERHUANKE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_master_my_huanke, LAYOUT_ACTIVITYMASTERMYHUANKE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_master_tv_column, LAYOUT_ACTIVITYMASTERTVCOLUMN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_master_zhengren, LAYOUT_ACTIVITYMASTERZHENGREN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_buyed_columns, LAYOUT_ACTIVITYMYBUYEDCOLUMNS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_order_equity, LAYOUT_ACTIVITYMYORDEREQUITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_tasks, LAYOUT_ACTIVITYMYTASKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_organ, LAYOUT_ACTIVITYORGAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_organ_my_detail, LAYOUT_ACTIVITYORGANMYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_organ_publish, LAYOUT_ACTIVITYORGANPUBLISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_organ_publish_info, LAYOUT_ACTIVITYORGANPUBLISHINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_organ_publish_v2, LAYOUT_ACTIVITYORGANPUBLISHV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_organ_reinfo, LAYOUT_ACTIVITYORGANREINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_organ_rename, LAYOUT_ACTIVITYORGANRENAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_organ_state, LAYOUT_ACTIVITYORGANSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_other_version, LAYOUT_ACTIVITYOTHERVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pic_share, LAYOUT_ACTIVITYPICSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_product_master, LAYOUT_ACTIVITYPRODUCTMASTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_product_v1, LAYOUT_ACTIVITYPRODUCTV1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_qu_mu_list, LAYOUT_ACTIVITYQUMULIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_qu_topic_detail, LAYOUT_ACTIVITYQUTOPICDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_qu_topic_index, LAYOUT_ACTIVITYQUTOPICINDEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_qu_topic_recommend, LAYOUT_ACTIVITYQUTOPICRECOMMEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recruit, LAYOUT_ACTIVITYRECRUIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recruit_publish, LAYOUT_ACTIVITYRECRUITPUBLISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recruit_student_publish, LAYOUT_ACTIVITYRECRUITSTUDENTPUBLISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_region_channel, LAYOUT_ACTIVITYREGIONCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_region_organ, LAYOUT_ACTIVITYREGIONORGAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_region_organ_card, LAYOUT_ACTIVITYREGIONORGANCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_region_organ_detail, LAYOUT_ACTIVITYREGIONORGANDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_region_organ_v2, LAYOUT_ACTIVITYREGIONORGANV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_region_recruit, LAYOUT_ACTIVITYREGIONRECRUIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_region_recruit_student, LAYOUT_ACTIVITYREGIONRECRUITSTUDENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register_info, LAYOUT_ACTIVITYREGISTERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register_wait_active, LAYOUT_ACTIVITYREGISTERWAITACTIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share_capture_task, LAYOUT_ACTIVITYSHARECAPTURETASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sms_code, LAYOUT_ACTIVITYSMSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_space, LAYOUT_ACTIVITYSPACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_split_poster, LAYOUT_ACTIVITYSPLITPOSTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_split_poster_diy, LAYOUT_ACTIVITYSPLITPOSTERDIY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_split_poster_diy_info, LAYOUT_ACTIVITYSPLITPOSTERDIYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_split_poster_diy_share, LAYOUT_ACTIVITYSPLITPOSTERDIYSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_split_poster_share, LAYOUT_ACTIVITYSPLITPOSTERSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tuner, LAYOUT_ACTIVITYTUNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tv_mirror, LAYOUT_ACTIVITYTVMIRROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tv_mirror_device, LAYOUT_ACTIVITYTVMIRRORDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_preview, LAYOUT_ACTIVITYVIDEOPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_zhengren_topics, LAYOUT_ACTIVITYZHENGRENTOPICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_chuan_cheng_course_live, LAYOUT_ADAPTERCHUANCHENGCOURSELIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_chuan_cheng_master, LAYOUT_ADAPTERCHUANCHENGMASTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_master_study_huanke, LAYOUT_ADAPTERMASTERSTUDYHUANKE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_my_detail_recruit, LAYOUT_ADAPTERMYDETAILRECRUIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_my_detail_recruit_student, LAYOUT_ADAPTERMYDETAILRECRUITSTUDENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_news_ad, LAYOUT_ADAPTERNEWSAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_organ_publish_city, LAYOUT_ADAPTERORGANPUBLISHCITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_organ_publish_city_v1, LAYOUT_ADAPTERORGANPUBLISHCITYV1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_pic_add, LAYOUT_ADAPTERPICADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_recruit_student_tag, LAYOUT_ADAPTERRECRUITSTUDENTTAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_recruit_student_target, LAYOUT_ADAPTERRECRUITSTUDENTTARGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_region_advertise, LAYOUT_ADAPTERREGIONADVERTISE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_region_organ, LAYOUT_ADAPTERREGIONORGAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_region_recruit, LAYOUT_ADAPTERREGIONRECRUIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_region_train_target, LAYOUT_ADAPTERREGIONTRAINTARGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_region_zhengtong, LAYOUT_ADAPTERREGIONZHENGTONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_zhengren_topics, LAYOUT_ADAPTERZHENGRENTOPICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_agree_privacy, LAYOUT_DIALOGAGREEPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_alert_v1, LAYOUT_DIALOGALERTV1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_beat_count_down_time, LAYOUT_DIALOGBEATCOUNTDOWNTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_beat_sound, LAYOUT_DIALOGBEATSOUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_birthday_picker, LAYOUT_DIALOGBIRTHDAYPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_birthday_tip, LAYOUT_DIALOGBIRTHDAYTIP);
    // The key here is the dialog_column_score resource and the value 88. getDataBinder therefore
    // reaches the ScoreColumnBinding case in group 1 for this layout, since (88 - 1) / 50 = 1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_column_score, LAYOUT_DIALOGCOLUMNSCORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_column_score_info, LAYOUT_DIALOGCOLUMNSCOREINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_column_score_item, LAYOUT_DIALOGCOLUMNSCOREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_column_song, LAYOUT_DIALOGCOLUMNSONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_column_song_info, LAYOUT_DIALOGCOLUMNSONGINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_column_song_item, LAYOUT_DIALOGCOLUMNSONGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_column_video_info, LAYOUT_DIALOGCOLUMNVIDEOINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_column_video_item, LAYOUT_DIALOGCOLUMNVIDEOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirm, LAYOUT_DIALOGCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirm2, LAYOUT_DIALOGCONFIRM2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_default, LAYOUT_DIALOGDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_index_navigation, LAYOUT_DIALOGINDEXNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_live_exclusive_alert, LAYOUT_DIALOGLIVEEXCLUSIVEALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_loading, LAYOUT_DIALOGLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_login_guide, LAYOUT_DIALOGLOGINGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_map_app_select, LAYOUT_DIALOGMAPAPPSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_master_huanke_finish, LAYOUT_DIALOGMASTERHUANKEFINISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_master_task_finish, LAYOUT_DIALOGMASTERTASKFINISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_master_unlock_new_course, LAYOUT_DIALOGMASTERUNLOCKNEWCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_musicbox_selector, LAYOUT_DIALOGMUSICBOXSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_order_filter, LAYOUT_DIALOGORDERFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_poster_reward, LAYOUT_DIALOGPOSTERREWARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_program_buy, LAYOUT_DIALOGPROGRAMBUY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_qu_mu_list, LAYOUT_DIALOGQUMULIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_qu_topic_search, LAYOUT_DIALOGQUTOPICSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_region_picker, LAYOUT_DIALOGREGIONPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_region_picker_city, LAYOUT_DIALOGREGIONPICKERCITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_relation_qu_topic, LAYOUT_DIALOGRELATIONQUTOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_search_in_tv_column, LAYOUT_DIALOGSEARCHINTVCOLUMN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_show_point, LAYOUT_DIALOGSHOWPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_task_lock_tip, LAYOUT_DIALOGTASKLOCKTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_train_target, LAYOUT_DIALOGTRAINTARGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chuan_cheng_master, LAYOUT_FRAGMENTCHUANCHENGMASTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chuan_cheng_quest, LAYOUT_FRAGMENTCHUANCHENGQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chuan_cheng_zxvip, LAYOUT_FRAGMENTCHUANCHENGZXVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_completed_quest, LAYOUT_FRAGMENTCOMPLETEDQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_index_channel, LAYOUT_FRAGMENTINDEXCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_index_v2, LAYOUT_FRAGMENTINDEXV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_index_video_model, LAYOUT_FRAGMENTINDEXVIDEOMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_master_course_index, LAYOUT_FRAGMENTMASTERCOURSEINDEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_master_course_study, LAYOUT_FRAGMENTMASTERCOURSESTUDY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_master_course_tv_index, LAYOUT_FRAGMENTMASTERCOURSETVINDEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_master_course_tv_task, LAYOUT_FRAGMENTMASTERCOURSETVTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_master_course_user, LAYOUT_FRAGMENTMASTERCOURSEUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine_v2, LAYOUT_FRAGMENTMINEV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_music_box_relevant, LAYOUT_FRAGMENTMUSICBOXRELEVANT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_equity, LAYOUT_FRAGMENTMYEQUITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_order, LAYOUT_FRAGMENTMYORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_qu_topic_article, LAYOUT_FRAGMENTQUTOPICARTICLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_qu_topic_content, LAYOUT_FRAGMENTQUTOPICCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_qu_topic_index, LAYOUT_FRAGMENTQUTOPICINDEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_qu_topic_score, LAYOUT_FRAGMENTQUTOPICSCORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_qu_topic_song, LAYOUT_FRAGMENTQUTOPICSONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_qu_topic_tv, LAYOUT_FRAGMENTQUTOPICTV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_region_channel_list, LAYOUT_FRAGMENTREGIONCHANNELLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_result_article, LAYOUT_FRAGMENTSEARCHRESULTARTICLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_result_index, LAYOUT_FRAGMENTSEARCHRESULTINDEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_result_live, LAYOUT_FRAGMENTSEARCHRESULTLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_result_news, LAYOUT_FRAGMENTSEARCHRESULTNEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_result_v2, LAYOUT_FRAGMENTSEARCHRESULTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_today_quest, LAYOUT_FRAGMENTTODAYQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.head_space, LAYOUT_HEADSPACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.head_space_dynamic, LAYOUT_HEADSPACEDYNAMIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.head_space_index, LAYOUT_HEADSPACEINDEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.head_space_opus, LAYOUT_HEADSPACEOPUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_space_opus_article, LAYOUT_ITEMSPACEOPUSARTICLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_space_opus_score, LAYOUT_ITEMSPACEOPUSSCORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_space_opus_song, LAYOUT_ITEMSPACEOPUSSONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_space_opus_video, LAYOUT_ITEMSPACEOPUSVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mine_info1, LAYOUT_LAYOUTMINEINFO1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mine_info_off, LAYOUT_LAYOUTMINEINFOOFF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_region_organ_master, LAYOUT_LAYOUTREGIONORGANMASTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_region_organ_normal, LAYOUT_LAYOUTREGIONORGANNORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_swip_list_binding, LAYOUT_LAYOUTSWIPLISTBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_swip_recycler_binding, LAYOUT_LAYOUTSWIPRECYCLERBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_content_ad, LAYOUT_VIEWCONTENTAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_live_bottom_bar, LAYOUT_VIEWLIVEBOTTOMBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_live_top_bar, LAYOUT_VIEWLIVETOPBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_liveedit, LAYOUT_VIEWLIVEEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_login_loading, LAYOUT_VIEWLOGINLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_region_channel_tab, LAYOUT_VIEWREGIONCHANNELTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_region_organ, LAYOUT_VIEWREGIONORGAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_split_poster_diy_qr_code_diy, LAYOUT_VIEWSPLITPOSTERDIYQRCODEDIY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_split_poster_diy_qr_code_official, LAYOUT_VIEWSPLITPOSTERDIYQRCODEOFFICIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_tip_dialog, LAYOUT_VIEWTIPDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_top_tip, LAYOUT_VIEWTOPTIP);
    // The last entry gives vod_controller_mirror the id 174. A layout without an entry in this
    // block gets 0 from get, and getDataBinder then returns null for it even if a case for its
    // constant exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vod_controller_mirror, LAYOUT_VODCONTROLLERMIRROR);
  }

  /**
   * Handles internal ids 1 to 50, the range getDataBinder sends here. For each id it compares the
   * root view's tag with the one string that layout's root is expected to carry, and constructs
   * the binding class on a match. A known id with any other tag throws IllegalArgumentException
   * naming the layout and the tag received. The caller has already rejected a null tag.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Cases are matched on int constants. Two constants with equal values in the same switch would
    // be a compile error, which catches one kind of numbering slip within a group but not across
    // groups.
    switch(internalId) {
      case  LAYOUT_ACTIVITYCHUANCHENGMASTER: {
        // Calling equals on the literal with tag as the argument does not throw for any tag
        // object. A non-String tag, such as an Integer, simply compares unequal and leads to the
        // exception below.
        if ("layout/activity_chuan_cheng_master_0".equals(tag)) {
          return new ChuanChengMasterBinding(component, view);
        }
        // The message concatenates the tag, so it shows the tag's toString output. For example, a
        // root tagged layout/activity_live_push_0 passed with id 1 produces "The tag for
        // activity_chuan_cheng_master is invalid. Received: layout/activity_live_push_0".
        throw new IllegalArgumentException("The tag for activity_chuan_cheng_master is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLIVEACTIVE: {
        if ("layout/activity_live_active_0".equals(tag)) {
          return new ActivityLiveActiveBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_live_active is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLIVEANCHOR: {
        if ("layout/activity_live_anchor_0".equals(tag)) {
          return new ActivityLiveAnchorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_live_anchor is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLIVECOLUMNLIST: {
        if ("layout/activity_live_column_list_0".equals(tag)) {
          return new LiveColumnListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_live_column_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLIVEPUSH: {
        if ("layout/activity_live_push_0".equals(tag)) {
          return new ActivityLivePushBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_live_push is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLIVERECODEMIRROR: {
        if ("layout/activity_live_recode_mirror_0".equals(tag)) {
          return new LiveRecodeMirrorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_live_recode_mirror is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLIVERECODEMIRRORDEVICE: {
        if ("layout/activity_live_recode_mirror_device_0".equals(tag)) {
          return new LiveRecodeMirrorDeviceBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_live_recode_mirror_device is invalid. Received: " + tag);
      }
      // activity_login builds LoginBinding, not ActivityLoginBinding. The case body, not the
      // layout name, decides which class getDataBinder returns.
      case  LAYOUT_ACTIVITYLOGIN: {
        if ("layout/activity_login_0".equals(tag)) {
          return new LoginBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINID: {
        if ("layout/activity_login_id_0".equals(tag)) {
          return new LoginIdBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_id is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINIDBIND: {
        if ("layout/activity_login_id_bind_0".equals(tag)) {
          return new ActivityLoginIdBindBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_id_bind is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINNAME: {
        if ("layout/activity_login_name_0".equals(tag)) {
          return new LoginByNameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_name is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINPASSWORD: {
        if ("layout/activity_login_password_0".equals(tag)) {
          return new ActivityLoginPasswordBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_password is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMASTERBEFORECOURSE: {
        if ("layout/activity_master_before_course_0".equals(tag)) {
          return new MasterBeforeCourseBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_master_before_course is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMASTERCOURSE: {
        if ("layout/activity_master_course_0".equals(tag)) {
          // The layout name and the tag both keep activity_, but the class does not. The tag
          // string must therefore be matched against the XML file name, while the returned class
          // must be looked up here.
          return new MasterCourseBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_master_course is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMASTERCOURSECOLUMN: {
        if ("layout/activity_master_course_column_0".equals(tag)) {
          return new MasterCourseColumnBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_master_course_column is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMASTERCOURSETEACHER: {
        if ("layout/activity_master_course_teacher_0".equals(tag)) {
          return new MasterCourseTeacherBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_master_course_teacher is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMASTERHUANKE: {
        if ("layout/activity_master_huanke_0".equals(tag)) {
          return new ActivityMasterHuankeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_master_huanke is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMASTERMYHUANKE: {
        if ("layout/activity_master_my_huanke_0".equals(tag)) {
          return new MasterMyHuankeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_master_my_huanke is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMASTERTVCOLUMN: {
        if ("layout/activity_master_tv_column_0".equals(tag)) {
          return new MasterTvColumnBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_master_tv_column is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMASTERZHENGREN: {
        if ("layout/activity_master_zhengren_0".equals(tag)) {
          return new MasterZhengrenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_master_zhengren is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMYBUYEDCOLUMNS: {
        if ("layout/activity_my_buyed_columns_0".equals(tag)) {
          return new ActivityMyBuyedColumnsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_buyed_columns is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMYORDEREQUITY: {
        if ("layout/activity_my_order_equity_0".equals(tag)) {
          return new ActivityMyOrderEquityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_order_equity is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMYTASKS: {
        if ("layout/activity_my_tasks_0".equals(tag)) {
          // activity_my_tasks builds MyTasksBinding. Code that casts the result of getDataBinder
          // must cast to this class, not to a name derived from the layout.
          return new MyTasksBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_tasks is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORGAN: {
        if ("layout/activity_organ_0".equals(tag)) {
          return new OrganBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_organ is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORGANMYDETAIL: {
        if ("layout/activity_organ_my_detail_0".equals(tag)) {
          return new ActivityOrganMyDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_organ_my_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORGANPUBLISH: {
        if ("layout/activity_organ_publish_0".equals(tag)) {
          return new OrganPublishBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_organ_publish is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORGANPUBLISHINFO: {
        if ("layout/activity_organ_publish_info_0".equals(tag)) {
          return new OrganPublishInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_organ_publish_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORGANPUBLISHV2: {
        if ("layout/activity_organ_publish_v2_0".equals(tag)) {
          return new ActivityOrganPublishV2Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_organ_publish_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORGANREINFO: {
        if ("layout/activity_organ_reinfo_0".equals(tag)) {
          return new ActivityOrganReinfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_organ_reinfo is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORGANRENAME: {
        if ("layout/activity_organ_rename_0".equals(tag)) {
          return new ActivityOrganRenameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_organ_rename is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORGANSTATE: {
        if ("layout/activity_organ_state_0".equals(tag)) {
          return new ActivityOrganStateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_organ_state is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYOTHERVERSION: {
        if ("layout/activity_other_version_0".equals(tag)) {
          return new ActivityOtherVersionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_other_version is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPICSHARE: {
        if ("layout/activity_pic_share_0".equals(tag)) {
          return new ActivityPicShareBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pic_share is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRODUCTMASTER: {
        if ("layout/activity_product_master_0".equals(tag)) {
          return new ProductMasterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_product_master is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRODUCTV1: {
        if ("layout/activity_product_v1_0".equals(tag)) {
          return new ActivityProductV1Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_product_v1 is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYQUMULIST: {
        if ("layout/activity_qu_mu_list_0".equals(tag)) {
          // This case and the one for dialog_qu_mu_list in group 2 compare different tags. A root
          // inflated from one of the two layouts passed with the other's id throws here rather
          // than building the wrong class.
          return new QuMuListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_qu_mu_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYQUTOPICDETAIL: {
        if ("layout/activity_qu_topic_detail_0".equals(tag)) {
          return new ActivityQuTopicDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_qu_topic_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYQUTOPICINDEX: {
        if ("layout/activity_qu_topic_index_0".equals(tag)) {
          return new ActivityQuTopicIndexBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_qu_topic_index is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYQUTOPICRECOMMEND: {
        if ("layout/activity_qu_topic_recommend_0".equals(tag)) {
          return new ActivityQuTopicRecommendBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_qu_topic_recommend is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRECRUIT: {
        if ("layout/activity_recruit_0".equals(tag)) {
          return new RecruitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_recruit is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRECRUITPUBLISH: {
        if ("layout/activity_recruit_publish_0".equals(tag)) {
          return new RecruitPublishBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_recruit_publish is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRECRUITSTUDENTPUBLISH: {
        if ("layout/activity_recruit_student_publish_0".equals(tag)) {
          return new ActivityRecruitStudentPublishBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_recruit_student_publish is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGIONCHANNEL: {
        if ("layout/activity_region_channel_0".equals(tag)) {
          return new RegionChannelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_region_channel is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGIONORGAN: {
        if ("layout/activity_region_organ_0".equals(tag)) {
          return new ActivityRegionOrganBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_region_organ is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGIONORGANCARD: {
        if ("layout/activity_region_organ_card_0".equals(tag)) {
          // activity_region_organ_card builds RegionOrganCardBinding. This is not the same class
          // as the OrganCardBinding built for layout_region_organ_master in group 3.
          return new RegionOrganCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_region_organ_card is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGIONORGANDETAIL: {
        if ("layout/activity_region_organ_detail_0".equals(tag)) {
          return new ActivityRegionOrganDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_region_organ_detail is invalid. Received: " + tag);
      }
      // For id 47 the root must carry layout/activity_region_organ_v2_0, and the result is
      // RegionOrganActivityBinding. A root inflated from activity_region_organ (44) carries a
      // different tag and would fail here with IllegalArgumentException.
      case  LAYOUT_ACTIVITYREGIONORGANV2: {
        if ("layout/activity_region_organ_v2_0".equals(tag)) {
          return new RegionOrganActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_region_organ_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGIONRECRUIT: {
        if ("layout/activity_region_recruit_0".equals(tag)) {
          return new ActivityRegionRecruitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_region_recruit is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGIONRECRUITSTUDENT: {
        if ("layout/activity_region_recruit_student_0".equals(tag)) {
          return new ActivityRegionRecruitStudentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_region_recruit_student is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGISTERINFO: {
        if ("layout/activity_register_info_0".equals(tag)) {
          return new RegisterInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_register_info is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId matches no case above. Each id from 1 to 50 has a case, so this
    // line is hit only if a constant and its group method fall out of step. getDataBinder then
    // passes the null on to its own caller.
    return null;
  }

  /**
   * Handles internal ids 51 to 100: the rest of the activity layouts, all adapter layouts and the
   * first nineteen dialog layouts. Each case follows the same check-then-construct pattern as
   * group 0. The method shares no state with the other groups and reads only its arguments.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // The switch holds exactly the 50 constants from 51 to 100. A constant outside this range
    // placed here would never be reached, because getDataBinder picks the method from the id's
    // range before this switch runs.
    switch(internalId) {
      case  LAYOUT_ACTIVITYREGISTERWAITACTIVE: {
        // The string is layout/, then the layout file name, then _0. The same string is the key
        // for this layout in LayoutTagHolder, so the two must change together.
        if ("layout/activity_register_wait_active_0".equals(tag)) {
          return new RegisterWaitActiveBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_register_wait_active is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSHARECAPTURETASK: {
        if ("layout/activity_share_capture_task_0".equals(tag)) {
          return new ShareCaptureTaskBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_share_capture_task is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSMSCODE: {
        if ("layout/activity_sms_code_0".equals(tag)) {
          return new ActivitySmsCodeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sms_code is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPACE: {
        if ("layout/activity_space_0".equals(tag)) {
          return new ActivitySpaceBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_space is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLITPOSTER: {
        if ("layout/activity_split_poster_0".equals(tag)) {
          return new ActivitySplitPosterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_split_poster is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLITPOSTERDIY: {
        if ("layout/activity_split_poster_diy_0".equals(tag)) {
          return new ActivitySplitPosterDiyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_split_poster_diy is invalid. Received: " + tag);
      }
      // Ids 57 to 59 build classes named SplitPoster…Binding, while 55 and 56 just above build
      // ActivitySplitPoster…Binding. The tags all keep the activity_ prefix of the file name.
      case  LAYOUT_ACTIVITYSPLITPOSTERDIYINFO: {
        if ("layout/activity_split_poster_diy_info_0".equals(tag)) {
          return new SplitPosterDiyInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_split_poster_diy_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLITPOSTERDIYSHARE: {
        if ("layout/activity_split_poster_diy_share_0".equals(tag)) {
          return new SplitPosterDiyShareBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_split_poster_diy_share is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLITPOSTERSHARE: {
        if ("layout/activity_split_poster_share_0".equals(tag)) {
          return new SplitPosterShareBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_split_poster_share is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTUNER: {
        if ("layout/activity_tuner_0".equals(tag)) {
          return new ActivityTunerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tuner is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTVMIRROR: {
        if ("layout/activity_tv_mirror_0".equals(tag)) {
          return new ActivityTvMirrorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tv_mirror is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTVMIRRORDEVICE: {
        if ("layout/activity_tv_mirror_device_0".equals(tag)) {
          return new ActivityTvMirrorDeviceBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tv_mirror_device is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVIDEOPREVIEW: {
        if ("layout/activity_video_preview_0".equals(tag)) {
          return new VideoPreviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_preview is invalid. Received: " + tag);
      }
      // activity_zhengren_topics (64) builds ZhengrenTopicsBinding, and adapter_zhengren_topics
      // (81) builds AdapterZhengrenTopicsBinding. The two classes differ only by the Adapter
      // prefix, so pick the case by its constant.
      case  LAYOUT_ACTIVITYZHENGRENTOPICS: {
        if ("layout/activity_zhengren_topics_0".equals(tag)) {
          return new ZhengrenTopicsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_zhengren_topics is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERCHUANCHENGCOURSELIVE: {
        if ("layout/adapter_chuan_cheng_course_live_0".equals(tag)) {
          return new AdapterChuanChengCourseLiveBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_chuan_cheng_course_live is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERCHUANCHENGMASTER: {
        if ("layout/adapter_chuan_cheng_master_0".equals(tag)) {
          return new AdapterChuanChengMasterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_chuan_cheng_master is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERMASTERSTUDYHUANKE: {
        if ("layout/adapter_master_study_huanke_0".equals(tag)) {
          return new AdapterMasterStudyHuankeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_master_study_huanke is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERMYDETAILRECRUIT: {
        if ("layout/adapter_my_detail_recruit_0".equals(tag)) {
          return new AdapterMyDetailRecruitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_my_detail_recruit is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERMYDETAILRECRUITSTUDENT: {
        if ("layout/adapter_my_detail_recruit_student_0".equals(tag)) {
          return new AdapterMyDetailRecruitStudentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_my_detail_recruit_student is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERNEWSAD: {
        if ("layout/adapter_news_ad_0".equals(tag)) {
          return new AdapterNewsAdBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_news_ad is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERORGANPUBLISHCITY: {
        if ("layout/adapter_organ_publish_city_0".equals(tag)) {
          return new AdapterOrganPublishCityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_organ_publish_city is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERORGANPUBLISHCITYV1: {
        if ("layout/adapter_organ_publish_city_v1_0".equals(tag)) {
          return new AdapterOrganPublishCityV1Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_organ_publish_city_v1 is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERPICADD: {
        if ("layout/adapter_pic_add_0".equals(tag)) {
          return new AdapterPicAddBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_pic_add is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERRECRUITSTUDENTTAG: {
        if ("layout/adapter_recruit_student_tag_0".equals(tag)) {
          return new AdapterRecruitStudentTagBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_recruit_student_tag is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERRECRUITSTUDENTTARGET: {
        if ("layout/adapter_recruit_student_target_0".equals(tag)) {
          return new AdapterRecruitStudentTargetBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_recruit_student_target is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERREGIONADVERTISE: {
        if ("layout/adapter_region_advertise_0".equals(tag)) {
          return new AdapterRegionAdvertiseBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_region_advertise is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERREGIONORGAN: {
        if ("layout/adapter_region_organ_0".equals(tag)) {
          return new AdapterRegionOrganBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_region_organ is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERREGIONRECRUIT: {
        if ("layout/adapter_region_recruit_0".equals(tag)) {
          return new AdapterRegionRecruitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_region_recruit is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERREGIONTRAINTARGET: {
        if ("layout/adapter_region_train_target_0".equals(tag)) {
          return new AdapterRegionTrainTargetBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_region_train_target is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERREGIONZHENGTONG: {
        if ("layout/adapter_region_zhengtong_0".equals(tag)) {
          return new AdapterRegionZhengtongBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_region_zhengtong is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERZHENGRENTOPICS: {
        if ("layout/adapter_zhengren_topics_0".equals(tag)) {
          return new AdapterZhengrenTopicsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_zhengren_topics is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGAGREEPRIVACY: {
        if ("layout/dialog_agree_privacy_0".equals(tag)) {
          return new DialogAgreePrivacyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_agree_privacy is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGALERTV1: {
        if ("layout/dialog_alert_v1_0".equals(tag)) {
          return new DialogAlertV1Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_alert_v1 is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGBEATCOUNTDOWNTIME: {
        if ("layout/dialog_beat_count_down_time_0".equals(tag)) {
          return new DialogBeatCountDownTimeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_beat_count_down_time is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGBEATSOUND: {
        if ("layout/dialog_beat_sound_0".equals(tag)) {
          return new DialogBeatSoundBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_beat_sound is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGBIRTHDAYPICKER: {
        if ("layout/dialog_birthday_picker_0".equals(tag)) {
          return new DialogBirthdayPickerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_birthday_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGBIRTHDAYTIP: {
        if ("layout/dialog_birthday_tip_0".equals(tag)) {
          return new DialogBirthdayTipBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_birthday_tip is invalid. Received: " + tag);
      }
      // Id 88 builds ScoreColumnBinding although the layout is dialog_column_score. The other
      // column dialogs in this group keep the Dialog prefix.
      case  LAYOUT_DIALOGCOLUMNSCORE: {
        if ("layout/dialog_column_score_0".equals(tag)) {
          return new ScoreColumnBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_column_score is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOLUMNSCOREINFO: {
        if ("layout/dialog_column_score_info_0".equals(tag)) {
          return new DialogColumnScoreInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_column_score_info is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOLUMNSCOREITEM: {
        if ("layout/dialog_column_score_item_0".equals(tag)) {
          return new DialogColumnScoreItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_column_score_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOLUMNSONG: {
        if ("layout/dialog_column_song_0".equals(tag)) {
          return new DialogColumnSongBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_column_song is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOLUMNSONGINFO: {
        if ("layout/dialog_column_song_info_0".equals(tag)) {
          return new DialogColumnSongInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_column_song_info is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOLUMNSONGITEM: {
        if ("layout/dialog_column_song_item_0".equals(tag)) {
          return new DialogColumnSongItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_column_song_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOLUMNVIDEOINFO: {
        if ("layout/dialog_column_video_info_0".equals(tag)) {
          return new DialogColumnVideoInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_column_video_info is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOLUMNVIDEOITEM: {
        if ("layout/dialog_column_video_item_0".equals(tag)) {
          return new DialogColumnVideoItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_column_video_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCONFIRM: {
        if ("layout/dialog_confirm_0".equals(tag)) {
          return new DialogConfirmBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_confirm is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCONFIRM2: {
        if ("layout/dialog_confirm2_0".equals(tag)) {
          return new DialogConfirm2Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_confirm2 is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDEFAULT: {
        if ("layout/dialog_default_0".equals(tag)) {
          return new DialogDefaultBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_default is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGINDEXNAVIGATION: {
        if ("layout/dialog_index_navigation_0".equals(tag)) {
          return new DialogIndexNavigationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_index_navigation is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLIVEEXCLUSIVEALERT: {
        if ("layout/dialog_live_exclusive_alert_0".equals(tag)) {
          return new DialogLiveExclusiveAlertBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_live_exclusive_alert is invalid. Received: " + tag);
      }
    }
    // Like the other group methods, this returns null only for an id it has no case for. With the
    // current numbering, getDataBinder sends it ids 51 to 100, each of which has a case.
    return null;
  }

  /**
   * Handles internal ids 101 to 150: the remaining dialogs, every fragment layout and the first
   * two head_space layouts. The tag test comes before construction, so a binding object is created
   * only for a root whose tag names this exact layout.
   */
  private final ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Holds 50 cases, from dialog_loading (101) to head_space_dynamic (150). One more layout
    // numbered inside this range would push head_space_dynamic to 151 and move its case into group
    // 3.
    switch(internalId) {
      // dialog_loading builds LoadingDialogBinding. Callers looking for a DialogLoadingBinding
      // class will not find one among the imports.
      case  LAYOUT_DIALOGLOADING: {
        if ("layout/dialog_loading_0".equals(tag)) {
          return new LoadingDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_loading is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLOGINGUIDE: {
        if ("layout/dialog_login_guide_0".equals(tag)) {
          return new DialogLoginGuideBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_login_guide is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMAPAPPSELECT: {
        if ("layout/dialog_map_app_select_0".equals(tag)) {
          return new DialogMapAppSelectBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_map_app_select is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMASTERHUANKEFINISH: {
        if ("layout/dialog_master_huanke_finish_0".equals(tag)) {
          return new DialogMasterHuankeFinishBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_master_huanke_finish is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMASTERTASKFINISH: {
        if ("layout/dialog_master_task_finish_0".equals(tag)) {
          return new DialogMasterTaskFinishBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_master_task_finish is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMASTERUNLOCKNEWCOURSE: {
        if ("layout/dialog_master_unlock_new_course_0".equals(tag)) {
          return new DialogMasterUnlockNewCourseBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_master_unlock_new_course is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMUSICBOXSELECTOR: {
        if ("layout/dialog_musicbox_selector_0".equals(tag)) {
          return new DialogMusicboxSelectorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_musicbox_selector is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGORDERFILTER: {
        if ("layout/dialog_order_filter_0".equals(tag)) {
          return new DialogOrderFilterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_order_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPOSTERREWARD: {
        if ("layout/dialog_poster_reward_0".equals(tag)) {
          return new DialogPosterRewardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_poster_reward is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPROGRAMBUY: {
        if ("layout/dialog_program_buy_0".equals(tag)) {
          return new DialogProgramBuyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_program_buy is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGQUMULIST: {
        if ("layout/dialog_qu_mu_list_0".equals(tag)) {
          return new QuMuListDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_qu_mu_list is invalid. Received: " + tag);
      }
      // The root tag here is layout/dialog_qu_topic_search_0, while the object built is a
      // SearchQuTopicDialogBinding. The error message names the layout, not the class, so a
      // failure report points to the XML file.
      case  LAYOUT_DIALOGQUTOPICSEARCH: {
        if ("layout/dialog_qu_topic_search_0".equals(tag)) {
          return new SearchQuTopicDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_qu_topic_search is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREGIONPICKER: {
        if ("layout/dialog_region_picker_0".equals(tag)) {
          return new DialogRegionPickerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_region_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREGIONPICKERCITY: {
        if ("layout/dialog_region_picker_city_0".equals(tag)) {
          return new DialogRegionPickerCityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_region_picker_city is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGRELATIONQUTOPIC: {
        if ("layout/dialog_relation_qu_topic_0".equals(tag)) {
          return new DialogRelationQuTopicBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_relation_qu_topic is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSEARCHINTVCOLUMN: {
        if ("layout/dialog_search_in_tv_column_0".equals(tag)) {
          return new SearchInTvColumnDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_search_in_tv_column is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSHOWPOINT: {
        if ("layout/dialog_show_point_0".equals(tag)) {
          return new DialogShowPointBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_show_point is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGTASKLOCKTIP: {
        if ("layout/dialog_task_lock_tip_0".equals(tag)) {
          return new DialogTaskLockTipBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_task_lock_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGTRAINTARGET: {
        if ("layout/dialog_train_target_0".equals(tag)) {
          return new DialogTrainTargetBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_train_target is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHUANCHENGMASTER: {
        if ("layout/fragment_chuan_cheng_master_0".equals(tag)) {
          return new FragmentChuanChengMasterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_chuan_cheng_master is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHUANCHENGQUEST: {
        if ("layout/fragment_chuan_cheng_quest_0".equals(tag)) {
          return new FragmentChuanChengQuestBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_chuan_cheng_quest is invalid. Received: " + tag);
      }
      // The tag spells zxvip in lower case, layout/fragment_chuan_cheng_zxvip_0, while the class
      // is FragmentChuanChengZxVipBinding. String.equals is case-sensitive, so the tag must keep
      // the file name's spelling.
      case  LAYOUT_FRAGMENTCHUANCHENGZXVIP: {
        if ("layout/fragment_chuan_cheng_zxvip_0".equals(tag)) {
          return new FragmentChuanChengZxVipBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_chuan_cheng_zxvip is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOMPLETEDQUEST: {
        if ("layout/fragment_completed_quest_0".equals(tag)) {
          return new FragmentCompletedQuestBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_completed_quest is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINDEXCHANNEL: {
        if ("layout/fragment_index_channel_0".equals(tag)) {
          return new FragmentIndexChannelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_index_channel is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINDEXV2: {
        if ("layout/fragment_index_v2_0".equals(tag)) {
          return new FragmentIndexV2Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_index_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINDEXVIDEOMODEL: {
        if ("layout/fragment_index_video_model_0".equals(tag)) {
          return new FragmentIndexVideoModelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_index_video_model is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMASTERCOURSEINDEX: {
        if ("layout/fragment_master_course_index_0".equals(tag)) {
          return new FragmentMasterCourseIndexBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_master_course_index is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMASTERCOURSESTUDY: {
        if ("layout/fragment_master_course_study_0".equals(tag)) {
          return new FragmentMasterCourseStudyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_master_course_study is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMASTERCOURSETVINDEX: {
        if ("layout/fragment_master_course_tv_index_0".equals(tag)) {
          return new FragmentMasterCourseTvIndexBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_master_course_tv_index is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMASTERCOURSETVTASK: {
        if ("layout/fragment_master_course_tv_task_0".equals(tag)) {
          return new FragmentMasterCourseTvTaskBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_master_course_tv_task is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMASTERCOURSEUSER: {
        if ("layout/fragment_master_course_user_0".equals(tag)) {
          return new FragmentMasterCourseUserBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_master_course_user is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMINEV2: {
        if ("layout/fragment_mine_v2_0".equals(tag)) {
          return new FragmentMineV2Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMUSICBOXRELEVANT: {
        if ("layout/fragment_music_box_relevant_0".equals(tag)) {
          return new FragmentMusicBoxRelevantBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_music_box_relevant is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMYEQUITY: {
        if ("layout/fragment_my_equity_0".equals(tag)) {
          return new FragmentMyEquityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_equity is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMYORDER: {
        if ("layout/fragment_my_order_0".equals(tag)) {
          return new FragmentMyOrderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_order is invalid. Received: " + tag);
      }
      // Five of the six fragment_qu_topic layouts (136 to 140) build QuTopic…Binding classes
      // without the Fragment prefix. The sixth, fragment_qu_topic_tv at 141, builds
      // FragmentQuTopicTvBinding with the prefix kept.
      case  LAYOUT_FRAGMENTQUTOPICARTICLE: {
        if ("layout/fragment_qu_topic_article_0".equals(tag)) {
          return new QuTopicArticleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qu_topic_article is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQUTOPICCONTENT: {
        if ("layout/fragment_qu_topic_content_0".equals(tag)) {
          return new QuTopicContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qu_topic_content is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQUTOPICINDEX: {
        if ("layout/fragment_qu_topic_index_0".equals(tag)) {
          return new QuTopicIndexBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qu_topic_index is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQUTOPICSCORE: {
        if ("layout/fragment_qu_topic_score_0".equals(tag)) {
          return new QuTopicScoreBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qu_topic_score is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQUTOPICSONG: {
        if ("layout/fragment_qu_topic_song_0".equals(tag)) {
          return new QuTopicSongBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qu_topic_song is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQUTOPICTV: {
        if ("layout/fragment_qu_topic_tv_0".equals(tag)) {
          return new FragmentQuTopicTvBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qu_topic_tv is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREGIONCHANNELLIST: {
        if ("layout/fragment_region_channel_list_0".equals(tag)) {
          return new FragmentRegionChannelListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_region_channel_list is invalid. Received: " + tag);
      }
      // fragment_search_result_article (143) builds SearchResultArticleBinding, while the other
      // four search-result fragments keep the Fragment prefix.
      case  LAYOUT_FRAGMENTSEARCHRESULTARTICLE: {
        if ("layout/fragment_search_result_article_0".equals(tag)) {
          return new SearchResultArticleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_result_article is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHRESULTINDEX: {
        if ("layout/fragment_search_result_index_0".equals(tag)) {
          return new FragmentSearchResultIndexBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_result_index is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHRESULTLIVE: {
        if ("layout/fragment_search_result_live_0".equals(tag)) {
          return new FragmentSearchResultLiveBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_result_live is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHRESULTNEWS: {
        if ("layout/fragment_search_result_news_0".equals(tag)) {
          return new FragmentSearchResultNewsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_result_news is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHRESULTV2: {
        if ("layout/fragment_search_result_v2_0".equals(tag)) {
          return new FragmentSearchResultV2Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_result_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTODAYQUEST: {
        if ("layout/fragment_today_quest_0".equals(tag)) {
          return new FragmentTodayQuestBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_today_quest is invalid. Received: " + tag);
      }
      // head_space (149) is handled in this method, while head_space_index (151) is handled in
      // internalGetViewDataBinding3. The split follows from (149 - 1) / 50 = 2 and (151 - 1) / 50
      // = 3.
      case  LAYOUT_HEADSPACE: {
        if ("layout/head_space_0".equals(tag)) {
          return new HeadSpaceBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for head_space is invalid. Received: " + tag);
      }
      case  LAYOUT_HEADSPACEDYNAMIC: {
        if ("layout/head_space_dynamic_0".equals(tag)) {
          return new HeadSpaceDynamicBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for head_space_dynamic is invalid. Received: " + tag);
      }
    }
    // Returns null only when internalId has no case from 101 to 150.
    return null;
  }

  /**
   * Handles internal ids 151 to 174, the last group and the only one not filled to 50. The
   * divide-by-50 rule gives this group room for ids up to 200. getDataBinder has no case for group
   * 4, so a layout numbered 201 or higher needs a new method and a new case there, or it gets
   * null.
   */
  private final ViewDataBinding internalGetViewDataBinding3(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // 24 cases, one for each id from 151 to 174.
    switch(internalId) {
      case  LAYOUT_HEADSPACEINDEX: {
        if ("layout/head_space_index_0".equals(tag)) {
          return new HeadSpaceIndexBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for head_space_index is invalid. Received: " + tag);
      }
      case  LAYOUT_HEADSPACEOPUS: {
        if ("layout/head_space_opus_0".equals(tag)) {
          return new HeadSpaceOpusBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for head_space_opus is invalid. Received: " + tag);
      }
      // The tag check uses the full layout name with _0, layout/item_space_opus_article_0, even
      // though the class name keeps only Article and Item.
      case  LAYOUT_ITEMSPACEOPUSARTICLE: {
        if ("layout/item_space_opus_article_0".equals(tag)) {
          return new ArticleItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_space_opus_article is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSPACEOPUSSCORE: {
        if ("layout/item_space_opus_score_0".equals(tag)) {
          return new ScoreItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_space_opus_score is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSPACEOPUSSONG: {
        if ("layout/item_space_opus_song_0".equals(tag)) {
          return new SongItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_space_opus_song is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSPACEOPUSVIDEO: {
        if ("layout/item_space_opus_video_0".equals(tag)) {
          return new VideoItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_space_opus_video is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMINEINFO1: {
        if ("layout/layout_mine_info1_0".equals(tag)) {
          return new LayoutMineInfo1Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_mine_info1 is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMINEINFOOFF: {
        if ("layout/layout_mine_info_off_0".equals(tag)) {
          return new LayoutMineInfoOffBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_mine_info_off is invalid. Received: " + tag);
      }
      // Ids 159 and 160 build OrganCardBinding and OrganCompactBinding. A root inflated from
      // activity_region_organ_card carries a different tag and would throw here, even though the
      // RegionOrganCardBinding class has a similar name.
      case  LAYOUT_LAYOUTREGIONORGANMASTER: {
        if ("layout/layout_region_organ_master_0".equals(tag)) {
          return new OrganCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_region_organ_master is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTREGIONORGANNORMAL: {
        if ("layout/layout_region_organ_normal_0".equals(tag)) {
          return new OrganCompactBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_region_organ_normal is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSWIPLISTBINDING: {
        if ("layout/layout_swip_list_binding_0".equals(tag)) {
          // The doubled Binding in the class name comes from the layout name ending in binding.
          // The tag uses the plain file name layout_swip_list_binding with _0.
          return new LayoutSwipListBindingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_swip_list_binding is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSWIPRECYCLERBINDING: {
        if ("layout/layout_swip_recycler_binding_0".equals(tag)) {
          return new LayoutSwipRecyclerBindingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_swip_recycler_binding is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCONTENTAD: {
        if ("layout/view_content_ad_0".equals(tag)) {
          return new ViewContentAdBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_content_ad is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLIVEBOTTOMBAR: {
        if ("layout/view_live_bottom_bar_0".equals(tag)) {
          return new ViewLiveBottomBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_live_bottom_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLIVETOPBAR: {
        if ("layout/view_live_top_bar_0".equals(tag)) {
          return new ViewLiveTopBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_live_top_bar is invalid. Received: " + tag);
      }
      // view_liveedit has no underscore between live and edit, so its tag is
      // layout/view_liveedit_0. A tag spelled view_live_edit would fail this check.
      case  LAYOUT_VIEWLIVEEDIT: {
        if ("layout/view_liveedit_0".equals(tag)) {
          return new LiveSendBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_liveedit is invalid. Received: " + tag);
      }
      // view_login_loading builds LoginLoadingBinding. No other case in the mapper returns that
      // class, so the tag here is the only route to it.
      case  LAYOUT_VIEWLOGINLOADING: {
        if ("layout/view_login_loading_0".equals(tag)) {
          return new LoginLoadingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_login_loading is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWREGIONCHANNELTAB: {
        if ("layout/view_region_channel_tab_0".equals(tag)) {
          return new RegionChannelTabBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_region_channel_tab is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWREGIONORGAN: {
        if ("layout/view_region_organ_0".equals(tag)) {
          return new ViewRegionOrganBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_region_organ is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSPLITPOSTERDIYQRCODEDIY: {
        if ("layout/view_split_poster_diy_qr_code_diy_0".equals(tag)) {
          return new SplitPosterDiyQrCodeDiyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_split_poster_diy_qr_code_diy is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSPLITPOSTERDIYQRCODEOFFICIAL: {
        if ("layout/view_split_poster_diy_qr_code_official_0".equals(tag)) {
          return new SplitPosterDiyQrCodeOfficialBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_split_poster_diy_qr_code_official is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTIPDIALOG: {
        if ("layout/view_tip_dialog_0".equals(tag)) {
          return new ViewTipDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_tip_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTOPTIP: {
        if ("layout/view_top_tip_0".equals(tag)) {
          return new ViewTopTipBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_top_tip is invalid. Received: " + tag);
      }
      // The last case, id 174, is also the highest constant. (174 - 1) / 50 = 3 places it in this
      // method.
      case  LAYOUT_VODCONTROLLERMIRROR: {
        if ("layout/vod_controller_mirror_0".equals(tag)) {
          return new VodControllerMirrorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for vod_controller_mirror is invalid. Received: " + tag);
      }
    }
    // Returns null when internalId is not one of the 24 ids above.
    return null;
  }

  /**
   * Single-view entry point. It maps layoutId through INTERNAL_LAYOUT_ID_LOOKUP, and an id not in
   * the table returns null without touching the view. For a mapped id it reads the root tag,
   * rejects null, picks the group method by range and returns what that method builds or throws.
   * Example: R.layout.dialog_confirm gives 96, and (96 - 1) / 50 = 1. internalGetViewDataBinding1
   * then returns a DialogConfirmBinding if the tag is layout/dialog_confirm_0.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get with one argument returns 0 for a missing key, which is why the internal
    // ids begin at 1.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // No value below 1 is stored in the table, so this test separates mapped ids from the 0
    // returned for unmapped ones.
    if(internalId > 0) {
      // The tag is read only after the layout is known to be mapped. An unrelated view with no tag
      // therefore gets null rather than an exception.
      Object tag = view.getTag();
      if(tag == null) {
        // A mapped layout whose root has no tag throws RuntimeException here. The group methods
        // throw IllegalArgumentException only for a tag that is present but wrong, so the
        // exception type tells the two failures apart.
        throw new RuntimeException("view must have a tag");
      }
      // internal ids start at 1 and are split into groups of 50
      int groupId = (internalId - 1) / 50;
      // groupId is 0 to 3 for the current 174 ids. A larger groupId matches no case and falls
      // through to return null.
      switch(groupId) {
        case 0: {
         // Each branch passes the same four arguments on and returns the result directly. The
         // group method returns a binding, throws for a wrong tag, or returns null for an id it
         // does not list.
         return internalGetViewDataBinding0(component, view, internalId, tag);
        }
        case 1: {
         return internalGetViewDataBinding1(component, view, internalId, tag);
        }
        case 2: {
         return internalGetViewDataBinding2(component, view, internalId, tag);
        }
        case 3: {
         return internalGetViewDataBinding3(component, view, internalId, tag);
        }
      }
    }
    // Reached for an unmapped layoutId, or for a groupId above 3.
    return null;
  }

  /**
   * This is the multi-view overload. The R.layout id is looked up in INTERNAL_LAYOUT_ID_LOOKUP as
   * in the single-view overload. Every path that does not throw returns null. It throws only for a
   * mapped layout whose first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null array and an empty array both return null before any lookup, so views[0] is read only
    // when at least one view exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same table lookup as the single-view overload. An unknown layout returns null here.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(internalId <= 0) {
      return null;
    }
    // Only the first view's tag is checked; the other views in the array are not read.
    Object tag = views[0].getTag();
    if(tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  /**
   * Maps a root-view tag string back to its R.layout id through LayoutTagHolder. A null tag
   * returns 0 before the map is touched, and a tag the map lacks also returns 0. Example:
   * layout/fragment_mine_v2_0 returns R.layout.fragment_mine_v2. The bare fragment_mine_v2,
   * without the layout/ prefix and _0 suffix, returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early here also means a null tag does not trigger initialization of
    // LayoutTagHolder. The map holds no null key, so a lookup would have given 0 anyway.
    if (tag == null) {
      return 0;
    }
    // The first access to LayoutTagHolder.tagToLayoutId runs that class's static block, which
    // fills all 174 entries once. Later calls only read the map.
    Integer tmpVal = LayoutTagHolder.tagToLayoutId.get(tag);
    // The map holds Integer objects, and unboxing a null would throw NullPointerException, so a
    // missing tag is turned into 0 first. 0 is not a valid Android resource id, so callers can
    // read it as "no such layout".
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a BR id from BrIdNameHolder, or null for an id outside 0 to 98,
   * since SparseArray.get returns null for a missing key. Example: 95 returns viewModel and 34
   * returns handler, while 99 returns null. The first call initializes BrIdNameHolder.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return BrIdNameHolder.brIdToName.get(localId);
  }

  /**
   * Returns a new list on each call, holding one newly created mapper from the AndroidX
   * base-adapters package. The capacity of 1 matches the single entry added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies(){
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The nested mapper is constructed afresh on every call to collectDependencies, and this class
    // keeps no reference to it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the BR id-to-name table in its own class, so the 99 entries are built on the first call
   * to convertBrIdToString rather than when DataBinderMapperImpl is initialized. The JVM runs a
   * nested class's static block on its first use and only once, even when several threads arrive
   * together.
   */
  private static class BrIdNameHolder {
    /**
     * Keys 0 to 98 are dense, and a capacity of 99 holds them all without growing.
     */
    static final SparseArray<String> brIdToName = new SparseArray<String>(99);
    static {
      // Id 0 maps to _all. The other names follow from 1 in character-code order, so capitals and
      // underscores sort before lowercase letters; for example, reNameData (68) comes before
      // recruitCount (70). A lookup depends only on the key, not on this order.
      brIdToName.put(0, "_all");
      brIdToName.put(1, "addressInfo");
      brIdToName.put(2, "addressInfoModify");
      brIdToName.put(3, "article");
      brIdToName.put(4, "artist");
      brIdToName.put(5, "businessNumber");
      brIdToName.put(6, "ccdsText");
      brIdToName.put(7, "chooseTab");
      brIdToName.put(8, "cityInfo");
      brIdToName.put(9, "cityName");
      brIdToName.put(10, "classCount");
      brIdToName.put(11, "classDescription");
      brIdToName.put(12, "className");
      brIdToName.put(13, "classTime");
      brIdToName.put(14, "column");
      brIdToName.put(15, "columnCount");
      // column_count (16) and columnCount (15) are separate ids with separate names, and so are
      // study_count (82) and studyCount (81). A lookup returns only the spelling stored under that
      // id.
      brIdToName.put(16, "column_count");
      brIdToName.put(17, "contactAppellation");
      brIdToName.put(18, "contactEmail");
      brIdToName.put(19, "contactMobile");
      brIdToName.put(20, "contactName");
      brIdToName.put(21, "contactTelNumber");
      brIdToName.put(22, "contactZoneNumber");
      brIdToName.put(23, "copyText");
      brIdToName.put(24, "courseCount");
      brIdToName.put(25, "currentCity");
      brIdToName.put(26, "currentPosition");
      brIdToName.put(27, "currentUserName");
      brIdToName.put(28, "daySalary");
      brIdToName.put(29, "desc");
      brIdToName.put(30, "description");
      brIdToName.put(31, "diaoshi");
      brIdToName.put(32, "education");
      brIdToName.put(33, "fragmentHandler");
      brIdToName.put(34, "handler");
      brIdToName.put(35, "hasWhiteboard");
      brIdToName.put(36, "index");
      brIdToName.put(37, "inputCityKeyword");
      brIdToName.put(38, "inputIdNumber");
      brIdToName.put(39, "isCertChange");
      brIdToName.put(40, "isChuanChengMaster");
      brIdToName.put(41, "isMianyi");
      brIdToName.put(42, "isMineOrgan");
      brIdToName.put(43, "isMonthlySalary");
      brIdToName.put(44, "isOffline");
      brIdToName.put(45, "isPartTimeJob");
      brIdToName.put(46, "isSalaryTypeYes");
      brIdToName.put(47, "jobDescription");
      brIdToName.put(48, "jobName");
      brIdToName.put(49, "label");
      brIdToName.put(50, "maxSalary");
      brIdToName.put(51, "minSalary");
      brIdToName.put(52, "mobileAuthCode");
      brIdToName.put(53, "name");
      brIdToName.put(54, "nickname");
      brIdToName.put(55, "number");
      brIdToName.put(56, "organName");
      brIdToName.put(57, "organState");
      brIdToName.put(58, "organTab");
      brIdToName.put(59, "organTitle");
      brIdToName.put(60, "organType");
      brIdToName.put(61, "parentView");
      brIdToName.put(62, "person");
      brIdToName.put(63, "platformText");
      brIdToName.put(64, "price");
      brIdToName.put(65, "priceType");
      brIdToName.put(66, "provinceName");
      brIdToName.put(67, "publishType");
      brIdToName.put(68, "reNameData");
      brIdToName.put(69, "reNameStatus");
      brIdToName.put(70, "recruitCount");
      brIdToName.put(71, "recruitNum");
      brIdToName.put(72, "recruitStudentCount");
      brIdToName.put(73, "recruitStudentNum");
      brIdToName.put(74, "regionTab");
      brIdToName.put(75, "resultType");
      brIdToName.put(76, "score");
      brIdToName.put(77, "shareContent");
      brIdToName.put(78, "smsCode");
      brIdToName.put(79, "song");
      brIdToName.put(80, "spaceBean");
      brIdToName.put(81, "studyCount");
      brIdToName.put(82, "study_count");
      brIdToName.put(83, "switchTab");
      brIdToName.put(84, "tab");
      brIdToName.put(85, "telNumber");
      brIdToName.put(86, "time");
      brIdToName.put(87, "title");
      brIdToName.put(88, "trainTarget");
      brIdToName.put(89, "trainType");
      brIdToName.put(90, "tvBean");
      brIdToName.put(91, "type");
      brIdToName.put(92, "uploadState");
      brIdToName.put(93, "videoStatus");
      brIdToName.put(94, "view");
      brIdToName.put(95, "viewModel");
      brIdToName.put(96, "workYear");
      brIdToName.put(97, "wxCode");
      // 98 is the last key, so any larger id, or any negative one, returns null from
      // convertBrIdToString.
      brIdToName.put(98, "zhengren");
    }
  }

  /**
   * Holds the tag-to-layout map that getLayoutId reads, in a nested class so it is filled on the
   * first call to getLayoutId rather than with the outer class. Each key must equal, character for
   * character, the string the matching case in a group method tests, or the two lookup directions
   * disagree about that layout.
   */
  private static class LayoutTagHolder {
    /**
     * HashMap(174) rounds its table up to 256 buckets, with a resize threshold of 0.75 × 256 =
     * 192. The 174 puts below therefore never trigger a resize.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(174);
    static {
      // Every key is layout/, then the file name, then _0. This is the same string the first case
      // in internalGetViewDataBinding0 compares against for id 1.
      tagToLayoutId.put("layout/activity_chuan_cheng_master_0", R.layout.activity_chuan_cheng_master);
      tagToLayoutId.put("layout/activity_live_active_0", R.layout.activity_live_active);
      tagToLayoutId.put("layout/activity_live_anchor_0", R.layout.activity_live_anchor);
      tagToLayoutId.put("layout/activity_live_column_list_0", R.layout.activity_live_column_list);
      tagToLayoutId.put("layout/activity_live_push_0", R.layout.activity_live_push);
      tagToLayoutId.put("layout/activity_live_recode_mirror_0", R.layout.activity_live_recode_mirror);
      tagToLayoutId.put("layout/activity_live_recode_mirror_device_0", R.layout.activity_live_recode_mirror_device);
      tagToLayoutId.put("layout/activity_login_0", R.layout.activity_login);
      tagToLayoutId.put("layout/activity_login_id_0", R.layout.activity_login_id);
      tagToLayoutId.put("layout/activity_login_id_bind_0", R.layout.activity_login_id_bind);
      tagToLayoutId.put("layout/activity_login_name_0", R.layout.activity_login_name);
      tagToLayoutId.put("layout/activity_login_password_0", R.layout.activity_login_password);
      tagToLayoutId.put("layout/activity_master_before_course_0", R.layout.activity_master_before_course);
      tagToLayoutId.put("layout/activity_master_course_0", R.layout.activity_master_course);
      tagToLayoutId.put("layout/activity_master_course_column_0", R.layout.activity_master_course_column);
      tagToLayoutId.put("layout/activity_master_course_teacher_0", R.layout.activity_master_course_teacher);
      tagToLayoutId.put("layout/activity_master_huanke_0", R.layout.activity_master_huanke);
      tagToLayoutId.put("layout/activity_master_my_huanke_0", R.layout.activity_master_my_huanke);
      tagToLayoutId.put("layout/activity_master_tv_column_0", R.layout.activity_master_tv_column);
      tagToLayoutId.put("layout/activity_master_zhengren_0", R.layout.activity_master_zhengren);
      tagToLayoutId.put("layout/activity_my_buyed_columns_0", R.layout.activity_my_buyed_columns);
      tagToLayoutId.put("layout/activity_my_order_equity_0", R.layout.activity_my_order_equity);
      tagToLayoutId.put("layout/activity_my_tasks_0", R.layout.activity_my_tasks);
      tagToLayoutId.put("layout/activity_organ_0", R.layout.activity_organ);
      tagToLayoutId.put("layout/activity_organ_my_detail_0", R.layout.activity_organ_my_detail);
      tagToLayoutId.put("layout/activity_organ_publish_0", R.layout.activity_organ_publish);
      tagToLayoutId.put("layout/activity_organ_publish_info_0", R.layout.activity_organ_publish_info);
      tagToLayoutId.put("layout/activity_organ_publish_v2_0", R.layout.activity_organ_publish_v2);
      tagToLayoutId.put("layout/activity_organ_reinfo_0", R.layout.activity_organ_reinfo);
      tagToLayoutId.put("layout/activity_organ_rename_0", R.layout.activity_organ_rename);
      tagToLayoutId.put("layout/activity_organ_state_0", R.layout.activity_organ_state);
      tagToLayoutId.put("layout/activity_other_version_0", R.layout.activity_other_version);
      tagToLayoutId.put("layout/activity_pic_share_0", R.layout.activity_pic_share);
      tagToLayoutId.put("layout/activity_product_master_0", R.layout.activity_product_master);
      tagToLayoutId.put("layout/activity_product_v1_0", R.layout.activity_product_v1);
      tagToLayoutId.put("layout/activity_qu_mu_list_0", R.layout.activity_qu_mu_list);
      tagToLayoutId.put("layout/activity_qu_topic_detail_0", R.layout.activity_qu_topic_detail);
      tagToLayoutId.put("layout/activity_qu_topic_index_0", R.layout.activity_qu_topic_index);
      tagToLayoutId.put("layout/activity_qu_topic_recommend_0", R.layout.activity_qu_topic_recommend);
      tagToLayoutId.put("layout/activity_recruit_0", R.layout.activity_recruit);
      tagToLayoutId.put("layout/activity_recruit_publish_0", R.layout.activity_recruit_publish);
      tagToLayoutId.put("layout/activity_recruit_student_publish_0", R.layout.activity_recruit_student_publish);
      tagToLayoutId.put("layout/activity_region_channel_0", R.layout.activity_region_channel);
      tagToLayoutId.put("layout/activity_region_organ_0", R.layout.activity_region_organ);
      tagToLayoutId.put("layout/activity_region_organ_card_0", R.layout.activity_region_organ_card);
      tagToLayoutId.put("layout/activity_region_organ_detail_0", R.layout.activity_region_organ_detail);
      // The key names activity_region_organ_v2 even though that layout's binding class is
      // RegionOrganActivityBinding. This map deals only in tag strings and R.layout ids, never in
      // binding classes.
      tagToLayoutId.put("layout/activity_region_organ_v2_0", R.layout.activity_region_organ_v2);
      tagToLayoutId.put("layout/activity_region_recruit_0", R.layout.activity_region_recruit);
      tagToLayoutId.put("layout/activity_region_recruit_student_0", R.layout.activity_region_recruit_student);
      tagToLayoutId.put("layout/activity_register_info_0", R.layout.activity_register_info);
      tagToLayoutId.put("layout/activity_register_wait_active_0", R.layout.activity_register_wait_active);
      tagToLayoutId.put("layout/activity_share_capture_task_0", R.layout.activity_share_capture_task);
      tagToLayoutId.put("layout/activity_sms_code_0", R.layout.activity_sms_code);
      tagToLayoutId.put("layout/activity_space_0", R.layout.activity_space);
      tagToLayoutId.put("layout/activity_split_poster_0", R.layout.activity_split_poster);
      tagToLayoutId.put("layout/activity_split_poster_diy_0", R.layout.activity_split_poster_diy);
      tagToLayoutId.put("layout/activity_split_poster_diy_info_0", R.layout.activity_split_poster_diy_info);
      tagToLayoutId.put("layout/activity_split_poster_diy_share_0", R.layout.activity_split_poster_diy_share);
      tagToLayoutId.put("layout/activity_split_poster_share_0", R.layout.activity_split_poster_share);
      tagToLayoutId.put("layout/activity_tuner_0", R.layout.activity_tuner);
      tagToLayoutId.put("layout/activity_tv_mirror_0", R.layout.activity_tv_mirror);
      tagToLayoutId.put("layout/activity_tv_mirror_device_0", R.layout.activity_tv_mirror_device);
      tagToLayoutId.put("layout/activity_video_preview_0", R.layout.activity_video_preview);
      tagToLayoutId.put("layout/activity_zhengren_topics_0", R.layout.activity_zhengren_topics);
      tagToLayoutId.put("layout/adapter_chuan_cheng_course_live_0", R.layout.adapter_chuan_cheng_course_live);
      tagToLayoutId.put("layout/adapter_chuan_cheng_master_0", R.layout.adapter_chuan_cheng_master);
      tagToLayoutId.put("layout/adapter_master_study_huanke_0", R.layout.adapter_master_study_huanke);
      tagToLayoutId.put("layout/adapter_my_detail_recruit_0", R.layout.adapter_my_detail_recruit);
      tagToLayoutId.put("layout/adapter_my_detail_recruit_student_0", R.layout.adapter_my_detail_recruit_student);
      tagToLayoutId.put("layout/adapter_news_ad_0", R.layout.adapter_news_ad);
      tagToLayoutId.put("layout/adapter_organ_publish_city_0", R.layout.adapter_organ_publish_city);
      tagToLayoutId.put("layout/adapter_organ_publish_city_v1_0", R.layout.adapter_organ_publish_city_v1);
      tagToLayoutId.put("layout/adapter_pic_add_0", R.layout.adapter_pic_add);
      tagToLayoutId.put("layout/adapter_recruit_student_tag_0", R.layout.adapter_recruit_student_tag);
      tagToLayoutId.put("layout/adapter_recruit_student_target_0", R.layout.adapter_recruit_student_target);
      tagToLayoutId.put("layout/adapter_region_advertise_0", R.layout.adapter_region_advertise);
      tagToLayoutId.put("layout/adapter_region_organ_0", R.layout.adapter_region_organ);
      tagToLayoutId.put("layout/adapter_region_recruit_0", R.layout.adapter_region_recruit);
      tagToLayoutId.put("layout/adapter_region_train_target_0", R.layout.adapter_region_train_target);
      tagToLayoutId.put("layout/adapter_region_zhengtong_0", R.layout.adapter_region_zhengtong);
      tagToLayoutId.put("layout/adapter_zhengren_topics_0", R.layout.adapter_zhengren_topics);
      tagToLayoutId.put("layout/dialog_agree_privacy_0", R.layout.dialog_agree_privacy);
      tagToLayoutId.put("layout/dialog_alert_v1_0", R.layout.dialog_alert_v1);
      tagToLayoutId.put("layout/dialog_beat_count_down_time_0", R.layout.dialog_beat_count_down_time);
      tagToLayoutId.put("layout/dialog_beat_sound_0", R.layout.dialog_beat_sound);
      tagToLayoutId.put("layout/dialog_birthday_picker_0", R.layout.dialog_birthday_picker);
      tagToLayoutId.put("layout/dialog_birthday_tip_0", R.layout.dialog_birthday_tip);
      tagToLayoutId.put("layout/dialog_column_score_0", R.layout.dialog_column_score);
      tagToLayoutId.put("layout/dialog_column_score_info_0", R.layout.dialog_column_score_info);
      tagToLayoutId.put("layout/dialog_column_score_item_0", R.layout.dialog_column_score_item);
      tagToLayoutId.put("layout/dialog_column_song_0", R.layout.dialog_column_song);
      tagToLayoutId.put("layout/dialog_column_song_info_0", R.layout.dialog_column_song_info);
      tagToLayoutId.put("layout/dialog_column_song_item_0", R.layout.dialog_column_song_item);
      tagToLayoutId.put("layout/dialog_column_video_info_0", R.layout.dialog_column_video_info);
      tagToLayoutId.put("layout/dialog_column_video_item_0", R.layout.dialog_column_video_item);
      tagToLayoutId.put("layout/dialog_confirm_0", R.layout.dialog_confirm);
      tagToLayoutId.put("layout/dialog_confirm2_0", R.layout.dialog_confirm2);
      tagToLayoutId.put("layout/dialog_default_0", R.layout.dialog_default);
      tagToLayoutId.put("layout/dialog_index_navigation_0", R.layout.dialog_index_navigation);
      tagToLayoutId.put("layout/dialog_live_exclusive_alert_0", R.layout.dialog_live_exclusive_alert);
      tagToLayoutId.put("layout/dialog_loading_0", R.layout.dialog_loading);
      tagToLayoutId.put("layout/dialog_login_guide_0", R.layout.dialog_login_guide);
      tagToLayoutId.put("layout/dialog_map_app_select_0", R.layout.dialog_map_app_select);
      tagToLayoutId.put("layout/dialog_master_huanke_finish_0", R.layout.dialog_master_huanke_finish);
      tagToLayoutId.put("layout/dialog_master_task_finish_0", R.layout.dialog_master_task_finish);
      tagToLayoutId.put("layout/dialog_master_unlock_new_course_0", R.layout.dialog_master_unlock_new_course);
      tagToLayoutId.put("layout/dialog_musicbox_selector_0", R.layout.dialog_musicbox_selector);
      tagToLayoutId.put("layout/dialog_order_filter_0", R.layout.dialog_order_filter);
      tagToLayoutId.put("layout/dialog_poster_reward_0", R.layout.dialog_poster_reward);
      tagToLayoutId.put("layout/dialog_program_buy_0", R.layout.dialog_program_buy);
      tagToLayoutId.put("layout/dialog_qu_mu_list_0", R.layout.dialog_qu_mu_list);
      tagToLayoutId.put("layout/dialog_qu_topic_search_0", R.layout.dialog_qu_topic_search);
      tagToLayoutId.put("layout/dialog_region_picker_0", R.layout.dialog_region_picker);
      tagToLayoutId.put("layout/dialog_region_picker_city_0", R.layout.dialog_region_picker_city);
      tagToLayoutId.put("layout/dialog_relation_qu_topic_0", R.layout.dialog_relation_qu_topic);
      tagToLayoutId.put("layout/dialog_search_in_tv_column_0", R.layout.dialog_search_in_tv_column);
      tagToLayoutId.put("layout/dialog_show_point_0", R.layout.dialog_show_point);
      tagToLayoutId.put("layout/dialog_task_lock_tip_0", R.layout.dialog_task_lock_tip);
      tagToLayoutId.put("layout/dialog_train_target_0", R.layout.dialog_train_target);
      tagToLayoutId.put("layout/fragment_chuan_cheng_master_0", R.layout.fragment_chuan_cheng_master);
      tagToLayoutId.put("layout/fragment_chuan_cheng_quest_0", R.layout.fragment_chuan_cheng_quest);
      tagToLayoutId.put("layout/fragment_chuan_cheng_zxvip_0", R.layout.fragment_chuan_cheng_zxvip);
      tagToLayoutId.put("layout/fragment_completed_quest_0", R.layout.fragment_completed_quest);
      tagToLayoutId.put("layout/fragment_index_channel_0", R.layout.fragment_index_channel);
      tagToLayoutId.put("layout/fragment_index_v2_0", R.layout.fragment_index_v2);
      tagToLayoutId.put("layout/fragment_index_video_model_0", R.layout.fragment_index_video_model);
      tagToLayoutId.put("layout/fragment_master_course_index_0", R.layout.fragment_master_course_index);
      tagToLayoutId.put("layout/fragment_master_course_study_0", R.layout.fragment_master_course_study);
      tagToLayoutId.put("layout/fragment_master_course_tv_index_0", R.layout.fragment_master_course_tv_index);
      tagToLayoutId.put("layout/fragment_master_course_tv_task_0", R.layout.fragment_master_course_tv_task);
      tagToLayoutId.put("layout/fragment_master_course_user_0", R.layout.fragment_master_course_user);
      tagToLayoutId.put("layout/fragment_mine_v2_0", R.layout.fragment_mine_v2);
      tagToLayoutId.put("layout/fragment_music_box_relevant_0", R.layout.fragment_music_box_relevant);
      tagToLayoutId.put("layout/fragment_my_equity_0", R.layout.fragment_my_equity);
      tagToLayoutId.put("layout/fragment_my_order_0", R.layout.fragment_my_order);
      tagToLayoutId.put("layout/fragment_qu_topic_article_0", R.layout.fragment_qu_topic_article);
      tagToLayoutId.put("layout/fragment_qu_topic_content_0", R.layout.fragment_qu_topic_content);
      tagToLayoutId.put("layout/fragment_qu_topic_index_0", R.layout.fragment_qu_topic_index);
      tagToLayoutId.put("layout/fragment_qu_topic_score_0", R.layout.fragment_qu_topic_score);
      tagToLayoutId.put("layout/fragment_qu_topic_song_0", R.layout.fragment_qu_topic_song);
      tagToLayoutId.put("layout/fragment_qu_topic_tv_0", R.layout.fragment_qu_topic_tv);
      tagToLayoutId.put("layout/fragment_region_channel_list_0", R.layout.fragment_region_channel_list);
      tagToLayoutId.put("layout/fragment_search_result_article_0", R.layout.fragment_search_result_article);
      tagToLayoutId.put("layout/fragment_search_result_index_0", R.layout.fragment_search_result_index);
      tagToLayoutId.put("layout/fragment_search_result_live_0", R.layout.fragment_search_result_live);
      tagToLayoutId.put("layout/fragment_search_result_news_0", R.layout.fragment_search_result_news);
      tagToLayoutId.put("layout/fragment_search_result_v2_0", R.layout.fragment_search_result_v2);
      tagToLayoutId.put("layout/fragment_today_quest_0", R.layout.fragment_today_quest);
      tagToLayoutId.put("layout/head_space_0", R.layout.head_space);
      tagToLayoutId.put("layout/head_space_dynamic_0", R.layout.head_space_dynamic);
      tagToLayoutId.put("layout/head_space_index_0", R.layout.head_space_index);
      tagToLayoutId.put("layout/head_space_opus_0", R.layout.head_space_opus);
      tagToLayoutId.put("layout/item_space_opus_article_0", R.layout.item_space_opus_article);
      tagToLayoutId.put("layout/item_space_opus_score_0", R.layout.item_space_opus_score);
      tagToLayoutId.put("layout/item_space_opus_song_0", R.layout.item_space_opus_song);
      tagToLayoutId.put("layout/item_space_opus_video_0", R.layout.item_space_opus_video);
      tagToLayoutId.put("layout/layout_mine_info1_0", R.layout.layout_mine_info1);
      tagToLayoutId.put("layout/layout_mine_info_off_0", R.layout.layout_mine_info_off);
      // The key starts with layout/ and then the file name layout_region_organ_master, so the word
      // layout appears twice. Dropping either occurrence makes getLayoutId return 0 for that tag.
      tagToLayoutId.put("layout/layout_region_organ_master_0", R.layout.layout_region_organ_master);
      tagToLayoutId.put("layout/layout_region_organ_normal_0", R.layout.layout_region_organ_normal);
      tagToLayoutId.put("layout/layout_swip_list_binding_0", R.layout.layout_swip_list_binding);
      tagToLayoutId.put("layout/layout_swip_recycler_binding_0", R.layout.layout_swip_recycler_binding);
      tagToLayoutId.put("layout/view_content_ad_0", R.layout.view_content_ad);
      tagToLayoutId.put("layout/view_live_bottom_bar_0", R.layout.view_live_bottom_bar);
      tagToLayoutId.put("layout/view_live_top_bar_0", R.layout.view_live_top_bar);
      tagToLayoutId.put("layout/view_liveedit_0", R.layout.view_liveedit);
      tagToLayoutId.put("layout/view_login_loading_0", R.layout.view_login_loading);
      tagToLayoutId.put("layout/view_region_channel_tab_0", R.layout.view_region_channel_tab);
      tagToLayoutId.put("layout/view_region_organ_0", R.layout.view_region_organ);
      tagToLayoutId.put("layout/view_split_poster_diy_qr_code_diy_0", R.layout.view_split_poster_diy_qr_code_diy);
      tagToLayoutId.put("layout/view_split_poster_diy_qr_code_official_0", R.layout.view_split_poster_diy_qr_code_official);
      tagToLayoutId.put("layout/view_tip_dialog_0", R.layout.view_tip_dialog);
      tagToLayoutId.put("layout/view_top_tip_0", R.layout.view_top_tip);
      // This is the 174th entry, so the map's size equals the number of LAYOUT_ constants. A
      // layout added to the other tables without a line here makes getLayoutId return 0 for its
      // tag.
      tagToLayoutId.put("layout/vod_controller_mirror_0", R.layout.vod_controller_mirror);
    }
  }
}
