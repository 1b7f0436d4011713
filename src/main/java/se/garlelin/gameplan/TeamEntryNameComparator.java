package se.garlelin.gameplan;

import java.util.Comparator;

/**
 * Compares two objects by their name. If name is absent then the
 * object priority is set to low.
 */
public final class TeamEntryNameComparator implements Comparator<Object> {
	@Override
	public final int compare(final Object object1, final Object object2) {
		// Null entries and entries without a name sort last. Names compare case-sensitively with
		// String.compareTo.
		int result = 0;
		final TeamEntry te1 = (TeamEntry) object1;
		final TeamEntry te2 = (TeamEntry) object2;
		if ((te1 != null) || (te2 != null))
			if (te1 == null)
				result = 1;
			else if (te2 == null)
				result = -1;
			else {
				CharSequence s1, s2;
				s1 = te1.getName();
				s2 = te2.getName();
				if ((s1 != null) || (s2 != null))
					if (s1 == null)
						result = 1;
					else if (s2 == null)
						result = -1;
					else
						result = s1.toString().compareTo(s2.toString());
			}
		return result;
	}
}
