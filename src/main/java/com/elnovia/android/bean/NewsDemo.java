/*
 * Holds one item shared by the news feed and the TV and song index pages, so it carries the fields
 * of all of them. Any field a given answer does not set stays 0 or null, and readers must expect
 * that.
 */
package com.elnovia.android.bean;

/**
 * One item of the news feed (op=dongtai) and of the TV / song index pages.
 */
public class NewsDemo {
	private int id;
	private int catid;
	private int cid;
	private int qbid;
	/**
	 * type and modelid are stored as plain ints with no range check; this class gives them no
	 * meaning.
	 */
	private int type;
	private int modelid;
	private String title;
	private String thumb;
	private String description;
	/**
	 * Kept as the text it was set with; nothing here parses it as a date or checks its format.
	 */
	private String inputtime;
	/**
	 * Stored as given, with no check that it is a well-formed address; it may be null.
	 */
	private String url;
	private String yanzouzhe;
	private String zhengqudizhi;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setQbid(int qbid) {
		this.qbid = qbid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setModelid(int modelid) {
		this.modelid = modelid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getYanzouzhe() {
		return yanzouzhe;
	}

	public void setYanzouzhe(String yanzouzhe) {
		this.yanzouzhe = yanzouzhe;
	}

	public String getZhengqudizhi() {
		return zhengqudizhi;
	}

	public void setZhengqudizhi(String zhengqudizhi) {
		this.zhengqudizhi = zhengqudizhi;
	}
}
