/*
 * Shows the details of one student-recruitment (training) listing. start passes the id as
 * "RecruitStudentId". onCreate reads it, sets up a horizontal list for the trainee targets and
 * calls loadData. loadData shows a loading view and requests the endpoint. A reply with error 0
 * and a data object is stored in recruitStudentData and passed to bindData. Any other reply is
 * routed through onFailure, so the loading view is hidden on every outcome. call and openOrgan act
 * on the loaded data.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.region.RecruitStudentTargetAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.region.RegionRecruitStudentInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.ActivityRegionRecruitStudentBinding;
import com.elnovia.android.ui.self.dialog.CallDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

/**
 * 招生详情页
 */
public class RegionRecruitStudentActivity extends ImmesionThemeActivity{
    /**
     * Created in onCreate before loadData, so bindData always has views to fill.
     */
    public ActivityRegionRecruitStudentBinding binding;
    /**
     * The extra key must match the one onCreate reads; a null id ends up as "id=null" in the URL.
     */
    public static void start(Context context, String id){
        Intent intent = new Intent(context, RegionRecruitStudentActivity.class);
        intent.putExtra("RecruitStudentId", id);
        context.startActivity(intent);
    }

    //数据
    public RegionRecruitStudentInfoBean.DataBean recruitStudentData;
    /**
     * Read from the intent in onCreate and used only to build the request URL.
     */
    public String recruitStudentId;
    /**
     * Created once in onCreate and attached to targetRecycler. bindData later replaces its items
     * with the trainees list.
     */
    public RecruitStudentTargetAdapter targetAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_region_recruit_student);
        binding.setActivity(this);
        binding.topbar.init(this);
        recruitStudentId = getIntent().getStringExtra("RecruitStudentId");

        // The adapter is attached before loadData, so bindData can hand it data whenever the reply
        // arrives.
        targetAdapter = new RecruitStudentTargetAdapter(context);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        // Targets scroll sideways. Nested scrolling is turned off so the list does not take part
        // in the parent's nested scrolling.
        linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
        binding.targetRecycler.setLayoutManager(linearLayoutManager);
        binding.targetRecycler.setNestedScrollingEnabled(false);
        binding.targetRecycler.setAdapter(targetAdapter);

        loadData();
    }

    //绑定数据
    private void bindData(){
        //拨号按钮
        if (CommonUtils.isNotEmpty(recruitStudentData.getMobile())){
            // The call button shows only when there is a mobile number, the same condition call
            // checks.
            binding.callLayout.setVisibility(View.VISIBLE);
        }else {
            binding.callLayout.setVisibility(View.GONE);
        }
        //现价
        if (!recruitStudentData.getPrice().equals("-1")){
            binding.priceText.setText(recruitStudentData.getPrice()+"元/"+recruitStudentData.getUnit());
        }else {
            binding.priceText.setText("面议");
        }
        //标题
        binding.titleText.setText(recruitStudentData.getTitle());
        //描述
        if (CommonUtils.isNotEmpty(recruitStudentData.getDescription())){
            binding.descriptionText.setText(recruitStudentData.getDescription());
        }else {
            // Unlike the recruit page, only the description text is hidden here, not a surrounding
            // layout.
            binding.descriptionText.setVisibility(View.GONE);
        }
        //培训形式
        if (CommonUtils.isNotEmpty(recruitStudentData.getTraining_type())){
            // Label and value are set as HTML font spans (grey #666666 label, darker #333333
            // value). Each row below is hidden when its value is empty.
            String numStr = "<font color=\"#666666\">培训形式：</font><font color=\"#333333\">"+recruitStudentData.getTraining_type()+"</font>";
            binding.trainingTypeText.setText(Html.fromHtml(numStr));
        }else {
            binding.trainingTypeText.setVisibility(View.GONE);
        }
        //上班时间
        if (CommonUtils.isNotEmpty(recruitStudentData.getClass_time())){
            String classTime = "<font color=\"#666666\">上班时间：</font><font color=\"#333333\">"+recruitStudentData.getClass_time()+"</font>";
            binding.classTimeText.setText(Html.fromHtml(classTime));
        }else {
            binding.classTimeText.setVisibility(View.GONE);
        }
        //联系人姓名
        if (CommonUtils.isNotEmpty(recruitStudentData.getContacts())){
            String contacts = "<font color=\"#666666\">联系人：</font><font color=\"#333333\">"+recruitStudentData.getContacts()+"</font>";
            binding.contactsText.setText(Html.fromHtml(contacts));
        }else {
            binding.contactsText.setVisibility(View.GONE);
        }
        //联系人邮箱
        if (CommonUtils.isNotEmpty(recruitStudentData.getEmail())){
            binding.emailText.setText(recruitStudentData.getEmail());
        }else {
            binding.emailLayout.setVisibility(View.GONE);
        }
        //工作地点
        if (recruitStudentData.getOnline().equals("1")){
            binding.addressText.setText("线上");
        }else {
            if (CommonUtils.isNotEmpty(recruitStudentData.getCity_str())){
                String address = recruitStudentData.getProvince_str()+"·"+recruitStudentData.getCity_str()+"·"+recruitStudentData.getCounty_str()+"·"+recruitStudentData.getAddress();
                binding.addressText.setText(address);
            }else {
                binding.addressLayout.setVisibility(View.GONE);
            }
        }

        //机构
        RegionRecruitStudentInfoBean.DataBean.OrgBean orgImfo = recruitStudentData.getOrg();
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
            // Only type 183 gets the selected styling and blue icon; every other type gets the
            // yellow icon.
            if (orgImfo.getTypeid().equals("183")){
                binding.orgTagLayout.setSelected(true);
                binding.orgCardLayout.setSelected(true);
                binding.orgAuthIcon.setImageResource(R.drawable.ic_organ_auth_blue);
            }else {
                binding.orgTagLayout.setSelected(false);
                binding.orgCardLayout.setSelected(false);
                binding.orgAuthIcon.setImageResource(R.drawable.ic_organ_auth_yellow);
            }
            // The auth line shows only for status "99", with its wording chosen by the 183 check.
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
            if (orgImfo.getCcds_identity().equals("1")){
                binding.ambassadorBadge.setVisibility(View.VISIBLE);
            }else {
                binding.ambassadorBadge.setVisibility(View.GONE);
            }
            ImageLoader.display(context, orgImfo.getThumb(), binding.orgThumbImage);
            // Here the contact name on the org card is set only when an org is present.
            binding.contactNameText.setText(recruitStudentData.getContacts());
        }else {
            binding.orgLayout.setVisibility(View.GONE);
        }
        //对象
        if (!recruitStudentData.getTrainees().isEmpty()){
            targetAdapter.setNewData(recruitStudentData.getTrainees());
        }

    }

    //打电话
    public void call(){
        // recruitStudentData is null until a reply with error 0 and data arrives, so earlier taps
        // only show a toast.
        if (recruitStudentData == null){
            CommonUtils.showToast(context, "信息加载中");
            return;
        }
        if (CommonUtils.isNotEmpty(recruitStudentData.getMobile())){
            CallDialog callDialog = new CallDialog(this, recruitStudentData.getMobile(), null);
            callDialog.show();
        }

    }

    //打开传承大使
    public void openAmbassador(){
        WebViewActivity.start(context, "https://m.app.example/ccds", "传承大使");
    }

    public void loadData(){
        // The id is appended with '&', so the base URL must already contain a query string.
        String url = ApiUrls.buildUrl(context, ApiUrls.recruitStudentPath())+"&id="+recruitStudentId;
        LogUtils.info("url:"+url);
        showLoadingView();
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // The loading view is hidden on failure as well, so it never stays up after a
                // failed request.
                hideLoadingView();
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                // Hidden before parsing, so a parse exception thrown from here cannot leave the
                // loading view showing.
                hideLoadingView();
                Gson mGson = new Gson();
                RegionRecruitStudentInfoBean bean = mGson.fromJson(response, RegionRecruitStudentInfoBean.class);
                // A non-zero error or missing data counts as failure. It goes through this
                // callback's onFailure, which hides the loading view again and passes a generic
                // exception to the base handler.
                if (bean != null && bean.getError() == 0 && bean.getData() != null){
                    recruitStudentData = bean.getData();
                    bindData();
                }else {
                    this.onFailure(new Exception("加载失败"));
                }
            }
        });

    }

    //打开机构
    public void openOrgan(){
        // Needs the data and its org to be loaded. The org card that leads here is visible only
        // when org is non-null.
        RegionOrganActivity.start(context, recruitStudentData.getOrg().getId());
    }
}
