/*
 * Activity screen for creating a full-time or part-time recruitment posting, or editing one when
 * an id is passed in. onCreate reads the mode and id from the intent, wires the radio groups and
 * text counters, and issues up to four GET requests: city tree, form options, organisation
 * defaults, and posting detail when an id is present. Their callbacks fill the binding and the
 * fields that the pickers, radio listeners and submitRecruit all share. An SMS code is requested
 * through a captcha dialog; a broadcast back to this activity then triggers a signed send-code
 * request and starts a countdown on the action button.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.ResultV2Bean;
import com.elnovia.android.bean.gson.region.OrganInfoBean;
import com.elnovia.android.bean.gson.region.RegionCityTreeBean;
import com.elnovia.android.bean.gson.region.RegionPublishFormBean;
import com.elnovia.android.bean.gson.region.RegionRecruitInfoBean;
import com.elnovia.android.common.picker.RegionPickerHelper;
import com.elnovia.android.common.picker.OptionItem;
import com.elnovia.android.common.picker.OptionPicker;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.SmsCountDownTimer;
import com.elnovia.android.databinding.RecruitPublishBinding;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.module.captcha.RequestSigner;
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
 * 招聘发布
 */
public class RecruitPublishActivity extends ImmesionThemeActivity {

    /**
     * Public so the layout, which receives this activity through setActivity, and the network
     * callbacks can both read and write form values through the same binding.
     */
    public RecruitPublishBinding binding;

    /**
     * Created lazily by loginCallback on the first successful code request and reused after that;
     * onDestroy cancels it.
     */
    private SmsCountDownTimer countdownTimer;       // 短信验证码倒计时

    // 校验码输入框
    CaptchaDialog loginDialog;

    /**
     * Selects the part-time branches throughout, such as the daily wage versus a min/max range,
     * settlement type, and the interview code sent to the server.
     */
    public boolean isPartTimeJob = false;

    /**
     * A non-empty value puts the screen in edit mode: the title changes, the detail is loaded,
     * organisation defaults are ignored, and the id is sent with the submission.
     */
    public String recruitId;

    /**
     * -1 means not yet chosen and blocks submission; 0 means a salary is offered, 1 means none.
     */
    public int salaryIndex = -1;
    /**
     * -1 means not yet chosen; 1 means graduates are accepted, 0 means they are not. It is sent to
     * the server as is.
     */
    public int graduateIndex = -1;
    /**
     * -1 means not yet chosen; 0 is the offline choice, which requires a region and address, and
     * any other checked option gives 1.
     */
    public int onlineIndex = -1;

    /**
     * One picker instance is shared by the education, settlement and working-years choosers.
     */
    public OptionPicker optionPicker;

    /**
     * These three lists stay empty until loadPublishForm succeeds, and the matching show*Picker
     * methods refuse to open while they are empty.
     */
    public List<OptionItem> settlementOptions = new ArrayList<>();
    public List<OptionItem> educationOptions = new ArrayList<>();
    public List<OptionItem> workingYearsOptions = new ArrayList<>();

    /**
     * Each selected item is what submitRecruit checks for null and sends as a value; each index is
     * passed back to the picker so it reopens on the last choice, starting at 0.
     */
    public OptionItem selectedEducation;
    public int educationIndex;
    public OptionItem selectedSettlement;
    public int settlementIndex;
    public OptionItem selectedWorkingYears;
    public int workingYearsIndex;


    /**
     * Replaced by loadCityList on success; while empty, showAddressPicker shows a toast instead of
     * opening.
     */
    public List<RegionCityTreeBean.DataBean.RowsBean> cityRows = new ArrayList<>();

    // 省市区ID
    public int provinceId;
    /**
     * cityId stays 0 until the detail response, the organisation response or the region picker
     * sets it, and submitRecruit treats 0 as no region chosen for offline work.
     */
    public int cityId;
    public int countyId;


