/*
 * Holds one side menu row's title, icon resource id and string id; only the title and icon have
 * getters.
 */
package com.tortador.papps.model;

/**
 * One row of Home's side menu.
 */
public class sidemenu {

	private String title;
	private int icon;
	private String id;

	public sidemenu(String title, int icon, String id) {
		this.title = title;
		this.icon = icon;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
