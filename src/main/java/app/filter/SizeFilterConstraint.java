/*
 * Adds an exact size check to the base search match of a part.
 */
package app.filter;

import app.model.SizedPart;
import model.PartItem;
import personal.narudore.rakitpc.search.SearchPartConstraint;

/**
 * The search constraint plus a size in millimetres; an empty size asks for none.
 */
public class SizeFilterConstraint extends SearchPartConstraint {

    private static final long serialVersionUID = 1L;

    private String size = "";

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public boolean matches(PartItem part) {
        // Only case-fan lists fit, because the cast needs SizedPart, which query builds for
        // CASE_FAN rows. A size of "120" keeps parts whose sizeMm is 120, and a non-number throws
        // NumberFormatException.
        return super.matches(part)
                && (size.isEmpty() || ((SizedPart) part).getSizeMm() == Integer.parseInt(size));
    }
}
