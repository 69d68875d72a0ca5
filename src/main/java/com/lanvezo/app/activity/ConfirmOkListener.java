/*
 * OK action of the clear-all dialog: it asks FavActivity to fetch the delallfav.php path.
 */
package com.lanvezo.app.activity;

/**
 * Confirms removing all favourites.
 */
public class ConfirmOkListener implements Runnable {
	private FavActivity activity;

	public ConfirmOkListener(FavActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.getContent("/delallfav.php");
	}
}
