/*
 * Holds competitions for a list and rejects entries without a name or URL, as well as duplicates
 * by URL ignoring case. sortItems reorders them through CompetitionComparator and refreshes the
 * list. Each row shows the name, which opens details through CompetitionDetailsClickListener, and
 * a pin icon whose PinClickListener toggles the item's pinned flag. A single item named "empty"
 * shows a placeholder instead.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CompetitionsAdapter extends BaseAdapter {
	
	private List items = new ArrayList();
	/**
	 * Package-visible so the click listeners can use it to start activities, read preferences and
	 * show toasts.
	 */
	Context context;
	
	public CompetitionsAdapter(Context context) {
		this.context = context;
	}
	
	public List getItems() {
		return items;
	}
	
	public void sortItems() {
		Collections.sort(items, new CompetitionComparator());
		notifyDataSetChanged();
	}
    
	/**
	 * Returns the path segment before the last one, e.g. "a/b/123/table" gives "123".
	 */
	protected static String getIdFromUrl(String url) {
		String id = null;
		
		if (url != null) {
			int index = url.lastIndexOf("/");
			String firstPart = null;
			
			if (index != -1) {
				firstPart = url.substring(0, index);
			}
			index = firstPart.lastIndexOf("/");
			if (index != -1) {
				id = firstPart.substring(index + 1);
			}
		}
		return id;
	}
	
    public boolean addItem(CompetitionItem item) {
    	boolean retVal = false;
    	
    	// Items lacking a name or URL are dropped and false is returned; a URL already present,
    	// compared ignoring case, also returns false without adding.
    	if (item.getName() != null && item.getUrl() != null) {
    		for (CompetitionItem existingItem : (List<CompetitionItem>)items) {
    			if (existingItem.getUrl().equalsIgnoreCase(item.getUrl())) {
    				return false;
    			}
    		}
    		retVal = items.add(item);
    	}
    	return retVal;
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
    	CompetitionItem item = null;
		
		synchronized (viewGroup) {
			item = (CompetitionItem) items.get(index);
		}
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.competitions_item, null);
		}
	    
    	TextView tvCompetition = (TextView)convertView.findViewById(R.id.tvCompetitionsInfo);
    	ImageView ivPin = (ImageView)convertView.findViewById(R.id.ivPin);
    	
    	// The placeholder is recognised only when it is the single item.
    	if (getCount() == 1 && "empty".equalsIgnoreCase(item.getName())) {
    		tvCompetition.setText("No competitions found :(");
    		ivPin.setVisibility(View.INVISIBLE);
    	} else {
    		ivPin.setVisibility(View.VISIBLE);
    		if (item.isPinned()) {
    			ivPin.setImageResource(R.drawable.pin);
    		} else {
    			ivPin.setImageResource(R.drawable.unpin);
    		}
    		if (index % 2 == 0) {
    		    convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_even));
    		} else {
    		    convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_odd));
    		}
    		tvCompetition.setText(item.getName());
    		// Fresh listeners are attached on every bind, so a recycled row acts on the item it
    		// currently shows.
    		tvCompetition.setOnClickListener(new CompetitionDetailsClickListener(this, item));
    		ivPin.setOnClickListener(new PinClickListener(this, item, ivPin));
    	}
	    return convertView;
    }
}