    /**
     * 打开招聘发布
     */
    public static void open(Context context, boolean isPartTimeJob, String recruitId){
        // The extra keys here must match the ones onCreate reads; passing a null recruitId opens
        // the screen for a new posting.
        Intent intent = new Intent(context, RecruitPublishActivity.class);
        intent.putExtra("IsPartTimeJob", isPartTimeJob);
        intent.putExtra("RecruitId", recruitId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The picker is created before the binding receives this activity, so it already exists
        // when any picker method runs.
        optionPicker = new OptionPicker();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recruit_publish);
        binding.setActivity(this);
        binding.toolbar.init(this);

        // getStringExtra returns null when the extra is absent, which is how a new posting
        // arrives.
        isPartTimeJob = getIntent().getBooleanExtra("IsPartTimeJob", false);
        recruitId = getIntent().getStringExtra("RecruitId");

        // The receiver is registered before any captcha dialog can be shown, so the success
        // broadcast is not missed; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMG_CHECK_SUCCESS");
        // From API 33, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, filter);
        }

        // The title set here is overridden below when a recruitId is present.
        binding.setPartTime(isPartTimeJob);
        if(isPartTimeJob){
            binding.toolbar.setTitle("发布兼职招聘");
        }else {
            binding.toolbar.setTitle("发布全职招聘");
        }

