/*
 * Shows one score as a vertical stack of page images under a row of page-number buttons, with
 * download and favourite actions. onCreate reads the intent in initDate. With inputtype 1 it then
 * builds the score at once from image files on external storage. Otherwise PuTask fetches JSON,
 * and onPostExecute calls init, which parses it with toPuDemo. init builds every view from the
 * shared puDemo; the page numbers stay disabled until each image has loaded, then scroll to that
 * page. The favourite state lives in isCollected and is updated by handlers that CollectDemoUtil
 * messages.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.PuDemo;
import com.elnovia.android.service.DownloadService;
import com.elnovia.android.util.CollectDemoUtil;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 单个乐谱用的
 * 
 * 
 */
public class PuSingleActivity extends BaseActivity {
	
	/**
	 * Holds this activity for the anonymous listeners, handlers and PuTask, and is the instance
	 * removed from MyApp in onDestroy.
	 */
	Activity activity; 
	/**
	 * 乐谱信息
	 */
	String resultJson;
	/**
	 * 所属大分类，
	 */
	int catid;
	/**
	 * 这个乐谱的id
	 */
	int id = 0;
	/**
	 * 乐谱是本地还是啥的
	 */
	int kind;
	/**
	 * 乐谱标题
	 */
	String title;
	/**
	 * 上级跳转页面
	 */
	Class upclass;

	/**
	 * 收藏按钮
	 */
	private LinearLayout puCollect;
	/**
	 * 下载按钮
	 */
	private LinearLayout pudownLoad;
	
	/**
	 * Image-loader cache directory, set in onCreate before init passes it to each
	 * ImageLoaderHelper.showImage call.
	 */
	File cacheDir = null;

	@Override
	public void goBack() {
		finish();
	}

	/**
	 * Score shown by init: filled in place from local files, or replaced by toPuDemo's result on
	 * the network path; the download thread reads it later.
	 */
	PuDemo puDemo = new PuDemo();
	/**
	 * 跳转过来的activtiy 类型 1 ，直接从sd读取 0 ，走网络
	 */
	private int inputtype = 0;

	/**
	 * 用户id 
	 * 
	 */
	private int uid = 0;
	/**
	 * 当前乐谱是否已经被收藏过
	 */
	private boolean isCollected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		Log.d("dy", "PuSingleActivity.onCreate");
		MyApp.getInstance().addActivtiy(this);
		setContentView(R.layout.activity_pu_single);
		//imageloader初始化cache文件路径
		cacheDir = StorageUtils.getOwnCacheDirectory(this,"ElnoViaNet/imageloader/Cache");
		
		//获取宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen width in pixels; each loaded page image is laid out at this width with its aspect
		// ratio kept.
		width = metric.widthPixels;; 
		
