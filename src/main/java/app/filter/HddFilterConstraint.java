/*
 * Adds a drive-type check to the base search match of a part.
 */
package app.filter;

import java.util.Locale;

import model.PartItem;
import personal.narudore.rakitpc.search.SearchPartConstraint;

/**
 * The search constraint plus a drive type, "HDD" or "SSD", that the part's name must hold; an
 * empty type asks for none.
 */
public class HddFilterConstraint extends SearchPartConstraint {

    private static final long serialVersionUID = 1L;

    private String driveType = "";

    public String getDriveType() {
        return driveType;
    }

    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }

    @Override
    public boolean matches(PartItem part) {
        // The name is upper-cased with Locale.ROOT, so "ssd" in a name matches "SSD". An empty
        // driveType is contained in every name, so it filters nothing.
        return super.matches(part) && part.getName().toUpperCase(Locale.ROOT).contains(driveType);
    }
}
