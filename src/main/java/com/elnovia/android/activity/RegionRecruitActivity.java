/*
 * Shows the details of one job recruitment. start puts the id in the intent under "RecruitId", and
 * onCreate reads it back and calls loadData. loadData requests the recruit endpoint for that id,
 * parses the reply with Gson and, when it has a data object, stores it in recruitData and calls
 * bindData to fill every section of the page. The activity is handed to the layout binding, which
 * exposes call, openAmbassador and openOrgan. call checks whether the data has loaded, while
 * openOrgan takes recruitData and its org as already set.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.region.RegionRecruitInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.ActivityRegionRecruitBinding;
import com.elnovia.android.ui.self.dialog.CallDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

/**
 * 招募详情页
 */
public class RegionRecruitActivity extends ImmesionThemeActivity{
    /**
     * Created in onCreate before loadData runs, so the response callback always has views to write
     * into; bindData reaches every view through it.
     */
    public ActivityRegionRecruitBinding binding;
    /**
     * The extra key must match the one onCreate reads. A null id is passed through and becomes
     * "id=null" in the request URL by string concatenation.
     */
    public static void start(Context context, String id){
        Intent intent = new Intent(context, RegionRecruitActivity.class);
        intent.putExtra("RecruitId", id);
        context.startActivity(intent);
    }

    //招募ID
    public String recruitId;
    //数据
    public RegionRecruitInfoBean.DataBean recruitData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist and hold this activity before loadData, since the callback writes
        // straight into its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_region_recruit);
        binding.setActivity(this);
        binding.topbar.init(this);