        binding.salaryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The "yes" option shows the wage fields and sets 0; any other checked id hides
                // them and sets 1, the value submitRecruit uses to skip the wage checks.
                if(checkedId == R.id.rg_publish_salary_yes){
                    binding.setSalaryVisible(true);
                    salaryIndex = 0;
                }else {
                    binding.setSalaryVisible(false);
                    salaryIndex = 1;
                }
            }
        });

        binding.addressRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Offline shows the address block and sets 0; any other checked id hides it and
                // sets 1.
                if(checkedId == R.id.rg_publish_address_offline){
                    binding.setOfflineAddressVisible(true);
                    onlineIndex = 0;
                }else {
                    binding.setOfflineAddressVisible(false);
                    onlineIndex = 1;
                }
            }
        });

        binding.graduateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the "yes" option counts as 0, so both outcomes fill
                // graduateIndex as soon as something is checked.
                if(checkedId == R.id.rg_publish_yjs_yes){
                    graduateIndex = 1;
                }else {
                    graduateIndex = 0;
                }
            }
        });

        binding.noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the remaining allowance, for example 35 characters gives "165字以内"; nothing
                // here clamps it, so 210 characters would show -10.
                int restNumber = 200 - s.length();
                binding.noteCounter.setText(restNumber + "字以内");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same scheme with a 500 character allowance, for example 120 characters gives
                // "380字以内".
                int restNumber = 500 - s.length();
                binding.descriptionCounter.setText(restNumber + "字以内");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // City and form option lists are needed in both modes, so they load before the edit-mode
        // check.
        loadCityList();     // 加载城市列表
        loadPublishForm();     // 加载表单选项信息


        // Overrides the publish title chosen above with the edit title for the same job type.
        if(CommonUtils.isNotEmpty(recruitId)){      // 获取招聘详情
            loadRecruitDetail();
            if(isPartTimeJob){
                binding.toolbar.setTitle("编辑兼职招聘");
            }else {
                binding.toolbar.setTitle("编辑全职招聘");
            }
        }

        // This response fills region, address, contacts, mobile and email with organisation
        // defaults for a new posting. When editing, only the detail response fills them.
        loadOrganInfo();        // 获取机构信息
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving it registered would leak the receiver.
        unregisterReceiver(loginReceiver);
        if(countdownTimer != null){
            countdownTimer.cancel();
        }
        // The dialog is dismissed here so it does not outlive its activity window.
        if(loginDialog != null){
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * 获取招聘详情
     */
    private void loadRecruitDetail(){
        String url = ApiUrls.buildUrl(RecruitPublishActivity.this, ApiUrls.getRecruitDetailPath())
                + "&id=" + recruitId;
        LogUtils.debug("url:" + url);
        httpGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

            }


            @Override
            public void onResponse(String s) throws Exception {
                super.onResponse(s);
                Gson gson = new Gson();
                RegionRecruitInfoBean recruitInfoBean = gson.fromJson(s, RegionRecruitInfoBean.class);
                // An error of 0 marks a successful response; any other value, or a null bean,
                // leaves the form unchanged.
                if(recruitInfoBean != null && recruitInfoBean.getError() == 0){
                    if(recruitInfoBean.getData() != null){
                        RegionRecruitInfoBean.DataBean data = recruitInfoBean.getData();

                        binding.setJobTitle(data.getTitle());
                        binding.setRecruitNum(data.getNum());

                        // The stored interview code depends on job type: part-time uses "1" and
                        // full-time uses "2" for "salary offered", mirroring what submitRecruit
                        // sends. salaryIndex is also set directly here, not left to the radio
                        // listener.
                        if(isPartTimeJob){
                            if(data.getInterview().equals("1")){
                                binding.interviewYes.setChecked(true);
                                salaryIndex = 0;
                            }else {
                                binding.interviewNo.setChecked(true);
                                salaryIndex = 1;
                            }
                        }else {
                            if(data.getInterview().equals("2")){
                                binding.interviewYes.setChecked(true);
                                salaryIndex = 0;
                            }else {
                                binding.interviewNo.setChecked(true);
                                salaryIndex = 1;
                            }
                        }

                        binding.setEducation(data.getEdu());        // 学历要求

                        // "1" maps to graduateIndex 1 and anything else to 0, the same values the
                        // graduate listener produces.
                        if(data.getIs_graduate().equals("1")){      //是否接受应届生
                            binding.graduateYes.setChecked(true);
                            graduateIndex = 1;
                        }else {
                            binding.graduateNo.setChecked(true);
                            graduateIndex = 0;
                        }
                        binding.setWorkingYears(data.getWorking_years());       // 工作年限
                        // "1" checks the online option and gives onlineIndex 1; otherwise the
                        // offline option and 0, which submitRecruit sends back unchanged as
                        // info[online].
                        if(data.getOnline().equals("1")){      // 是否线上教学
                            binding.onlineYes.setChecked(true);
                            onlineIndex = 1;
                        }else {
                            binding.onlineNo.setChecked(true);
                            onlineIndex = 0;
                        }
                        binding.setDescription(data.getDescription());
                        binding.setContacts(data.getContacts());
                        binding.setMobile(data.getMobile());
                        binding.setEmail(data.getEmail());
                        binding.setAppellation(data.getAppellation());

                        // parseInt throws NumberFormatException on non-numeric text; an empty
                        // value leaves the id at its current value, 0 when nothing else has set
                        // it.
                        if(CommonUtils.isNotEmpty(data.getProvince())){
                            provinceId = Integer.parseInt(data.getProvince());
                        }

                        if(CommonUtils.isNotEmpty(data.getCity())){
                            cityId = Integer.parseInt(data.getCity());
                        }

                        if(CommonUtils.isNotEmpty(data.getCounty())){
                            countyId = Integer.parseInt(data.getCounty());
                        }

                        // The region text is only built when a city name is present, joined as
                        // province/city/county, for example "A/B/C".
                        if(CommonUtils.isNotEmpty(data.getCity_str())){
                            String selectedText = data.getProvince_str() + "/" + data.getCity_str() + "/" + data.getCounty_str();    // 已选择
                            binding.setRegionText(selectedText);
                        }

                        binding.setAddressDetail(data.getAddress());


                        binding.setSettlementType(data.getSettlement_type());
                        // The daily wage is shown from min_wage because a part-time submission
                        // sends the daily wage as both min_wage and max_wage.
                        binding.setDailyWage(data.getMin_wage());
                        binding.setMinWage(data.getMin_wage());
                        binding.setMaxWage(data.getMax_wage());


                        // Selected items are rebuilt from the stored strings, with title and value
                        // both set to the same string. This lets submitRecruit pass its null
                        // checks and resend the stored value without the user reopening the
                        // pickers. The picker indices are left unchanged, so the pickers still
                        // open at their previous position.
                        selectedEducation = new OptionItem();
                        selectedEducation.setTitle(data.getEdu());
                        selectedEducation.setValue(data.getEdu());

                        selectedSettlement = new OptionItem();
                        selectedSettlement.setTitle(data.getSettlement_type());
                        selectedSettlement.setValue(data.getSettlement_type());

                        selectedWorkingYears = new OptionItem();
                        selectedWorkingYears.setTitle(data.getWorking_years());
                        selectedWorkingYears.setValue(data.getWorking_years());
                    }
                }
            }
        });
    }


    /**
     * 获取城市列表
     */
    private void loadCityList(){
        String url = ApiUrls.buildUrl(RecruitPublishActivity.this, ApiUrls.getCityTreePath());
        LogUtils.debug("url:" + url);
        httpGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String s) throws Exception {
                super.onResponse(s);
                Gson gson = new Gson();
                // On a failed or empty response cityRows keeps its previous list, so the address
                // picker keeps refusing to open.
                RegionCityTreeBean cityTreeBean = gson.fromJson(s, RegionCityTreeBean.class);
                if(cityTreeBean != null && cityTreeBean.getError() == 0){
                    if(cityTreeBean.getData() != null){
                        cityRows = cityTreeBean.getData().getRows();
                    }
                }
            }
        });
    }


    /**
     * 短信验证码倒计时回调
     */
    public OkGoHelper.ResponseCallback loginCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onResponse(String s) throws Exception {
            super.onResponse(s);
            try {
                String json = s;
                JSONTokener jsonParser = new JSONTokener(json);
                // The cast assumes the body's top-level value is a JSON object.
                JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

                // optString returns an empty string rather than null when a key is missing.
                String error = jsonObj.optString("error");
                String errorMsg = jsonObj.optString("msg");
                // The button becomes clickable again before the outcome is known, so a failed
                // request can be retried at once.
                binding.actionButton.setClickable(true);
                if (error!=null && error.equals("0")) {
                    // The timer is built once and restarted on later sends, so its countdown
                    // reuses the same button.
                    if(countdownTimer == null){
                        countdownTimer = new SmsCountDownTimer(mActivity, binding.actionButton);
                    }
                    countdownTimer.start();
                } else {
                    if (errorMsg!=null) {
                        CommonUtils.showToast(mActivity, errorMsg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MobclickAgent.reportError(mActivity, RecruitPublishActivity.class.getSimpleName() + ":" + s);
            }

        }
    };

    /**
     * 人类验证回调成功回调
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CommonUtils.isNotEmpty(action)) {
                // The broadcast is acted on only for the "LOGIN_MOBILE" input type, the same tag
                // sendLoginCode passes to CaptchaDialog; other types are ignored.
                if (action.equals("IMG_CHECK_SUCCESS")) {
                    String inputType = intent.getStringExtra("input_type");

                    if (inputType != null) {
                        String data = intent.getStringExtra("callData");
                        if (inputType.equals("LOGIN_MOBILE")) {
                            // The mobile number is read from the binding when the broadcast
                            // arrives, not when the dialog opened.
                            String mobile = binding.getMobile();
                            LinkedHashMap<String,String> params = new LinkedHashMap<>();
                            params.put("mobile", mobile);
                            RequestSigner.sign(params, data);

                            // The send-code reply goes to loginCallback, which starts the
                            // countdown on success or shows the server message.
                            httpPost(ApiUrls.getSendCodePath(),
                                    loginCallback, params, CacheMode.NO_CACHE);
                        }
                    }
                }
            }
        }
    };


    /**
     * 显示学历列表
     */
    public void showEducationPicker(){
        // An empty list means loadPublishForm has not yet succeeded, so a toast is shown instead
        // of an empty picker.
        if(educationOptions.isEmpty()){
            CommonUtils.showToast(mContext, "列表数据加载失败");
            return;
        }

        // The last chosen index is passed in so the picker opens on it, and the callback stores
        // the new item, display title and index together.
        optionPicker.show(mContext, educationOptions, educationIndex, new OptionPicker.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(OptionItem item, int index) {
                selectedEducation = item;
                binding.setEducation(item.getTitle());
                educationIndex = index;
            }
        });
    }


    /**
     * 显示结算方式选择
     */
    public void showSettlementPicker(){
        if(settlementOptions.isEmpty()){
            CommonUtils.showToast(mContext, "列表数据加载失败");
            return;
        }
        // Settlement is only required and sent for part-time jobs, but the picker itself does not
        // check the job type.
        optionPicker.show(mContext, settlementOptions, settlementIndex, new OptionPicker.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(OptionItem item, int index) {
                selectedSettlement = item;
                binding.setSettlementType(item.getTitle());
                settlementIndex = index;
            }
        });
    }


    /**
     * 显示工作年限支持选择
     */
    public void showWorkingYearsPicker(){
        if(workingYearsOptions.isEmpty()){
            CommonUtils.showToast(mContext, "列表数据加载失败");
            return;
        }
        // Same flow as the education picker, storing into the working-years fields.
        optionPicker.show(mContext, workingYearsOptions, workingYearsIndex, new OptionPicker.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(OptionItem item, int index) {
                selectedWorkingYears = item;
                binding.setWorkingYears(item.getTitle());
                workingYearsIndex = index;
            }
        });
    }

    /**
     * 发送登录验证码
     */
    public void sendLoginCode(){
        // The number is checked before a captcha is shown, so a blank or malformed number never
        // reaches the captcha step.
        String mobile = binding.getMobile();
        if(!CommonUtils.isNotEmpty(mobile)){
            CommonUtils.showToast(mContext,"请输入手机号码");
            return;
        }
        if(!CommonUtils.isValidPhone(mContext, mobile)){
            CommonUtils.showToast(mContext,"请输入正确的手机号码");
            return;
        }

        // Any earlier dialog is dismissed first, so repeated taps do not stack captcha dialogs.
        if(loginDialog != null){
            loginDialog.dismiss();
            loginDialog = null;
        }
        // "LOGIN_MOBILE" is echoed back in the success broadcast as input_type, which
        // loginReceiver matches before sending the code.
        loginDialog = new CaptchaDialog(mActivity, "LOGIN_MOBILE");
        loginDialog.show();
    }


    /**
     * 加载表单选项信息
     */
    public void loadPublishForm(){
        // The modelid value is a fixed query parameter for this form.
        String url = ApiUrls.buildUrl(mContext, ApiUrls.getPublishFormPath())
                + "&modelid=" + "54";
        LogUtils.debug("url:" + url);
        // The loading indicator is hidden in both the success and failure paths.
        showLoading();
        httpGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                CommonUtils.showToast(mContext, e.getMessage());
                hideLoading();
            }

            @Override
            public void onResponse(String s) throws Exception {
                super.onResponse(s);
                hideLoading();
                Gson gson = new Gson();
                RegionPublishFormBean formBean = gson.fromJson(s, RegionPublishFormBean.class);
                // A null bean, a nonzero error or missing data is routed to onFailure, so it gets
                // the same toast and hideLoading as a network error.
                if(formBean != null
                        && formBean.getError() == 0
                        && formBean.getData() != null){

                    // Options are appended to the existing lists; onCreate calls this method once.
                    // Each server option becomes an OptionItem whose title is shown and whose
                    // value is submitted.
                    for ( RegionPublishFormBean.DataBean.SettlementTypeBean.OptionsBeanX optionsBeanX
                            : formBean.getData().getSettlement_type().getOptions() ){
                        OptionItem optionItem = new OptionItem();
                        optionItem.setTitle(optionsBeanX.getTitle());
                        optionItem.setValue(optionsBeanX.getValue());
                        settlementOptions.add(optionItem);
                    }

                    for ( RegionPublishFormBean.DataBean.EduBean.OptionsBeanXX optionsBeanXX
                            : formBean.getData().getEdu().getOptions() ){
                        OptionItem optionItem = new OptionItem();
                        optionItem.setTitle(optionsBeanXX.getTitle());
                        optionItem.setValue(optionsBeanXX.getValue());
                        educationOptions.add(optionItem);
                    }

                    for ( RegionPublishFormBean.DataBean.WorkingYearsBean.OptionsBeanXXXX optionsBeanXXXX
                            : formBean.getData().getWorking_years().getOptions() ){
                        OptionItem optionItem = new OptionItem();
                        optionItem.setTitle(optionsBeanXXXX.getTitle());
                        optionItem.setValue(optionsBeanXXXX.getValue());
                        workingYearsOptions.add(optionItem);
                    }

                }else {
                    onFailure(new Exception("表单选项信息加载失败"));
                }
            }
        });
    }

    /**
     * 加载机构信息
     */
    public void loadOrganInfo(){
        // mode=1 is sent as a fixed query parameter.
        String url = ApiUrls.buildUrl(mContext, ApiUrls.getOrganInfoPath())
                + "&mode=1";
        LogUtils.debug("url:" + url);

        httpGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onResponse(String s) throws Exception {
                super.onResponse(s);
                Gson gson = new  Gson();
                OrganInfoBean organInfoBean = gson.fromJson(s, OrganInfoBean.class);
                // The recruitId check means that when editing, this response is dropped whichever
                // of the two requests finishes last, so it cannot overwrite the loaded posting.
                if(organInfoBean != null
                        && organInfoBean.getError() == 0
                        && organInfoBean.getData() != null
                        && !CommonUtils.isNotEmpty(recruitId)){

                    OrganInfoBean.DataBean data = organInfoBean.getData();

                    // As in the detail handler, empty id strings leave the current ids in place,
                    // and non-numeric ones make parseInt throw.
                    if(CommonUtils.isNotEmpty(data.getProvince())){
                        provinceId = Integer.parseInt(data.getProvince());
                    }

                    if(CommonUtils.isNotEmpty(data.getCity())){
                        cityId = Integer.parseInt(data.getCity());
                    }

                    if(CommonUtils.isNotEmpty(data.getCounty())){
                        countyId = Integer.parseInt(data.getCounty());
                    }

                    if(CommonUtils.isNotEmpty(data.getCity_str())){
                        String selectedText = data.getProvince_str() + "/" + data.getCity_str() + "/" + data.getCounty_str();    // 已选择
                        binding.setRegionText(selectedText);
                    }

                    binding.setAddressDetail(data.getAddress());
                    binding.setContacts(data.getContacts());
                    binding.setMobile(data.getMobile());
                    binding.setEmail(data.getEmail());

                }
            }
        });
    }



    /**
     * 提交招聘数据
     */
    public void submitRecruit(){
        // All values are read from the binding up front. The checks below run in a fixed order,
        // and the first failure shows a toast and returns before any request is made.
        String title = binding.getJobTitle();
        String num = binding.getRecruitNum();
        String description = binding.getDescription();
        String maxWage = binding.getMaxWage();
        String minWage = binding.getMinWage();
        String dailyWage = binding.getDailyWage();
        String addressDetail = binding.getAddressDetail();
        String contacts = binding.getContacts();
        String appellation = binding.getAppellation();
        String mobile = binding.getMobile();
        String email = binding.getEmail();
        String code = binding.getVerifyCode();


        if(!CommonUtils.isNotEmpty(title)){
            CommonUtils.showToast(mContext, "请输入职位名称");
            return;
        }
        // The length bounds are inclusive: 2 to 20 characters pass, so a 1-character or
        // 21-character title is rejected.
        if(title.length() < 2 || title.length() > 20){
            CommonUtils.showToast(mContext, "请输入正确的职位名称");
            return;
        }

        if(!CommonUtils.isNotEmpty(num)){
            CommonUtils.showToast(mContext, "请输入招聘人数");
            return;
        }

        if(selectedEducation == null){
            CommonUtils.showToast(mContext, "请选择学历要求");
            return;
        }

        if(selectedWorkingYears == null){
            CommonUtils.showToast(mContext, "请选择工作年限");
            return;
        }


        // These -1 checks catch radio groups that neither the user nor loadRecruitDetail has set.
        if(graduateIndex == -1){
            CommonUtils.showToast(mContext, "请选择是否接受应届生");
            return;
        }
        if(salaryIndex == -1){
            CommonUtils.showToast(mContext, "请选择薪资");
            return;
        }

        if(onlineIndex == -1){
            CommonUtils.showToast(mContext, "请选择上课地点");
            return;
        }

        // Wage fields are only required when a salary is offered: part-time needs the daily wage,
        // full-time needs both bounds.
        if(salaryIndex == 0){      // 有薪资
            if(isPartTimeJob){
                if(!CommonUtils.isNotEmpty(dailyWage)){
                    CommonUtils.showToast(mContext, "请填写日薪价格");
                    return;
                }
            }else {
                if(!CommonUtils.isNotEmpty(minWage)){
                    CommonUtils.showToast(mContext, "请填写最低薪资");
                    return;
                }
                if(!CommonUtils.isNotEmpty(maxWage)){
                    CommonUtils.showToast(mContext, "请填写最高薪资");
                    return;
                }

                // The bounds are compared as numbers, so "8000" against "5000" is rejected while
                // "5000" against "8000" passes; parseDouble throws NumberFormatException on text
                // that is not a number.
                if(Double.parseDouble(minWage) > Double.parseDouble(maxWage)){
                    CommonUtils.showToast(mContext, "最低薪资不能高于最高薪资");
                    return;
                }
            }
        }

        if(!CommonUtils.isNotEmpty(contacts)){
            CommonUtils.showToast(mContext, "请输入联系人姓名");
            return;
        }

        // The appellation is optional, but if given it must be 2 to 4 characters.
        if(CommonUtils.isNotEmpty(appellation)){
            if(appellation.length() < 2 || appellation.length() > 4){
                CommonUtils.showToast(mContext, "请输入正确的联系人称谓");
                return;
            }
        }

        if(!CommonUtils.isNotEmpty(mobile)){
            CommonUtils.showToast(mContext, "请输入联系人手机");
            return;
        }

        // The code is required before the phone format is checked, so an empty code is reported
        // first even when the number is also malformed.
        if(!CommonUtils.isNotEmpty(code)){
            CommonUtils.showToast(mContext, "请输入短信验证码");
            return;
        }

        if(!CommonUtils.isValidPhone(mContext, mobile)){
            CommonUtils.showToast(mContext, "请输入正确的手机号码");
            return;
        }

        // The email is optional and only validated when present.
        if(CommonUtils.isNotEmpty(email)){
            if(!CommonUtils.isValidEmail(email)){
                CommonUtils.showToast(mContext, "请输入正确的邮箱");
                return;
            }
        }

        // 选择线下教学
        if(onlineIndex == 0){
            // 0 is the field default, meaning no region has come from the detail response, the
            // organisation response or the picker.
            if(cityId == 0){        // 地址
                CommonUtils.showToast(mContext, "请选择请选择省/市/区");
                return;
            }

            if(!CommonUtils.isNotEmpty(addressDetail)){
                CommonUtils.showToast(mContext, "请输入详细地址");
                return;
            }
        }

        if(isPartTimeJob){
            // Required for part-time only, which keeps selectedSettlement non-null for the
            // getValue call below.
            if(selectedSettlement == null){
                CommonUtils.showToast(mContext, "请选择结算方式");
                return;
            }
        }


        // LinkedHashMap keeps the fields in insertion order for the form post.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("info[title]", title);   // 标题
        params.put("info[description]", description);   // 描述
        params.put("info[type]", isPartTimeJob ? "兼职" : "全职");
        params.put("info[num]", num);

        // The interview code depends on job type: salary offered sends "1" for part-time and "2"
        // for full-time, and no salary sends "0" for both. loadRecruitDetail reads the codes back
        // the same way.
        if(salaryIndex == 0){       // 有薪资
            if(isPartTimeJob){
                params.put("info[interview]", "1");
            }else {
                params.put("info[interview]", "2");
            }
        }else {
            params.put("info[interview]", "0");     // 无薪资
        }

        // A part-time job sends its single daily wage as both bounds; when no salary is offered
        // these are whatever the hidden wage fields still hold.
        if(isPartTimeJob){      // 兼职
            params.put("info[min_wage]",dailyWage);       // 最低工资
            params.put("info[max_wage]",dailyWage);
        }else {
            params.put("info[min_wage]", minWage);       // 最低工资
            params.put("info[max_wage]", maxWage);
        }

        if(isPartTimeJob){
            params.put("info[settlement_type]", selectedSettlement.getValue());
        }
        params.put("info[edu]", selectedEducation.getValue());      // 学历
        // graduateIndex and onlineIndex are 0 or 1 by this point, because the -1 checks above have
        // passed.
        params.put("info[is_graduate]", String.valueOf(graduateIndex));
        params.put("info[working_years]", selectedWorkingYears.getValue());
        params.put("info[online]", String.valueOf(onlineIndex));
        params.put("info[address]", addressDetail);   // 地址
        params.put("info[contacts]", contacts);     // 联系人
        params.put("info[appellation]", appellation);
        params.put("info[mobile]", mobile);
        params.put("code", code);   // 验证码
        params.put("info[email]", email);

        // Sending the id makes the server update that posting instead of creating a new one.
        if(CommonUtils.isNotEmpty(recruitId)){      //编辑招聘
            params.put("id", recruitId);
        }

        // The region is only sent for offline work, as comma-joined ids; for example province 3,
        // city 12 and county 45 give "3,12,45".
        if(onlineIndex == 0){
            // 线下教学
            params.put("info[region]", provinceId + "," + cityId + "," + countyId);
        }

        // Disabled while the request is in flight to prevent double submission; both callback
        // paths re-enable it.
        binding.actionButton.setEnabled(false);

        httpPost(ApiUrls.buildUrl(mContext, ApiUrls.getSubmitRecruitPath()),
                new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        CommonUtils.showToast(mContext, e.getMessage());
                        binding.actionButton.setEnabled(true);
                    }

                    @Override
                    public void onResponse(String s) throws Exception {
                        super.onResponse(s);
                        LogUtils.debug("提交内容：" + s);
                        binding.actionButton.setEnabled(true);
                        Gson gson = new Gson();
                        ResultV2Bean resultV2Bean = gson.fromJson(s, ResultV2Bean.class);
                        if(resultV2Bean != null){
                            // On success every activity above RecruitActivity in the stack is
                            // finished, then this one.
                            if(resultV2Bean.getError() == 0){
                                CommonUtils.showToast(mContext, "招聘信息发布成功");
                                ActivityStack.finishUntil(RecruitActivity.class);
                                finish();
                            }else {
                                // Server errors are routed through onFailure so the server message
                                // is shown as a toast and the button is re-enabled.
                                onFailure(new Exception(resultV2Bean.getMsg()));
                            }
                        }else {
                            onFailure(new Exception(s));
                        }
                    }
                }, params, CacheMode.NO_CACHE);
    }


    /**
     * 显示地址选择
     */
    public void showAddressPicker(){
        // An empty list means the city tree has not loaded, so the toast replaces an empty dialog.
        if(cityRows.isEmpty()){
            CommonUtils.showToast(mContext, "城市信息加载失败");
            return;
        }
        RegionPickerHelper.CityPickerDialog builder = new RegionPickerHelper.CityPickerDialog(mContext, cityRows);
        builder.setOnCityPickedListener(new RegionPickerHelper.CityPickerDialog.OnCityPickedListener() {
            @Override
            public void onCityPicked(int provinceId, int cityId, int countyId, String provinceName, String cityName, String countyName) {
                String selectedText = provinceName + "/" + cityName + "/" + countyName;    // 已选择
                binding.setRegionText(selectedText);

                // The listener's parameters shadow the fields, so the outer instance is named
                // explicitly to store the picked ids that submitRecruit later checks and sends.
                RecruitPublishActivity.this.provinceId = provinceId;
                RecruitPublishActivity.this.cityId = cityId;
                RecruitPublishActivity.this.countyId = countyId;
            }
        });
        builder.create().show();
    }
}
