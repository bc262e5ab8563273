/*
 * Adds an exact wattage check to the base search match of a part.
 */
package dialog;

import model.PartItem;
import model.PsuPartItem;
import personal.narudore.rakitpc.search.SearchPartConstraint;

/**
 * The search constraint plus a wattage; an empty wattage asks for none.
 */
public class PsuSearchPartConstraint extends SearchPartConstraint {

    private static final long serialVersionUID = 1L;

    private String watts = "";

    public String getWatts() {
        return watts;
    }

    public void setWatts(String watts) {
        this.watts = watts;
    }

    @Override
    public boolean matches(PartItem part) {
        // Only PSU lists fit, because the cast needs PsuPartItem, which query builds for PSU rows
        // from the wattage column. Watts "500" keeps parts of wattage 500, and a non-number throws
        // NumberFormatException.
        return super.matches(part)
                && (watts.isEmpty() || ((PsuPartItem) part).getWattage() == Integer.parseInt(watts));
    }
}
