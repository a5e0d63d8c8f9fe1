/*
 * Holds one level of a song collection as plain fields with getters and setters, and no logic.
 */
package com.elnovia.android.bean;

/**
 * One level of a song collection (op=category).
 */
public class GridingLevelDemo {
	/**
	 * Any field not set keeps its default of 0 or null.
	 */
	private int id;
	private int catid;
	private String title;
	private String description;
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

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
