/*
 * Shows and edits the signed-in user's account settings: avatar, name, intro, mobile, email,
 * birthday, address and the QQ, Weibo and WeChat bindings. onCreate finds the views, loads the
 * account through fetchAccountInfo into accountInfo and registers wxReceiver. Each row tap in
 * itemClickListener opens an editor activity, shows a dialog, starts a third-party authorization,
 * or asks for confirmation before unbinding. Results come back asynchronously: editor results and
 * the WeChat token arrive as broadcasts to wxReceiver, QQ login and avatar picks come through
 * onActivityResult, and Weibo comes through umAuthListener. Each path then patches accountInfo and
 * the matching label, and accountInfo stays null until the first load finishes.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.address.AreaBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.dialog.BirthdayDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.event.UserInfoChangeEvent;
import com.elnovia.android.helper.image.ImagePicker;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.module.account.ThirdPartyAccountHelper;
import com.elnovia.android.api.user.AvatarUploader;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.common.utils.TextStyleUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.ResponseCallback;
import com.elnovia.android.ui.self.dialog.AskAgainDialog;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 个人中心账号设置
 */
public class AccountSettingActivity extends ImmesionThemeActivity{
	
	/**
	 * Broadcast by onActivityResult after an avatar upload succeeds and the account has been
	 * fetched again; nothing in this class listens for it.
	 */
	public static final String ACTION_MODIFY_THUMB="MODIFY_THUMB";
	/**
	 * Pixel width and height passed to ImagePicker. onCreate sets it to at least 300: 100 dp at
	 * density 2.0 gives 200 px, which is raised to 300, while density 3.5 gives 350 px, which is
	 * kept.
	 */
	int avatarSize;
	
	TextView mobileText;
	TextView emailText;
	TextView qqText;
	TextView weiboText;
	TextView wxText;
	TextView addressText;
	TextView birthdayText;

	/**
	 * Latest account snapshot stored by showUserInfo. Broadcast handlers and bind callbacks change
	 * it in place, so later taps act on the new values without another fetch.
	 */
	AccountInfoBean accountInfo;
	SimpleTopbar topbar;
	ImagePicker imagePicker;

	/**
	 * Points to this instance so that the anonymous listeners can pass it as the Context and
	 * Activity.
	 */
	AccountSettingActivity activity;
	CircleImageView avatarView;
	View avatarLayout;
	View nameLayout;
	View signLayout;
	View mobileLayout;
	View emailLayout;
	View qqLayout;
	View weiboLayout;
	View wxLayout;
	View birthdayLayout;
	TextView nameText;
	TextView signText;

	/**
	 * One handler serves every row and dispatches on the view id. The editor rows do nothing while
	 * accountInfo is still null.
	 */
	public View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.avatorlayout:
				pickAvatar();
				break;
				
			case R.id.namelayout:
				if (accountInfo != null) {
					ModifyTextShortActivity.start(activity, accountInfo.getUsername());
				}
				break;
				
			case R.id.signlayout:
				if (accountInfo != null) {
					ModifyTextLongActivity.start(activity, accountInfo.getIntro());
				}
				break;
				
			// A saved number opens the screen that shows it, and an empty number opens the editor
			// with null so the user can add one.
			case R.id.mobilelayout:
				if (accountInfo != null) {
					if (CommonUtils.isNotEmpty(accountInfo.getMobile())) {
						MobileActivity.start(activity, accountInfo.getMobile());
					} else {
						ModifyMobileActivity.start(activity, null);
					}

				}
				break;
				
			case R.id.emaillayout:
				if (accountInfo != null) {
					if (CommonUtils.isNotEmpty(accountInfo.getEmail())) {
						EmailActivity.start(activity, accountInfo.getEmail());
					} else {
						ModifyEmailActivity.start(activity, null);
					}

				}
				break;
				
