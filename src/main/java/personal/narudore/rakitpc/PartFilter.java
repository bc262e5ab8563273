/*
 * Holds a part search's shared state: the adapter, its full and displayed lists, a reused filtered
 * list and the current constraint. PartSearchCallback fills filtered from parts;
 * PartFilterCallback copies it into displayed.
 */
package personal.narudore.rakitpc;

import java.util.ArrayList;
import java.util.List;

import model.PartItem;
import personal.narudore.rakitpc.search.SearchPartConstraint;

public final class PartFilter {
   public interface PartFilterListener {}

   public final PartListAdapter adapter;
   public final List<PartItem> parts;
   public final List<PartItem> displayed;
   public final ArrayList<PartItem> filtered = new ArrayList<>();
   public SearchPartConstraint constraint;

   public PartFilter(PartListAdapter adapter, ArrayList<PartItem> parts, ArrayList<PartItem> displayed) {
      this.adapter = adapter;
      this.parts = parts;
      this.displayed = displayed;
   }
}