        recruitId = getIntent().getStringExtra("RecruitId");
        loadData();
    }

    //打电话
    public void call(){
        // recruitData stays null until the first usable response, so a tap before then only shows
        // a loading toast.
        if (recruitData == null){
            CommonUtils.showToast(context, "信息加载中");
            return;
        }
        // With no mobile number the tap does nothing; bindData also hides the call button in that
        // case.
        if (CommonUtils.isNotEmpty(recruitData.getMobile())){
            CallDialog callDialog = new CallDialog(this, recruitData.getMobile(), null);
            callDialog.show();
        }

    }

    //打开传承大使
    public void openAmbassador(){
        WebViewActivity.start(context, "https://m.app.example/ccds", "传承大使");
    }

    public void loadData(){
        // The id is appended with '&', so the URL from ApiUrls.buildUrl is expected to carry a
        // query string already.
        String url = ApiUrls.buildUrl(this, ApiUrls.recruitPath())+"&id="+recruitId;
        LogUtils.info("url:"+url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // A failure only reaches the base callback, so the page stays unfilled and
                // recruitData stays null.
                super.onFailure(e);

            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                Gson mGson = new Gson();
                RegionRecruitInfoBean bean = mGson.fromJson(response, RegionRecruitInfoBean.class);
                // No error code is checked here. Any reply that parses into a non-null data object
                // is bound, and a reply without data is dropped without notice.
                if (bean != null && bean.getData() != null){
                    recruitData = bean.getData();
                    bindData();
                }
            }
        });

    }

    //打开机构
    public void openOrgan(){
        // Needs recruitData and its org to be loaded, so it is only meaningful after bindData has
        // shown the org card.
        RegionOrganActivity.start(context, recruitData.getOrg().getId());
    }

    //绑定数据
    public void bindData(){
        //拨号按钮
        if (CommonUtils.isNotEmpty(recruitData.getMobile())){
            binding.callLayout.setVisibility(View.VISIBLE);
        }else {
            binding.callLayout.setVisibility(View.GONE);
        }
        binding.titleText.setText(recruitData.getTitle());
        if (CommonUtils.isNotEmpty(recruitData.getDescription())){
            binding.descriptionText.setText(recruitData.getDescription());
        }else {
            // With an empty description the whole description block is hidden, not just its text.
            binding.descriptionLayout.setVisibility(View.GONE);
        }
        //面议
        String salary;
        // Full-time ("全职") gives a monthly range, for example min 3000 and max 5000 give
        // "3000-5000元/月". Any other type gives the minimum alone, for example 100 gives "100元".
        if (recruitData.getType().equals("全职")){
            salary = recruitData.getMin_wage() + "-"+recruitData.getMax_wage()+"元/月";
        }else {
            salary = recruitData.getMin_wage()+"元";
        }
        // An interview value of "0" replaces either salary form with 面议. Any other value keeps the
        // computed salary.
        if (recruitData.getInterview().equals("0")){
            salary = "面议";
            binding.salaryText.setText(salary);
        }else {
            binding.salaryText.setText(salary);
        }
        //招聘人数
        if (CommonUtils.isNotEmpty(recruitData.getNum())){
            // Label and value are set as HTML font spans, a grey #666666 label and a darker
            // #333333 value. Each condition and contact row below follows the same pattern and is
            // hidden when its value is empty.
            String numStr = "<font color=\"#666666\">招聘人数：</font><font color=\"#333333\">"+recruitData.getNum()+"人</font>";
            binding.numText.setText(Html.fromHtml(numStr));
        }else {
            binding.numText.setVisibility(View.GONE);
        }
        //条件模块
        //全职
        if (recruitData.getType().equals("全职")){
            binding.typeText.setText("全职");
            binding.typeText.setSelected(true);
            binding.settlementText.setVisibility(View.GONE);
        }else {
            binding.typeText.setText("兼职");
            binding.typeText.setSelected(false);
            binding.settlementText.setVisibility(View.VISIBLE);
            String status = "<font color=\"#666666\">结算方式：</font><font color=\"#333333\">"+recruitData.getSettlement_type()+"</font>";
            binding.settlementText.setText(Html.fromHtml(status));
        }
        //应届生
        if (CommonUtils.isNotEmpty(recruitData.getIs_graduate())){
            // A value of "1" reads 接受, any other non-empty value reads 不接受, and an empty value
            // hides the row.
            String is_graduate = "<font color=\"#666666\">应届生：</font><font color=\"#333333\">"
                    +(recruitData.getIs_graduate().equals("1")?"接受":"不接受")+"</font>";
            binding.graduateText.setText(Html.fromHtml(is_graduate));
        }else {
            binding.graduateText.setVisibility(View.GONE);
        }
        //学历
        if (CommonUtils.isNotEmpty(recruitData.getEdu())){
            String is_graduate = "<font color=\"#666666\">学历要求：</font><font color=\"#333333\">"
                    +recruitData.getEdu()+"</font>";
            binding.eduText.setText(Html.fromHtml(is_graduate));
        }else {
            binding.eduText.setVisibility(View.GONE);
        }
        //工作年限
        if (CommonUtils.isNotEmpty(recruitData.getWorking_years())){
            String is_graduate = "<font color=\"#666666\">工作年限：</font><font color=\"#333333\">"
                    +recruitData.getWorking_years()+"</font>";
            binding.workingYearsText.setText(Html.fromHtml(is_graduate));
        }else {
            binding.workingYearsText.setVisibility(View.GONE);
        }
        //工作地点
        if (recruitData.getOnline().equals("1")){
            binding.addressText.setText("线上");
        }else {
            if (CommonUtils.isNotEmpty(recruitData.getCity_str())){
                String address = recruitData.getProvince_str()+"·"+recruitData.getCity_str()+"·"+recruitData.getCounty_str()+"·"+recruitData.getAddress();
                binding.addressText.setText(address);
            }else {
                binding.addressLayout.setVisibility(View.GONE);
            }
        }
        //联系人模块
        //联系人姓名
        if (CommonUtils.isNotEmpty(recruitData.getContacts())){
            String contacts = "<font color=\"#666666\">联系人姓名：</font><font color=\"#333333\">"+recruitData.getContacts()+"</font>";
            binding.contactsText.setText(Html.fromHtml(contacts));
        }else {
            binding.contactsText.setVisibility(View.GONE);
        }
        //联系人电话
        if (CommonUtils.isNotEmpty(recruitData.getMobile())){
            String mobile = "<font color=\"#666666\">电话：</font><font color=\"#333333\">"+recruitData.getMobile()+"</font>";
            binding.mobileText.setText(Html.fromHtml(mobile));
        }else {
            binding.mobileText.setVisibility(View.GONE);
        }
        //联系人邮箱
        if (CommonUtils.isNotEmpty(recruitData.getEmail())){
                binding.emailText.setText(recruitData.getEmail());
        }else {
            binding.emailLayout.setVisibility(View.GONE);
        }
        // The contact name on the org area is set even when empty, unlike the contacts row above,
        // which is hidden.
        binding.contactNameText.setText(recruitData.getContacts());

        //机构
        RegionRecruitInfoBean.DataBean.OrgBean orgImfo = recruitData.getOrg();
        if (orgImfo!=null){
            binding.orgLayout.setVisibility(View.VISIBLE);
            binding.orgTitleText.setText(orgImfo.getTitle());
            // A type id other than these three leaves orgTypeText unchanged.
            switch (orgImfo.getTypeid()){
                case "183":
                    binding.orgTypeText.setText("机构");
                    break;
                case "181":
                    binding.orgTypeText.setText("家教");
                    break;
                case "182":
                    binding.orgTypeText.setText("工作室");
                    break;
            }
            // Only type 183 gets the selected styling and the blue auth icon. Every other type,
            // unknown ones included, gets the yellow icon.
            if (orgImfo.getTypeid().equals("183")){
                binding.orgTagLayout.setSelected(true);
                binding.orgCardLayout.setSelected(true);
                binding.orgAuthIcon.setImageResource(R.drawable.ic_organ_auth_blue);
            }else {
                binding.orgTagLayout.setSelected(false);
                binding.orgCardLayout.setSelected(false);
                binding.orgAuthIcon.setImageResource(R.drawable.ic_organ_auth_yellow);
            }
            // The auth line shows only for status "99", with its wording picked by the same 183
            // check.
            if (orgImfo.getStatus().equals("99")){
                binding.orgAuthText.setVisibility(View.VISIBLE);
                if (orgImfo.getTypeid().equals("183")){
                    binding.orgAuthText.setText("企业信息已认证");
                }else {
                    binding.orgAuthText.setText("个人信息已认证");
                }

            }else {
                binding.orgAuthText.setVisibility(View.GONE);
            }
            ImageLoader.display(context, orgImfo.getThumb(), binding.orgThumbImage);
            // The ambassador badge shows only when ccds_identity is "1".
            if (orgImfo.getCcds_identity().equals("1")){
                binding.ambassadorBadge.setVisibility(View.VISIBLE);
            }else {
                binding.ambassadorBadge.setVisibility(View.GONE);
            }
        }else {
            // With no org object the whole org card is hidden, and openOrgan should not be
            // reachable.
            binding.orgLayout.setVisibility(View.GONE);
        }
    }

}
