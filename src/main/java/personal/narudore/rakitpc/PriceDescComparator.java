/*
 * Orders parts by price from highest to lowest, using Long.compareTo on swapped arguments; a zero
 * price gets no special handling here, unlike the ascending order.
 */
package personal.narudore.rakitpc;

import java.util.Comparator;

import model.PartItem;

public final class PriceDescComparator implements Comparator<PartItem> {

	@Override
	public int compare(PartItem part1, PartItem part2) {
		long price1 = part1.getPrice();
		long price2 = part2.getPrice();
		return Long.valueOf(price2).compareTo(price1);
	}
}
