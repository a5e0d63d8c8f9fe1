/*
 * Holds one side-menu entry as plain fields with getters and setters. It is Serializable so it can
 * be passed whole; any added field must be serializable too.
 */
package com.elnovia.android.bean;

import java.io.Serializable;

/**
 * One entry of the side menu: a web tab from op=sidebar, kept in table exmenu.
 */
public class TabDemo implements Serializable {
	private int navid;
	private int type;
	private String title;
	private String icon;
	private String url;
	/**
	 * Defaults to false, so an entry counts as not new until setIsNew(true) is called.
	 */
	private boolean isNew;

	public int getNavid() {
		return navid;
	}

	public void setNavid(int navid) {
		this.navid = navid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
}
