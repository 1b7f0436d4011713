/*
 * On the "done" message from CountryLoaderThread, dismisses dialog 0, copies the fetched countries
 * into the adapter while skipping texts already present, and refreshes the list; any exception is
 * swallowed.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

final class CountryMessageHandler extends Handler {
	final CountryActivity activity;
	 
	CountryMessageHandler(CountryActivity activity) {
		this.activity = activity;
	}
	 
	@Override
	public void handleMessage(Message msg) {
		Bundle messageBundle = msg.getData();
		boolean callFinished = "done".equals(messageBundle.getString("message"));
		 
		try {
			if (callFinished) {
     			activity.removeDialog(0);
     			 for (ListEntry country : (List<ListEntry>)activity.countries) {
     				 activity.adapter.addIfAbsent(country);
     			 }
     			 activity.adapter.notifyDataSetChanged();
     		}
		} catch (Exception e) {
		}
	}
 }
