/*
 * Part with a protected empty constructor: count 0, price 0, null name.
 */
package personal.narudore.rakitpc.pcbuilder;

public class SavedPart extends Part {

    private static final long serialVersionUID = 10700L;

    protected SavedPart() {
        super( 0, 0, null );
    }

}
