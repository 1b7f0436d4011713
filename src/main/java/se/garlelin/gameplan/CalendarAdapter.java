/*
 * Backs a list of fixtures. Callers add items with addItem, then call scrollToUpcoming, which
 * refreshes the list, flags every fixture dated after now as having details, and scrolls to just
 * above the first of them. getView draws each row in one of three styles: upcoming (details flag
 * set) with date and time, played (non-blank result) with a result-coloured indicator, or
 * otherwise with date and time on a plain border. A lone fixture whose national URL is "empty" or
 * "error" stands for a placeholder message instead of a game.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CalendarAdapter extends BaseAdapter {
	
	/**
	 * Raw list of Fixture objects in the order they were added; getView and scrollToUpcoming cast
	 * its elements back to Fixture.
	 */
	private List items = new ArrayList();
	private Context context;
	/**
	 * Optional; scrollToUpcoming only moves the selection when this has been set.
	 */
	private ListView listView;
	
	public CalendarAdapter(Context context) {
		this.context = context;
	}

    /**
     * Builds "weekday long-date, time" from the device's locale formats, then upper-cases the
     * first character, e.g. "monday ..." becomes "Monday ...". A null date gives "N/A".
     */
    private String formatDate(Date date) {
    	String gameDate = "N/A";
    	
    	if (date != null) {
    		String day = android.text.format.DateFormat.getLongDateFormat(context).format(date);
    		String startsAt = android.text.format.DateFormat.getTimeFormat(context).format(date);
    		
    		gameDate = android.text.format.DateFormat.format("EEEE", date) + " " + day + ", " + startsAt;
    		gameDate = gameDate.substring(0, 1).toUpperCase() + gameDate.substring(1);
    	}
    	return gameDate;
    }
    
    /**
     * Colours rowView by the outcome as seen from the fixture's own team, using the win, loss or
     * draw colour. Only a result of exactly two colon-separated integers, such as "2 : 1", colours
     * anything. If the team matches neither side, or parsing fails, the background is left as it
     * was.
     */
    private Spanned styleGameRow(Fixture game, View rowView) {
    	String myTeam = game.getTeamName();
		String homeTeam = game.getHomeName();
		String awayTeam = game.getAwayName();
		String result = game.getResult();
		int positiveColor = context.getResources().getColor(R.color.starter);
		int negativeColor = context.getResources().getColor(R.color.not_in_squad);
		int drawColor = context.getResources().getColor(R.color.substitute);
		String[] scores = result.split(":");
		
		if (scores != null && scores.length == 2) {
			try {
				int homeScore = Integer.parseInt(scores[0].trim());
				int awayScore = Integer.parseInt(scores[1].trim());
				
				if (myTeam != null) {
					if (myTeam.equalsIgnoreCase(homeTeam)) {
						if (homeScore > awayScore) {
							rowView.setBackgroundColor(positiveColor);
						} else if (awayScore > homeScore) {
							rowView.setBackgroundColor(negativeColor);
						} else {
							rowView.setBackgroundColor(drawColor);
						}
					} else if (myTeam.equalsIgnoreCase(awayTeam)) {
						if (awayScore > homeScore) {
							rowView.setBackgroundColor(positiveColor);
						} else if (homeScore > awayScore) {
							rowView.setBackgroundColor(negativeColor);
						} else {
							rowView.setBackgroundColor(drawColor);
						}
					}
				}
			} catch (Exception e) {
			}
		}
    	// The bold text is returned whether or not colouring happened; names and result are
    	// separated by two non-breaking spaces each.
    	return Html.fromHtml("<b>" + homeTeam + "&nbsp;&nbsp;" + result + "&nbsp;&nbsp;" + awayTeam + "</b>");
    }

	public void clear() {
    	items.clear();
    }
	
	public void setListView(ListView view) {
		listView = view;
	}
    
    public boolean addItem(Fixture item) {
    	return items.add(item);
    }
    
    /**
     * Notifies the list first, then flags future fixtures. Example: with items dated past, past,
     * future, future, position becomes 2 and the selection is set to 1, so the last past game
     * stays visible above the first upcoming one. If nothing is upcoming, position stays 0 and the
     * top is selected.
     */
    public void scrollToUpcoming() {
    	notifyDataSetChanged();
    	
    	long today = new Date().getTime();
    	int position = 0;
    	int index = 0;
    	boolean first = true;
    	
		for (Fixture game : (List<Fixture>)items) {
			Date gameDate = game.getDate();
			
			if (gameDate != null) {
				if (gameDate.getTime() > today) {
					if (first) {
						first = false;
						position = index;
					}
					// Every future fixture is flagged, not only the first, so getView shows all of
					// them in the upcoming style.
					game.setHasDetails(true);
				}
			}
			index++;
		}
		if (listView != null) {
			listView.setSelection((position > 0) ? (position - 1) : 0);
		}
    }

	@Override
    public int getCount() {
    	return items.size();
    }

	@Override
    public Object getItem(int index) {
    	return items.get(index);
    }

	@Override
    public long getItemId(int index) {
	    return index;
    }
    
	@Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {
		Fixture game = null;
		
		// Reads the item while holding the parent view's monitor.
		synchronized (viewGroup) {
			game = (Fixture) items.get(index);
		}
		// Rows are recycled; a new one is inflated only when no old view is offered.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.calendar_item, null);
		}
		
    	TextView tvGame = (TextView)convertView.findViewById(R.id.tvCalendarNextGame);
    	TextView tvCompetition = (TextView)convertView.findViewById(R.id.tvCalendarCompetition);
    	TextView tvDate = (TextView)convertView.findViewById(R.id.tvCalendarDate);
    	View resultIndicator = convertView.findViewById(R.id.resultIndicator);
    	
    	tvGame.setTextColor(tvGame.getTextColors().getDefaultColor());
    	// Clears the result colour a recycled row may still carry from the item it showed before.
    	resultIndicator.setBackgroundDrawable(null);
    	
    	// Placeholder rows are recognised only when they are the single item; for the error row,
    	// the message text is carried in the team name.
    	if (getCount() == 1 && "empty".equalsIgnoreCase(game.getNationalUrl())) {
    		tvGame.setText("No games found :(");
    		tvCompetition.setVisibility(View.GONE);
    		tvDate.setVisibility(View.GONE);
    	} else if (getCount() == 1 && "error".equalsIgnoreCase(game.getNationalUrl())) {
    		tvGame.setTextColor(context.getResources().getColor(R.color.error));
    		tvGame.setText("The following error occured: " + game.getTeamName() + ". Click here to contact the developer.");
    		tvCompetition.setVisibility(View.GONE);
    		tvDate.setVisibility(View.GONE);
    	} else {
    		// hasDetails is set by scrollToUpcoming for fixtures dated after now.
    		if (game.hasDetails()) {
    			resultIndicator.setBackgroundColor(context.getResources().getColor(R.color.dark_grey));
    			tvDate.setText(formatDate(game.getDate()));
    			tvGame.setText(Html.fromHtml("<b>" + game.getHomeName() + "</b> vs <b>" + game.getAwayName() + "</b>"));
    		} else {
    			// A played game shows the date without a time, and its indicator is coloured by
    			// styleGameRow.
    			if (game.getResult() != null && !game.getResult().trim().equals("")) {
    				Date date = game.getDate();
    	    		String gameDate = "N/A";
    	    		
    	    		if (date != null) {
    	    			String day = android.text.format.DateFormat.getLongDateFormat(context).format(date);
    	    			
    	    			gameDate = android.text.format.DateFormat.format("EEEE", date) + " " + day;
    	    			gameDate = gameDate.substring(0, 1).toUpperCase() + gameDate.substring(1);
    	    		}
    	    		tvDate.setText(gameDate);
    				tvGame.setText(styleGameRow(game, resultIndicator));
    			} else {
    				convertView.setBackgroundResource(R.drawable.player_border);
    				tvDate.setText(formatDate(game.getDate()));
    				tvGame.setText(Html.fromHtml("<b>" + game.getHomeName() + "</b> vs <b>" + game.getAwayName() + "</b>"));
    			}
    		}
    		tvCompetition.setVisibility(View.VISIBLE);
    		tvDate.setVisibility(View.VISIBLE);
    		tvCompetition.setText(game.getCompetition());
    		// Alternates backgrounds by position: even indices use row_even, odd ones row_odd.
    		if (index % 2 == 0) {
    			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_even));
    		} else {
    			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_odd));
    		}
    	}
	    return convertView;
    }
}
