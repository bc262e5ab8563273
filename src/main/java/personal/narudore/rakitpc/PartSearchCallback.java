/*
 * Runs a part search: refills the filter's shared filtered list with each part the constraint
 * matches, or with all parts when constraint is null, then emits once and completes. Results go
 * into that reused list, so each search overwrites the previous one's.
 */
package personal.narudore.rakitpc;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import model.PartItem;

public final class PartSearchCallback
                implements ObservableOnSubscribe<Object> {

   public final PartFilter filter;

   public PartSearchCallback(PartFilter filter) {
      this.filter = filter;
   }

   @Override
   public void subscribe(ObservableEmitter<Object> emitter) {
      final List<PartItem> filteredParts = filter.filtered;
      filteredParts.clear();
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
      // The list itself goes on: RxJava 2 takes no null, and PartFilterCallback reads the filter.
      emitter.onNext(filteredParts);
      emitter.onComplete();
   }
}
