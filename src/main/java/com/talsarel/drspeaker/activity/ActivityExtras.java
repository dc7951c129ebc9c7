/*
 * Intent extra keys shared by the screens that pass list and grid ids.
 */
package com.talsarel.drspeaker.activity;

public interface ActivityExtras {
	String LIST_ID = "listId";
	String GRID_ID = "gridId";
	
	String PRECEDENT_MENU = "precedentMenu";
	
}
