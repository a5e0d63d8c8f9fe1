package com.elnovia.android.bean;

import java.util.ArrayList;

/**
 * A bar of TV categories (op=tv) with its title.
 */
public class TVtypeDemo {
	private String title;
	private ArrayList<TVcatDemo> catList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<TVcatDemo> getCatList() {
		return catList;
	}

	public void setCatList(ArrayList<TVcatDemo> catList) {
		this.catList = catList;
	}
}
