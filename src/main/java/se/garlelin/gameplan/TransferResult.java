package se.garlelin.gameplan;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of one transfer fetch. items starts empty and is only appended to, teams and details
 * stay null until set, and moreAvailable never goes back to false.
 */
public final class TransferResult {
	private List teams;
	private List items = new ArrayList();
	private List details;
	private boolean moreAvailable;

	public final List getTeams() {
		return teams;
	}

	public final void setTeams(List teams) {
		this.teams = teams;
	}

	public final void addItem(TransferItem item) {
		this.items.add(item);
	}

	public final List getDetails() {
		return details;
	}

	public final void setDetails(List details) {
		this.details = details;
	}

	public final List getItems() {
		return items;
	}

	public final boolean isMoreAvailable() {
		return moreAvailable;
	}

	public final void setMoreAvailable() {
		moreAvailable = true;
	}

}
