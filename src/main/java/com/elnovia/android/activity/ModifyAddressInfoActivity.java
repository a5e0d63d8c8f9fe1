/*
 * Lets the user edit a shipping address: receiver name, mobile, region and detail line. onCreate
 * binds the views, fills them from the launching intent's extras and resolves the region code into
 * province, city and district through ChooseCityActivity.requestAreaInfo. Tapping the region row
 * opens ChooseCityActivity with the current code. A RESULT_OK reply from it runs the same lookup
 * again. Saving checks each field in turn and posts the region codes and text. When the reply's
 * error is "0", it broadcasts ACTION_MODIFY_ADDRESS and closes the screen.
 */
package com.elnovia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.address.AreaBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.module.account.AccountApi;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

/**
 * 修改收货信息
 */
public class ModifyAddressInfoActivity extends ImmesionThemeActivity {
	/**
	 * 修改收货信息
	 */
	public static final String ACTION_MODIFY_ADDRESS = "MODIFY_ADDRESS";
	private EditText nameEdit;
	private EditText mobileEdit;
	private EditText detailEdit;
	private TextView addressText;
	private TextView limitText;
	private BackTitleSaveTopbar topbar;
	private View addressLayout;
	/**
	 * Province, city and district stay null until the area lookup callback sets them, and
	 * saveAddress sends only the ones that are set.
	 */
	private AddressBean province;
	private AddressBean city;
	private AddressBean district;
	/**
	 * Holds the last code passed to loadAreaByCode, even a null one, and is handed to the city
	 * picker as its starting selection.
	 */
	private String cityCode;
	private static final int MAX_LENGTH = 70;

	/**
	 * Set in onCreate before initViews, because topbar.init and the click listeners receive it.
	 */
	ModifyAddressInfoActivity self;
	/**
	 * 初始化数据
	 */
	private void fillFieldsFromIntent() {
		String code = getIntent().getStringExtra("code");
		loadAreaByCode(code);
		nameEdit.setText(getIntent().getStringExtra("receiver"));
		mobileEdit.setText(getIntent().getStringExtra("receiver_tel"));
		// Setting the detail text fires limitWatcher, so the counter already reflects a prefilled
		// address when the screen opens.
		detailEdit.setText(getIntent().getStringExtra("address"));

	}
	/**
	 * 初始化view
	 */
	private void initViews() {
		topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
		topbar.init(self, new BackTitleSaveTopbar.SaveListener() {
			@Override
			public void save() {
				saveAddress();
			}
		});
		nameEdit = (EditText) findViewById(R.id.name);
		mobileEdit = (EditText) findViewById(R.id.mobile);
		addressText = (TextView) findViewById(R.id.address);
		detailEdit = (EditText) findViewById(R.id.detail);
		// The watcher shows how much of the 70-character cap set on the next line is left.
		detailEdit.addTextChangedListener(limitWatcher);
		CommonUtils.setMaxLength(detailEdit, MAX_LENGTH);
		limitText = (TextView) findViewById(R.id.limit);

		addressLayout = findViewById(R.id.addresslayout);

		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseCityActivity.start(self, cityCode);
			}
		});
	}

	private TextWatcher limitWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// An empty field shows the cap as a hint; otherwise the remaining count shows, e.g. 12
			// characters typed shows 58.
			if (s.length() == 0) {
				limitText.setText(MAX_LENGTH + "字以内");
				
			} else {
				limitText.setText(MAX_LENGTH - s.length() + "");
				
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	public static void start(BaseActivity context, String receiver, String receiver_tel, String code, String address) {
		Intent intent = new Intent(context, ModifyAddressInfoActivity.class);

		intent.putExtra("receiver", receiver);
		intent.putExtra("receiver_tel", receiver_tel);
		intent.putExtra("code", code);
		intent.putExtra("address", address);

		context.startActivity(intent);
	}

	private void saveAddress() {
		String name = nameEdit.getText().toString();
		// Checks run in screen order and stop at the first failure, so one tap shows at most one
		// message.
		if (!CommonUtils.isNotEmpty(name)) {
			CommonUtils.showToast(self, "请填写收货人姓名");
			return;
		} else if (!name.matches("[一-龥]{2,6}")) {
			CommonUtils.showToast(self, "收货人姓名请填写2~6个中文字");
			return;
		}
		String mobile = mobileEdit.getText().toString();
		if (!CommonUtils.isNotEmpty(mobile)) {
			CommonUtils.showToast(self, "请填写正确手机号码");
			return;
		} else {
			// Unlike the empty case, no toast is shown here, and a false result ends the save with
			// nothing sent.
			if (!AccountApi.checkMobile(self, mobile)) {
				return;
			}
		}
		// The region is judged by the label text, which the area lookup callback sets.
		if (!CommonUtils.isNotEmpty(addressText.getText().toString())) {
			CommonUtils.showToast(self, "请选择所在地区");
			return;
		}
		String detail = detailEdit.getText().toString();
		if (!CommonUtils.isNotEmpty(detail)) {
			CommonUtils.showToast(self, "请填写详细地址");
			return;
		}

		String requestUrl = ApiUrls.withCommonParams(self, ApiUrls.modifyAddressUrl());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		if (province != null) {
			params.put("province", province.getCode());
		}
		if (city != null) {
			params.put("city", city.getCode());
		}
		if (district != null) {
			params.put("county", district.getCode());
		}
		params.put("address", detail);
		params.put("receiver", name);
		params.put("receiver_tel", mobile);
		// Posted with no cache. Failures go only to the base callback.
		requestInternal(requestUrl, new OkGoHelper.ResponseCallback() {

			@Override
			public void onFailure(Exception e) {
				super.onFailure(e);
			}

			@Override
			public void onResponse(String result) throws Exception {
				super.onResponse(result);
				LogUtils.log("result:" + result);
				ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
				// Any other error value leaves the screen open with the form intact.
				if ("0".equals(resultBean.getError())) {
					ModifyAddressInfoActivity.this.sendBroadcast(new Intent(ACTION_MODIFY_ADDRESS));
					ModifyAddressInfoActivity.this.finish();
				}
			}

		}, params, CacheMode.NO_CACHE, null, false);
	}

	private void loadAreaByCode(String code) {
		cityCode = code;
		// With a null code no lookup runs, so the region fields and label keep what they held.
		if (code != null) {
			ChooseCityActivity.requestAreaInfo(self, code, new ChooseCityActivity.AreaCallback() {
				@Override
				public void onAreaLoaded(AreaBean areaBean) {
					// A null result changes nothing. Otherwise the names are joined with no
					// separator, and missing parts are skipped.
					if (areaBean != null) {
						province = areaBean.getProvince();
						city = areaBean.getCity();
						district = areaBean.getDistrict();

						String address = "";
						if (province != null) {
							address += province.getName();
						}
						if (city != null) {
							address += city.getName();
						}
						if (district != null) {
							address += district.getName();
						}
						addressText.setText(address);
					}

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the picker's request code reloads the region; a cancel keeps
		// the current one.
		if (resultCode == RESULT_OK) {
			if (requestCode == ChooseCityActivity.REQUEST_CODE) {
				String code = data.getStringExtra("code");
				loadAreaByCode(code);

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		setContentView(R.layout.activity_modifyaddressinfo);
		// Views must exist before fillFieldsFromIntent writes into them and the area callback sets
		// the label.
		initViews();
		fillFieldsFromIntent();
		title = "收货信息--编辑";
	}
}
