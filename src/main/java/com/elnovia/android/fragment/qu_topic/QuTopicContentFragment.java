/*
 * Shows a topic's HTML body in a WebView, or an empty view when the body is blank. setDetail
 * stores the detail and renders at once if the binding exists. Otherwise onCreateView renders it
 * when the binding is first inflated.
 */
package com.elnovia.android.fragment.qu_topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.qu_topic.QuTopicDetail;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.QuTopicContentBinding;

public class QuTopicContentFragment extends BaseFragment {

    private QuTopicContentBinding binding;
    private QuTopicDetail detail;

    public static QuTopicContentFragment newInstance() {

        Bundle args = new Bundle();
        QuTopicContentFragment fragment = new QuTopicContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {

    }

    /**
     * Set only by a renderContent call that gets past its null checks. setDetail clears it, and
     * renderIfReady reads it to skip a second render.
     */
    private boolean rendered = false;
    private void renderIfReady() {
        if (!rendered && null != detail) {
            renderContent();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        if (null == binding) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_qu_topic_content, container, false);
            // Covers a setDetail call made before the view existed, when renderContent returned
            // without drawing or setting rendered.
            renderIfReady();
        }

        return binding.getRoot();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qu_topic_content;
    }

    public void setDetail(QuTopicDetail detail) {
        this.detail = detail;

        rendered = false;

        // Renders right away when the binding already exists. Without a view this call returns
        // early, and onCreateView does the render later.
        renderContent();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (null != binding && null != binding.getRoot()){
            binding.getRoot().requestLayout();
        }
    }

    public void renderContent() {
        // Any of the three missing leaves rendered false, so a later renderIfReady can still draw.
        if (null == detail || null == detail.getRow() || null == binding ) {
            return;
        }

        rendered = true;

        if (CommonUtils.isNotEmpty(detail.getRow().getContent())){
            binding.emptyView.setVisibility(View.GONE);

            String html = detail.getRow().getContent();
            // The HTML string is loaded as UTF-8 text/html with a null base URL and a null history
            // URL.
            binding.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            binding.emptyView.setVisibility(View.VISIBLE);
        }


    }
}
