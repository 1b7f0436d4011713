/*
 * Fetches the country list for today's date off the UI thread and always ends by sending a "done"
 * message to the handler, which then fills the adapter.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Date;

final class CountryLoaderThread extends Thread {
	final CountryActivity activity;
	Handler handler;
	 
	public CountryLoaderThread(CountryActivity activity, Handler handler) {	
		this.activity = activity;
		this.handler = handler;
	}

	public void run() {
		try {
			activity.loading = true;
			activity.countries = GoalScraper.fetchCountries(activity, CountryActivity.dateFormat.format(new Date()));
			activity.adapter.removeMoreItems();
		} catch (Exception e) {
			 // On failure, an empty list gets a single "error" entry that carries the exception
			 // message.
			 if (activity.countries != null && activity.countries.size() == 0) {
				 ListEntry item = new ListEntry();
				 
				 item.setText("error");
				 item.setInfo(e.getMessage());
				 activity.countries.add(item);
			 }
			 Log.e("GamePlan", e.getMessage(), e);
		 } finally {
			 // An empty list gets an "empty" entry only while loading is still true, meaning the
			 // dialog was not cancelled; after an error entry the list is no longer empty.
			 if (activity.countries != null && activity.countries.size() == 0 && activity.loading) {
				 ListEntry item = new ListEntry();
				 
				 item.setText("empty");
				 activity.countries.add(item);
			 }
			 activity.loading = false;
			 Message msg = handler.obtainMessage();
			 Bundle b = new Bundle();
			 
			 b.putString("message", "done");
			 msg.setData(b);
			 handler.sendMessage(msg);
		 }
	 }
 }
