/*
 * Memory picker that can limit the list to parts whose name contains a DDR label given in the
 * "ddr" intent extra. onCreate stores the label in lower case before the base onCreate runs.
 * loadParts shows a progress dialog, reads memory parts from the app database on an I/O thread and
 * applies the filter there. On the main thread it then passes the list to onPartsLoaded, or clears
 * the adapter on error.
 */
package personal.narudore.rakitpc;

import android.os.Bundle;

import app.data.AppDatabase;
import model.PartItem;
import app.ui.DialogHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import personal.narudore.rakitpc.pcbuilder.PartType;

public class SelectMemoryActivity extends SelectPartActivity {

    public String ddrFilter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ddrFilter = getIntent().getStringExtra("ddr");
        if (ddrFilter != null && !ddrFilter.isEmpty()) {
            ddrFilter = ddrFilter.toLowerCase();
        }
        // The filter is stored before the superclass onCreate runs, so it is in place if that call
        // loads parts.
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void loadParts() {
        final DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.showProgress();
        final AppDatabase database = ((MyApp) getApplication()).appDatabase;
        partsLoad = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public final void subscribe(ObservableEmitter<Object> emitter) {
                List<PartItem> parts = database.getPartsByType(PartType.MEMORY);
                // A case-insensitive substring test: filter "ddr4" keeps a name containing "DDR4"
                // anywhere. A null or empty extra keeps every part.
                if (ddrFilter != null && !ddrFilter.isEmpty()) {
                    List<PartItem> filteredParts = new ArrayList<>();
                    for (PartItem part : parts) {
                        if (part.getName().toLowerCase().contains(ddrFilter)) {
                            filteredParts.add(part);
                        }
                    }
                    parts = filteredParts;
                }
                emitter.onNext(parts);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public final void accept(Object o) {
                                   // The cast is unchecked, and the value emitted is the List
                                   // built in subscribe.
                                   List<PartItem> parts = (List<PartItem>) o;
                                   onPartsLoaded(parts);
                                   dialogHelper.dismissProgress();
                               }
                           },
                        new Consumer<Object>() {
                            // On error the list is emptied rather than left stale, and the
                            // progress dialog is closed on both paths.
                            @Override
                            public final void accept(Object o) {
                                adapter.setParts(Collections.<PartItem>emptyList());
                                dialogHelper.dismissProgress();
                            }
                        });
    }
}
