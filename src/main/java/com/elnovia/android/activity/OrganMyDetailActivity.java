/*
 * Shows one paged list of the current account's posts and lets the user open, edit or delete them.
 * A showType of 1 lists student-enrollment posts, and any other value lists job posts. The
 * launcher passes ShowType in the intent, and onCreate fixes showType, attaches the matching
 * adapter, wires the refresh layout and loads page 1. The shared pageNo drives both loaders:
 * pull-to-refresh resets it to 1 and replaces the list, load-more increments it and appends, and a
 * failed later page steps it back. Deletes go through a confirm dialog and a request, and a row is
 * removed only after the server reports success.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.region.OrganMyDetailRecruitAdapter;
import com.elnovia.android.adapter.region.OrganMyDetailRecruitStudentAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ResultV2Bean;
import com.elnovia.android.bean.gson.region.RegionOrganRecruitBean;
import com.elnovia.android.bean.gson.region.RegionOrganRecruitStudentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.ActivityOrganMyDetailBinding;
import com.elnovia.android.ui.self.dialog.AskAgainDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the inherited mContext, mActivity and sendRequest for every navigation and network
 * call below.
 */
public class OrganMyDetailActivity extends ImmesionThemeActivity {

    /**
     * Inflated in onCreate, and every callback reaches the refresh layout and views through it, so
     * no loader may run before onCreate has set it.
     */
    public ActivityOrganMyDetailBinding binding;
    /**
     * Both adapters are always created and given listeners, but only the one matching showType is
     * attached to the RecyclerView and ever loaded.
     */
    public OrganMyDetailRecruitAdapter recruitAdapter;
    public OrganMyDetailRecruitStudentAdapter recruitStudentAdapter;

    /**
     * One-based page sent to the server. Only one kind of list is loaded per instance, so one
     * counter serves both loaders. It is changed before a request is sent and restored if a later
     * page fails.
     */
    public int pageNo = 1;
    /**
     * Read once from the ShowType extra, and every branch in this class tests it against 1 the
     * same way, so any value other than 1 means job posts.
     */
    public int showType = 1;  // 1 - 招生信息

    /**
     * Launches this screen with showType in the ShowType extra, which onCreate reads with a
     * default of 1 when the extra is absent.
     */
    public static void start(Context context,int showType ){
        Intent starter = new Intent(context,OrganMyDetailActivity.class);
        starter.putExtra("ShowType",showType);
        context.startActivity(starter);
    }

