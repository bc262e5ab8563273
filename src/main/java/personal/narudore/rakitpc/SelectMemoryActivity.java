package personal.narudore.rakitpc;

import android.os.Bundle;

import app.data.AppDatabase;
import app.model.Part;
import app.ui.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import personal.narudore.rakitpc.pcbuilder.PartType;

public class SelectMemoryActivity extends SelectPartActivity {

    public String ddrFilter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so ddrFilter is set before anything that call triggers.
        ddrFilter = getIntent().getStringExtra("ddr");
        if (ddrFilter != null && !ddrFilter.isEmpty()) {
            // Lowercased once here. Part names are lowercased in the match, so matching ignores
            // case.
            ddrFilter = ddrFilter.toLowerCase();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void loadParts() {
        final DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.showProgress();
        final AppDatabase database = ((MyApp) getApplication()).appDatabase;
        // The database query and filtering run inside this block, and the result or error goes to
        // the callbacks below.
        t3.c_2.a(new t3.c_2.b() {
            @Override
            public final void a(Object o) {
                t3.d_2 emitter = (t3.h_2) o;
                List<Part> parts = database.getParts(PartType.MEMORY);
                // A null or empty filter keeps every memory part. Otherwise only names containing
                // it stay, so "ddr4" matches "Kit DDR4 16GB".
                if (ddrFilter != null && !ddrFilter.isEmpty()) {
                    List<Part> filteredParts = new ArrayList<>();
                    for (Part part : parts) {
                        if (part.getName().toLowerCase().contains(ddrFilter)) {
                            filteredParts.add(part);
                        }
                    }
                    parts = filteredParts;
                }
                emitter.d(parts);
                emitter.c();
            }
        }).f(b4.c_2.c.a)
                .c(v3.a_2.a())
                .e(new w3.b() {
                               @Override
                               public final void a(Object o) {
                                   List<Part> parts = (List<Part>) o;
                                   onPartsLoaded(parts);
                                   dialogHelper.dismiss();
                               }
                           },
                        new w3.b() {
                            @Override
                            public final void a(Object o) {
                                // On error the list is emptied rather than left stale, and the
                                // progress dialog is still dismissed.
                                adapter.setParts(Collections.<Part>emptyList());
                                dialogHelper.dismiss();
                            }
                        });
    }
}
