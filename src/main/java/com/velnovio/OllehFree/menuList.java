/*
 * Pairs a menu group name with the names of its child entries.
 */
package com.velnovio.OllehFree;

import java.util.ArrayList;

public class menuList{
	
	String menuGroup;
	ArrayList<String> menuChild;
	
	public menuList(String menuGroup, ArrayList<String> menuChild) {
		this.menuGroup = menuGroup;
		this.menuChild = menuChild;
	}
}
