/*
 * Runs file downloads in the background for an Android started service. Callers go through
 * startDownload and stopDownload, which send intents that onStartCommand routes to startNewThread
 * or cancelTheThread. Each new download gets its own thread: it may probe the file length,
 * registers a DownloadItem, then hands the transfer to HttpUtils.download, whose callbacks
 * broadcast progress and persist it through FileService. The downitems and pendingPaths lists
 * share the downitems lock, so a cancel is honoured whether it arrives before, during or after a
 * transfer starts. onDestroy cancels the transfers it holds handlers for and saves their progress.
 */
package com.elnovia.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.DownloadItem;
import com.elnovia.android.dbService.FileService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class DownloadService extends Service {
	private  ArrayList<DownloadItem> downitems=new ArrayList<DownloadItem>();
	/**
	 * Paths whose worker thread has not yet registered its item. It is guarded by the downitems
	 * lock rather than its own, so the two lists change together.
	 */
	private final ArrayList<String> pendingPaths=new ArrayList<String>();
	private String action = null;
	HttpUtils http=new HttpUtils();
	private FileService fileService;
	private Service downservice;
	public static final String DOWNLOAD_NEW_ONE = "download_new_one";
	public static final String CANCEL_DOWNLOAD="cancell_download";
	public static final String DOWNLOAD_PATH="down_path";
	public static final String DOWNLOAD_FILENAME="down_filename";
	public static final String DOWNLOAD_FILESAVEDIR="down_filesavedir";
	public static final String DOWNLOAD_DOWNNAME="down_downname";
	public static final String DOWNLOAD_PROGRESS="download_progress";
	public static final String DOWNLOAD_FILESIZE="down_filesize";
	public static final String DOWNLOAD_ITEM="download_item";
	/**
	 * Only startDownload sets this flag. Music files skip the length probe and take their display
	 * name from the second dash-separated segment.
	 */
	private static final String DOWNLOAD_ISMUSIC="down_ismusic";
	public static void startDownload(Context context,String path,String filename,String filesavedir){
		if(path!=null&&filename!=null){
			Intent intent=new Intent(context,DownloadService.class);
			intent.setAction(DOWNLOAD_NEW_ONE);
			intent.putExtra(DOWNLOAD_PATH, path);
			intent.putExtra(DOWNLOAD_FILENAME, filename);
			if(filesavedir==null){
				// The suffix is taken from the last dot, so "x/song.MP3" gives ".MP3", which
				// matches because case is ignored. A default folder is chosen only when the caller
				// passes no folder; with a caller's folder the music flag is never set, even for
				// mp3.
				if(path.substring(path.lastIndexOf(".")).equalsIgnoreCase(".mp3")){//音频保存到music文件夹
					filesavedir="ElnoViaNet/Music/";
					intent.putExtra(DOWNLOAD_ISMUSIC, true);
				}else {//其他文件保存到Image文件夹
					filesavedir="ElnoViaNet/Image/";
				}
			}
			intent.putExtra(DOWNLOAD_FILESAVEDIR, filesavedir);
			context.startService(intent);
		}
	}
	/**
	 * The cancel also goes through startService, so it is delivered even if the service is not yet
	 * running.
	 */
	public static void stopDownload(Context context,String path){
		Intent intent=new Intent(context,DownloadService.class);
		intent.setAction(CANCEL_DOWNLOAD);
		intent.putExtra(DOWNLOAD_PATH,path);
		context.startService(intent);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		downservice=this;
		MyApp.getInstance().addService(downservice);
		fileService=new FileService(downservice);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The action string is first mapped to a number and then dispatched; any other action does
		// nothing.
		int command=-1;
		if(intent!=null){
			action=intent.getAction();
			switch (action) {
			case DOWNLOAD_NEW_ONE:
				command=0;
				break;
			case CANCEL_DOWNLOAD:
				command=1;
				break;
			default:
				break;
			}
			switch (command) {
			case 0:
				startNewThread(intent);
				break;
			case 1:
				cancelTheThread(intent);
				break;
			default:
				break;
			}

			// With START_REDELIVER_INTENT, the system hands the last intent back if the process is
			// killed, so that start or cancel is replayed.
			return Service.START_REDELIVER_INTENT;
		}else{
			return 0;
		}
	}
	// 截取文件名（加工）
	String getDownName(String filename, boolean isMusic){
		String s = "";
		if(isMusic){
			s=filename.substring(filename.indexOf("-")+1);
			s=s.substring(0, s.indexOf("-"));
		}else{
			s=filename.substring(0, filename.indexOf("-"));
		}
		return s;
		
	}
	private void startNewThread(final Intent intent) {
		synchronized (downitems) {
			// The path is recorded before the thread starts, so a cancel that arrives before the
			// thread runs can still remove it.
			pendingPaths.add(intent.getStringExtra(DOWNLOAD_PATH));
		}
		new Thread(new Runnable() {	
			@Override
			public void run() {
				
				final String filename=intent.getStringExtra(DOWNLOAD_FILENAME);
				final String path=intent.getStringExtra(DOWNLOAD_PATH);
				final String filesavedir=intent.getStringExtra(DOWNLOAD_FILESAVEDIR);
				final boolean music=intent.getBooleanExtra(DOWNLOAD_ISMUSIC, false);
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					int i_fileleng = 0;
					// This separate GET asks for identity encoding so that Content-Length counts
					// raw bytes. The length stays 0 on a non-200 reply or an IOException, and
					// becomes -1 if the server sends no length.
					if(!music){//音频不获得长度
						try {
							URL url = new URL(path);
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							conn.setConnectTimeout(5 * 1000);
							conn.setRequestMethod("GET");
							conn.setRequestProperty("Accept-Encoding", "identity");
							try {
								conn.connect();
								if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
									i_fileleng = conn.getContentLength();
							} finally {
								conn.disconnect();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					//广播更新界面
					final Intent proIntent = new Intent();
					proIntent
							.setAction(DOWNLOAD_PROGRESS);
					final DownloadItem downloadItem=new DownloadItem();
					downloadItem.setFilesize(i_fileleng);
					downloadItem.setDownname(getDownName(filename, music));
					downloadItem.setFilename(filename);
					downloadItem.setUrl(path);
					// Added before the transfer starts, so that its onSuccess finds it. A download
					// cancelled before this point is not started.
					synchronized (downitems) {
						// A false result means cancelTheThread already removed this path, so the
						// thread returns before any transfer starts.
						if(!pendingPaths.remove(path)){
							return;
						}
						downitems.add(downloadItem);
					}
					//开始下载
					HttpHandler<File> downloaderhandler = http.download(path, Environment.getExternalStorageDirectory()+"/"+filesavedir+filename, true, false, new RequestCallBack<File>(){
						@Override
						public void onStart() {
							Log.d("dy","downloaderhandleronStart()!!");
						}
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							Log.d("dy","downloaderhandleronLoading!!");
							// A total of -1 means no length is known, so the probed size is used
							// instead; for music that size is 0.
							if(total==-1){
								total=downloadItem.getFilesize();
							}
							downloadItem.setProgress((int)current);
							downloadItem.setFilesize((int)total);
							proIntent.putExtra(DOWNLOAD_PATH, path);
							proIntent.putExtra(DOWNLOAD_FILENAME, filename);
							proIntent.putExtra(DOWNLOAD_DOWNNAME,
									getDownName(filename, music));
							proIntent.putExtra(DOWNLOAD_PROGRESS, (int) current);
							proIntent.putExtra(DOWNLOAD_FILESIZE, (int) total);
							sendBroadcast(proIntent);
							// Progress is saved only while the item is still tracked, so a late
							// callback after a cancel or a success does not write a row back.
							synchronized (downitems) {
								if(downitems.contains(downloadItem)){
									saveProgress(downloadItem);
								}
							}
							Log.d("dy", "sendBroadcast:"+filename+"--"+getDownName(filename, music)+"--"+current+"/"+total);
						}
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							Log.d("dy","downloaderhandleronSuccess()!!");
							//下载完毕，在数据库删除
							fileService.delete(path);
							synchronized (downitems) {
								downitems.remove(downloadItem);
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							Log.d("dy","downloaderhandleronFailure()!!");
							Log.d("dy","errorMessage:"+error.getMessage());
							//文件已存在
							if(error.getMessage().equals("maybe the file has downloaded completely")){
								Toast.makeText(downservice, "下载对象已存在", Toast.LENGTH_SHORT).show();
							}
							// The DOWNLOAD_PATH extra is replaced with null so receivers can tell
							// a failure apart. The other extras keep their values from the last
							// onLoading call.
							proIntent.putExtra(DOWNLOAD_PATH, (Parcelable[])null);
							sendBroadcast(proIntent);
						}
					});
					// A download cancelled while it was starting is stopped here.
					synchronized (downitems) {
						// If a cancel removed the item after it was added, that cancel could not
						// see this handler yet, so the download is stopped here instead.
						downloadItem.setHttpHandler(downloaderhandler);
						if(!downitems.contains(downloadItem)){
							downloaderhandler.cancel();
						}
					}
				}
			}
		}).start();
	}
	
	void cancelTheThread(Intent intent){
		String path=intent.getStringExtra(DOWNLOAD_PATH);
		synchronized (downitems) {
			// Every queued copy of the path is dropped, and every tracked item with that URL is
			// cancelled. The database row is deleted outside the lock.
			pendingPaths.removeAll(Collections.singleton(path));
			for (Iterator<DownloadItem> it = downitems.iterator(); it.hasNext();) {
				DownloadItem item = it.next();
				if(item.getUrl().equals(path)){
					if(item.getHttpHandler()!=null){
						item.getHttpHandler().cancel();
					}
					it.remove();
				}
			}
		}
		fileService.delete(path);
	}
	/**
	 * An existing row only gets its progress updated; otherwise the whole item is inserted.
	 */
	void saveProgress(DownloadItem theItem){
		String path=theItem.getUrl();
		if(checkExist(path)){
			fileService.update(path, theItem.getProgress());
		}else{
			fileService.save(theItem);
		}
	}
	boolean checkExist(String path){
		boolean isExist=false;
		// Each call reads every stored item and scans them in order. This runs on every progress
		// callback.
		ArrayList<DownloadItem> itemsFromDB=fileService.getDownloadItems();
		if(itemsFromDB!=null){
			for (DownloadItem downloadItem : itemsFromDB) {
				if(downloadItem.getUrl().equals(path)){
					isExist=true;break;
				}
			}
		}
		return isExist;
	}
	@Override
	public void onDestroy() {
		Log.d("dy", "download service ondestory");
		synchronized (downitems) {
			// Items still starting have no handler yet, so they are neither cancelled nor saved
			// here.
			for (DownloadItem item : downitems) {
				if(item.getHttpHandler()!=null){
					item.getHttpHandler().cancel();
					saveProgress(item);
				}
			}
		}
		super.onDestroy();
	}
	
}
