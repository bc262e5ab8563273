/*
 * Immutable record of one catalogue part: id, name, price, price change, brand and picture address
 * are set once by the constructor and only read back through final getters, which the PSU and
 * socket subclasses inherit but cannot override.
 */
package model;

/**
 * One part of the parts catalogue, as the part lists show it.
 */
public class PartItem {

    private final int id;
    private final String name;
    private final long price;
    private final int priceChange;
    private final String brand;
    private final String imageUrl;

    public PartItem(int id, String name, long price, int priceChange, String brand, String imageUrl) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.priceChange = priceChange;
        this.brand = brand;
        this.imageUrl = imageUrl;
    }

    public final int getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final long getPrice() {
        return price;
    }

    public final int getPriceChange() {
        return priceChange;
    }

    public final String getBrand() {
        return brand;
    }

    /**
     * The address of the part's picture.
     */
    public final String getImageUrl() {
        return imageUrl;
    }
}
