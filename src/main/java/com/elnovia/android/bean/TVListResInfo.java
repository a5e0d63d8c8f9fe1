/*
 * Holds one programme of a TV category list as plain fields with getters and setters and no logic.
 */
package com.elnovia.android.bean;

/**
 * One programme of a TV category list.
 */
public class TVListResInfo {
	private int id;
	private int catid;
	private int qishu;
	/**
	 * Kept as an int exactly as set; this class does not turn it into a yes/no value or check its
	 * range.
	 */
	private int vip;
	private String title;
	private String description;
	private String thumb;
	/**
	 * Any String field not set stays null, and any int stays 0.
	 */
	private String biaoti;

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

	public void setQishu(int qishu) {
		this.qishu = qishu;
	}

	public void setVip(int vip) {
		this.vip = vip;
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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}
}
