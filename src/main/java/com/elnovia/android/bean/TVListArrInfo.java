/*
 * Plain data holder for one entry of a TV list: num, catid, catname, description and thumb,
 * followed by a group of people_ fields and a group of mall_ fields. Each field is reached through
 * a getter and a setter that neither check nor convert values.
 */
package com.elnovia.android.bean;

public class TVListArrInfo {
	private int num;
	private int catid;
	private String catname;
	private String description;
	private String thumb;

	private String people_name;
	private String people_zhiwu;
	private String people_thumb;
	private String people_description;

	/**
	 * mall_vip is an int, while its start time, end time and day count are held as strings exactly
	 * as set; nothing here parses them.
	 */
	private int mall_vip;
	private String mall_vip_startime;
	private String mall_vip_endtime;
	private String mall_vip_ture_days;

	/**
	 * Like every int field here, mall_jiage defaults to 0 until set, so an unset value reads the
	 * same as an explicit 0. String fields read as null until set.
	 */
	private int mall_jiage;
	private String mall_url;
	private String mall_description;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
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

	public String getPeople_name() {
		return people_name;
	}

	public void setPeople_name(String people_name) {
		this.people_name = people_name;
	}

	public String getPeople_thumb() {
		return people_thumb;
	}

	public void setPeople_thumb(String people_thumb) {
		this.people_thumb = people_thumb;
	}

	public String getPeople_zhiwu() {
		return people_zhiwu;
	}

	public void setPeople_zhiwu(String people_zhiwu) {
		this.people_zhiwu = people_zhiwu;
	}

	public String getPeople_description() {
		return people_description;
	}

	public void setPeople_description(String people_description) {
		this.people_description = people_description;
	}

	public int getMall_vip() {
		return mall_vip;
	}

	public void setMall_vip(int mall_vip) {
		this.mall_vip = mall_vip;
	}

	public int getMall_jiage() {
		return mall_jiage;
	}

	public void setMall_jiage(int mall_jiage) {
		this.mall_jiage = mall_jiage;
	}

	public String getMall_url() {
		return mall_url;
	}

	public void setMall_url(String mall_url) {
		this.mall_url = mall_url;
	}

	public String getMall_description() {
		return mall_description;
	}

	public void setMall_description(String mall_description) {
		this.mall_description = mall_description;
	}

	public String getMall_vip_startime() {
		return mall_vip_startime;
	}

	public void setMall_vip_startime(String mall_vip_startime) {
		this.mall_vip_startime = mall_vip_startime;
	}

	public String getMall_vip_endtime() {
		return mall_vip_endtime;
	}

	public void setMall_vip_endtime(String mall_vip_endtime) {
		this.mall_vip_endtime = mall_vip_endtime;
	}

	public String getMall_vip_ture_days() {
		return mall_vip_ture_days;
	}

	public void setMall_vip_ture_days(String mall_vip_ture_days) {
		this.mall_vip_ture_days = mall_vip_ture_days;
	}

}
