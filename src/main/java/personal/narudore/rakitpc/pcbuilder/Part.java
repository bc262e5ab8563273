/*
 * Holds one chosen part: name, unit price and count, plus a type and socket filled in by PCBuild's
 * setters and a customized flag. getTotalPrice multiplies price by count.
 */
package personal.narudore.rakitpc.pcbuilder;

import java.io.Serializable;

public class Part implements Serializable {

    /**
     * Matches PCBuild's value; changing it breaks reading earlier serialized parts.
     */
    private static final long serialVersionUID = 10700L;

    private String name;

    private int count;

    private long price;

    private boolean customized;

    private PartType type;

    private CpuSocket socket;

    /**
     * Type and socket start null and customized starts false until set.
     */
    public Part( int count, long price, String name ) {
        this.name = name;
        this.price = price;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getName() {
        return this.name;
    }

    public final long getPrice() {
        return this.price;
    }

    public final CpuSocket getSocket() {
        return this.socket;
    }

    /**
     * Computed in long; price 750 with count 4 gives 3000, and count 0 gives 0.
     */
    public final long getTotalPrice() {
        return this.price * this.count;
    }

    public final PartType getType() {
        return this.type;
    }

    public final boolean isCustomized() {
        return this.customized;
    }

    public final void setCount( int count ) {
        this.count = count;
    }

    public final void setCustomized( boolean customized ) {
        this.customized = customized;
    }

    public final void setName( String name ) {
        this.name = name;
    }

    public final void setPrice( long price ) {
        this.price = price;
    }

    public final void setSocket( CpuSocket socket ) {
        this.socket = socket;
    }

    public final void setType( PartType type ) {
        this.type = type;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
