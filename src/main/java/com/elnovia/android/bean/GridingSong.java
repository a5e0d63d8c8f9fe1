/*
 * Holds one song as plain fields with getters and setters. Because it implements Serializable,
 * every field is written when the object is put into an intent, so any field added later must
 * itself be serializable.
 */
package com.elnovia.android.bean;

import java.io.Serializable;

/**
 * One song of the older song lists and the music box; travels in intents, so it is Serializable.
 */
public class GridingSong implements Serializable {
	/**
	 * All fields here are ints, Strings or a boolean, which serialize as they are; a field of a
	 * non-serializable type would make writing the object throw NotSerializableException.
	 */
	private int id;
	private int catid;
	private int cid;
	private int qbid;
	private String title;
	private String description;
	private String yanzouzhe;
	private String zhengqudizhi;
	private String thumb;
	/**
	 * Defaults to false, so a song counts as not collected until setCollected(true) is called on
	 * this instance.
	 */
	private boolean collected;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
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

	public String getZhengqudizhi() {
		return zhengqudizhi;
	}

	public void setZhengqudizhi(String zhengqudizhi) {
		this.zhengqudizhi = zhengqudizhi;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}
}
