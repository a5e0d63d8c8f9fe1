/*
 * Holds one collected TV programme entry as plain fields with getters and setters; unlike the
 * other collected beans, catname here can also be read back.
 */
package com.elnovia.android.bean;

/**
 * A collected TV programme (op=favorite2).
 */
public class CollectedTv {
	/**
	 * Ints start at 0 and Strings at null until set.
	 */
	private int id;
	private int catid;
	private String title;
	private String thumb;
	private String catname;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}
}