		// initDate must run first: it sets inputtype, which picks between building from local
		// files now and fetching over the network.
		initDate();
		if (inputtype == 1) {
			init();
		} else {
			// PuTask fetches the score JSON off the main thread and calls init from onPostExecute.
			PuTask puTask = new PuTask();
			puTask.execute();
		}
	}

	public void initDate() {
		// A uid of 0 is treated as not logged in by initCollected and by the favourite button.
		uid = MyApp.getInstance().getUser(activity).getUidInt();
		catid = getIntent().getIntExtra("catid", 0);
		id = getIntent().getIntExtra("id", 0);
		kind = getIntent().getIntExtra("kind", 0);
		inputtype = getIntent().getIntExtra("inputtype", 0);
		upclass = (Class) getIntent().getSerializableExtra("upclass");
		Log.d("dy", "inputtype:" + inputtype);
		title = getIntent().getStringExtra("title");
		// 初始化按钮信息
		puCollect = (LinearLayout) findViewById(R.id.puCollect);
		pudownLoad = (LinearLayout) findViewById(R.id.pudownLoad);
		// 查看初始的收藏信息。通过网络去查找
		initCollected();

	}

	// 查看初始收藏信息
	void initCollected() {
		// 如果是本地文件，就不去查收藏信息了，直接设置为false，默认值了
		if (inputtype == 1) {
			return;
		}
		// Without a user there is nothing to check, so isCollected stays false.
		if (uid == 0) {// 没登陆的话
			return;
		}
		// Created on the main thread, so handleMessage runs there and may update the icon; what 0
		// counts as favourited, any other value as not.
		Handler handler = new Handler() {// 显示之后判断
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					isCollected = true;
					setViewImage(isCollected);
				} else {
					isCollected = false;
					setViewImage(isCollected);

				}
			}
		};

		new CollectDemoUtil().checkCollect(activity, handler, catid, uid, id);
	}

	//设置收藏图标
	public void setViewImage(boolean isCollected) {
		// Looks the icon up inside the favourite button on each call and swaps between the two
		// like drawables.
		ImageView image = (ImageView) puCollect.findViewById(R.id.collectimage);
		if (isCollected) {
			image.setImageResource(R.drawable.dy_cell_like2);
		} else {
			image.setImageResource(R.drawable.dy_cell_like);
		}
	}

	/**
	 * 递归查找符合条件文件
	 * 
	 * @param file
	 *            目录
	 * @param ext
	 *            后缀
	 * @param al
	 *            存放结果的集合
	 */
	public static void search(File file, String[] ext, ArrayList<String> al) {
		// Depth-first walk: directories are descended into, and each file whose path ends with one
		// of ext adds just its name, without the directory, to al; a null directory, or one
		// listFiles cannot read, adds nothing.
		if (file == null) {
			return;
		}
		if (file.isDirectory()) {
			File[] listFile = file.listFiles();
			if (listFile != null) {
				for (int i = 0; i < listFile.length; i++) {
					search(listFile[i], ext, al);
				}
			}
		} else {
			String filename = file.getAbsolutePath();
			for (int i = 0; i < ext.length; i++) {
				if (filename.endsWith(ext[i])) {
					al.add(filename.substring(filename.lastIndexOf("/") + 1));
					break;
				}
			}
		}
	}

	/***
	 * 
	 * 通过catid id 查找本地离线乐谱信息
	 */
	public static ArrayList<String> getPuNamesForThis(int id, int catid) {
		ArrayList<String> filenames = new ArrayList<String>();
		// 离线图片文件格式定义
		String[] ext = { ".gif", ".png", ".jpg" };
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ElnoViaNet/Image/");
		Log.d("dy", "file:" + file);
		ArrayList<String> localFiles = new ArrayList<String>();
		search(file, ext, localFiles);
		for (String s : localFiles) {
			// Names follow the download scheme title+page-catid-id.ext. For "Song3-12-45.png", the
			// id is 45 (between the last '-' and the '.') and the catid is 12 (between the two
			// last '-'). Other names are skipped.
			try {
				Integer sid = new Integer(s.substring(s.lastIndexOf("-") + 1, s.lastIndexOf(".")));
				String ss1 = s.substring(0, s.lastIndexOf("-"));
				Integer scatid = new Integer(ss1.substring(ss1.lastIndexOf("-") + 1));
				// id and catid are boxed to Integer here, so equals compares values.
				if (sid.equals(id) && scatid.equals(catid)) {
					filenames.add(s);
				}
			} catch (RuntimeException e) {
				// A name that does not fit the scheme throws NumberFormatException or
				// StringIndexOutOfBoundsException and is only logged.
				e.printStackTrace();
			}
		}
		return filenames;
	}

	/**
	 * 初始化方法
	 */
	public void init() {
		Log.d("dy", "init();");
		// The loading dialog is closed first, also on the early return below.
		super.getLoadDialog().dismiss();

		// 通过本地目录获取乐谱信息，构造乐谱对象
		if (inputtype == 1 && Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			puDemo.setTitle(title);
			ArrayList<String> filenames = getPuNamesForThis(id, catid);
			int length = filenames.size();// 待排列总长度
			String fn = null;
			// One slot per file; when all names differ, the rank computed below fills each slot
			// once.
			String[] orderfilenames = new String[filenames.size()];
			for (int i = 0; i < filenames.size(); i++) {
				fn = filenames.get(i);
				// The names of one score differ only in the page number glued to the title, so a
				// page's place is 1 plus the names that are shorter, or as long and sort before it.
				// For the title "Song3", "Song31-12-45.png" goes into slot 0, "Song32-12-45.png"
				// into slot 1 and "Song310-12-45.png" after them; a missing page leaves no gap.
				int index = 1;
				for (String other : filenames) {
					if (other.length() < fn.length() || other.length() == fn.length() && other.compareTo(fn) < 0) {
						index++;
					}
				}
				// Placing each file at its place puts the list in page order, whatever order the
				// directory listing returned.
				orderfilenames[index - 1] = fn;
			}
			// 以排好序的乐谱名为集合
			filenames.clear();

			for (String orfn : orderfilenames) {
				filenames.add("file://" + Environment.getExternalStorageDirectory().getPath()
						+ "/ElnoViaNet/Image/" + orfn);
			}
			puDemo.setQuputupian(filenames);
			puDemo.setCatid(catid);
			puDemo.setId(id);

		} else {
			// Also reached for a local score when storage is not mounted; resultJson is then null,
			// so nothing is built.
			if (resultJson == null) {
				return;
			}

			// When parsing fails toPuDemo returns a PuDemo without a page list, and size1 below
			// then counts 0 pages.
			puDemo = toPuDemo(resultJson);
		}
		ArrayList<View> listView = new ArrayList<View>();

		initTitleBar(findViewById(R.id.title_index), puDemo.getTitle(), PuSingleActivity.class);
		View box = findViewById(R.id.box);
		box.setVisibility(View.GONE);

		LinearLayout layout = (LinearLayout) findViewById(R.id.puactionbar);
		// 如果从离线文件跳转过来的 隐藏 下载 收藏按钮
		if (inputtype == 1) {
			// A local score hides the download and favourite buttons; their listeners are still
			// set below.
			puCollect.setVisibility(View.GONE);
			pudownLoad.setVisibility(View.GONE);
		}
		// 下载按钮
		pudownLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 先查看网络
				if (!isNetworkConnected()) {
					Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
				} else {
					pudownLoad.setEnabled(false);
					Toast.makeText(activity, getString(R.string.join_downloadlist), Toast.LENGTH_SHORT)
							.show();
					// A plain thread issues one DownloadService.startDownload call per page, so
					// the click handler returns at once.
					new Thread() {
						public void run() {
							String url = null;
							String filename = null;
							for (int i = 0; i < puDemo.getQuputupian().size(); i++) {
								// 下载参数
								url = puDemo.getQuputupian().get(i);
								// 标题+编号+catid+id
								filename = toFileName(puDemo.getTitle() + (i + 1) + "-"
										+ puDemo.getCatid() + "-"
										+ puDemo.getId()
										+ url.substring(url.lastIndexOf(".")));
								// The name is title+page-catid-id plus the URL's extension, so
								// page 3 of "Song" with catid 12 and id 45 from a .png URL becomes
								// Song3-12-45.png, the form getPuNamesForThis parses; toFileName
								// keeps the title from adding directories.
								DownloadService.startDownload(activity, url,
										filename, null);
							}
						}
					}.start();
					pudownLoad.setEnabled(true);
				}

			}
		});
		// 收藏部分
		puCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 先确定用户已登录
				if (uid == 0) {
					Toast.makeText(activity, getString(R.string.loginfirst), Toast.LENGTH_SHORT).show();
					return;
				}
				// 先查看网络
				if (!isNetworkConnected()) {
					// With no network only a toast is shown; the else-if chain then skips both
					// favourite requests.
					Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
				}
				// 取消收藏的操作
				else if (isCollected) {
					// Unfavourite: what 0 clears isCollected and the icon; any other value keeps
					// the state and shows a failure toast.
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 0) {
								isCollected = false;
								setViewImage(isCollected);
							} else {
								Toast.makeText(activity, getString(R.string.faildisCollect), Toast.LENGTH_SHORT)
										.show();
							}

						}
					};
					new CollectDemoUtil().disCollect(activity, handler, catid, uid, id);
				} else {
					// 收藏方法声明
					Handler handler = new Handler() {// 显示之后判断
						// Favourite: what 0 sets isCollected and the icon; any other value shows a
						// failure toast.
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 0) {
								isCollected = true;
								setViewImage(isCollected);
							} else {
								Toast.makeText(activity, getString(R.string.failCollect), Toast.LENGTH_SHORT)
										.show();
							}
						}
					};
					new CollectDemoUtil().toCollect(activity, handler, catid, uid, id);
				}
			}
		});
		// 页码
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pagelayout);
		// Both containers are cleared, so a second init call from reFresh rebuilds them instead of
		// appending.
		linearLayout.removeAllViews();
		
		ScrollView sv = (ScrollView)findViewById(R.id.scrollView);
		//图片
		LinearLayout pictureBarLinear = (LinearLayout) findViewById(R.id.tupianbarlinear);
		pictureBarLinear.removeAllViews();
		// A null page list counts as zero pages.
		final int size1;
		if (puDemo.getQuputupian() != null) {
			size1 = puDemo.getQuputupian().size();
		} else {
			size1 = 0;
		}

		final ArrayList<TextView> al = new ArrayList<TextView>();
		// 如果集合以前有释放；
		if (al != null && al.size() != 0) {
			for (int i = al.size() - 1; i >= 0; i--) {
				al.remove(i);
			}
		}

		for (int i = 0; i < size1; i++) {
			Log.d("dy", "i:"+i);
			final int p = i;
			final TextView pagerBar = new TextView(this);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.weight = 1;
			pagerBar.setLayoutParams(params1);
			pagerBar.setText(String.valueOf(i + 1));
			// The first page number starts highlighted, matching the scroll position at the top.
			if (p == 0) {
				pagerBar.setTextColor(Color.parseColor("#ffcc00"));
			}
			final int size = size1 ;
			pagerBar.setOnClickListener(new View.OnClickListener() {

				// Highlights the tapped number, turns every other one white, and scrolls to the
				// sum of the heights of the first p entries of listView; for p = 2 with entries
				// 800 and 900 pixels high it scrolls to 1700.
				@Override
				public void onClick(View arg0) {
					pagerBar.setTextColor(Color.parseColor("#ffcc00"));
					for (int i = 0; i < size; i++) {
						if (i != p) {
							al.get(i).setTextColor(Color.WHITE);
						}
					}
					int pos = 0;
					for (int i = 0; i < p; i++) {
						pos += (listView.get(i)).getHeight();
					}
					sv.scrollTo(0, pos);
				}
			});
			// Page numbers start disabled and are enabled in onLoadingComplete once every page has
			// loaded, so listView has an entry for each page whenever one is tapped.
			pagerBar.setEnabled(false);
			linearLayout.addView(pagerBar);
			al.add(pagerBar);

			final ImageView image = new ImageView(this);

			//设置当前页码图片背景色
			if (i == 0) {
				image.setBackgroundColor(Color.parseColor("#e33123"));
			}
			
			Log.d("dy", "thumb:"+puDemo.getQuputupian().get(i));
			//imageloader加载图片
			new ImageLoaderHelper().showImage(activity, cacheDir, puDemo.getQuputupian().get(i),
					image, new ImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							// Images join listView in the order their loads complete.
							listView.add(image);
							// The height keeps the bitmap's aspect ratio at screen width: a
							// 1000×1400 bitmap on a 720-pixel screen gives 720*1400/1000 = 1008.
							int height = width * arg2.getHeight() / arg2.getWidth();
							image.setLayoutParams(new LinearLayout.LayoutParams(width,height));
							image.setScaleType(ImageView.ScaleType.FIT_CENTER);
							Log.d("dy", "puDemo.getQuputupian().size():" + puDemo.getQuputupian().size());
							Log.d("dy", "listView.size():" + listView.size());
							// Once the count of loaded images reaches the page count, all page
							// numbers become usable.
							if (puDemo.getQuputupian().size() == listView.size()) {
								for (TextView tv : al) {
									tv.setEnabled(true);
								}
							}
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							Log.d("dy", "case:"+arg2.getCause() + "type:"+arg2.getType());
							// A failed page only shows a toast; it never joins listView, so the
							// page numbers stay disabled.
							Toast.makeText(activity, arg0 + "加载失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}
					}, 0);
			//添加图片
			pictureBarLinear.addView(image);
		}
	}
	private int width = 0 ;

	/**
	 * 把路径分隔符替换掉，使下载文件名只有一级
	 */
	private static String toFileName(String name) {
		// Replaces both separators with '_', so "A/B 1" becomes "A_B 1" and the name stays a
		// single path component.
		return name.replace('/', '_').replace('\\', '_');
	}

	/**
	 * 解析乐谱详情json，数据位于 arr 对象中
	 */
	public PuDemo toPuDemo(String jsonString) {
		// Reads the object under arr. Missing title, description, thumb, url or content become
		// empty strings, while a missing catid, id or quputupian, or bad JSON, goes to the catch:
		// a toast, and a PuDemo holding whatever was set before the failure.
		PuDemo pd = new PuDemo();
		try {
			JSONTokener jsonTokener = new JSONTokener(jsonString);

			// A top-level value that is not an object throws ClassCastException, which the catch
			// also handles.
			JSONObject pujsonObject = (JSONObject) jsonTokener.nextValue();
			JSONObject puObj = pujsonObject.getJSONObject("arr");

			pd.setTitle(puObj.optString("title"));
			pd.setDescription(puObj.optString("description"));
			pd.setCatid(puObj.getInt("catid"));
			pd.setThumb(puObj.optString("thumb"));
			pd.setId(puObj.getInt("id"));
			pd.setUrl(puObj.optString("url"));
			pd.setContent(puObj.optString("content"));

			JSONArray jsonArray = puObj.getJSONArray("quputupian");
			ArrayList<String> alStrings = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				alStrings.add(jsonArray.getString(i));
			}
			pd.setQuputupian(alStrings);

		} catch (Exception e) {
			Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return pd;
	}

	private class PuTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String url = "http://api.scores.example/api.php?&op=show&catid=" + catid + "&id=" + id;
			String result = null;
			try {
				result = new HTTPConnectionDemo(activity).getUrl(url);
			} catch (IOException e) {
				// A failed request yields null, which init treats as nothing to show.
				result = null;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so init can build views here.
			resultJson = result;
			init();
		}

	}

	/**
	 * Repeats the load that onCreate chose: a new network fetch, or a rebuild from local files.
	 */
	@Override
	public void reFresh() {
		Log.d("dy", "refresh()");
		if (inputtype != 1) {
			new PuTask().execute();
		} else {
			init();
		}
	}

	@Override
	protected void onDestroy() {
		MyApp.getInstance().removeActivity(activity);
		super.onDestroy();
	}

	/**
	 * True only when there is an active network and it reports itself available; false when there
	 * is no active network.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return ni.isAvailable();
		}
		return false;
	}
}
