/*
 * Holds one watched TV programme as plain fields with getters and setters. It implements
 * Serializable so it can travel whole, so any field added later must be serializable too.
 */
package com.elnovia.android.bean;

import java.io.Serializable;

/**
 * A watched TV programme (table tvtable).
 */
public class TVViewListInfo implements Serializable {
	/**
	 * id, lid and lcatid are separate ints that start at 0 and are stored without any check on
	 * each other.
	 */
	private int id;
	private int lid;
	private int lcatid;
	private String title;
	private String description;
	/**
	 * The field keeps its underscore name, and its accessors follow it as getPeople_name and
	 * setPeople_name.
	 */
	private String people_name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLid() {
		return lid;
	}

	public void setLid(int lid) {
		this.lid = lid;
	}

	public int getLcatid() {
		return lcatid;
	}

	public void setLcatid(int lcatid) {
		this.lcatid = lcatid;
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

	public String getPeople_name() {
		return people_name;
	}

	public void setPeople_name(String people_name) {
		this.people_name = people_name;
	}
}
