/*
 * Holds one TV category tile as plain fields with getters and setters and no logic.
 */
package com.elnovia.android.bean;

/**
 * One TV category tile (op=tv).
 */
public class TVcatDemo {
	private int catid;
	/**
	 * vip is kept as a raw int; getVip returns it unchanged, so callers decide what each value
	 * means.
	 */
	private int vip;
	/**
	 * Ints start at 0 and Strings at null until their setters run.
	 */
	private int val;
	private String title;
	private String catname;
	private String description;
	private String thumb;

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public void setVal(int val) {
		this.val = val;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
