package personal.narudore.rakitpc;

import java.util.List;

import model.PartItem;

public final class PartSearchCallback
                implements t3.c_2.b {

   public final PartFilter filter;

   public PartSearchCallback(PartFilter filter) {
      this.filter = filter;
   }

   /**
    * Rebuilds filter.filtered from all parts; a null constraint keeps every part.
    */
   @Override
   public void a(Object o) {
      final t3.d_2 subscriber = (t3.h_2) o;
      final PartFilter filter = this.filter;
      final List<PartItem> filteredParts = filter.filtered;
      filteredParts.clear();
      // Only filtered changes here; displayed is left for PartFilterCallback.
      if (filter.constraint == null) {
         filteredParts.addAll(filter.parts);
      }
      else {
         for (PartItem part : filter.parts) {
            if (filter.constraint.matches(part)) {
               filteredParts.add(part);
            }
         }
      }
      subscriber.d(null);
      subscriber.c();
   }
}