    private void loadRecruitList(){
        // The list URL gets my=1 and the current page appended; for example, with pageNo 2 it ends
        // in &my=1&page=2.
        String url = ApiUrls.buildUrl(mContext,ApiUrls.getRecruitListUrl()) + "&my=1&page="+this.pageNo;
        LogUtils.log("url:" + url);
        sendRequest(url, new OkGoHelper.ResponseCallback(){

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // A page-1 failure only ends the refresh animation as failed, and the adapter
                // keeps whatever rows it already had.
                if (OrganMyDetailActivity.this.pageNo == 1){
                    OrganMyDetailActivity.this.binding.refreshLayout.finishRefresh(false);
                }else {
                    // A failed later page rolls pageNo back so the next load-more asks for the
                    // same page again: page 3 fails, pageNo returns to 2, and the next pull
                    // increments it to 3.
                    OrganMyDetailActivity.this.pageNo --;
                    OrganMyDetailActivity.this.binding.refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                RegionOrganRecruitBean bean = new Gson().fromJson(result,RegionOrganRecruitBean.class);
                // Only error 0 with a data object counts as success; anything else, including an
                // unparsed null bean, goes through onFailure so pageNo is rolled back the same
                // way.
                if (bean !=null && bean.getError() == 0 && bean.getData()!=null){
                    List<RegionOrganRecruitBean.DataBean.ListsBean> lists  = bean.getData().getLists();
                    // Page 1 replaces the adapter's rows, while later pages append to them.
                    if (OrganMyDetailActivity.this.pageNo == 1){
                        if (!lists.isEmpty()){
                            OrganMyDetailActivity.this.recruitAdapter.setNewData(lists);
                            OrganMyDetailActivity.this.binding.refreshLayout.finishRefresh(true);
                        }else {
                            // An empty first page clears the old rows and marks the layout as
                            // having no more data, so the footer stops offering more pages.
                            OrganMyDetailActivity.this.recruitAdapter.setNewData(new ArrayList<RegionOrganRecruitBean.DataBean.ListsBean>());
                            OrganMyDetailActivity.this.binding.refreshLayout.finishRefreshWithNoMoreData();
                        }
                    }else {
                        if (!lists.isEmpty()){
                            OrganMyDetailActivity.this.recruitAdapter.addData(lists);
                            OrganMyDetailActivity.this.binding.refreshLayout.finishLoadMore(true);
                        }else {
                            // An empty later page leaves pageNo at the page just asked for and
                            // marks the end of the data.
                            OrganMyDetailActivity.this.binding.refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    // The count label shows the server's total, not the number of rows loaded so
                    // far.
                    OrganMyDetailActivity.this.binding.tvTotal.setText(bean.getData().getTotal()+"条");
                }else{
                    onFailure(new Exception("加载机构信息失败"));
                }
            }
        });
    }

    /**
     * Follows the same paging flow as loadRecruitList, but for enrollment posts, with its own URL,
     * bean type and adapter, so a change to either callback pair must be mirrored in the other.
     */
    private void loadRecruitStudentList(){
        String url = ApiUrls.buildUrl(mContext,ApiUrls.getRecruitStudentListUrl()) + "&my=1&page="+this.pageNo;
        LogUtils.log("url:" + url);
        sendRequest(url, new OkGoHelper.ResponseCallback(){

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                if (OrganMyDetailActivity.this.pageNo == 1){
                    OrganMyDetailActivity.this.binding.refreshLayout.finishRefresh(false);
                }else {
                    OrganMyDetailActivity.this.pageNo --;
                    OrganMyDetailActivity.this.binding.refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                RegionOrganRecruitStudentBean bean = new Gson().fromJson(result,RegionOrganRecruitStudentBean.class);
                if (bean !=null && bean.getError() == 0 && bean.getData()!=null){
                    List<RegionOrganRecruitStudentBean.DataBean.ListsBean> lists  = bean.getData().getLists();
                    if (OrganMyDetailActivity.this.pageNo == 1){
                        if (!lists.isEmpty()){
                            OrganMyDetailActivity.this.recruitStudentAdapter.setNewData(lists);
                            OrganMyDetailActivity.this.binding.refreshLayout.finishRefresh(true);
                        }else {
                            OrganMyDetailActivity.this.recruitStudentAdapter.setNewData(new ArrayList<RegionOrganRecruitStudentBean.DataBean.ListsBean>());
                            OrganMyDetailActivity.this.binding.refreshLayout.finishRefreshWithNoMoreData();
                        }
                    }else {
                        if (!lists.isEmpty()){
                            OrganMyDetailActivity.this.recruitStudentAdapter.addData(lists);
                            OrganMyDetailActivity.this.binding.refreshLayout.finishLoadMore(true);
                        }else {
                            OrganMyDetailActivity.this.binding.refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    OrganMyDetailActivity.this.binding.tvTotal.setText(bean.getData().getTotal()+"条");
                }else{
                    onFailure(new Exception("加载机构信息失败"));
                }
            }
        });
    }

    /**
     * Opens the publish screen for the kind being shown: the enrollment publisher with no id,
     * unlike the edit path that passes a post id, or the job screen.
     */
    public void openPublish(){
        if (this.showType == 1 ){
            RecruitStudentPublishActivity.launch(mContext,null);
        }else{
            RecruitActivity.start(mContext);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come first, because every later step reaches views through binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_organ_my_detail);

        binding.setActivity(this);
        binding.titleBar.init(this);

        showType = getIntent().getIntExtra("ShowType",1);

        recruitAdapter =  new OrganMyDetailRecruitAdapter(this);
        recruitStudentAdapter = new OrganMyDetailRecruitStudentAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        // showType selects both the attached adapter and the header texts, and the same test picks
        // the loader in the listeners below and in the first load.
        if (showType == 1){
            binding.recyclerView.setAdapter(recruitStudentAdapter);
            binding.tvListTitle.setText("招生信息");
            binding.tvPublish.setText("发布招生");
        }else{
            binding.recyclerView.setAdapter(recruitAdapter);
            binding.tvListTitle.setText("招聘信息");
            binding.tvPublish.setText("发布招聘");
        }

        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before loading so the response handler takes the page-1 branch and
                // replaces the list instead of appending.
                OrganMyDetailActivity.this.pageNo = 1;
                if (OrganMyDetailActivity.this.showType == 1){
                    OrganMyDetailActivity.this.loadRecruitStudentList();
                }else{
                    OrganMyDetailActivity.this.loadRecruitList();
                }
            }
        });

        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request is sent, and the loader's onFailure undoes this
                // when the page cannot be loaded.
                OrganMyDetailActivity.this.pageNo ++;
                if (OrganMyDetailActivity.this.showType == 1){
                    OrganMyDetailActivity.this.loadRecruitStudentList();
                }else{
                    OrganMyDetailActivity.this.loadRecruitList();
                }
            }
        });

        // item 点击
        recruitStudentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is looked up by its adapter position, and its id opens the matching
                // detail screen.
                final RegionOrganRecruitStudentBean.DataBean.ListsBean item = OrganMyDetailActivity.this.recruitStudentAdapter.getItem(position);
               RegionRecruitStudentActivity.start(mActivity,item.getId());
            }
        });
        recruitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final RegionOrganRecruitBean.DataBean.ListsBean item = OrganMyDetailActivity.this.recruitAdapter.getItem(position);
                RegionRecruitActivity.start(mActivity,item.getId());
            }
        });

        recruitStudentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final RegionOrganRecruitStudentBean.DataBean.ListsBean item = OrganMyDetailActivity.this.recruitStudentAdapter.getItem(position);
                int id = view.getId();
                if (id == R.id.tv_recruit_delete) {
                    // Deletion happens only after the user confirms. The item is captured now and
                    // used later to find and remove its row.
                    AskAgainDialog dialog = new AskAgainDialog(mActivity,"是否删除该招生信息？", "确认", new AskAgainDialog.OnAskListener() {

                        @Override
                        public void onSure() {
                            OrganMyDetailActivity.this.deleteRecruitStudent(item);
                        }

                        @Override
                        public void onCancle() {

                        }
                    });
                    dialog.show();
                }else if(id == R.id.tv_recruit_update){
                    // Editing reuses the publish screen, this time with the post's id.
                    RecruitStudentPublishActivity.launch(mContext,item.getId());
                }
            }
        });
        recruitAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final RegionOrganRecruitBean.DataBean.ListsBean item = OrganMyDetailActivity.this.recruitAdapter.getItem(position);
                int id = view.getId();
                // Uses the same confirm-then-delete flow as the enrollment list, here for job
                // posts.
                if (id == R.id.tv_advertise_delete) {
                    AskAgainDialog dialog = new AskAgainDialog(mActivity,"是否删除该招聘信息？", "确认", new AskAgainDialog.OnAskListener() {

                        @Override
                        public void onSure() {
                            OrganMyDetailActivity.this.deleteRecruit(item);
                        }

                        @Override
                        public void onCancle() {

                        }
                    });
                    dialog.show();
                }
                else if(id == R.id.tv_advertise_update){
                    // The flag passed to open is true only when the post's type equals the literal
                    // 兼职, and every other type opens with false.
                    if(item.getType().equals("兼职")){
                        RecruitPublishActivity.open(mContext,true,item.getId());
                    }else{
                        RecruitPublishActivity.open(mContext,false, item.getId());
                    }
                }
            }
        });

        // The first page is loaded directly here, after all listeners exist, with pageNo still at
        // its initial 1.
        if (showType == 1){
            loadRecruitStudentList();
        }else{
            loadRecruitList();
        }
    }

    /**
     * Only on error 0 is the deleted item's row, if still listed, removed from the adapter. Any other
     * error shows the server's message, and the list is left alone.
     */
    private void deleteRecruitStudent(final RegionOrganRecruitStudentBean.DataBean.ListsBean item){
        // The delete request names the post kind by modelid, 53 here and 54 in deleteRecruit, and
        // the post by its id.
        String url = ApiUrls.buildUrl(mContext,ApiUrls.getDeleteUrl()) + "&modelid=53&id="+item.getId();
        sendRequest(url, new OkGoHelper.ResponseCallback(){

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                ResultV2Bean bean = new Gson().fromJson(result,ResultV2Bean.class);
                if (bean !=null){
                    if (bean.getError() == 0){
                        CommonUtils.showToast(mContext,"删除招生信息成功");
                        // The row is found again by the captured item, because a refresh in
                        // between may have replaced the list; in that case index is -1 and nothing
                        // is removed.
                        int index = OrganMyDetailActivity.this.recruitStudentAdapter.getData().indexOf(item);
                        if (index >= 0){
                            OrganMyDetailActivity.this.recruitStudentAdapter.remove(index);
                        }
                    }else{
                        CommonUtils.showToast(mContext,bean.getMsg());
                    }
                }else{
                    // A response that does not parse to a bean gets a generic failure toast, and
                    // the list is left untouched.
                    CommonUtils.showToast(mContext,"删除招生信息失败");
                }
            }
        });
    }

    /**
     * Works like deleteRecruitStudent but for job posts, with modelid 54 and the job adapter:
     * success removes the row if it is still listed, and other errors show the server's message.
     */
    private void deleteRecruit(final RegionOrganRecruitBean.DataBean.ListsBean item){
        String url = ApiUrls.buildUrl(mContext,ApiUrls.getDeleteUrl()) + "&modelid=54&id="+item.getId();
        sendRequest(url, new OkGoHelper.ResponseCallback(){

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                ResultV2Bean bean = new Gson().fromJson(result,ResultV2Bean.class);
                if (bean !=null){
                    if (bean.getError() == 0){
                        CommonUtils.showToast(mContext,"删除招聘信息成功");
                        // The row is found by the captured item for the same reason as in
                        // deleteRecruitStudent, so a list replaced meanwhile gives -1 and nothing
                        // is removed.
                        int index = OrganMyDetailActivity.this.recruitAdapter.getData().indexOf(item);
                        if (index >= 0){
                            OrganMyDetailActivity.this.recruitAdapter.remove(index);
                        }
                    }else{
                        CommonUtils.showToast(mContext,bean.getMsg());
                    }
                }else{
                    CommonUtils.showToast(mContext,"删除招聘信息失败");
                }
            }
        });
    }
}
