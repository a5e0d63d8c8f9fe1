/*
 * Holds one box of the song index page as plain fields with getters and setters and no logic.
 */
package com.elnovia.android.bean;

/**
 * One box of the song index page (op=song_news).
 */
public class TypeDemo {
	/**
	 * catid defaults to 0 and every String to null when not set.
	 */
	private int catid;
	private String catname;
	private String description;
	private String thumb;
	/**
	 * fun and template are stored exactly as set; this class reads nothing from them.
	 */
	private String fun;
	private String template;

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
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

	public void setFun(String fun) {
		this.fun = fun;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
}