			// A non-empty QQ id counts as bound, so the tap confirms and then unbinds. Otherwise,
			// including while accountInfo is null, the tap starts a QQ login to bind.
			case R.id.qqlayout:
				if (accountInfo != null && CommonUtils.isNotEmpty(accountInfo.getQqid())) {
					new AskAgainDialog(activity, "是否确认解除QQ绑定？", "确认", new AskAgainDialog.OnAskListener(){

						@Override
						public void onSure() {
							ThirdPartyAccountHelper.unbind(activity, "qq", qqLayout, new ThirdPartyAccountHelper.ThirdPartyUnbindCallback(){

								@Override
								public void onSuccess() {
									// Clears the local copy so the label reads unbound and the
									// next tap binds instead of unbinding.
									accountInfo.setQqid("");
									setBindStatus(accountInfo.getQqid(), qqText);
								}
								
							});
						}

						@Override
						public void onCancle() {
							
						}
						
					}).show();
					
				} else {
					loginQq();
				}
				break;
				
			case R.id.wblayout:
				if (accountInfo != null && CommonUtils.isNotEmpty(accountInfo.getWeiboid())){
					new AskAgainDialog(activity, "是否确认解除微博绑定？", "确认", new AskAgainDialog.OnAskListener(){

						@Override
						public void onSure() {
							ThirdPartyAccountHelper.unbind(activity, "weibo", weiboLayout, new ThirdPartyAccountHelper.ThirdPartyUnbindCallback(){

								@Override
								public void onSuccess() {
									accountInfo.setWeiboid("");
									setBindStatus(accountInfo.getWeiboid(), weiboText);
								}
								
							});
						}

						@Override
						public void onCancle() {
							
						}
						
					}).show();
					
				} else {
					bindWeibo();
				}

				break;
				
			case R.id.wxlayout:
				// WeChat binding is tracked by the unionid, not by an openid.
				if (accountInfo != null && CommonUtils.isNotEmpty(accountInfo.getUnionid())){
					new AskAgainDialog(activity, "是否确认解除微信绑定？", "确认", new AskAgainDialog.OnAskListener(){

						@Override
						public void onSure() {
							ThirdPartyAccountHelper.unbind(activity, "weixin", wxLayout, new ThirdPartyAccountHelper.ThirdPartyUnbindCallback(){

								@Override
								public void onSuccess() {
									accountInfo.setUnionid("");
									setBindStatus(accountInfo.getUnionid(), wxText);
								}
								
							});
						}

						@Override
						public void onCancle() {
							
						}
						
					}).show();
					
				} else {
					bindWeixin();
				}

				break;
				
			case R.id.birthday_layout:
				new BirthdayDialog(activity).show();
				break;
				
			case R.id.addresslayout:
				if (accountInfo != null) {
					// selectedRegion is the most specific region code that showUserInfo found, or
					// null if none has been set yet.
					ModifyAddressInfoActivity.start(activity, accountInfo.getReceiver(), accountInfo.getReceiver_tel(), selectedRegion, accountInfo.getAddress());
				}
				break;

