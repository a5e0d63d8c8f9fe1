/*
 * Collects the backend addresses as constants and getters, most of which concatenate API with a
 * fixed op name, plus decorators that append session values. buildUrl is the one decorator the
 * others funnel into: the alias decorators return it unchanged, signUrl hashes its output, and
 * getShareUrl and buildLogoUrl wrap it. Session values come from UserManager, either with a
 * Context the caller passes or through MyApp.instance. Many getters return the same address under
 * different names, so renaming an op means changing every getter that returns it.
 */
package com.elnovia.android.app;

import android.content.Context;

import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.tcplayer.view.TCVideoQulity;
import com.elnovia.android.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Every backend address of the app. Endpoints are {@code http://api.elnovia.com/index.php?op=<op>};
 * callers append their own {@code &k=v} parameters, and the decorators (buildUrl and its
 * synonyms) add the session parameters uid, auth and version. Images and web pages live on the
 * same host.
 */
public class ApiUrls {

    /**
     * Ends with a slash, so paths such as index.php and page/about.html are appended directly.
     */
    public static final String HOST = "http://api.elnovia.com/";
    /**
     * Package-private: Api in the same package builds on it, and every op constant and getter
     * below starts from it.
     */
    static final String API = HOST + "index.php?op=";

    /**
     * These constants are bare addresses with no session parameters. Callers decorate them with
     * buildUrl before sending, as RecommendApi does with API_RECOMMEND_LIST.
     */
    public static final String PLAY_RECORD = API + "play_record";
    public static final String TEACHER_LIST_URL = API + "live_teacher_list";

    // Endpoints of the request helpers (LoginApi, AccountApi, FollowApi, uploads, locks, ...).
    public static final String API_LOGIN = API + "login";
    /**
     * Each constant is computed once at class initialisation from API, so a change to HOST moves
     * all of them together.
     */
    public static final String API_LOGIN_CODE = API + "login_code";
    public static final String API_LOGIN_PHONE_TOKEN = API + "login_phone_token";
    public static final String API_LOGIN_THIRD = API + "login_third";
    public static final String API_NEED_CAPTCHA = API + "need_captcha";
    public static final String API_CHECK_USERNAME = API + "check_username";
    public static final String API_CHECK_EMAIL = API + "check_email";
    public static final String API_CHECK_MOBILE = API + "check_mobile";
    public static final String API_FOLLOW = API + "follow";
    public static final String API_UNFOLLOW = API + "unfollow";
    public static final String API_FOLLOW_STATE = API + "follow_state";
    public static final String API_FANS_LIST = API + "fans_list";
    public static final String API_FOLLOW_LIST = API + "follow_list";
    public static final String API_FAVORITE_LIST = API + "favorite_list";
    public static final String API_RECOMMEND_LIST = API + "recommend_list";
    public static final String API_RANK_LIST = API + "rank_list";
    public static final String API_SCORELIST = API + "scorelist_detail";
    public static final String API_MY_LISTS = API + "my_lists";
    public static final String API_CONTENT_LISTS = API + "content_lists";
    public static final String API_UPLOAD_IMAGE = API + "upload_image";
    public static final String API_AVATAR_UPLOAD = API + "avatar_upload";
    public static final String API_MODIFY_INFO = API + "modify_info";
    public static final String API_LOCK_STATE = API + "lock_state";
    public static final String API_DOWNLOAD_LOCK = API + "download_lock";

    /** Level icons: the level and ".png" are appended by the callers. */
    public static final String LEVEL_ICON_URL = HOST + "images/level/";
    /**
     * Both aliases hold the same string as LEVEL_ICON_URL; e.g. level 3 ends up as
     * .../images/level/3.png.
     */
    public static final String LEVEL_ICON_BASE_URL = LEVEL_ICON_URL;
    public static final String LEVEL_IMAGE_PREFIX = LEVEL_ICON_URL;

    /**
     * These are static pages under HOST, not op endpoints, and carry no session parameters.
     */
    public static final String USER_AGREEMENT_URL = HOST + "page/agreement.html";
    public static final String PRIVACY_POLICY_URL = HOST + "page/privacy.html";
    /**
     * The five names from here to userProtocolUrl are aliases of the two page addresses above.
     */
    public static final String PRIVACY_URL = PRIVACY_POLICY_URL;
    public static final String PROTOCOL_URL = USER_AGREEMENT_URL;
    public static final String registerProtocolUrl = USER_AGREEMENT_URL;
    public static final String privacyUrl = PRIVACY_POLICY_URL;
    public static final String userProtocolUrl = USER_AGREEMENT_URL;
    public static final String aboutUrl = HOST + "page/about.html";
    public static final String logoffUrl = HOST + "page/logoff.html";

    /** Playback state shared by the casting screen. */
    public static TCVideoQulity currentQuality;
    /**
     * Plain static fields with no locking, shared process-wide and null until something assigns
     * them.
     */
    public static String currentFileId;
    public static String currentVideoId;

    // ---- session parameters -------------------------------------------------------------

    /**
     * Appends uid and auth of the logged-in user (when there is one) and the app version.
     */
    public static String buildUrl(Context context, String url) {
        // The builder starts from url itself, so a null url fails here with an exception.
        StringBuilder sb = new StringBuilder(url);
        // The separator depends on whether a query already exists. ...index.php?op=x continues
        // with '&', while a bare page such as HOST + page/about.html gets '?'.
        sb.append(url.indexOf('?') >= 0 ? '&' : '?');
        // A null Context skips the user lookup and leaves version empty: buildUrl(null, API + "x")
        // gives ...op=x&version=.
        String uid = context == null ? null : UserManager.getUid(context);
        // uid and auth are added only together, and only for a non-empty uid. The trailing '&'
        // keeps version separate, e.g. ...op=x&uid=7&auth=T&version=V.
        if (CommonUtils.isNotEmpty(uid)) {
            sb.append("uid=").append(uid).append("&auth=").append(UserManager.getAuth(context)).append('&');
        }
        sb.append("version=").append(context == null ? "" : CommonUtils.getVersionName(context));
        return sb.toString();
    }

    /**
     * This method and the seven after it, through buildCoursewareUrl, return buildUrl unchanged.
     */
    public static String appendCommonParams(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String withCommonParams(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String appendParams(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String addCommonParams(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String withParams(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String packUrl(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String buildRequestUrl(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String buildCoursewareUrl(Context context, String url) {
        return buildUrl(context, url);
    }

    /**
     * The session parameters plus a sign parameter: the MD5 of everything after the '?'.
     * Parameters appended afterwards are not covered by it.
     */
    public static String signUrl(Context context, String url) {
        // Decoration happens first, so the hash covers uid, auth and version as well as the
        // caller's parameters.
        String full = buildUrl(context, url);
        // buildUrl always leaves a '?' in the result, so indexOf never returns -1 here. For
        // ...index.php?op=x&version=V the hashed text is op=x&version=V.
        String query = full.substring(full.indexOf('?') + 1);
        // If md5 fails, it returns an empty string and the URL ends in &sign= with no value.
        return full + "&sign=" + md5(query);
    }

    /**
     * Takes an op name rather than an address; API is prefixed before decoration.
     */
    public static String buildLogoUrl(Context context, String op) {
        return buildUrl(context, API + op);
    }

    // ---- session values -----------------------------------------------------------------

    public static String getUid() {
        // Uses the application-wide MyApp.instance instead of a caller Context; getUserToken reads
        // auth the same way.
        return UserManager.getUid(MyApp.instance);
    }

    public static String getUserToken() {
        return UserManager.getAuth(MyApp.instance);
    }

    /** Per-user prefix of downloaded file names. */
    public static String getUserPrefix() {
        // A uid of 42 gives the prefix 42_, while a null or empty uid gives no prefix, so
        // logged-out downloads share unprefixed names.
        String uid = getUid();
        return CommonUtils.isNotEmpty(uid) ? uid + "_" : "";
    }

    public static String getUserName(Context context) {
        UserBean user = UserManager.getUser(context);
        // A null user and a null username both yield an empty string.
        return user == null || user.getUsername() == null ? "" : String.valueOf(user.getUsername());
    }

    /**
     * getUsername and getNickname both return getUserName unchanged.
     */
    public static String getUsername(Context context) {
        return getUserName(context);
    }

    public static String getNickname(Context context) {
        return getUserName(context);
    }

    public static String getAvatar(Context context) {
        // Only a null uid yields an empty string; an empty uid still builds an avatar address
        // ending in uid=.
        String uid = UserManager.getUid(context);
        return uid == null ? "" : getAvatarUrl(uid);
    }

    public static String getUserAvatar(Context context) {
        return getAvatar(context);
    }

    /**
     * getVersionName and getAppVersion both delegate to CommonUtils.getVersionName.
     */
    public static String getVersionName(Context context) {
        return CommonUtils.getVersionName(context);
    }

    public static String getAppVersion(Context context) {
        return CommonUtils.getVersionName(context);
    }

    // ---- endpoints taking values --------------------------------------------------------

    public static String getBalanceUrl(Context context, String uid) {
        // Session parameters are written by hand rather than through buildUrl: uid is the
        // argument, auth comes from UserManager, and a null auth becomes empty through nz.
        return API + "balance&uid=" + uid + "&auth=" + nz(UserManager.getAuth(context))
                + "&version=" + CommonUtils.getVersionName(context);
    }

    public static String getThresholdUrl(Context context, String auth) {
        // Here uid comes from UserManager and auth from the argument, the reverse of
        // getBalanceUrl; nz turns either null into an empty value.
        return API + "live_threshold&uid=" + nz(UserManager.getUid(context)) + "&auth=" + nz(auth)
                + "&version=" + CommonUtils.getVersionName(context);
    }

    /**
     * The space getters append the owner's id without encoding and return bare addresses with no
     * session parameters.
     */
    public static String getSpaceUrl(String spaceId) {
        return API + "space&space_uid=" + spaceId;
    }

    public static String getSpaceTvUrl(String spaceId) {
        return API + "space_tv&space_uid=" + spaceId;
    }

    public static String getSpaceScoreUrl(String spaceId) {
        return API + "space_score&space_uid=" + spaceId;
    }

    public static String getSpaceSongUrl(String spaceId) {
        return API + "space_song&space_uid=" + spaceId;
    }

    public static String getSpaceArticleUrl(String spaceId) {
        return API + "space_article&space_uid=" + spaceId;
    }

    /**
     * The id-based getters concatenate the id as given, so it must already be URL-safe.
     */
    public static String getGoodsInfoUrl(String goodsId) {
        return API + "goods_info&id=" + goodsId;
    }

    public static String adUrl(String id) {
        return API + "ad_click&id=" + id;
    }

    public static String newsDetailPath(String id) {
        return API + "news_read&id=" + id;
    }

    public static String searchCityUrl(String city, String keyword) {
        // Unlike the other getters, city and keyword are URL-encoded, so they may contain spaces
        // and non-ASCII text. A null argument becomes empty.
        return API + "place_search&city=" + encode(city) + "&keyword=" + encode(keyword);
    }

    public static String getPlaceSearchUrl(String city, String keyword) {
        return searchCityUrl(city, keyword);
    }

    /** A QR-code image of the target that the callers append as {@code &url=}. */
    public static String getShareUrl(Context context, String base) {
        // Decorates first and then appends the flag, giving ...&version=V&share=qrcode.
        return buildUrl(context, base) + "&share=qrcode";
    }

    // ---- images and web pages -----------------------------------------------------------

    public static String getAvatarUrl(String uid) {
        // Returns the bare avatar op with no session parameters; avatarUrl, defaultAvatarUrl and
        // getUserAvatarUrl return this address too.
        return API + "avatar&uid=" + uid;
    }

    public static String avatarUrl(String uid) {
        return getAvatarUrl(uid);
    }

    public static String defaultAvatarUrl(String uid) {
        return getAvatarUrl(uid);
    }

    public static String getUserAvatarUrl(String uid) {
        return getAvatarUrl(uid);
    }

    public static String staticMapUrl(String longitude, String latitude, int width, int height, int zoom, String mapType) {
        // Numbers are appended in decimal and nothing is encoded. For example, width 300, height
        // 200 and zoom 15 give ...&width=300&height=200&zoom=15&map_type=....
        return API + "static_map&longitude=" + longitude + "&latitude=" + latitude + "&width=" + width
                + "&height=" + height + "&zoom=" + zoom + "&map_type=" + mapType;
    }

    public static String getStaticMapUrl(String longitude, String latitude, int width, int height, int zoom, String mapType) {
        return staticMapUrl(longitude, latitude, width, height, zoom, mapType);
    }

    /**
     * Web pages under HOST/page, returned without session parameters.
     */
    public static String shieldManageUrl() {
        return HOST + "page/shield.html";
    }

    public static String getStudentWorksUrl() {
        return HOST + "page/student_works.html";
    }

    public static String getPointsUrl() {
        return HOST + "page/points.html";
    }

    // ---- endpoints ----------------------------------------------------------------------

    public static String getAccountInfoPath() {
        // From here on, each getter returns API plus a fixed op name with no parameters, and
        // several op names come back from more than one getter.
        return API + "account_info";
    }

    public static String getLogoApiSign() {
        return API + "login_logo";
    }

    /**
     * The seven getters from getMobileCodeUrl through smsCodeUrl all return the same sms_code
     * address.
     */
    public static String getMobileCodeUrl() {
        return API + "sms_code";
    }

    public static String getMobileLoginUrl() {
        return API + "sms_code";
    }

    public static String loginCodeUrl() {
        return API + "sms_code";
    }

    public static String getSendCodePath() {
        return API + "sms_code";
    }

    public static String sendSmsCode() {
        return API + "sms_code";
    }

    public static String sendSmsCodeUrl() {
        return API + "sms_code";
    }

    public static String smsCodeUrl() {
        return API + "sms_code";
    }

    public static String sendEmailCodeUrl() {
        return API + "email_code";
    }

    /**
     * sendCodeUrl, verifyCodeUrl, findWayUrl and getResetPasswordUrl share the forget_ prefix, but
     * each is a distinct op.
     */
    public static String sendCodeUrl() {
        return API + "forget_send_code";
    }

    public static String verifyCodeUrl() {
        return API + "forget_verify_code";
    }

    public static String findWayUrl() {
        return API + "forget_find_way";
    }

    public static String getResetPasswordUrl() {
        return API + "forget_reset_password";
    }

    /**
     * getRegisterUrl and registerUrl return the same address.
     */
    public static String getRegisterUrl() {
        return API + "register";
    }

    public static String registerUrl() {
        return API + "register";
    }

    public static String getSuggestedUsernameUrl() {
        return API + "suggest_username";
    }

    public static String getResendActivationUrl() {
        return API + "resend_activation";
    }

    /**
     * getUidReportUrl and uidUrl both return register_report.
     */
    public static String getUidReportUrl() {
        return API + "register_report";
    }

    public static String uidUrl() {
        return API + "register_report";
    }

    public static String modifyPasswordPath() {
        return API + "modify_password";
    }

    public static String passwordStatePath() {
        return API + "password_state";
    }

    public static String modifyEmailUrl() {
        return API + "modify_email";
    }

    public static String modifyMobileUrl() {
        return API + "modify_mobile";
    }

    public static String modifyAddressUrl() {
        return API + "modify_address";
    }

    public static String privacyPolicyApiUrl() {
        return API + "privacy_policy";
    }

    /**
     * versionCheckUrl and getVersionUrl both return the version op.
     */
    public static String versionCheckUrl() {
        return API + "version";
    }

    public static String getVersionUrl() {
        return API + "version";
    }

    public static String getFeedbackPath() {
        return API + "feedback";
    }

    public static String getPersonCountUrl() {
        return API + "person_count";
    }

    public static String personCountUrl() {
        return API + "person_count";
    }

    public static String getSpaceContentUrl() {
        return API + "space_content";
    }

    /**
     * getMineContentUrl shares space_content with getSpaceContentUrl.
     */
    public static String getMineContentUrl() {
        return API + "space_content";
    }

    public static String getSpaceDynamicUrl() {
        return API + "dynamic_list";
    }

    public static String getDynamicListUrl() {
        return API + "dynamic_list";
    }

    public static String getForbiddenUrl() {
        return API + "forbid";
    }

    public static String getForbidUrl() {
        return API + "forbid";
    }

    public static String getInfoPath() {
        return API + "music_manager_info";
    }

    public static String getSignLineUrl() {
        return API + "sign_line";
    }

    public static String getSignStatusUrl() {
        return API + "sign_status";
    }

    public static String getDaysignInfoPath() {
        return API + "daysign_info";
    }

    public static String getDaysignSavePath() {
        return API + "daysign_save";
    }

    public static String getTaskListUrl() {
        return API + "task_list";
    }

    public static String taskListUrl() {
        return API + "task_list";
    }

    public static String taskDetailUrl() {
        return API + "task_detail";
    }

    public static String submitTaskUrl() {
        return API + "task_submit";
    }

    public static String claimTaskPointsUrl() {
        return API + "task_points";
    }

    public static String receiveTaskPointsUrl() {
        return API + "task_points";
    }

    public static String getTaskInfoPath() {
        return API + "task_info";
    }

    public static String getTaskInfoUrl() {
        return API + "task_info";
    }

    public static String getEventReportUrl() {
        return API + "event_report";
    }

    public static String qrcodeCheckPath() {
        return API + "qrcode_check";
    }

    /**
     * qrcodeCheckPath above is a separate op, while the five getters from getQrcodePath to
     * getUrlCodeApi all return the qrcode address.
     */
    public static String getQrcodePath() {
        return API + "qrcode";
    }

    public static String getQrCodeUrl() {
        return API + "qrcode";
    }

    public static String sharePosterPath() {
        return API + "qrcode";
    }

    public static String shareCardPath() {
        return API + "qrcode";
    }

    public static String getUrlCodeApi() {
        return API + "qrcode";
    }

    public static String scoreDetailUrl() {
        return API + "score_detail";
    }

    public static String scoreIndexUrl() {
        return API + "score_index";
    }

    /** The song library's front page (SongFragment); scoreIndexUrl is the score library's. */
    public static String getScoreIndexUrl() {
        return API + "song_index";
    }

    public static String getScoreColumnUrl() {
        return API + "score_column";
    }

    public static String getSongColumnUrl() {
        return API + "song_column";
    }

    public static String getOtherVersionUrl() {
        return API + "other_version";
    }

    public static String getSongListUrl() {
        return API + "song_list";
    }

    public static String tvIndexUrl() {
        return API + "tv_index";
    }

    public static String getColumnPath() {
        return API + "tv_column";
    }

    public static String getTvProgramUrl() {
        return API + "tv_program";
    }

    public static String quMuListUrl() {
        return API + "qumu_list";
    }

    public static String videoModelUrl() {
        return API + "video_model";
    }

    public static String getVipCourseList() {
        return API + "vip_course_list";
    }

    public static String liveIndexUrl() {
        return API + "live_index";
    }

    public static String liveIndexMoreUrl() {
        return API + "live_more";
    }

    public static String liveMoreUrl() {
        return API + "live_more";
    }

    public static String boughtCountUrl() {
        return API + "live_bought_count";
    }

    public static String boughtLiveUrl() {
        return API + "live_bought_count";
    }

    public static String getBoughtLivesUrl() {
        return API + "live_bought_list";
    }

    public static String anchorLivesUrl() {
        return API + "live_anchor";
    }

    public static String liveColumnUrl() {
        return API + "live_column";
    }

    /**
     * The five getters from getLiveClassInfoUrl through recodeInfoUrl all return live_info.
     */
    public static String getLiveClassInfoUrl() {
        return API + "live_info";
    }

    public static String getLiveClassUrl() {
        return API + "live_info";
    }

    public static String getLiveDetailURL() {
        return API + "live_info";
    }

    public static String getLiveInfoUrl() {
        return API + "live_info";
    }

    public static String recodeInfoUrl() {
        return API + "live_info";
    }

    /**
     * Three aliases of live_recode_list.
     */
    public static String getLiveRecodeListUrl() {
        return API + "live_recode_list";
    }

    public static String recodeListUrl() {
        return API + "live_recode_list";
    }

    public static String getRecodeListUrl() {
        return API + "live_recode_list";
    }

    public static String coursewareUrl() {
        return API + "live_courseware";
    }

    public static String getCoursewareUrl() {
        return API + "live_courseware";
    }

    public static String getUserSigUrl() {
        return API + "im_usersig";
    }

    public static String getGroupInfoUrl() {
        return API + "live_group_info";
    }

    /**
     * getHostMessageUrl and getMessageHistoryUrl return the same address. ChatHistoryApi appends
     * mid, id, order, type and auth to the latter without decorating it.
     */
    public static String getHostMessageUrl() {
        return API + "live_message_history";
    }

    public static String getMessageHistoryUrl() {
        return API + "live_message_history";
    }

    public static String getRealNameUrl() {
        return API + "real_name";
    }

    public static String getProductListUrl() {
        return API + "live_product_list";
    }

    public static String getChangeSaleStatusUrl() {
        return API + "live_product_status";
    }

    public static String getRecommendUrl() {
        return API + "live_product_recommend";
    }

    /**
     * Three aliases of product_info, the address ProductApi.getProductInfo requests; product_v1
     * and master_product_info below are separate ops.
     */
    public static String getProductInfoUrl() {
        return API + "product_info";
    }

    public static String getProductLiveUrl() {
        return API + "product_info";
    }

    public static String getProductUrl() {
        return API + "product_info";
    }

    public static String getProductV1Url() {
        return API + "product_v1";
    }

    public static String masterProductInfo() {
        return API + "master_product_info";
    }

    public static String getExchangeCodeUrl() {
        return API + "exchange_code";
    }

    public static String getCouponGoodsUrl() {
        return API + "coupon_goods";
    }

    /**
     * CouponApi decorates this address first and then appends status, page and num, so those
     * parameters follow version.
     */
    public static String getCouponListUrl() {
        return API + "coupon_list";
    }

    public static String getExchangeGoodsListUrl() {
        return API + "exchange_goods_list";
    }

    public static String getRechargeListUrl() {
        return API + "recharge_list";
    }

    public static String getBoughtColumnsUrl() {
        return API + "bought_columns";
    }

    public static String getBoughtMemberCoursesUrl() {
        return API + "bought_member_courses";
    }

    public static String messageListUrl() {
        return API + "message_list";
    }

    public static String getRecommendDynamicUrl() {
        return API + "dynamic_recommend";
    }

    public static String getDynamicContentApi() {
        return API + "dynamic_content";
    }

    public static String getDynamicDeleteUrl() {
        return API + "dynamic_delete";
    }

    public static String publishDynamicUrl() {
        return API + "dynamic_publish";
    }

    public static String getShareToDynamicUrl() {
        return API + "dynamic_share";
    }

    /**
     * Four aliases of organ_status.
     */
    public static String organStatusUrl() {
        return API + "organ_status";
    }

    public static String organStatusPath() {
        return API + "organ_status";
    }

    public static String regionOrganStatusUrl() {
        return API + "organ_status";
    }

    public static String getOrganStatusUrl() {
        return API + "organ_status";
    }

    /**
     * Five getters return organ_info; organ_info_save below is a different op.
     */
    public static String getOrganInfoPath() {
        return API + "organ_info";
    }

    public static String organInfo() {
        return API + "organ_info";
    }

    public static String organInfoUrl() {
        return API + "organ_info";
    }

    public static String getOrganInfoUrl() {
        return API + "organ_info";
    }

    public static String organDetailPath() {
        return API + "organ_info";
    }

    public static String getOrganInfoSaveUrl() {
        return API + "organ_info_save";
    }

    public static String getOrganPublishPath() {
        return API + "organ_apply";
    }

    public static String getUserIndex() {
        return API + "organ_certificates";
    }

    public static String organPublishUrl() {
        return API + "organ_publish";
    }

    public static String organRenameUrl() {
        return API + "organ_rename";
    }

    /**
     * The region_ list getters come in alias triples: three each for region_organ_list,
     * region_recruit_list and region_recruit_student_list.
     */
    public static String regionOrganUrl() {
        return API + "region_organ_list";
    }

    public static String getRegionOrganUrl() {
        return API + "region_organ_list";
    }

    public static String organListUrl() {
        return API + "region_organ_list";
    }

    public static String regionRecruitUrl() {
        return API + "region_recruit_list";
    }

    public static String getRegionRecruitUrl() {
        return API + "region_recruit_list";
    }

    public static String recruitListUrl() {
        return API + "region_recruit_list";
    }

    public static String regionRecruitStudentUrl() {
        return API + "region_recruit_student_list";
    }

    public static String getRegionRecruitStudentUrl() {
        return API + "region_recruit_student_list";
    }

    public static String recruitStudentListUrl() {
        return API + "region_recruit_student_list";
    }

    /**
     * The organ_ recruit lists are distinct from the region_ ones above, and each has two getters.
     */
    public static String getOrganRecruitUrl() {
        return API + "organ_recruit_list";
    }

    public static String getRecruitListUrl() {
        return API + "organ_recruit_list";
    }

    public static String getOrganRecruitStudentUrl() {
        return API + "organ_recruit_student_list";
    }

    public static String getRecruitStudentListUrl() {
        return API + "organ_recruit_student_list";
    }

    public static String getRecruitDetailPath() {
        return API + "recruit_info";
    }

    public static String recruitPath() {
        return API + "recruit_info";
    }

    public static String recruitStudentPath() {
        return API + "recruit_student_info";
    }

    public static String recruitStudentInfo() {
        return API + "recruit_student_info";
    }

    public static String getPublishFormPath() {
        return API + "publish_form";
    }

    public static String recruitStudentForm() {
        return API + "publish_form";
    }

    /**
     * recruit_publish and recruit_student_publish are separate ops, as are recruit_info and
     * recruit_student_info above.
     */
    public static String getSubmitRecruitPath() {
        return API + "recruit_publish";
    }

    public static String recruitStudentPublish() {
        return API + "recruit_student_publish";
    }

    public static String getDeleteUrl() {
        return API + "recruit_delete";
    }

    /**
     * Four aliases of region_tree.
     */
    public static String getCityTreePath() {
        return API + "region_tree";
    }

    public static String regionCityTree() {
        return API + "region_tree";
    }

    public static String regionTreeUrl() {
        return API + "region_tree";
    }

    public static String getRegionTreeUrl() {
        return API + "region_tree";
    }

    public static String getQnsTokenUrl() {
        return API + "qns_token";
    }

    public static String zhengTongUrl() {
        return API + "zhengtong";
    }

    public static String getZhengTongUrl() {
        return API + "zhengtong";
    }

    public static String chuanChengUrl() {
        return API + "index_chuancheng";
    }

    /**
     * Three aliases of local_news; top_news below is a separate op.
     */
    public static String localNewsUrl() {
        return API + "local_news";
    }

    public static String latestNewsUrl() {
        return API + "local_news";
    }

    public static String provinceNewsUrl() {
        return API + "local_news";
    }

    public static String topNewsUrl() {
        return API + "top_news";
    }

    /**
     * Three aliases of zheng_news.
     */
    public static String getRegionNewsUrl() {
        return API + "zheng_news";
    }

    public static String getLatestNewsUrl() {
        return API + "zheng_news";
    }

    public static String getZhengNewsUrl() {
        return API + "zheng_news";
    }

    /**
     * Three aliases of local_zhengren.
     */
    public static String localZhengRenUrl() {
        return API + "local_zhengren";
    }

    public static String getLocalZhengRenUrl() {
        return API + "local_zhengren";
    }

    public static String getRegionZhengrenUrl() {
        return API + "local_zhengren";
    }

    public static String getMasterIndexUrl() {
        return API + "master_index";
    }

    public static String userCenter() {
        return API + "master_user";
    }

    public static String boughtCourses() {
        return API + "master_bought";
    }

    public static String getMasterAllColumnUrl() {
        return API + "master_columns";
    }

    public static String getMasterAllTeacherUrl() {
        return API + "master_teachers";
    }

    public static String getMasterTeacherUrl() {
        return API + "master_teacher";
    }

    /**
     * getMasterBeforeCourseUrl and getMasterBeforeStudyUrl return the same address.
     */
    public static String getMasterBeforeCourseUrl() {
        return API + "master_before_study";
    }

    public static String getMasterBeforeStudyUrl() {
        return API + "master_before_study";
    }

    public static String getMasterMyCourseUrl() {
        return API + "master_my_course";
    }

    public static String getMasterMyHuankeUrl() {
        return API + "master_my_huanke";
    }

    public static String getMyHuankeInfoUrl() {
        return API + "master_huanke_info";
    }

    /**
     * getJiemuInfoUrl and tvJiemuInfo are aliases, as are getVideoInfoUrl and tvColumnInfo below.
     */
    public static String getJiemuInfoUrl() {
        return API + "master_jiemu_info";
    }

    public static String tvJiemuInfo() {
        return API + "master_jiemu_info";
    }

    public static String getVideoInfoUrl() {
        return API + "master_column_info";
    }

    public static String tvColumnInfo() {
        return API + "master_column_info";
    }

    public static String getReplyListUrl() {
        return API + "master_reply_list";
    }

    public static String getReplyReadUrl() {
        return API + "master_reply_read";
    }

    public static String getAddReplyUrl() {
        return API + "master_reply_add";
    }

    /**
     * These two are not aliases: getSubmitHuankeUrl returns master_huanke_finish and
     * getHuankeSubmitUrl returns master_huanke_submit.
     */
    public static String getSubmitHuankeUrl() {
        return API + "master_huanke_finish";
    }

    public static String getHuankeSubmitUrl() {
        return API + "master_huanke_submit";
    }

    public static String getVideoSignUrl() {
        return API + "vod_sign";
    }

    public static String chuanChengMasterUrl() {
        return API + "chuancheng_master";
    }

    public static String getMasterUrl() {
        return API + "chuancheng_master";
    }

    public static String chuanChengQuestUrl() {
        return API + "chuancheng_level";
    }

    public static String getLevelUrl() {
        return API + "chuancheng_level";
    }

    public static String getTaskUrl() {
        return API + "chuancheng_task";
    }

    public static String chuanChengCourseUrl() {
        return API + "chuancheng_course";
    }

    public static String getCourseUrl() {
        return API + "chuancheng_course";
    }

    /**
     * getContentUrl returns zhengren_info while zhengrenContentUrl returns zhengren_content, so
     * the two are different ops.
     */
    public static String getContentUrl() {
        return API + "zhengren_info";
    }

    public static String zhengrenContentUrl() {
        return API + "zhengren_content";
    }

    public static String getAddFavoriteUrl() {
        return API + "favorite_add";
    }

    /**
     * favorite_cancel and favorite_state each have two getters.
     */
    public static String getCancelFavoriteUrl() {
        return API + "favorite_cancel";
    }

    public static String getRemoveFavoriteUrl() {
        return API + "favorite_cancel";
    }

    public static String getCheckFavoriteUrl() {
        return API + "favorite_state";
    }

    public static String getFavoriteStateUrl() {
        return API + "favorite_state";
    }

    public static String getCollectedTopicsUrl() {
        return API + "topics_collected";
    }

    public static String getRecommendedTopicsUrl() {
        return API + "topics_recommend";
    }

    public static String getQuTopicIndexUrl() {
        return API + "qu_topic_index";
    }

    public static String getQuTopicLetterUrl() {
        return API + "qu_topic_letter";
    }

    public static String getQuTopicDetailUrl() {
        return API + "qu_topic_detail";
    }

    public static String topicListUrl() {
        return API + "qu_topic_list";
    }

    public static String baseUrl() {
        return API + "qu_topic_content";
    }

    public static String searchIndexUrl() {
        return API + "search_index";
    }

    /**
     * Three aliases of search; the search_* getters below are separate ops.
     */
    public static String getSearchBaseUrl() {
        return API + "search";
    }

    public static String getSearchUrl() {
        return API + "search";
    }

    public static String searchUrl() {
        return API + "search";
    }

    public static String searchLiveUrl() {
        return API + "search_live";
    }

    public static String liveSearchUrl() {
        return API + "search_live";
    }

    public static String newsSearchUrl() {
        return API + "search_news";
    }

    public static String quTopicSearchUrl() {
        return API + "search_qu_topic";
    }

    public static String getQuTopicSearchUrl() {
        return API + "search_qu_topic";
    }

    public static String getTvColumnSearchUrl() {
        return API + "search_tv_column";
    }

    public static String getIndexUrl() {
        return API + "index";
    }

    public static String getMenuUrl() {
        return API + "index_menu";
    }

    public static String getMoreListUrl() {
        return API + "index_more";
    }

    public static String moreTapsPath() {
        return API + "more_taps";
    }

    public static String adBaseUrl() {
        return API + "ad_show";
    }

    public static String tunerInitUrl() {
        return API + "tuner_init";
    }

    public static String diaoShiListUrl() {
        return API + "diaoshi_list";
    }

    public static String diaoShiDetailUrl() {
        return API + "diaoshi_detail";
    }

    public static String searchDiaoShiUrl() {
        return API + "diaoshi_search";
    }

    public static String yueQuListUrl() {
        return API + "yuequ_list";
    }

    public static String getBaseUrl() {
        return API + "base";
    }

    /**
     * The no-argument overload returns the bare balance address, without the uid, auth and version
     * that getBalanceUrl(Context, String) adds.
     */
    public static String getBalanceUrl() {
        return API + "balance";
    }

    /**
     * The numbered getters only forward: 4 to the qq type, 5 to weixin and 6 to weibo.
     */
    public static String thirdLoginUrlType4() {
        return getQqType();
    }

    public static String thirdLoginUrlType5() {
        return getWechatType();
    }

    public static String thirdLoginUrlType6() {
        return getWeiboType();
    }

    public static String getQqType() {
        // The type is already in the query, so callers add further parameters with '&'.
        return API + "third_register&type=qq";
    }

    public static String getWechatType() {
        return API + "third_register&type=weixin";
    }

    public static String getWeiboType() {
        return API + "third_register&type=weibo";
    }

    /**
     * Maps null to an empty string, so concatenation never writes the text null.
     */
    private static String nz(String value) {
        return value == null ? "" : value;
    }

    private static String encode(String value) {
        try {
            // Encodes as form data, so spaces become '+'. For example, the keyword two words
            // becomes two+words.
            return value == null ? "" : URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this raw-value fallback is not
            // reached in practice.
            return value;
        }
    }

    private static String md5(String text) {
        try {
            // Hashes the UTF-8 bytes, so non-ASCII parameters are signed by their UTF-8 encoding.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as positive but drops leading zeros, so
            // %032x pads back to 32 hex digits. A digest starting with byte 0x0a gives a string
            // starting 0a.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure yields an empty sign value instead of an exception.
            return "";
        }
    }
}
