/*
 * A part item that also carries a size in millimetres; query fills it from the size_mm column for
 * case fans, and SizeFilterConstraint reads it.
 */
package app.model;

import model.PartItem;

/**
 * A part with a size in millimetres, such as a case fan.
 */
public class SizedPart extends PartItem {

    private final int sizeMm;

    public SizedPart(int id, String name, long price, int priceChange, String brand, String imageUrl, int sizeMm) {
        super(id, name, price, priceChange, brand, imageUrl);
        this.sizeMm = sizeMm;
    }

    public final int getSizeMm() {
        return sizeMm;
    }
}
