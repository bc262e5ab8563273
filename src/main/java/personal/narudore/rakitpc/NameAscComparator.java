/*
 * Orders parts by name with String.compareTo, which is case-sensitive, so "B" sorts before "a".
 */
package personal.narudore.rakitpc;

import java.util.Comparator;

import model.PartItem;

public final class NameAscComparator implements Comparator<PartItem> {

	@Override
	public int compare(PartItem part1, PartItem part2) {
		return part1.getName().compareTo(part2.getName());
	}
}
