/*
 * Holds the search dialog's fields as raw strings and tests catalogue parts against them; every
 * field starts empty, and an empty field lets every part through.
 */
package personal.narudore.rakitpc.search;

import java.io.Serializable;
import java.util.Locale;

import model.PartItem;

/**
 * What the search dialog asks for: words of the name, a price range given as text, a brand. An
 * empty field asks for nothing.
 */
public class SearchPartConstraint implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name = "";
    private String minPrice = "";
    private String maxPrice = "";
    private String brand = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMinPriceStr() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPriceStr() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * True when the part's name holds every word of the name (case ignored), its price is within
     * the range and its brand is the brand.
     */
    public boolean matches(PartItem part) {
        String partName = part.getName().toLowerCase(Locale.ROOT);
        // A blank name trims and splits to a single empty word, which every name contains, so
        // nothing is filtered out; "Gaming PC" needs both "gaming" and "pc", in any order.
        for (String word : name.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!partName.contains(word)) {
                return false;
            }
        }
        // Both bounds are inclusive and parsed on every call; text that is not a whole number
        // makes parseLong throw NumberFormatException.
        if (!minPrice.isEmpty() && part.getPrice() < Long.parseLong(minPrice)) {
            return false;
        }
        if (!maxPrice.isEmpty() && part.getPrice() > Long.parseLong(maxPrice)) {
            return false;
        }
        // The brand must match exactly, including case, unlike the name words.
        return brand.isEmpty() || brand.equals(part.getBrand());
    }
}
