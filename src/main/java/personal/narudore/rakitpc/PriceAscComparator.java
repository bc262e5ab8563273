/*
 * Orders parts by price, cheapest first.
 */
package personal.narudore.rakitpc;

import java.util.Comparator;

import model.PartItem;

public final class PriceAscComparator implements Comparator<PartItem> {

	// Parts without a price (0) are placed after priced parts
	@Override
	public int compare(PartItem part1, PartItem part2) {
		long price1 = part1.getPrice();
		long price2 = part2.getPrice();
		if (price1 > price2) {
			// Prices 500 and 0 give -1, so the priced part goes first even though its number is
			// larger.
			if (price2 == 0) {
				return -1;
			}
			return 1;
		} else if (price1 < price2) {
			if (price1 == 0) {
				return 1;
			}
			return -1;
		}
		return 0;
	}
}
