/*
 * Holds one collected score entry as plain fields with getters and setters and no logic. Every int
 * starts at 0 and every String at null until its setter runs.
 */
package com.elnovia.android.bean;

import java.util.ArrayList;

/**
 * A collected score (op=favorite2).
 */
public class CollectedPu {
	private int id;
	private int catid;
	private String title;
	private String thumb;
	private String catname;
	private String yanzouzhe;
	/**
	 * The setter stores, and the getter returns, the very same list object, so a change made
	 * through either side is seen by every holder; it stays null until set.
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

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getYanzouzhe() {
		return yanzouzhe;
	}

	public void setYanzouzhe(String yanzouzhe) {
		this.yanzouzhe = yanzouzhe;
	}

	public ArrayList<String> getQuputupian() {
		return quputupian;
	}

	public void setQuputupian(ArrayList<String> quputupian) {
		this.quputupian = quputupian;
	}
}
