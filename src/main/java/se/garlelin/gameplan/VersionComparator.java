/*
 * Comparator that casts both arguments to VersionInfo and delegates to compareWith; any other type
 * throws ClassCastException.
 */
package se.garlelin.gameplan;

import java.util.Comparator;

public final class VersionComparator implements Comparator {

	@Override
	public final int compare(final Object first, final Object second) {
		return ((VersionInfo) first).compareWith((VersionInfo) second);
	}

}
