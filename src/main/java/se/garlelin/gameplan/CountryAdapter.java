/*
 * Lists countries as ListEntry rows, and the entry text selects the kind of row. A lone "empty" or
 * "error" entry shows a placeholder or an error message, "MORE" shows a more button, and "SECTION"
 * shows a bare separator. Any other text is rendered as HTML on alternating backgrounds.
 * addIfAbsent keeps texts unique, and removeMoreItems strips "MORE" rows; CountryLoaderThread
 * calls it after fetching.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CountryAdapter extends BaseAdapter {
	
	private List items = new ArrayList();
	private Context context;
	
	public CountryAdapter(Context context) {
		this.context = context;
	}
	
	public void removeMoreItems() {
		// Removes through the iterator so the list can change during the loop.
		Iterator<ListEntry> iterator = items.iterator();
		
		while (iterator.hasNext()) {
			ListEntry entry = iterator.next();
			
			if ("MORE".equals(entry.getText())) {
				iterator.remove();
			}
		}
	}
    
    /**
     * Duplicates are judged by exact text and true is returned when the item is added. Existing
     * entries with null text never match, so a new item whose text is null is always added.
     */
    public boolean addIfAbsent(ListEntry item) {
    	boolean isPresent = false;
    	
    	for (ListEntry existingItem : (List<ListEntry>)items) {
    		if (existingItem.getText() != null && existingItem.getText().equals(item.getText())) {
    			isPresent = true;
    			break;
    		}
    	}
    	if (!isPresent) {
    		items.add(item);
    	}
    	return !isPresent;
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
    	ListEntry item = null;
		
		synchronized (viewGroup) {
			item = (ListEntry) items.get(index);
		}
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.popular_competitions_row, null);
		}
	    
    	TextView competition = (TextView)convertView.findViewById(R.id.tvCompetition);
    	ImageView searchView = (ImageView)convertView.findViewById(R.id.btnSearchView);
    	View info = convertView.findViewById(R.id.rlInfo);
    	View more = convertView.findViewById(R.id.btnMore);
    	
    	competition.setTextColor(competition.getTextColors().getDefaultColor());
    	
    	// Placeholder texts count only when they are the single entry; the error row takes its
    	// message from the entry's info.
    	if (getCount() == 1 && "empty".equalsIgnoreCase(item.getText())) {
    		competition.setText("N/A");
    		searchView.setVisibility(View.INVISIBLE);
    	} else if (getCount() == 1 && "error".equalsIgnoreCase(item.getText())) {
    		competition.setTextColor(context.getResources().getColor(R.color.error));
    		competition.setText("The following error occured: " + item.getInfo() + ". Click here to contact the developer.");
    		// The action icon becomes a send icon for the error row, whose tap
    		// CountryItemClickListener turns into a mail to the developer.
    		searchView.setImageResource(android.R.drawable.ic_menu_send);
    		searchView.setVisibility(View.VISIBLE);
    	} else if ("MORE".equals(item.getText())) {
    		info.setVisibility(View.GONE);
    		more.setVisibility(View.VISIBLE);
    	} else if ("SECTION".equals(item.getText())) {
    		searchView.setVisibility(View.GONE);
    		info.setVisibility(View.INVISIBLE);
    		more.setVisibility(View.GONE);
    		convertView.setBackgroundDrawable(null);
    	} else {
    		searchView.setVisibility(View.VISIBLE);
    		info.setVisibility(View.VISIBLE);
    		more.setVisibility(View.GONE);
    		competition.setText(Html.fromHtml(item.getText()));
        	if (index % 2 == 0) {
        		convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_even_normal));
        	} else {
        		convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_odd_normal));
        	}
    	}
	    return convertView;
    }
}
