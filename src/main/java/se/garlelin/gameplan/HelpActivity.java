/*
 * Help and about screen. onCreate fills an HTML header with the app version and the feedback
 * links, makes those links tappable, and then wires each clickable header row to expand or
 * collapse its section. toggleSection flips one section between visible and gone and swaps its
 * expander arrow to match. bindToggle hands the ids to HelpItemClickListener, and one section is
 * toggled at the end of onCreate.
 */
package se.garlelin.gameplan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Pattern;

public class HelpActivity extends GoBackActivity {

	/**
	 * The decision rests only on the section's current visibility, so two calls restore the
	 * starting state. The arrow shows maximized while the section is open and minimized while it
	 * is closed.
	 */
	final void toggleSection(int sectionId, int imageId) {
		ImageView image = (ImageView) findViewById(imageId);
		View sectionView = findViewById(sectionId);

		boolean visible = sectionView.getVisibility() == View.VISIBLE;

		if (visible) {
			sectionView.setVisibility(View.GONE);
			image.setImageDrawable(getResources().getDrawable(R.drawable.expander_minimized));
		} else {
			sectionView.setVisibility(View.VISIBLE);
			image.setImageDrawable(getResources().getDrawable(R.drawable.expander_maximized));
		}
	}

	/**
	 * Attaches a click listener to clickId. The other two ids go to HelpItemClickListener in this
	 * order.
	 */
	private void bindToggle(int clickId, final int sectionId, final int imageId) {
		findViewById(clickId).setOnClickListener(new HelpItemClickListener(this, sectionId, imageId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_dialog);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setIcon(R.drawable.icon_about);

		// The version header line stays blank when versionName can't be read, or is null or empty.
		String version = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// The mail link's subject carries the version, and its body starts with device details
		// from DeviceUtils.getDeviceInfo, followed by a prompt line for the problem or question.
		String body = "<html><body>" +
				"Version: " + (version != null && !version.equals("") ? " " + version : "") + "<br />" +
				"Created by: Alex Sample<br /><br />" +
				"If you have any problems, questions or feature requests, just <u><a href=\"mailto:feedback@mail.example?" +
				"subject=GamePlan " + version + "&body=" + DeviceUtils.getDeviceInfo() +
				"Problem/Question:\">send me an email</a></u> or visit " +
				"<u><a href=\"http://www.facebook.com/ExamplePage\">GamePlan on facebook</a></u>.<br /><br />" +
				"For detailed information, please read below.";
		// Linkify adds spans for bare matches of these patterns on top of the anchors that
		// fromHtml has already made. The LinkMovementMethod is what makes all of these spans
		// respond to taps.
		Pattern emailPattern = Pattern.compile("feedback@mail.example");
		TextView tv = (TextView) findViewById(R.id.tvAbout);
		tv.setText(Html.fromHtml(body));
		Linkify.addLinks(tv, emailPattern, "mailto:");
		Linkify.addLinks(tv, Pattern.compile("facebook.com"), "http://");
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		// Each call pairs a clickable header row with the section it expands and that section's
		// arrow image.
		bindToggle(R.id.rlClickable, R.id.ivHelp, R.id.ivToggleClickable);
		bindToggle(R.id.rladdPlayer, R.id.addPlayer, R.id.ivToggleaddPlayer);
		bindToggle(R.id.rlTransfers, R.id.transfers, R.id.ivTransfers);
		bindToggle(R.id.rlsyncPlayer, R.id.syncPlayer, R.id.ivTogglesyncPlayer);
		bindToggle(R.id.rlgameDetails, R.id.gameDetails, R.id.ivTogglegameDetails);
		bindToggle(R.id.rlremovePlayer, R.id.removePlayer, R.id.ivToggleremovePlayer);
		bindToggle(R.id.rlplayerMenu, R.id.playerMenu, R.id.ivToggleplayerMenu);
		bindToggle(R.id.rlnotifications, R.id.notifications, R.id.ivTogglenotifications);
		bindToggle(R.id.rlfilter, R.id.filter, R.id.ivTogglefilter);
		bindToggle(R.id.rlcalendar, R.id.calendar, R.id.ivTogglecalendar);
		bindToggle(R.id.rlcountdown, R.id.countdown, R.id.ivTogglecountdown);
		bindToggle(R.id.rllineups, R.id.lineups, R.id.ivTogglelineups);
		bindToggle(R.id.rlwidgets, R.id.widgets, R.id.ivTogglewidgets);
		bindToggle(R.id.rlpics, R.id.pics, R.id.ivTogglepics);
		bindToggle(R.id.rllistmode, R.id.listmode, R.id.ivTogglelistmode);
		bindToggle(R.id.rlcomp, R.id.comp, R.id.ivTogglecomp);
		bindToggle(R.id.rlimpexp, R.id.impexp, R.id.ivToggleimpexp);
		bindToggle(R.id.rlappMode, R.id.appMode, R.id.ivToggleappMode);
		
		// Toggle the first section
		toggleSection(R.id.ivHelp, R.id.ivToggleClickable);
	}
}
