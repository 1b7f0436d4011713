package se.garlelin.gameplan;

import java.util.Comparator;

/**
 * Raw Comparator: casts both arguments to CompetitionItem2 and delegates to its compareTo.
 */
public final class CompetitionComparator implements Comparator {
	 
	 public int compare(Object o1, Object o2) {
		 return ((CompetitionItem2)o1).compareTo((CompetitionItem2)o2);
	 }
}
