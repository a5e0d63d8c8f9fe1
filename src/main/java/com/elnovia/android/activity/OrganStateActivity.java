/*
 * Shows the signed-in user's certification record: the header comes from the locally stored user,
 * then one info request fills status, rename state, contact details, address, ccds membership,
 * pictures and students. loadOrganState runs from onCreate and on every onResume, so edits made in
 * other screens appear when the user returns. The public open* methods are navigation targets for
 * the layout. Two of them turn the stored type id back into the publish type that
 * OrganPublishV2Activity and OrganRenameActivity expect.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.adapter.region.OrganPictureAdapter;
import com.elnovia.android.adapter.region.OrganStudentAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.region.OrganInfoBean;
import com.elnovia.android.bean.gson.region.OrganInfoModifyBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.ActivityOrganStateBinding;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.recycleview.PicGridManager;
import com.elnovia.android.ui.recycleview.PicItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OrganStateActivity extends ImmesionThemeActivity {
    public ActivityOrganStateBinding binding;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, OrganStateActivity.class));
    }

    /**
     * Alias of launch.
     */
    public static void start(Context context) {
        launch(context);
    }

    /**
     * Filled by each successful load. Until a load succeeds, organTypeId is empty, so
     * openPublishPage and openRenamePage show a toast instead of navigating.
     */
    public String organId, organTypeId;

    /**
     * Assigned only when ccds_identity is "1"; openAmbassadorPage opens it.
     */
    public String ccdsUrl;

    public OrganPictureAdapter pictureAdapter;
    private OrganStudentAdapter studentAdapter;

    /**
     * Fills the avatar and username from the locally stored user before the request, so the header
     * shows without waiting for the network.
     */
    private void loadOrganState() {
        UserBean userBean = UserManager.getUser(context);
        String avatarUrl = ApiUrls.getAvatarUrl(userBean.getUid());
        ImageLoader.load(context, avatarUrl, binding.avatarImage, R.drawable.default_avatar, null);
        binding.setUsername(userBean.getUsername());

        String url = ApiUrls.buildUrl(context, ApiUrls.getOrganInfoPath());
        LogUtils.d("url:" + url);
        showLoading();
        getRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                dismissLoading();
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                dismissLoading();
                Gson gson = new Gson();
                OrganInfoBean bean = gson.fromJson(result, OrganInfoBean.class);
                if (bean != null && bean.getError() == 0 && bean.getData() != null) {
                    OrganInfoBean.DataBean dataBean = bean.getData();
                    organTypeId = dataBean.getTypeid();
                    organId = dataBean.getId();
                    // Type id "183" gets the selected style and the blue icon; every other id,
                    // such as "182" or "181", gets the unselected style and the yellow icon.
                    if (dataBean.getTypeid().equals("183")) {
                        //认证·机构
                        binding.typeText.setSelected(true);
                        binding.typeLayout.setSelected(true);
                        binding.authIcon.setImageResource(R.drawable.ic_organ_auth_blue);

                    } else {
                        //认证·工作室、认证·家教
                        binding.typeText.setSelected(false);
                        binding.typeLayout.setSelected(false);
                        binding.authIcon.setImageResource(R.drawable.ic_organ_auth_yellow);
                    }
                    // Status "2" also shows the deny reason; statuses other than "2", "1" and "0"
                    // leave statusText as it was.
                    if (dataBean.getStatus().equals("2")) {
                        String str = "<font color=\"#EB6100\">提示: </font><font color=\"#666666\">" + dataBean.getDeny_reason() + "</color>";
                        binding.denyReasonText.setText(Html.fromHtml(str));
                        binding.statusText.setText("修改中");

                    } else if (dataBean.getStatus().equals("1")) {
                        binding.statusText.setText("审核中");
                    } else if (dataBean.getStatus().equals("0")) {
                        binding.statusText.setText("冻结");
                    }
                    // Modify status "2" shows the deny reason in the rename tip, "1" shows a fixed
                    // pending notice, and any other value hides the tip.
                    if (dataBean.getModify_status().equals("2")) {
                        String str = "<font color=\"#EB6100\">提示: </font><font color=\"#666666\">" + dataBean.getDeny_reason() + "</color>";
                        binding.modifyTipText.setText(Html.fromHtml(str));
                        binding.modifyTipText.setVisibility(View.VISIBLE);
                    } else if (dataBean.getModify_status().equals("1")) {
                        String str = "<font color=\"#EB6100\">提示: </font><font color=\"#666666\">您有1条更名申请正在审核中，生效前将使用当前的名称</color>";
                        binding.modifyTipText.setText(Html.fromHtml(str));
                        binding.modifyTipText.setVisibility(View.VISIBLE);
                    } else {
                        binding.modifyTipText.setVisibility(View.GONE);
                    }
                    binding.setTitle(dataBean.getTitle());
                    // This numeric status also controls the student section further down.
                    int status = CommonUtils.toStatusCode(dataBean.getStatus());
                    binding.setStatus(status);
                    binding.setTypeName(dataBean.getType_name());
                    binding.setCertificateNo(dataBean.getCertificate_no());
                    binding.setContacts(dataBean.getContacts());
                    binding.setMobile(dataBean.getMobile());
                    binding.setWx(dataBean.getWx());
                    binding.setDescription(dataBean.getDescription());
                    // Email and telephone are only set when non-empty, so an empty value keeps
                    // whatever the binding already holds.
                    if (CommonUtils.isNotEmpty(dataBean.getEmail())) binding.setEmail(dataBean.getEmail());
                    if (CommonUtils.isNotEmpty(dataBean.getTelephone())) binding.setTelephone(dataBean.getTelephone());
                    // Produces two lines, province/city/county and then the street address; for
                    // example, province A, city B, county C and address D become "A/B/C" and "D".
                    StringBuffer sb = new StringBuffer();
                    sb.append(dataBean.getProvince_str()).append("/").append(dataBean.getCity_str()).append("/")
                            .append(dataBean.getCounty_str()).append("\n").append(dataBean.getAddress());
                    binding.setAddress(sb.toString());

                    StringBuffer modifySb = new StringBuffer();
                    OrganInfoModifyBean modifyBean = dataBean.getModify_data();
                    // The pending modified address is built the same way, but only when modify
                    // data exists.
                    if (modifyBean != null) {
                        modifySb.append(modifyBean.getProvince_str()).append("/").append(modifyBean.getCity_str()).append("/")
                                .append(modifyBean.getCounty_str()).append("\n").append(modifyBean.getAddress());
                        binding.setModifyAddress(modifySb.toString());
                    }
                    // The counts and modify status come as strings and are parsed into ints for
                    // the layout.
                    binding.setRecruitTotal(Integer.parseInt(dataBean.getRecruit_total()));
                    binding.setRecruitStudentsTotal(Integer.parseInt(dataBean.getRecruit_students_total()));
                    binding.setModifyStatus(Integer.parseInt(dataBean.getModify_status()));
                    binding.setModifyData(dataBean.getModify_data());


                    // When ccds_identity is "1", the ccds block and its title are shown and the
                    // apply block is hidden; any other value does the reverse.
                    if (dataBean.getCcds_identity().equals("1")) {
                        binding.ccdsApplyLayout.setVisibility(View.GONE);
                        binding.ccdsLayout.setVisibility(View.VISIBLE);
                        binding.ccdsDivider.setVisibility(View.VISIBLE);
                        binding.ccdsTitleText.setVisibility(View.VISIBLE);
                        binding.ccdsTitleText.setText("国筝传承工作坊（室）·" + dataBean.getCcds().getTitle());
                        ccdsUrl = dataBean.getCcds_url();

                    } else {
                        binding.ccdsTitleText.setVisibility(View.GONE);
                        binding.ccdsApplyLayout.setVisibility(View.VISIBLE);
                        binding.ccdsLayout.setVisibility(View.GONE);
                        binding.ccdsDivider.setVisibility(View.GONE);
                    }

                    // Shows either the picture grid or the empty view, never both.
                    if (!dataBean.getPicture().isEmpty()) {
                        binding.pictureList.setVisibility(View.VISIBLE);
                        binding.pictureEmptyView.setVisibility(View.GONE);
                        pictureAdapter.setNewData(dataBean.getPicture());
                    } else {
                        binding.pictureList.setVisibility(View.GONE);
                        binding.pictureEmptyView.setVisibility(View.VISIBLE);
                    }

                    // Student section only for ccds members with status 99
                    if (dataBean.getCcds_identity().equals("1") && status == 99) {
                        // The student rows are replaced only when zhengtong is present; otherwise
                        // the adapter keeps its previous rows.
                        if (dataBean.getZhengtong() != null) {
                            studentAdapter.setNewData(dataBean.getZhengtong().getRows());
                        }
                        binding.studentLayout.setVisibility(View.VISIBLE);
                    } else {
                        binding.studentLayout.setVisibility(View.GONE);
                    }


                } else {
                    // Routes a bad or empty reply through onFailure, which dismisses the loading
                    // indicator.
                    onFailure(new Exception("数据加载失败"));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_organ_state);
        binding.setActivity(this);
        binding.titleBar.init(this);

        pictureAdapter = new OrganPictureAdapter(context);
        // Four-column picture grid with scrolling enabled and a spacing of 5 passed to the
        // decoration.
        PicGridManager picGridManager = new PicGridManager(context, 4);
        picGridManager.setScrollEnabled(true);
        binding.pictureList.setLayoutManager(picGridManager);
        binding.pictureList.setHasFixedSize(true);
        binding.pictureList.addItemDecoration(new PicItemDecoration(context, 4, 5, true));
        binding.pictureList.setAdapter(pictureAdapter);
        pictureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Collects every picture URL so the preview can page through all of them, starting
                // at the tapped position.
                List<OrganInfoBean.DataBean.PictureBean> list = pictureAdapter.getData();
                ArrayList<String> images = new ArrayList<>();
                for (OrganInfoBean.DataBean.PictureBean bean : list) {
                    images.add(bean.getUrl());
                }
                PreviewScoreActivity.launch(activity, position, images, false);
            }
        });

        // Three-column student grid with a spacing of 20 passed to the decoration.
        studentAdapter = new OrganStudentAdapter(OrganStateActivity.this, 0);
        binding.studentList.setLayoutManager(new GridLayoutManager(OrganStateActivity.this, 3));
        binding.studentList.addItemDecoration(new PicItemDecoration(OrganStateActivity.this, 3, 20, true));
        binding.studentList.setAdapter(studentAdapter);
        binding.studentManageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.launch(activity, ApiUrls.getStudentWorksUrl(),"学员及作品管理中心");
            }
        });

        loadOrganState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume so the status, rename state and lists reflect changes made in
        // screens opened from here.
        loadOrganState();
    }

    /**
     * 机构详情
     */
    public void openRegionOrganPage() {
        RegionOrganActivity.start(context, organId);
    }

    /**
     * Maps the stored type id back to the publish type, "181"→3, "182"→2 and "183"→1, the reverse
     * of OrganPublishV2Activity.submit; an unrecognised id passes 0.
     */
    public void openPublishPage() {
        if (CommonUtils.isNotEmpty(organTypeId)) {
            int type = 0;
            switch (organTypeId) {
                case "181":
                    type = 3;
                    break;
                case "182":
                    type = 2;
                    break;
                case "183":
                    type = 1;
                    break;
            }
            OrganPublishV2Activity.launch(context, type);
        } else {
            CommonUtils.showToast(context, "获取机构类型失败");
        }
    }

    /**
     * Uses the same id-to-type mapping as openPublishPage and passes false to OrganRenameActivity.
     */
    public void openRenamePage() {
        if (CommonUtils.isNotEmpty(organTypeId)) {
            int type = 0;
            switch (organTypeId) {
                case "181":
                    type = 3;
                    break;
                case "182":
                    type = 2;
                    break;
                case "183":
                    type = 1;
                    break;
            }
            OrganRenameActivity.launch(context, type, false);
        } else {
            CommonUtils.showToast(context, "获取机构类型失败");
        }
    }

    public void openRecruitPage() {
        RecruitActivity.start(context);
    }

    public void openReinfoPage() {
        OrganReinfoActivity.start(context);
    }

    public void openAmbassadorPage() {
        WebViewActivity.launch(context, ccdsUrl,"传承大使");
    }

    public void openRecruitStudentPublish() {
        RecruitStudentPublishActivity.launch(context, null);
    }

    /**
     * Opens OrganMyDetailActivity with 1, and openMyDetailTwo opens it with 2.
     */
    public void openMyDetailOne() {
        OrganMyDetailActivity.start(context, 1);
    }

    public void openMyDetailTwo() {
        OrganMyDetailActivity.start(context, 2);
    }
}
