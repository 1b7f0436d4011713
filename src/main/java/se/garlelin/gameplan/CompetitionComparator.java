package se.garlelin.gameplan;

import java.util.Comparator;

/**
 * Raw Comparator: casts both arguments to CompetitionItem and delegates to its compareTo.
 */
public final class CompetitionComparator implements Comparator {
	 
	 public int compare(Object o1, Object o2) {
		 return ((CompetitionItem)o1).compareTo((CompetitionItem)o2);
	 }
}
