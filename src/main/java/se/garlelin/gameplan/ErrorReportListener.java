package se.garlelin.gameplan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

/** Opens an e-mail to the developer reporting a lineup error. */
final class ErrorReportListener implements View.OnClickListener {
	/** The hosting adapter. */
	final LineupAdapter adapter;

	/** The row holding the error message to send. */
	private final LineupRow row;

	/**
	 * @param adapter
	 *            The hosting adapter.
	 * @param row
	 *            The row holding the error message to send.
	 */
	ErrorReportListener(final LineupAdapter adapter, final LineupRow row) {
		this.adapter = adapter;
		this.row = row;
	}

	@Override
	public final void onClick(final View v) {
		// The version stays empty if the package lookup fails, and the mail still opens.
		String version = "";

		try {
			version = adapter.context.getPackageManager().getPackageInfo(adapter.context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		final Intent msg;
		// The body is the device info followed by the row's display message, which is "N/A" when
		// the message is blank.
		msg = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + "developer@mail.example" + "?subject=" + "GamePlan " + version + "&body="
				+ DeviceUtils.getDeviceInfo() + "Linup error: " + row.getDisplayMessage()));
		adapter.context.startActivity(msg);
	}
}
