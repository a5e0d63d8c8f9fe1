/*
 * Holds one score as plain fields with getters and setters and no logic. Only id, catid, title and
 * quputupian can be read back.
 */
package com.elnovia.android.bean;

import java.util.ArrayList;

/**
 * One score (op=show): its page images in quputupian.
 */
public class PuDemo {
	private int id;
	private int catid;
	private String title;
	private String description;
	private String thumb;
	private String url;
	private String content;
	/**
	 * The list keeps the order it was set with, and getter and setter share the same object; it is
	 * null until set, so readers must check before iterating.
	 */
	private ArrayList<String> quputupian;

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

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getQuputupian() {
		return quputupian;
	}

	public void setQuputupian(ArrayList<String> quputupian) {
		this.quputupian = quputupian;
	}
}
