/*
 * Lets a user create a new student-recruitment listing or edit an existing one, then submit it
 * with an SMS code. onCreate binds the layout, wires the radio groups that set onlineMode and
 * priceMode, and starts the network loads. Those loads are the city tree, the form options, and
 * either the stored entry (when a non-empty id extra is passed) or the organisation's details.
 * Picker and dialog methods read the loaded lists and write the user's choices into fields and the
 * binding. The SMS code comes from a captcha dialog, then a broadcast, an SMS request and a
 * countdown. submitPublish checks those values in a fixed order, builds the info[...] parameters
 * and posts them, finishing the screen on success.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ResultV2Bean;
import com.elnovia.android.bean.gson.region.OrganInfoBean;
import com.elnovia.android.bean.gson.region.RegionCityTreeBean;
import com.elnovia.android.bean.gson.region.RegionPublishStudentFormBean;
import com.elnovia.android.bean.gson.region.RegionRecruitStudentInfoBean;
import com.elnovia.android.bean.gson.region.TrainTargetBean;
import com.elnovia.android.common.picker.OptionItem;
import com.elnovia.android.common.picker.OptionPicker;
import com.elnovia.android.common.picker.RegionPickerHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.SmsCountDownTimer;
import com.elnovia.android.databinding.ActivityRecruitStudentPublishBinding;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.module.captcha.RequestSigner;
import com.elnovia.android.ui.self.dialog.RegionTrainTargetDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds the form state that the network callbacks, picker listeners and submitPublish share; the
 * layout reaches the public methods through binding.setActivity.
 */
public class RecruitStudentPublishActivity extends ImmesionThemeActivity {

  /**
   * 0，否，线下； 1，是，线上
   */
  public int onlineMode = -1;

  /**
   * 0，是，额定价；1，否，面议
   */
  public int priceMode =-1;
  /**
   * One picker instance serves the training type, class time and unit lists; each call passes its
   * own list, index and listener.
   */
  public OptionPicker optionPicker;

  /**
   * 招生id
   * */
  public String recruitStudentId ;

  /**
   * Each picker keeps its chosen item plus the list position; the position is passed back when the
   * picker reopens, so it starts at the last choice.
   */
  public OptionItem selectedTrainingType;
   public int trainingTypeIndex;
   public List<OptionItem> trainingTypeOptions = new ArrayList<>();
   /**
    * The class time is optional: submitPublish only sends it when an option was chosen.
    */
   public int classTimeIndex;
   public OptionItem selectedClassTime;
   public List<OptionItem> classTimeOptions = new ArrayList<>();
    /**
     * unitIndex and selectedUnit may be set by the form-options default, the unit picker, or an
     * edited entry with a fixed price.
     */
    public int unitIndex;
   public List<OptionItem> unitOptions = new ArrayList<OptionItem>();

  public OptionItem selectedUnit;
  /**
   * 省CODE
   * */
  public int provinceCode ;
  /**
   * 城市CODE
   * */
  public int cityCode;
  /**
   * 区县CODE
   * */
  public int countyCode;

  /**
   * Empty until loadCityTree succeeds, and showRegionPicker refuses to open while it is empty.
   */
  public List<RegionCityTreeBean.DataBean.RowsBean> cityRows = new ArrayList<>();

  /**
   * Filled from the form options with every item unselected; the train-target dialog replaces it
   * with its result, so ticks persist between openings.
   */
  public List<TrainTargetBean> trainTargets = new ArrayList<>();

  public ActivityRecruitStudentPublishBinding binding;
  /**
   * Created on the first successful SMS send and reused after that; onDestroy cancels it.
   */
  private SmsCountDownTimer countDownTimer;

  /**
   * The loads below run as asynchronous requests, so the order of their callbacks decides which
   * values are set first.
   */
  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    optionPicker = new OptionPicker();
    recruitStudentId = getIntent().getStringExtra("RecruitStudentId");

    binding = (ActivityRecruitStudentPublishBinding) DataBindingUtil.setContentView(this, R.layout.activity_recruit_student_publish);

    binding.setActivity(RecruitStudentPublishActivity.this);

    binding.titleBar.init(this);

