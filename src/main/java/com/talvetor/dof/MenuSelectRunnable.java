/*
 * Posts a menu choice for later: when run, it passes the item's id to the activity's navigateTo.
 */
package com.talvetor.dof;

import android.view.MenuItem;

class MenuSelectRunnable implements Runnable {
	final MainActivity activity;
	final MenuItem item;

    MenuSelectRunnable(MainActivity activity, MenuItem item) {
    	this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {
    	activity.navigateTo(item.getItemId());
	}
}
