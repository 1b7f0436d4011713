package se.garlelin.gameplan;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of one transfer fetch. items starts empty and is only appended to, summaries and details
 * stay null until set, and complete never goes back to false.
 */
public final class TransferResult {
	private List summaries;
	private List items = new ArrayList();
	private List details;
	private boolean complete;

	public final List getSummaries() {
		return summaries;
	}

	public final void setSummaries(List summaries) {
		this.summaries = summaries;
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

	public final boolean isComplete() {
		return complete;
	}

	public final void markComplete() {
		complete = true;
	}

}
