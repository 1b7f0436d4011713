/*
 * Lists competitions: pinned ones saved in the pinned_comps preferences, followed by the
 * competitions of the fixtures in the shared PlayerListAdapter, then sorted by the adapter.
 * onCreate parses the saved string and onPause writes the pinned items back in the same format, so
 * the two must stay in step.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompetitionsActivity extends GoBackActivity {
    private CompetitionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.competitions_view);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setIcon(R.drawable.icon_cup);
        ListView list = (ListView) findViewById(R.id.lvCompetitions);
        adapter = new CompetitionsAdapter(this);
        list.setAdapter(adapter);
        AdView av = (AdView)findViewById(R.id.adView);
        if(av != null) {
        	av.loadAd(new AdRequest.Builder().build());
        }
        
        SharedPreferences settings = getSharedPreferences("pinned_comps", Context.MODE_PRIVATE);
        Map<String, String> fComps = null;
        
        // An unset key gives "", which splits into one empty entry that the loop skips, leaving no
        // pinned items.
        String rawComps = settings.getString("competitions", "");
        List<CompetitionItem> items = new ArrayList<CompetitionItem>();
        
        // Pinned competitions are stored as "url===name" entries separated by "€€€"
        if(rawComps != null && !rawComps.equals("N/A")) {
        	// LinkedHashMap keeps the saved order; a repeated url keeps its first position but
        	// takes the last name.
        	fComps = new LinkedHashMap<String, String>();
        	String[] entries = rawComps.split("€€€");
        	if(entries != null && entries.length > 0) {
        		
        		for(String entry : entries) {
        			if(entry != null && entry.length() > 0) {
        				// For example "u1===A€€€u2===B€€€" yields the entries "u1===A" and
        				// "u2===B"; an entry whose name contains "===" splits into three parts and
        				// is dropped.
        				String[] parts = entry.split("===");
        				if(parts != null && parts.length == 2) {
        					fComps.put(parts[0], parts[1]);
        				}
        			}
        		}
        	}
        }
        
		if(fComps != null && !fComps.isEmpty()) {
			Set<String> keys = fComps.keySet();
			for(String k : keys) {
				// Map keys are urls and values names, matching the constructor's name-then-url
				// order used for fixtures below.
				CompetitionItem item = new CompetitionItem(fComps.get(k), k);
				item.setPinned(true);
				items.add(item);
			}
		} 

		for(CompetitionItem item : items) {
			adapter.addItem(item);
		}		
		
		List<Fixture> fixtures = PlayerListAdapter.getInstance(this).getItems();
		for(Fixture fixture : fixtures) {
			String compTitle = fixture.getCompetition();
			if(compTitle != null && !"N/A".equals(compTitle)) {
				// Fixtures give the competition name through getCompetition and its url through
				// getCompetitionUrl; these items are never pinned.
				CompetitionItem item = new CompetitionItem(fixture.getCompetition(), fixture.getCompetitionUrl());
				item.setPinned(false);
				adapter.addItem(item);
			}
		}
		adapter.sortItems();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	SharedPreferences settings = getSharedPreferences("pinned_comps", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	List<CompetitionItem> items = adapter.getItems(); 
    	String comps = "";
    	// Only pinned items are saved; an empty list or none pinned stores "", which loads as no
    	// pinned items.
    	if(items != null && !items.isEmpty()) {
			for(CompetitionItem item : items) {
				if(item != null && item.isPinned()) {
					String name = item.getName();
					if(name == null) {
						// A missing name is stored as "-" so the entry still splits into two parts
						// on reload.
						name = "-";
					}
					comps = comps + item.getUrl() + "===" + name + "€€€";
				}
			}
		} 
    	editor.putString("competitions", comps);
    	// commit writes to storage before returning, so the string is saved before the activity
    	// may be stopped.
    	editor.commit();
    }	
}
