/*
 * Adds a wattage to the catalogue part for power supplies; like the base fields, it is set once in
 * the constructor and only read afterwards.
 */
package model;

/**
 * A power supply, with its wattage.
 */
public class PsuPartItem extends PartItem {

    private final int wattage;

    public PsuPartItem(int id, String name, long price, int priceChange, String brand, String imageUrl, int wattage) {
        super(id, name, price, priceChange, brand, imageUrl);
        this.wattage = wattage;
    }

    public final int getWattage() {
        return wattage;
    }
}
