/*
 * Plain data holder for a user's thumb, username and time, plus four fav_ values, each paired with
 * a matching _catid field, all behind getters and setters.
 */
package com.elnovia.android.bean;

public class UserDemo {

	private String thumb;
	private String username;
	/**
	 * time is kept as a string exactly as set; nothing here parses or formats it.
	 */
	private String time;

	/**
	 * Each fav_ int defaults to 0 until set, so a value never set cannot be told apart from one
	 * set to 0.
	 */
	private int fav_song;
	private int fav_song_catid;

	private int fav_song_topic;
	private int fav_song_topic_catid;

	private int fav_chart;
	private int fav_chart_catid;
	
	private int fav_tv;
	private int fav_tv_catid;

	public int getFav_song() {
		return fav_song;
	}

	public void setFav_song(int fav_song) {
		this.fav_song = fav_song;
	}

	public int getFav_song_catid() {
		return fav_song_catid;
	}

	public void setFav_song_catid(int fav_song_catid) {
		this.fav_song_catid = fav_song_catid;
	}

	public int getFav_song_topic() {
		return fav_song_topic;
	}

	public void setFav_song_topic(int fav_song_topic) {
		this.fav_song_topic = fav_song_topic;
	}

	public int getFav_song_topic_catid() {
		return fav_song_topic_catid;
	}

	public void setFav_song_topic_catid(int fav_song_topic_catid) {
		this.fav_song_topic_catid = fav_song_topic_catid;
	}

	public int getFav_chart() {
		return fav_chart;
	}

	public void setFav_chart(int fav_chart) {
		this.fav_chart = fav_chart;
	}

	public int getFav_chart_catid() {
		return fav_chart_catid;
	}

	public void setFav_chart_catid(int fav_chart_catid) {
		this.fav_chart_catid = fav_chart_catid;
	}

	public int getFav_tv() {
		return fav_tv;
	}

	public void setFav_tv(int fav_tv) {
		this.fav_tv = fav_tv;
	}

	public int getFav_tv_catid() {
		return fav_tv_catid;
	}

	public void setFav_tv_catid(int fav_tv_catid) {
		this.fav_tv_catid = fav_tv_catid;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
}
