package se.garlelin.gameplan;

import java.util.Comparator;

/**
 * Both arguments are cast to VersionInfo, so other types throw ClassCastException.
 */
public final class VersionComparator implements Comparator {

	@Override
	public final int compare(final Object arg0, final Object arg1) {
		return ((VersionInfo) arg0).compareWith((VersionInfo) arg1);
	}

}
