/*
 * Pairs an order string with a display label, which is also its toString, and orders instances for
 * sorting.
 */
package se.garlelin.gameplan;

public final class VersionInfo {

	private String order;
	private String label;

	public VersionInfo(final String order, final String label) {
		this.order = order;
		this.label = label;
	}

	/**
	 * Null labels sort last; an order of "0" sorts first against any other order; otherwise labels
	 * compare lexically, e.g. "1.10" before "1.9".
	 */
	public final int compareWith(final VersionInfo other) {
		final int result;
		if ((label == null) && (other.label == null)) {
			result = 0;
		} else if (label == null) {
			result = 1;
		} else if (other.label == null) {
			result = -1;
		} else if ("0".equals(order) && !"0".equals(other.order)) {
			result = -1;
		} else if ("0".equals(other.order) && !"0".equals(order)) {
			result = 1;
		} else {
			result = label.compareTo(other.label);
		}
		return result;
	}

	public final String getOrder() {
		return order;
	}

	@Override
	public final String toString() {
		return label;
	}
}
