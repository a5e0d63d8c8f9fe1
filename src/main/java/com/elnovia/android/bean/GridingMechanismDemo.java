/*
 * Holds one institution, theme or genre of the song collections as plain fields with getters and
 * setters.
 */
package com.elnovia.android.bean;

/**
 * One institution / theme / genre of the song collections.
 */
public class GridingMechanismDemo {
	private int catid;
	/**
	 * Kept exactly as set; nothing in this class sorts or compares entries by it.
	 */
	private int listorder;
	private String catname;
	private String description;
	private String thumb;

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public int getListorder() {
		return listorder;
	}

	public void setListorder(int listorder) {
		this.listorder = listorder;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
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
