/*
 * Orders parts by name in reverse String order, so "b" precedes "a"; equal names still compare as
 * zero.
 */
package personal.narudore.rakitpc;

import java.util.Comparator;

import model.PartItem;

public final class NameDescComparator implements Comparator<PartItem> {

	@Override
	public int compare(PartItem part1, PartItem part2) {
		int result = part1.getName().compareTo(part2.getName());
		return result != 0 ? -result : result;
	}
}
