/*
 * Feeds NewsItem rows to a list view and formats each for display. getView picks one of three
 * layouts: a lone "empty" marker shows a no-news notice, a lone "error" marker shows the message
 * from its description, and other items show title, reformatted date, HTML description and an
 * optional thumbnail. A thumbnail the item lacks is fetched on a new ThumbnailLoader thread, which
 * stores the drawable on the item so later binds reuse it.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class RssAdapter extends BaseAdapter {

	private Context context;
	private List items = new ArrayList();
	/**
	 * Matches RFC 822 style pubDate text, using the locale from DeviceUtils for day and month
	 * names; being static, the instance is shared by all adapters.
	 */
	static private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", DeviceUtils.ukLocale);

	public RssAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		items.clear();
	}

	public boolean addItem(NewsItem item) {
		return items.add(item);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final NewsItem item;
		synchronized(parent) {
			item = (NewsItem)items.get(position);
		}

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.rss_item, null);
		}

		TextView tvTitle = (TextView)row.findViewById(R.id.tvRssTitle);
		TextView tvDate = (TextView)row.findViewById(R.id.tvRssDate);
		TextView tvContent = (TextView)row.findViewById(R.id.tvRssContent);
		ImageView rssImage = (ImageView)row.findViewById(R.id.rssImage);

		// Marker layouts hide views that the normal branch shows again, because rows are recycled
		// between items.
		if(getCount() == 1 && "empty".equalsIgnoreCase(item.getTitle())) {
			tvTitle.setText("No news found :(");
			tvDate.setVisibility(View.GONE);
			tvContent.setVisibility(View.GONE);
			rssImage.setVisibility(View.GONE);
		}
		else if(getCount() == 1 && "error".equalsIgnoreCase(item.getTitle())) {
			tvTitle.setText("The following error occured:");
			tvDate.setVisibility(View.GONE);
			tvContent.setText(item.getDescription());
			rssImage.setVisibility(View.GONE);
		}
		else {
			tvDate.setVisibility(View.VISIBLE);
			tvContent.setVisibility(View.VISIBLE);
			rssImage.setVisibility(View.VISIBLE);
			rssImage.setBackgroundDrawable(null);

			tvTitle.setText(Html.fromHtml(item.getTitle() == null ? "" : item.getTitle()));

			String dateString = item.getPubDate();
			String pubDate = null;
			Date dt = null;
			try {
				// A null or unparseable date leaves pubDate null, so the raw string is shown;
				// success joins the weekday, the device's long date and its time format, then
				// uppercases only the first character.
				if(dateString != null && (dt = dateFormat.parse(dateString)) != null) {
					java.text.DateFormat df = DateFormat.getLongDateFormat(context);
					java.text.DateFormat tf = DateFormat.getTimeFormat(context);
					String longDate = df.format(dt);
					String time = tf.format(dt);
					String dayOfWeek = DateFormat.format("EEEE", dt).toString();
					String fullDate = dayOfWeek + " " + longDate + ", " + time;
					fullDate = fullDate.substring(0, 1).toUpperCase() + fullDate.substring(1);
					pubDate = fullDate;
				}
			} catch (Exception e) {}
			if(dt != null && pubDate != null) {
				tvDate.setText(pubDate);
			}
			else {
				tvDate.setText(item.getPubDate());	
			}

			String descriptionString = item.getDescription();
			tvContent.setText(descriptionString == null ? "" : Html.fromHtml(descriptionString));

			String imageUrl = item.getImageUrl();
			if(imageUrl == null || imageUrl.trim().equals("")) {
				rssImage.setVisibility(View.GONE);
			}
			else {
				// Clears the previous picture so a recycled row does not show another item's
				// thumbnail while this one loads.
				rssImage.setImageDrawable(null);
				// A fetch starts on every bind while the image is null; a failed fetch stores
				// null, so later binds try again.
				if(item.getImage() == null) {
					new Thread(new ThumbnailLoader(this, imageUrl, item, rssImage)).start();
				}
				else {
					rssImage.setImageDrawable(item.getImage());
				}
			}
		}

		return row;
	}
}
