/*
 * Holds one download's url, filename, downname, target directory, size and progress, together with
 * the xUtils HttpHandler of its transfer, behind plain getters and setters.
 */
package com.elnovia.android.bean;

import com.lidroid.xutils.http.HttpHandler;

import java.io.Serializable;

public class DownloadItem implements Serializable {

	/**
	 * filesize and progress are independent ints; nothing here clamps progress to filesize or
	 * checks either for negative values.
	 */
	private int filesize;
	private int progress;
	private String url;
	private String filename;
	private String downname;
	private String saveFiledir;
	/**
	 * Null until setHttpHandler is called. It keeps the transfer's handler alongside the item's
	 * other data.
	 */
	private HttpHandler httpHandler;

	public DownloadItem() {
	}

	public void setHttpHandler(HttpHandler httpHandler) {
		this.httpHandler = httpHandler;
	}

	public HttpHandler getHttpHandler() {
		return httpHandler;
	}

	public String getDownname() {
		return downname;
	}

	public void setDownname(String downname) {
		this.downname = downname;
	}



	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}


	public int getFilesize() {
		return filesize;
	}

	public int getProgress() {
		return progress;
	}

	public String getUrl() {
		return url;
	}

	public String getFilename() {
		return filename;
	}

	public String getSaveFiledir() {
		return saveFiledir;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setSaveFiledir(String saveFiledir) {
		this.saveFiledir = saveFiledir;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
