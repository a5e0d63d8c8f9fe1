/*
 * Holds one entry of the score lists as plain fields with getters and setters and no logic.
 */
package com.elnovia.android.bean;

/**
 * One entry of the score lists.
 */
public class PusDemo {
	/**
	 * Ints default to 0 and Strings to null when not set.
	 */
	private int id;
	private int catid;
	private String title;
	private String description;
	private String yanzouzhe;
	private String thumb;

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

	public void setDescription(String description) {
		this.description = description;
	}

	public String getYanzouzhe() {
		return yanzouzhe;
	}

	public void setYanzouzhe(String yanzouzhe) {
		this.yanzouzhe = yanzouzhe;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