    // The layout flags start as online and negotiable, but the matching mode fields stay -1 until
    // a radio button is checked.
    binding.setIsNegotiable(true);
    binding.setIsOffline(false);

    // The captcha dialog's success arrives as an IMG_CHECK_SUCCESS broadcast; the receiver is
    // registered as not exported and is unregistered in onDestroy.
    IntentFilter filter = new IntentFilter();
    filter.addAction("IMG_CHECK_SUCCESS");

    ContextCompat.registerReceiver(this, imageCheckReceiver, filter,
        ContextCompat.RECEIVER_NOT_EXPORTED);

    // Checking a button in code, as loadRecruitStudent does, also fires this listener, so the
    // binding flag and onlineMode stay in step.
    binding.rgPublishAddress.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rg_publish_address_offline) {
          binding.setIsOffline(true);
          /**线下*/
          onlineMode = 0;
        } else {
          binding.setIsOffline(false);
          /**
           * 1，是，线上
           * */
          onlineMode = 1;
        }
      }
    });

    // Same pattern as the address group: the yes button means a fixed price (0) and anything else
    // means negotiable (1).
    binding.rgPublishPrice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rg_publish_price_yes) {
           binding.setIsNegotiable(false);
          /**额定价*/
          priceMode = 0;
        } else {
          binding.setIsNegotiable(true);
          /**面议*/
          priceMode = 1;
        }
      }
    });
    binding.etDescription.addTextChangedListener(new TextWatcher() {

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Shows how many of the 500 characters remain; a 120-character description shows 380字以内.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        int textNum = s.length();
        int maxChar = 500;
        int remainChar = maxChar - textNum;
        binding.tvDescriptionCount.setText(remainChar + "字以内");
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
    binding.etAddress.addTextChangedListener(new TextWatcher() {

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Same counter with a 200-character limit; a 50-character address shows 150字以内.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        int textNum = s.length();
        int maxChar = 200;
        int remainChar = maxChar - textNum;
        binding.tvAddressCount.setText(remainChar + "字以内");
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });



    // The city tree, form options and either the edit details or the organisation info load in
    // parallel. The pickers check that their data has arrived before opening.
    loadCityTree();

    loadFormOptions();
    /**编辑*/
    if (CommonUtils.isNotEmpty(recruitStudentId)) {
      loadRecruitStudent();
      binding.titleBar.setTitle("编辑招生信息");
    } else {
      /**加载当前机构*/
      loadOrganInfo();
    }
  }

  /**
   * 加载招生信息详情
   */
  private void loadRecruitStudent() {
    // Requests the entry named by recruitStudentId and copies its fields into the binding and the
    // selection fields, so an unchanged form resubmits the same values.
    String url = ApiUrls.buildUrl(mContext, ApiUrls.recruitStudentInfo());
    url += "&id=" + recruitStudentId;

    LogUtils.d("url:" + url);
    getRequest(url, new OkGoHelper.ResponseCallback() {
      @Override public void onFailure(Exception e) {
        super.onFailure(e);
      }

      @Override public void onResponse(String response) throws Exception {
        super.onResponse(response);
        dismissLoading();

        // The fields are only applied when error is 0 and data is present; any other response
        // leaves the form as it is.
        RegionRecruitStudentInfoBean wordTranslateBean =
            new Gson().fromJson(response, RegionRecruitStudentInfoBean.class);
        if (wordTranslateBean != null && wordTranslateBean.getError() == 0
            && wordTranslateBean.getData() != null) {

            RegionRecruitStudentInfoBean.DataBean  dataBean = wordTranslateBean.getData();
            binding.setTitle(dataBean.getTitle());
            binding.setDescription(dataBean.getDescription());
            binding.setTrainingType(dataBean.getTraining_type());
            // The stored training type is a single string, so it becomes both the title and the
            // value of a new OptionItem.
            selectedTrainingType = new OptionItem();
            selectedTrainingType.setTitle(dataBean.getTraining_type());
            selectedTrainingType.setValue(dataBean.getTraining_type());
            binding.setClassTime(dataBean.getClass_time());
            selectedClassTime = new OptionItem();
            selectedClassTime.setTitle(dataBean.getClass_time());
            selectedClassTime.setValue(dataBean.getClass_time());

            // Joins the trainees with commas and drops the trailing one: ["A","B"] becomes "A,B".
            // With no trainees the text stays empty and the binding is left alone.
            StringBuffer  traineesTxt = new StringBuffer();
            for (String trainee:dataBean.getTrainees()) {
              traineesTxt.append(trainee);
              traineesTxt.append(",");
            }

            if (CommonUtils.isNotEmpty(traineesTxt.toString())) {
              traineesTxt.deleteCharAt(traineesTxt.length()-1);
              binding.setTrainees(traineesTxt.toString());
            }

            // A price of "-1" marks a negotiable entry, the same sentinel submitPublish sends; any
            // other price restores the fixed-price mode with its unit.
            if (dataBean.getPrice().equals("-1")){
              priceMode = 1;
              binding.rgPublishPriceNo.setChecked(true);
            } else {
              priceMode = 0;
              binding.rgPublishPriceYes.setChecked(true);
              binding.setPrice(dataBean.getPrice());
              binding.setUnit(dataBean.getUnit());
              selectedUnit = new OptionItem();
              selectedUnit.setValue(dataBean.getUnit());
              selectedUnit.setTitle(dataBean.getUnit());
            }

            // Only "1" means online; every other value is treated as offline.
            if (dataBean.getOnline().equals("1")){
              onlineMode = 1;
              binding.rgPublishAddressOnline.setChecked(true);
            } else {
              onlineMode = 0;
              binding.rgPublishAddressOffline.setChecked(true);
            }
            // Each code is parsed only when its string is non-empty, so a missing county leaves
            // countyCode at its earlier value, 0 by default.
            if (CommonUtils.isNotEmpty(dataBean.getProvince())) {
              provinceCode = Integer.parseInt(dataBean.getProvince());
            }
            if (CommonUtils.isNotEmpty(dataBean.getCity())) {
              cityCode = Integer.parseInt(dataBean.getCity());
            }
            if (CommonUtils.isNotEmpty(dataBean.getCounty())) {
              countyCode = Integer.parseInt(dataBean.getCounty());
            }

            // The region text is built only when the city name is present, as
            // province/city/county.
            if (CommonUtils.isNotEmpty(dataBean.getCity_str())) {
              String mRegion = dataBean.getProvince_str()
                  + "/"
                  + dataBean.getCity_str()
                  + "/"
                  + dataBean.getCounty_str();
              binding.setRegion(mRegion);
            }

            // Filling the address in code also refreshes the 200-character counter to match the
            // loaded text.
            if (CommonUtils.isNotEmpty(dataBean.getAddress())){
              binding.setAddress(dataBean.getAddress());
              int textNum = dataBean.getAddress().length();
              int maxChar = 200;
              int remainChar = maxChar - textNum;
              binding.tvAddressCount.setText(remainChar + "字以内");
            }
            binding.setContacts(dataBean.getContacts());
            binding.setMobile(dataBean.getMobile());
            binding.setEmail(dataBean.getEmail());
            binding.setAppellation(dataBean.getAppellation());
        }
      }
    });
  }

  /**
   * The id extra decides in onCreate whether the screen edits an entry or creates one.
   */
  public static void launch(Context context, String recruitStudentId) {
    Intent intent = new Intent(context, RecruitStudentPublishActivity.class);
    intent.putExtra("RecruitStudentId", recruitStudentId);
    context.startActivity(intent);
  }

  /**
   * Delegates to launch with the same arguments.
   */
  public static void start(Context context, String recruitStudentId) {
    launch(context, recruitStudentId);
  }


  /**
   * 加载城市数据
   */
  private void loadCityTree() {
    // Fetches the province, city and county tree used by showRegionPicker.
    final String url = ApiUrls.buildUrl(this, ApiUrls.regionCityTree());

    LogUtils.d("url:" + url);

    getRequest(url, new OkGoHelper.ResponseCallback() {
      @Override public void onResponse(String response) throws Exception {
        super.onResponse(response);

        RegionCityTreeBean regionCityTreeBean =
            new Gson().fromJson(response, RegionCityTreeBean.class);

        if (regionCityTreeBean != null && regionCityTreeBean.getError() == 0
            && regionCityTreeBean.getData() != null) {
            // Replaces the list only on a successful response; on failure it stays empty and the
            // region picker shows its load error.
            cityRows = regionCityTreeBean.getData().getRows();
        }
      }
    });
  }

  /**
   * 验证码
   */
  public void showVerifyCodeDialog() {
    // Checks that the mobile field is filled in and valid before showing the captcha, because the
    // SMS request later reads the same field.
    String mMobile =  binding.getMobile();

    if (!CommonUtils.isNotEmpty(mMobile)) {
      CommonUtils.showToast(mContext, "请输入手机号码");
      return;
    }

    if (!CommonUtils.isMobile(mContext, mMobile)) {
      CommonUtils.showToast(mContext, "请输入正确的手机号码");
      return;
    }

    // Dismisses any earlier dialog first, so only one captcha dialog is shown and referenced at a
    // time.
    if (verifyDialog != null) {
      verifyDialog.dismiss();
      verifyDialog = null;
    }

    // The LOGIN_MOBILE type is what the receiver matches before sending the SMS request.
    verifyDialog = new CaptchaDialog(mActivity, "LOGIN_MOBILE");
    verifyDialog.show();
  }

  /**
   * Kept so showVerifyCodeDialog can replace it and onDestroy can dismiss it.
   */
  CaptchaDialog verifyDialog;

  /**
   * 短信验证码发送结果
   */
  public OkGoHelper.ResponseCallback smsCodeCallback = new OkGoHelper.ResponseCallback() {
    // Handles the SMS send result: error "0" starts the countdown on the send button, and any
    // other code shows the server's msg.
    @Override public void onResponse(String response) throws Exception {
      super.onResponse(response);

      try {
        JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
        String errorCode = json.optString("error");
        String msg = json.optString("msg");

        // The button is made clickable again whatever the result, and the countdown then governs
        // it after a successful send.
        binding.btnSendCode.setClickable(true);

        if (errorCode != null && errorCode.equals("0")) {
          if (countDownTimer == null) {
            countDownTimer = new SmsCountDownTimer(mActivity, binding.btnSendCode);
          }
          countDownTimer.start();
        } else {
          if (msg != null) {
            CommonUtils.showToast(mActivity, msg);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();

        // A response that is not JSON is reported to analytics together with the raw response
        // text.
        MobclickAgent.reportError(mActivity, RecruitStudentPublishActivity.class.getSimpleName() + ":" + response);
      }
    }
  };

  /**
   * 图片验证成功
   */
  BroadcastReceiver imageCheckReceiver = new BroadcastReceiver() {
    // Acts only on IMG_CHECK_SUCCESS broadcasts that carry an input_type; callData holds the
    // captcha result.
    @Override public void onReceive(Context context, Intent intent) {

      String action = intent.getAction();

      if (CommonUtils.isNotEmpty(action)) {
        if (action.equals("IMG_CHECK_SUCCESS")) {
          String inputType = intent.getStringExtra("input_type");
          if (inputType != null) {
              String captcha = intent.getStringExtra("callData");

            // Reads the mobile number again at this point and passes the parameter map together
            // with the captcha to RequestSigner.sign before posting to the SMS endpoint.
            if (inputType.equals("LOGIN_MOBILE")) {
              String mMobile =  binding.getMobile();
              LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
              paramsMap.put("mobile", mMobile);
              RequestSigner.sign(paramsMap, captcha);

              String url = ApiUrls.sendSmsCode();

              postRequest(url, smsCodeCallback, paramsMap, CacheMode.NO_CACHE);
            }
          }
        }
      }
    }
  };

  /**
   * Unregisters the receiver and stops the timer and dialog so they no longer act after the
   * activity ends.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(imageCheckReceiver);
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    if (verifyDialog != null) {
      verifyDialog.dismiss();
      verifyDialog = null;
    }
  }

  /**
   * 加载选项信息
   */
  public void loadFormOptions() {
    // Loads the option lists for training type, class time, unit and trainees, with a loading
    // indicator that is dismissed on both success and failure.
    String url = ApiUrls.buildUrl(mContext, ApiUrls.recruitStudentForm());
    url +=
        "&modelid=" + 53;

    LogUtils.d("url:" + url);
    showLoading();
    getRequest(url, new OkGoHelper.ResponseCallback() {
      @Override public void onFailure(Exception e) {
        super.onFailure(e);
        CommonUtils.showToast(mContext, e.getMessage());
        dismissLoading();
      }

      @Override public void onResponse(String response) throws Exception {
        super.onResponse(response);
        dismissLoading();
        RegionPublishStudentFormBean regionActivityPublishBean =
            new Gson().fromJson(response, RegionPublishStudentFormBean.class);

        if (regionActivityPublishBean != null && regionActivityPublishBean.getError() == 0
            && regionActivityPublishBean.getData() != null) {

            /**课程培训形式 */
            List<RegionPublishStudentFormBean.DataBean.TrainingTypeBean.OptionsBean>
                trainingTypes = regionActivityPublishBean.getData().getTraining_type().getOptions();

            // The three option loops append to lists that start empty, copying each option's title
            // for display and its value for submission.
            for (RegionPublishStudentFormBean.DataBean.TrainingTypeBean.OptionsBean option : trainingTypes) {
              OptionItem optionItem = new OptionItem();
              optionItem.setTitle(option.getTitle());/**显示文本*/
              optionItem.setValue(option.getValue());/**选项值*/

              trainingTypeOptions.add(optionItem);
            }

            /**上课时间 */
            List<RegionPublishStudentFormBean.DataBean.ClassTimeBean.OptionsBeanX>
                classTimes = regionActivityPublishBean.getData().getClass_time().getOptions();

            for (RegionPublishStudentFormBean.DataBean.ClassTimeBean.OptionsBeanX option : classTimes) {
              OptionItem optionItem = new OptionItem();
              optionItem.setTitle(option.getTitle());/**显示文本*/
              optionItem.setValue(option.getValue());/**选项值*/

              classTimeOptions.add(optionItem);
            }

            /**单位 */
            List<RegionPublishStudentFormBean.DataBean.UnitBean.OptionsBeanXX> units =
                regionActivityPublishBean.getData().getUnit().getOptions();

            for (RegionPublishStudentFormBean.DataBean.UnitBean.OptionsBeanXX option : units) {
              OptionItem optionItem = new OptionItem();
              optionItem.setTitle(option.getTitle());/**显示文本*/
              optionItem.setValue(option.getValue());/**选项值*/

              unitOptions.add(optionItem);
            }

            /**培训对象 */
            List<RegionPublishStudentFormBean.DataBean.TraineesBean.OptionsBeanXXX> trainees =
                regionActivityPublishBean.getData().getTrainees().getOptions();

            // Trainees become TrainTargetBean items whose label is the option value, all
            // unselected to begin with.
            for (RegionPublishStudentFormBean.DataBean.TraineesBean.OptionsBeanXXX option : trainees) {
              TrainTargetBean trainTargetBean = new TrainTargetBean();
              trainTargetBean.setLabel(option.getValue());
              trainTargetBean.setSelect(false);
              trainTargets.add(trainTargetBean);
            }

            // Takes the first unit as the default, so a fixed-price submit always has a unit even
            // if the user never opens the picker. This needs the unit list to hold at least one
            // entry. A unit already set by loadRecruitStudent is kept.
            if (selectedUnit == null) {
              selectedUnit = unitOptions.get(0);
              binding.setUnit(selectedUnit.getTitle());
              unitIndex = 0;
            }
        } else {
          // An error code or missing data goes through onFailure, which shows the message and
          // dismisses the loading indicator.
          onFailure(new Exception("表单选项信息加载失败"));
        }
      }
    });
  }

  /**
   * 加载当前机构信息信息
   */
  public void loadOrganInfo() {
    // Fetches the current organisation's profile to prefill the region, address and contact fields
    // of a new entry.
    String url = ApiUrls.buildUrl(mContext, ApiUrls.organInfo());
    url +=
        "&mode=" + 1;

    LogUtils.d("url:" + url);

    getRequest(url, new OkGoHelper.ResponseCallback() {
      @Override public void onFailure(Exception e) {
        super.onFailure(e);
      }

      @Override public void onResponse(String response) throws Exception {
        super.onResponse(response);

        OrganInfoBean organInfoResultBean =
            new Gson().fromJson(response, OrganInfoBean.class);
        if (organInfoResultBean != null && organInfoResultBean.getError() == 0
            && organInfoResultBean.getData() != null) {

            OrganInfoBean.DataBean dataBean = organInfoResultBean.getData();

            // This fills the region codes, region text, address and contact fields for a new
            // entry. When editing, onCreate loads the entry's own values instead.
            if (CommonUtils.isNotEmpty(dataBean.getProvince())) {
              provinceCode = Integer.parseInt(dataBean.getProvince());
            }
            if (CommonUtils.isNotEmpty(dataBean.getCity())) {
              cityCode = Integer.parseInt(dataBean.getCity());
            }
            if (CommonUtils.isNotEmpty(dataBean.getCounty())) {
              countyCode = Integer.parseInt(dataBean.getCounty());
            }

            if (CommonUtils.isNotEmpty(dataBean.getCity_str())) {
              String mRegion = dataBean.getProvince_str()
                  + "/"
                  + dataBean.getCity_str()
                  + "/"
                  + dataBean.getCounty_str();
              binding.setRegion(mRegion);
            }

            if (CommonUtils.isNotEmpty(dataBean.getAddress())){
              binding.setAddress(dataBean.getAddress());
              int textNum = dataBean.getAddress().length();
              int maxChar = 200;
              int remainChar = maxChar - textNum;
              binding.tvAddressCount.setText(remainChar + "字以内");
            }
            // The appellation is not prefilled here; only loadRecruitStudent sets it.
            binding.setContacts(dataBean.getContacts());
            binding.setMobile(dataBean.getMobile());
            binding.setEmail(dataBean.getEmail());

        }
      }
    });
  }

  /**
   * 提交发布
   */
  public void submitPublish() {
      // Reads the form from the binding, stops at the first failed check with a toast, then posts
      // the entry.
      String mTitle = binding.getTitle();/**课程名称*/
      String mDescription= binding.getDescription(); /**课程描述*/
      String mPrice= binding.getPrice(); /**课程价格*/
      String mAddress= binding.getAddress(); /**详细地址*/
      String mContacts= binding.getContacts(); /**联系人姓名*/
      String mAppellation= binding.getAppellation(); /**联系人称谓*/
      String mMobile= binding.getMobile(); /**联系人手机号*/
      String mCode= binding.getCode(); /**短信验证码*/
      String mEmail= binding.getEmail(); /**联系人Email*/
      String mTrainees = binding.getTrainees(); /**适合对象*/

    if (!CommonUtils.isNotEmpty(mTitle)) {
      CommonUtils.showToast(mContext, "请输入课程名称");
      return;
    }

    // The title must be 2 to 20 characters long; "A" fails this check, and so does a 21-character
    // title.
    if (mTitle.length() < 2  ||  mTitle.length() > 20 ) {
      CommonUtils.showToast(mContext, "请输入正确的课程名称");
      return;
    }

    if (selectedTrainingType == null) {
      CommonUtils.showToast(mContext, "请选择课培训形式");
      return;
    }

    // -1 means neither price button was ever checked; a price is required only in fixed-price mode
    // (0).
    if (priceMode == -1){
      CommonUtils.showToast(mContext, "请选择课程定价方式");
      return;
    }

    if (priceMode == 0){
      if (!CommonUtils.isNotEmpty(mPrice)){
        CommonUtils.showToast(mContext, "请输入课程价格");
        return;
      }
    }

    if (!CommonUtils.isNotEmpty(mTrainees)) {
      CommonUtils.showToast(mContext, "请选择培训对象");
      return;
    }

    if (onlineMode == -1) {
      CommonUtils.showToast(mContext, "请选择上课地点");
      return;
    }

    /**0，线下上课*/
    if (onlineMode == 0) { /**需要输入省/市/区*/
      // Offline entries need a picked or loaded city (code not 0) and a detailed address; online
      // entries skip both checks.
      if (cityCode == 0) {
        CommonUtils.showToast(mContext, "请选择省/市/区");
        return;
      }
      if (!CommonUtils.isNotEmpty(mAddress)) {
        CommonUtils.showToast(mContext, "请输入详细地址");
        return;
      }
    }

    if (!CommonUtils.isNotEmpty(mContacts)) {
      CommonUtils.showToast(mContext, "请输入联系人姓名");
      return;
    }

    // The contact name must be 2 to 10 characters long; the appellation is optional, but if it is
    // given it must be 2 to 4 characters.
    if ( mContacts.length() < 2  ||  mContacts.length() > 10 ) {
      CommonUtils.showToast(mContext, "请输入正确的联系人姓名");
      return;
    }

    if (CommonUtils.isNotEmpty(mAppellation)) {
      if ( mAppellation.length() < 2  ||  mAppellation.length() > 4 ) {
        CommonUtils.showToast(mContext, "请输入正确的联系人称谓");
        return;
      }
    }

    if (!CommonUtils.isNotEmpty(mMobile)) {
      CommonUtils.showToast(mContext, "请输入联系人手机");
      return;
    }

    // The SMS code is required before the mobile format is checked, so a form with neither filled
    // in reports the mobile first and then the code.
    if (!CommonUtils.isNotEmpty(mCode)) {
      CommonUtils.showToast(mContext, "请输入短信验证码");
      return;
    }

    if (!CommonUtils.isMobile(mContext, mMobile)) {
      CommonUtils.showToast(mContext, "请输入正确的手机号码");
      return;
    }

    if (CommonUtils.isNotEmpty(mEmail)) {
      if (!CommonUtils.isEmail(mEmail)) {
        CommonUtils.showToast(mContext, "请输入正确的邮箱");
        return;
      }
    }

    // The keys use the server's info[...] form, while id and code sit outside info.
    LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
    paramsMap.put("info[title]", mTitle);
    paramsMap.put("info[description]", mDescription);
    paramsMap.put("info[training_type]", selectedTrainingType.getValue());
    if (selectedClassTime != null) {
      paramsMap.put("info[class_time]", selectedClassTime.getValue());
    }

    // A fixed price sends the entered price with the selected unit's value; negotiable sends "-1"
    // and no unit.
    if (priceMode == 0){ /**额定价*/
      paramsMap.put("info[price]", mPrice);
      paramsMap.put("info[unit]", selectedUnit.getValue()) ;
    } else {
      paramsMap.put("info[price]", "-1");
    }

    paramsMap.put("info[trainees]", mTrainees);
    paramsMap.put("info[online]", String.valueOf(onlineMode));
    if (onlineMode == 0) { /**线下上课*/
      // Region codes are sent comma-joined: province 11, city 1101 and county 0 give "11,1101,0".
      paramsMap.put("info[region]", provinceCode + "," + cityCode + "," + countyCode) ;
      paramsMap.put("info[address]", mAddress) ;
    }

    // The id is sent only in edit mode, so the request without it creates a new entry.
    if (CommonUtils.isNotEmpty(recruitStudentId)) {
      paramsMap.put("id", recruitStudentId);
    }

    paramsMap.put("info[contacts]", mContacts) ;
    paramsMap.put("info[appellation]", mAppellation) ;
    paramsMap.put("info[mobile]", mMobile) ;
    paramsMap.put("code", mCode) ;
    paramsMap.put("info[email]", mEmail) ;

    // The send-code button is disabled while the publish request runs and re-enabled on both
    // response and failure.
    binding.btnSendCode.setEnabled(false);

    String url = ApiUrls.buildUrl(mContext, ApiUrls.recruitStudentPublish());

    postRequest(url,
        new OkGoHelper.ResponseCallback() {
          @Override public void onFailure(Exception e) {
            super.onFailure(e);
            CommonUtils.showToast(mContext, e.getMessage());

            binding.btnSendCode.setEnabled(true);
          }

          @Override public void onResponse(String response) throws Exception {
            super.onResponse(response);

            binding.btnSendCode.setEnabled(true);

            ResultV2Bean advertisementResultBean =
                new Gson().fromJson(response, ResultV2Bean.class);
            if (advertisementResultBean != null) {
              // Error 0 shows the success toast and closes the screen; a non-zero error passes the
              // server msg to onFailure, which shows it.
              if (advertisementResultBean.getError() == 0) {
                CommonUtils.showToast(mContext, "招生信息发布成功");

                finish();
              } else {
                onFailure(new Exception(advertisementResultBean.getMsg()));
              }
            } else {
              onFailure(new Exception(response));
            }
          }
        }, paramsMap, CacheMode.NO_CACHE);
  }


  /**
   *  上课时间
   */
  public void showClassTimePicker() {
    // Needs the form options to have loaded; the chosen option updates selectedClassTime, the
    // shown text and the remembered index.
    if (classTimeOptions.isEmpty()) {
      CommonUtils.showToast(mContext, "列表数据加载失败");
      return;
    }

    optionPicker.show(mContext, classTimeOptions, classTimeIndex,
        new OptionPicker.OnOptionSelectedListener() {
          @Override public void onOptionSelected(OptionItem option, int position) {
            selectedClassTime = option;
            binding.setClassTime(option.getTitle());
            classTimeIndex = position;
          }
        });
  }

  /**
   * 单位选择
   */
  public void showUnitPicker() {
    // Overrides the default unit that loadFormOptions picked; the unit only matters in fixed-price
    // mode.
    if (unitOptions.isEmpty()) {
      CommonUtils.showToast(mContext, "列表数据加载失败");
      return;
    }

    optionPicker.show(mContext, unitOptions, unitIndex,
        new OptionPicker.OnOptionSelectedListener() {
          @Override public void onOptionSelected(OptionItem option, int position) {
            selectedUnit = option;
            binding.setUnit(option.getTitle());
            unitIndex = position;
          }
        });
  }

  /**适合对象**/
  public void showTrainTargetDialog() {
    // Opens with the current trainTargets list and stores the returned list, so the ticks are kept
    // for the next opening.
    new RegionTrainTargetDialog.Builder(mContext, trainTargets)
        .setOnTrainTargetResultListener(new RegionTrainTargetDialog.Builder.OnTrainTargetResultListener() {
          @Override public void onResult(List<TrainTargetBean> selTargets) {
            trainTargets = selTargets;
            StringBuffer traineesTxt = new StringBuffer();
            for (TrainTargetBean trainee:selTargets) {
              if (trainee.isSelect()) {
                traineesTxt.append(trainee.getLabel());
                traineesTxt.append(",");
              }
            }

            // Selected labels are comma-joined, for example "A,B". If nothing is ticked the
            // trainees become null, which submitPublish rejects.
            if (CommonUtils.isNotEmpty(traineesTxt.toString())) {
              traineesTxt.deleteCharAt(traineesTxt.length()-1);
              binding.setTrainees(traineesTxt.toString());
            } else{
              binding.setTrainees(null);
            }

          }
        }).create().show();
  }

  /**
   * 选择 所在区域
   */
  public void showRegionPicker() {
    // Needs the city tree from loadCityTree; a pick sets all three codes and the
    // province/city/county text together.
    if (cityRows.isEmpty()) {
      CommonUtils.showToast(mContext, "城市信息加载失败");
      return;
    }

    RegionPickerHelper.CityPickerDialog cityPickerDialog =
        new RegionPickerHelper.CityPickerDialog(mContext, cityRows).setOnCityPickedListener(
            new RegionPickerHelper.CityPickerDialog.OnCityPickedListener() {
              @Override
              public void onCityPicked(int pro, int city, int area, String proName, String cityName,
                  String areaName) {
                String mRegion = proName + "/" + cityName + "/" + areaName;
                provinceCode = pro;
                cityCode = city;
                countyCode = area;
                binding.setRegion(mRegion);
              }
            });

    cityPickerDialog.create().show();
  }

  /**
   * 课程培训形式
   */
  public void showTrainingTypePicker() {
    // Same flow as the other option pickers; a training type is required by submitPublish.
    if (trainingTypeOptions.isEmpty()) {
      CommonUtils.showToast(mContext, "列表数据加载失败");
      return;
    }

    optionPicker.show(mContext, trainingTypeOptions, trainingTypeIndex,
        new OptionPicker.OnOptionSelectedListener() {
          @Override public void onOptionSelected(OptionItem option, int position) {
            selectedTrainingType = option;
            binding.setTrainingType(option.getTitle());
            trainingTypeIndex = position;
          }
        });
  }

}
