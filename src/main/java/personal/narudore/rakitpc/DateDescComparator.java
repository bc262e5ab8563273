/*
 * Orders parts by id, largest first: ids 7 and 3 sort as 7, then 3.
 */
package personal.narudore.rakitpc;

import java.util.Comparator;

import model.PartItem;

public final class DateDescComparator implements Comparator<PartItem> {

	@Override
	public int compare(PartItem part1, PartItem part2) {
		return Integer.valueOf(part2.getId()).compareTo(part1.getId());
	}
}
