/*
 * Extends the catalogue part with a socket detail string fixed at construction; the getter returns
 * it unchanged, so callers must handle null for parts without one.
 */
package model;

/**
 * A CPU or motherboard, with its socket detail such as "LGA1151-V2", or null when it has none.
 */
public class SocketPartItem extends PartItem {

    private final String socketDetail;

    public SocketPartItem(int id, String name, long price, int priceChange, String brand, String imageUrl, String socketDetail) {
        super(id, name, price, priceChange, brand, imageUrl);
        this.socketDetail = socketDetail;
    }

    public final String getSocketDetail() {
        return socketDetail;
    }
}