			default:
				break;
			}

		}
	};

	private void bindWeibo() {
		UMShareAPI.get(this).doOauthVerify(activity, SHARE_MEDIA.SINA, umAuthListener);
		// Blocks repeat taps while the OAuth round trip runs. weiboBindCallback, or a cancelled or
		// failed authorization, makes the row clickable again.
		weiboLayout.setClickable(false);
	}
	
	/**
	 * Asks the WeChat client for authorization. The reply is handled as a GET_WX_TOKEN broadcast
	 * in wxReceiver, whose server callback makes the row clickable again.
	 */
	private void bindWeixin() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "gzapp12356";
		api.sendReq(req);//这里唤醒微信客户端
		wxLayout.setClickable(false);
	}
	

	
	

	/**
	 * QQ session state, filled step by step: loginQq creates tencent, qqLoginListener stores the
	 * token, expiry and openid, and bindQq adds the unionid.
	 */
	private Tencent tencent;
	String qqAccessToken;
	String qqOpenId;
	String qqExpiresIn;
	String qqUnionId;
	
	Oauth2AccessToken weiboToken;
	/**
	 * Receives the QQ login values, including those routed here by onActivityResult. A missing key
	 * throws, and the catch only prints the error, so no bind request is made.
	 */
	IUiListener qqLoginListener = new LoginActivityV1.QqLoginListener() {

		@Override
		protected void onQqValues(JSONObject jsonObject) {
			try {
				qqAccessToken = jsonObject.getString("access_token");
				qqExpiresIn = jsonObject.getString("expires_in");
				qqOpenId = jsonObject.getString("openid");
				bindQq();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};
	
	public void loginQq() {
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		tencent.login(activity, "get_simple_userinfo", qqLoginListener);
	}
	
	private void bindQq() {
		// The unionid=1 query parameter asks the endpoint to include the unionid in its reply.
		String url = "https://graph.qq.com/oauth2.0/me?access_token=" + qqAccessToken + "&unionid=1";
		requestGet(url, new ResponseCallback() {

			@Override
			public void onResponse(String result) throws Exception {
				// Keeps the text from the first '{' through the first '}', so any wrapper around
				// the object is dropped. A reply with no braces makes substring throw, and a
				// nested object would be cut at its first closing brace.
				String json = result.substring(result.indexOf("{"), result.indexOf("}") + 1);
				JSONTokener tokenizer = new JSONTokener(json);
				JSONObject node = (JSONObject) tokenizer.nextValue();
				qqUnionId = node.getString("unionid");

				// Login values are checked only after the unionid lookup; if any is empty, nothing
				// is sent and nothing is shown.
				if (TextUtils.isEmpty(qqAccessToken) || TextUtils.isEmpty(qqExpiresIn) || TextUtils.isEmpty(qqOpenId))
					return;

				tencent.setAccessToken(qqAccessToken, qqExpiresIn);
				tencent.setOpenId(qqOpenId);
				
				// The server reply goes to qqBindCallback, which updates the QQ label.
				LoginApi.loginQq(false, activity, qqText, qqAccessToken, qqOpenId, qqExpiresIn, qqUnionId, qqBindCallback);

			}

			@Override
			public void onFailure(Exception e) {
				CommonUtils.showToast(activity, getString(R.string.error) + e.getMessage());
			}
		});
	}
	/**
	 * In the bind replies an error value of "1" means success. On any other value, msg is toasted
	 * only when the account has no QQ id yet.
	 */
	public ResponseCallback qqBindCallback = new ResponseCallback() {

		@Override
		public void onFailure(Exception e) {
			super.onFailure(e);
			qqText.setClickable(true);
		}

		@Override
		public void onResponse(String result) throws Exception {
			super.onResponse(result);
			try {
				JSONTokener tokener = new JSONTokener(result);
				JSONObject response = (JSONObject) tokener.nextValue();
				String error = response.optString("error");
				String msg = response.optString("msg");
				
				// optString returns an empty string, not null, for a missing key, so a reply
				// without "error" takes the else branch.
				if (error != null && error.equals("1")) {
					if (accountInfo != null) {
						accountInfo.setQqid(qqOpenId);
					}
					setBindStatus(qqOpenId, qqText);
				} else if (accountInfo == null || !CommonUtils.isNotEmpty(accountInfo.getQqid())) {
					CommonUtils.showToast(activity, msg);
				}
			} catch (Exception e) {
				CommonUtils.showToast(activity, getString(R.string.error) + e.getMessage());
			}
		}

	};
	
	/**
	 * Last picked avatar, kept so the upload callback can show it once the server accepts it;
	 * onDestroy clears it.
	 */
	Bitmap avatarBitmap = null;
	private ResponseCallback weiboBindCallback = new ResponseCallback() {

		@Override
		public void onFailure(Exception e) {
			super.onFailure(e);
			weiboLayout.setClickable(true);
		}

		@Override
		public void onResponse(String result) throws Exception {
			super.onResponse(result);
			// Makes the row clickable again before parsing, so a malformed reply still unlocks it.
			weiboLayout.setClickable(true);
			try {
				JSONTokener tokener = new JSONTokener(result);
				JSONObject response = (JSONObject) tokener.nextValue();
				String error = response.optString("error");
				String msg = response.optString("msg");
				
				if (error != null && error.equals("1")) {
					if (accountInfo != null) {
						// umAuthListener.onComplete sets weiboToken before it starts this request.
						accountInfo.setWeiboid(weiboToken.getUid());
					}
					setBindStatus(weiboToken.getUid(), weiboText);
				} else {
					CommonUtils.showToast(activity, msg);
				}
			} catch (Exception e) {
				CommonUtils.showToast(activity, getString(R.string.error) + e.getMessage());
			}

		}

	};
	
	

	UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			weiboLayout.setClickable(true);
			String txt = t.getMessage();
			Toast.makeText(activity, "失败：" + txt, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// Copies the Umeng result map into the bundle keys that
			// Oauth2AccessToken.parseAccessToken reads, renaming "name" to "userName".
			Bundle bundle = new Bundle();
			bundle.putString("uid", data.get("uid"));
			bundle.putString("userName", data.get("name"));
			bundle.putString("access_token", data.get("access_token"));
			bundle.putString("refresh_token", data.get("refresh_token"));
			bundle.putString("expires_in", data.get("expires_in"));
			weiboToken = Oauth2AccessToken.parseAccessToken(bundle);

			LoginApi.loginWeibo(false, activity, weiboText, weiboToken, weiboBindCallback);

		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			weiboLayout.setClickable(true);
			Toast.makeText(activity, "取消了", Toast.LENGTH_LONG).show();
		}

	};

	/**
	 * Handles the WeChat token and the editor result broadcasts. For MODIFY_USERNAME,
	 * MODIFY_MOBILE and MODIFY_INTRO the "content" extra carries the new value.
	 */
	BroadcastReceiver wxReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			String content = intent.getStringExtra("content");
			if (action == null) {
				return;
			}
			switch (action) {
			case "GET_WX_TOKEN":
				final String token = intent.getStringExtra("token");
				final String openid = intent.getStringExtra("openid");
				final String expires = intent.getStringExtra("expires");
				final String unionid = intent.getStringExtra("unionid");

				// The token values are held in final locals so the nested callback can store the
				// unionid once the server confirms the bind.
				LoginApi.loginWeixin(false, activity, token, openid, unionid, expires, new ResponseCallback(){
					
					@Override
					public void onFailure(Exception e) {
						super.onFailure(e);
						wxLayout.setClickable(true);
					}
					
					@Override
					public void onResponse(String result) throws Exception {
						super.onResponse(result);
						wxLayout.setClickable(true);
						try {
							JSONTokener tokener = new JSONTokener(result);
							JSONObject response = (JSONObject) tokener.nextValue();
							String error = response.optString("error");
							String msg = response.optString("msg");
							if (error != null && error.equals("1")) {
								if (accountInfo != null) {
									accountInfo.setUnionid(unionid);
								}
								setBindStatus(unionid, wxText);
							} else {
								CommonUtils.showToast(activity, msg);
							}
						} catch (Exception e) {
							CommonUtils.showToast(activity, getString(R.string.error) + e.getMessage());
						}

					}
					
				});

				break;
			// Address and email edits change more than one field, so the whole account is fetched
			// again instead of patched from content.
			case "MODIFY_ADDRESS":
			case "MODIFY_EMAIL":
				refreshUserInfo();
				break;
				
			case "MODIFY_USERNAME":
				accountInfo.setUsername(content);
				nameText.setText(content);
				break;
				
			case "MODIFY_MOBILE":
				accountInfo.setMobile(content);
				// The label shows the masked number while accountInfo keeps the full one, so the
				// mobile row still opens with the real value.
				mobileText.setText(TextStyleUtils.maskMobile(content));
				break;
				
			case "MODIFY_INTRO":
				accountInfo.setIntro(content);
				signText.setText(content);
				break;

			default:
				break;
			}
		}
	};

	public static void start(Context context) {
		context.startActivity(new Intent(context, AccountSettingActivity.class));
	}

	/**
	 * With no saved token, opens login and closes this screen. Otherwise the account loads
	 * asynchronously and showUserInfo fills the views.
	 */
	private void refreshUserInfo() {
		if (!CommonUtils.isNotEmpty(UserManager.getToken(activity))) {
			LoginActivityV1.start(activity);
			finish();
			return;
		}

		fetchAccountInfo(new BaseActivity.AccountCallback() {

			@Override
			public void onAccountLoaded(AccountInfoBean userInfo) {
				showUserInfo(userInfo);
			}
		});
	}

	/**
	 * A null result is ignored, which leaves the previous data and labels in place.
	 */
	private void showUserInfo(AccountInfoBean userInfo) {
		if (userInfo == null) {
			return;
		}
		
		accountInfo = userInfo;

		ImageLoader.display(activity, userInfo.getAvatar(), avatarView);

		nameText.setText(userInfo.getUsername());

		signText.setText(userInfo.getIntro());

		birthdayText.setText(userInfo.getBirthday());
		emailText.setText(TextStyleUtils.maskEmail(userInfo.getEmail()));
		mobileText.setText(TextStyleUtils.maskMobile(userInfo.getMobile()));
		setBindStatus(userInfo.getQqid(), qqText);
		setBindStatus(userInfo.getWeiboid(), weiboText);
		setBindStatus(userInfo.getUnionid(), wxText);
		
		// 获取详细地址
		if (CommonUtils.toLong(accountInfo.getProvince()) > 0) {
			// The checks run province, then city, then county, so the last positive code wins. For
			// example, province 110000 with city and county 0 keeps the province code. If all are
			// zero, selectedRegion keeps its earlier value.
			selectedRegion = accountInfo.getProvince();
		}
		if (CommonUtils.toLong(accountInfo.getCity()) > 0) {
			selectedRegion = accountInfo.getCity();
		}
		if (CommonUtils.toLong(accountInfo.getCounty()) > 0) {
			selectedRegion = accountInfo.getCounty();
		}
		
		// Resolves the region code into names. The label joins whichever of province, city and
		// district exist, then the street address, with no separators.
		ChooseCityActivity.requestAreaInfo(activity, selectedRegion , new ChooseCityActivity.AreaCallback() {

			@Override
			public void onAreaLoaded(AreaBean area) {
				AddressBean province = area.getProvince();
				AddressBean city = area.getCity();
				AddressBean district = area.getDistrict();
				String addr = "";
				if (province != null) {
					addr += province.getName();
				}
				if (city != null) {
					addr += city.getName();
				}
				if (district != null) {
					addr += district.getName();
				}
				addr += accountInfo.getAddress();
				addressText.setText(addr);
			}
		});
	}

	/**
	 * Called from onCreate; onDestroy unregisters the receiver.
	 */
	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("GET_WX_TOKEN");
		intentFilter.addAction("MODIFY_USERNAME");
		intentFilter.addAction("MODIFY_INTRO");
		intentFilter.addAction("MODIFY_EMAIL");
		intentFilter.addAction("MODIFY_MOBILE");
		intentFilter.addAction("MODIFY_ADDRESS");

		// The export flag exists from API 33 (TIRAMISU). Older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wxReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxReceiver, intentFilter);
		}
	}

	
	/**
	 * Region code shared by the area lookup in showUserInfo and the address editor.
	 */
	private String selectedRegion;

	
	// 相机与存储权限
	void pickAvatar() {
		// Camera and both storage permissions must all be granted before the picker opens.
		String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,};
		
		if (EasyPermission.build().hasPermission(perms)) {
			imagePicker.openPicker();
		} else {
			EasyPermission.build()
			.mRequestCode(10001)
			.mPerms(perms)
			.mAlertInfo(new PermissionAlertInfo("云音App需要相机和本地存储权限", "云音App需要获取相机和本地存储权限，用于上传相册或本地存存储中的头像，或者使用相机拍摄头像，拒绝或取消授权将影响以上功能，不影响使用其他服务"))
			.mResult(new EasyPermissionResult(){

				@Override
				public void onPermissionsAccess(int requestCode) {
					super.onPermissionsAccess(requestCode);
					// Calls pickAvatar again after the grant; the permission check now passes and
					// the picker opens.
					pickAvatar();
				}
				
			})
			.requestPermission();
		}
	}
	
	/**
	 * Only emptiness decides the label; the id itself is never shown.
	 */
	public void setBindStatus(String others, TextView textView) {
		if (CommonUtils.isNotEmpty(others)) {
			textView.setText("已绑定");
		} else {
			textView.setText("未绑定");
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first for every result, whatever its resultCode, so QQ login returns reach
		// qqLoginListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
			
		if (resultCode == RESULT_OK) {
			// 用户更新了头像
			imagePicker.handleResult(requestCode, data, new ImagePicker.ImagePickCallback(){

				@Override
				public void onImagePicked(final Bitmap bmp) {
					avatarBitmap = bmp;
					// Uploads the image as Base64. The new avatar appears only after the server
					// accepts it.
					AvatarUploader.upload(activity, CommonUtils.bitmapToBase64(bmp), new ResponseCallback(){

						@Override
						public void onFailure(Exception e) {
							CommonUtils.showToast(activity, "头像修改失败~");
						}

						@Override
						public void onResponse(String result) throws Exception {
							try {
								JSONTokener tokener = new JSONTokener(result);
								JSONObject response = (JSONObject) tokener.nextValue();
								String error = response.optString("error");
								String msg = response.optString("msg");
								
								// This endpoint reports success as "0", unlike the bind endpoints,
								// which use "1".
								if (error != null && error.equals("0")) {
									avatarView.setImageBitmap(avatarBitmap);
									
									//重新获取用户信息
									fetchAccountInfo(new BaseActivity.AccountCallback(){
										
										@Override
										public void onAccountLoaded(
												AccountInfoBean accountInfo) {
											// Sent only after the fetch completes, so listeners
											// see the new avatar.
											sendBroadcast(new Intent(ACTION_MODIFY_THUMB));
										}
										
									});

								} else if (msg != null){
									CommonUtils.showToast(activity, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						
					});

				}
				
			});
		}
		
		// The parent handler runs after the QQ and picker handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before initViews, since topbar.init and every listener use it.
		activity = this;
		title = "账号设置";
		setContentView(R.layout.activity_accountsetting);
		initViews();
		refreshUserInfo();
		registerReceivers();
		// onUserInfoChange (registered with EventBus by ImmesionThemeActivity) listens for changes
		// saved elsewhere (e.g. BirthdayDialog).
		// 为ImagePicker做好准备
		int px = ScreenUtils.dpToPx(activity, 100.0);
		// Worked examples are on the avatarSize field.
		avatarSize = Math.max(px, 300);
		
		imagePicker = new ImagePicker(activity, avatarSize, avatarSize);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the bitmap reference.
		avatarBitmap = null;
		
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so failures are ignored here.
			unregisterReceiver(wxReceiver);
		} catch (Exception e) {
			
		}
	}

	/**
	 * The address row is looked up only to attach the listener; no field keeps it.
	 */
	private void initViews() {
		topbar = (SimpleTopbar) findViewById(R.id.topbar);
		topbar.init(activity);

		avatarLayout = findViewById(R.id.avatorlayout);
		avatarView = (CircleImageView) findViewById(R.id.avator);
		nameLayout = findViewById(R.id.namelayout);
		nameText = (TextView) findViewById(R.id.name);
		signLayout = findViewById(R.id.signlayout);
		signText = (TextView) findViewById(R.id.sign);
		mobileLayout = findViewById(R.id.mobilelayout);
		mobileText = (TextView) findViewById(R.id.mobile);
		emailLayout = findViewById(R.id.emaillayout);
		emailText = (TextView) findViewById(R.id.email);
		qqLayout = findViewById(R.id.qqlayout);
		qqText = (TextView) findViewById(R.id.qq);
		weiboLayout = findViewById(R.id.wblayout);
		weiboText = (TextView) findViewById(R.id.wb);
		wxLayout = findViewById(R.id.wxlayout);
		wxText = (TextView) findViewById(R.id.wx);
		birthdayText = (TextView) findViewById(R.id.birthday);
		birthdayLayout = findViewById(R.id.birthday_layout);

		avatarLayout.setOnClickListener(itemClickListener);
		nameLayout.setOnClickListener(itemClickListener);
		signLayout.setOnClickListener(itemClickListener);
		mobileLayout.setOnClickListener(itemClickListener);
		emailLayout.setOnClickListener(itemClickListener);
		qqLayout.setOnClickListener(itemClickListener);
		weiboLayout.setOnClickListener(itemClickListener);
		wxLayout.setOnClickListener(itemClickListener);
		birthdayLayout.setOnClickListener(itemClickListener);
		
		findViewById(R.id.addresslayout).setOnClickListener(itemClickListener);
		addressText = (TextView) findViewById(R.id.address);
	}

	@Subscribe
	public void onUserInfoChange(UserInfoChangeEvent event) {
		refreshUserInfo();
	}


}
