/*
 * Holds a competition's name and URL plus a pinned flag the user toggles; compareTo orders items
 * for sorting.
 */
package se.garlelin.gameplan;

public final class CompetitionItem {
	
	private String name;
	private String url;
	private boolean pinned;
	
	public CompetitionItem(String name, String url) {
		this.name = name;
		this.url = url;
	}
	
	/**
	 * Orders null names last, then pinned before unpinned, then by name. Example: pinned "B" sorts
	 * before unpinned "A".
	 */
	public int compareTo(CompetitionItem other) {
		int retVal = 1;
		
		if (name == null) {
			retVal = 1;
		} else if (other.name == null) {
			retVal = -1;
		} else if (pinned && !other.pinned) {
			retVal = -1;
		} else if (!pinned && other.pinned) {
			retVal = 1;
		} else if (name.equals(other.name)) {
			retVal = 0;
		} else {
			retVal = name.compareTo(other.name);
		}
		return retVal;
	}
	
	public String getName() {
		return name;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public String getUrl() {
		return url;
	}
	
	public boolean isPinned() {
		return pinned;
	}
}
