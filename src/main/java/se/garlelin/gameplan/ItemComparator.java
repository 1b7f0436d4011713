/*
 * Compares Fixture objects by calling compareWith with the current sort key, which is 0 until
 * setSortKey changes it.
 */
package se.garlelin.gameplan;

import java.util.Comparator;

public final class ItemComparator implements Comparator
{
	private int sortKey = 0;

	public final void setSortKey(int paramInt)
	{
		this.sortKey = paramInt;
	}

	@Override
	public final int compare(Object o1, Object o2)
	{
		return ((Fixture)o1).compareWith((Fixture)o2, this.sortKey);
	}
}
