/*
 * Runs a screen that flips between login and registration in place, using the type field to decide
 * which inputs show, which checks run before submitting and which endpoint is called. A click on
 * the register link sets type to 1 and redraws through showView, and goBack reverses it. The
 * login/submit button goes through checkLogin into MyTask, which posts the form off the main
 * thread and reads the JSON reply back on it. A successful login stores a UserBean in MyApp and
 * closes the screen; every other reply only shows a toast.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.util.ParamsUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterActivity extends BaseActivity {
	private Activity activity;
	private EditText username;
	private EditText email;
	private EditText password;
	private EditText checkpassword;
	private TextView login;
	private TextView forget;
	private TextView register;
	private View backView;
	private View nextBar;
	private TextView title;
	/**
	 * Also read by checkLogin and by both halves of MyTask, so switching mode while a request is
	 * in flight makes onPostExecute parse the reply under the new mode.
	 */
	private int type = 0;// 0:已经有账号 返回登录中心界面

	// 1:未有账号 进入注册界面
	/***
	 * 广播相关Action
	 */
	public static final String LOGINED_ACTION = "logined";

	/**
	 * In register mode, back only returns to the login form; the screen closes only from login
	 * mode.
	 */
	@Override
	public void goBack() {
		if (type == 0) {
			finish();
		} else {
			type = 0;
			showView();
		}
	}

	private int inputtype = 0;// 标记跳转方式
	private int id;
	private int catid;
	private int cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is registered with MyApp before super.onCreate and removed again in
		// onDestroy.
		activity = this;
		MyApp.getInstance().addActivtiy(activity);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initDate();
		init();
		showView();
	}

	private void initDate() {
		// The other extras are read only when inputtype is non-zero; otherwise they keep their
		// default of 0.
		inputtype = getIntent().getIntExtra("inputtype", 0);
		if (inputtype != 0) {
			id = getIntent().getIntExtra("id", 0);
			catid = getIntent().getIntExtra("catid", 0);
			cid = getIntent().getIntExtra("cid", 0);
		}
	}

	private ScrollView scrollView;

	@SuppressWarnings("unused")
	public void init() {
		Log.d("dy", ParamsUtil.dip2px(activity, 2) + "");
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		int width = ParamsUtil.getWidth(this);
		// The logo bar keeps a 75:26 width-to-height ratio; a 750 px wide screen gives it a height
		// of 260 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width * 26 / 75);
		findViewById(R.id.logolbar).setLayoutParams(params);

		username = (EditText) findViewById(R.id.username);

		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		checkpassword = (EditText) findViewById(R.id.checkpassword);
		login = (TextView) findViewById(R.id.login);
		forget = (TextView) findViewById(R.id.forget);
		register = (TextView) findViewById(R.id.register);

		// The same button serves as both login and register submit, because showView relabels it
		// in each mode.
		login.setOnClickListener(onClickListener);
		forget.setOnClickListener(onClickListener);
		register.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			int viewId = view.getId();
			// The forget view gets this listener too, but its id falls to the default branch, so a
			// click on it does nothing.
			switch (viewId) {
			case R.id.login:
				checkLogin();
				break;
			case R.id.register:
				type = 1;
				showView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Login submits straight away; registration first requires both password fields to match
	 * exactly, and a mismatch only shows a toast.
	 */
	public void checkLogin() {
		if (type == 0)
			new MyTask().execute();
		else {
			if (password.getText().toString()
					.equals(checkpassword.getText().toString())) {
				new MyTask().execute();
			} else {
				Toast.makeText(activity,
						getString(R.string.differentpassword), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Each call empties the inputs it shows, so toggling modes throws away whatever was typed.
	 */
	public void showView() {
		String titleName;
		if (type == 0) {
			titleName = getString(R.string.userlogin);
			username.setText("");
			username.setHint(getString(R.string.username));
			email.setVisibility(View.GONE);
			password.setText("");
			password.setHint(getString(R.string.password));
			checkpassword.setVisibility(View.GONE);
			login.setText(getString(R.string.login));
			forget.setVisibility(View.INVISIBLE);
			register.setText(getString(R.string.newuserregiste));
			register.setVisibility(View.VISIBLE);
		} else {
			// Scrolls to the top so the newly shown email and confirmation fields are in view.
			scrollView.scrollTo(0, 0);
			titleName = getString(R.string.newuserregiste);
			username.setText("");
			username.setHint(getString(R.string.creatusername));
			email.setText("");
			email.setVisibility(View.VISIBLE);
			password.setText("");
			password.setHint(getString(R.string.setpassword));
			checkpassword.setText("");
			checkpassword.setHint(getString(R.string.checkpassword));
			checkpassword.setVisibility(View.VISIBLE);

			login.setText(getString(R.string.registe));
			forget.setVisibility(View.GONE);
			register.setText(getString(R.string.login));
			// The register link is hidden in register mode, so goBack is the only way back to
			// login.
			register.setVisibility(View.GONE);
		}
		initTitleBar(findViewById(R.id.title_index), titleName,
				RegisterActivity.class);
		findViewById(R.id.box).setVisibility(View.GONE);
	}

	/**
	 * Returns the raw response body, or null when the request failed or the server answered 404.
	 */
	class MyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			String url;
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// Which endpoint and fields are used is decided here from type at the moment the task
			// runs; registration adds email.
			if (type == 0) {
				url = "http://api.music-site.example/api.php?op=login";
				list.add(new BasicNameValuePair("username", username.getText()
						.toString()));
				list.add(new BasicNameValuePair("password", password.getText()
						.toString()));
			} else {
				url = "http://api.music-site.example/api.php?op=register";
				list.add(new BasicNameValuePair("username", username.getText()
						.toString()));
				list.add(new BasicNameValuePair("password", password.getText()
						.toString()));
				list.add(new BasicNameValuePair("email", email.getText()
						.toString()));
			}
			HttpPost httpPost = new HttpPost(url);
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				// Routes the request through the platform's default ProxySelector, so the device's
				// proxy settings apply.
				client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
				HttpResponse httpResponse = client.execute(httpPost);
				// Only a 404 is treated as no result; a body from any other status, errors
				// included, is passed on for parsing.
				if (httpResponse.getStatusLine().getStatusCode() != 404) {
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not execute threw, so the client's connections are always
				// released.
				client.getConnectionManager().shutdown();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject jsobObject;
			try {
				// A reply that fails to parse, or whose top-level value is not a JSON object,
				// throws and shows the no-network toast.
				jsobObject = (JSONObject) new JSONTokener(result).nextValue();
				Log.d("dy", "result:" + result);
			} catch (Exception e) {
				Toast.makeText(activity, getString(R.string.noNet),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				return;
			}
			if (type == 0) {
				// optInt yields 0 when "error" is absent or not a number, so such a reply takes
				// the success branch.
				int err = jsobObject.optInt("error");
				switch (err) {
				case 0:
					int userid = jsobObject.optInt("userid");
					String username = jsobObject.optString("username");
					String thumb = jsobObject.optString("thumb");
					UserBean userBean = new UserBean();
					userBean.setUimg(thumb);
					userBean.setUname(username);
					userBean.setUid(userid);
					Log.d("dy", "userid:" + userid);
					Log.d("dy", "username:" + username);
					Log.d("dy", "thumb:" + thumb);
					// Stores the logged-in user in the app singleton before finishing, so screens
					// reached afterwards can read it.
					MyApp.getInstance().setUser(userBean, activity);
					Log.d("dy", "sendbroadcast login");
					finish();
					// login ok
					break;
				case 1:
					// 无此用户
					Toast.makeText(activity, getString(R.string.nouser),
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// 密码错误
					Toast.makeText(activity,
							getString(R.string.passworderror), Toast.LENGTH_SHORT)
							.show();
					break;
				case 3:
					// 未知错误，请返回重试！
					Toast.makeText(activity,
							getString(R.string.unknowerror), Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			} else {
				// For registration the server's userid is the result: above zero counts as
				// success, otherwise the server's msg is shown, empty when absent.
				int err = jsobObject.optInt("userid");
				String msg = jsobObject.optString("msg");
				if (err > 0) {
					Toast.makeText(activity, getString(R.string.registesuc),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	public void reFresh() {
		// Only closes the base class's loading dialog; it sends no new request.
		super.getLoadDialog().dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(activity);
	}

}
