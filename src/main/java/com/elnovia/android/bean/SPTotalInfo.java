/*
 * Holds the head of a song collection as plain fields with getters and setters. The two counts and
 * the texts are kept just as they were set, with no check or derived value.
 */
package com.elnovia.android.bean;

/**
 * Head of a song collection: its texts and the counts of songs and scores.
 */
public class SPTotalInfo {
	private int id;
	private int catid;
	/**
	 * Both counts start at 0, so a count of 0 cannot be told apart from one that was never set;
	 * negative values are not rejected.
	 */
	private int song_count;
	private int pu_count;
	private String catname;
	private String title;
	private String description;
	/**
	 * Stored as one String, exactly as set; this class neither parses nor trims it.
	 */
	private String content;
	private String thumb;
	private String url;

	public void setId(int id) {
		this.id = id;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public int getSong_count() {
		return song_count;
	}

	public void setSong_count(int song_count) {
		this.song_count = song_count;
	}

	public int getPu_count() {
		return pu_count;
	}

	public void setPu_count(int pu_count) {
		this.pu_count = pu_count;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
