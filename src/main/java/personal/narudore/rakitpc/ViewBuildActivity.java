/*
 * Displays one saved build as a list of parts with counts and prices plus a total, and lets the
 * user edit it, delete it or override a single part's price. Edits go out to BuildPCActivity and
 * come back through onActivityResult, and price overrides come from EditPriceDialog through
 * onPriceSave; both end in saveChanges, which writes to the repository, redraws the list and
 * records the changed build as the activity result. The build and the row being priced survive
 * recreation through the saved instance state.
 */
package personal.narudore.rakitpc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;
import utils.NumberFormatUtils;

/**
 * Shows a saved build. Results for MainActivity: RESULT_CHANGED the build changed (already saved
 * here), RESULT_OK delete it, RESULT_SAVED_AS_NEW insert it as a new build.
 */
public class ViewBuildActivity extends AppCompatActivity
        implements DeleteBuildDialog.OnDeleteListener, EditPriceDialog.OnPriceSaveListener {
    private static final int REQUEST_EDIT_BUILD = 1;

    static final int RESULT_CHANGED = 1;
    static final int RESULT_SAVED_AS_NEW = 3;

    private MyApp app;
    private PCBuild build;
    private ArrayAdapter<Part> partAdapter;
    // The row whose price is being customised, in getPartList order
    private int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_build);
        app = (MyApp) getApplication();

        if (savedInstanceState != null) {
            // After recreation the bundle's copy is used, so changes saved since launch are not
            // lost to the intent's original build.
            build = (PCBuild) savedInstanceState.get("build");
            selectedPosition = savedInstanceState.getInt("selectedPosition");
        } else {
            // On first launch the caller must supply a "build" extra, since getExtras() is
            // dereferenced without a check.
            build = (PCBuild) getIntent().getExtras().get("build");
        }

        partAdapter = new ArrayAdapter<Part>(this, R.layout.list_item_view_part, R.id.textName) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // ArrayAdapter fills textName from the part's toString(); only the count and price
                // views are set here.
                View view = super.getView(position, convertView, parent);
                Part part = getItem(position);
                ((TextView) view.findViewById(R.id.textCount))
                        .setText(getString(R.string.format_part_count, part.getCount()));
                ((TextView) view.findViewById(R.id.textPrice))
                        .setText(NumberFormatUtils.format(part.getPrice()));
                return view;
            }
        };

        ListView listView = findViewById(R.id.listParts);
        listView.setAdapter(partAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Part part = partAdapter.getItem(position);
                // Remembered because onPriceSave finds the part by this position, not by the name
                // the dialog sends back.
                selectedPosition = position;
                EditPriceDialog dialog = new EditPriceDialog();
                dialog.partName = part.getName();
                dialog.price = part.getPrice();
                dialog.show(getSupportFragmentManager(), null);
            }
        });

        showBuild();
    }

    private void showBuild() {
        ((TextView) findViewById(R.id.textName)).setText(build.getName());
        partAdapter.clear();
        // The rows follow getPartList order, which is what lets selectedPosition index the same
        // list in onPriceSave.
        partAdapter.addAll(build.getPartList());
        ((TextView) findViewById(R.id.textTotal)).setText(NumberFormatUtils.format(build.getTotalPrice()));
    }

    // The build is saved here; MainActivity only shows the change
    private void saveChanges() {
        app.buildRepository.updateBuild(build);
        showBuild();

        Intent data = new Intent();
        data.putExtra("build", build);
        // Runs after every change, so the result always carries the latest saved build even if
        // several edits happen before leaving.
        setResult(RESULT_CHANGED, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_build, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.buttonEdit:
                Intent intent = new Intent(this, BuildPCActivity.class);
                intent.putExtra("build", build);
                startActivityForResult(intent, REQUEST_EDIT_BUILD);
                return true;
            case R.id.buttonDelete:
                new DeleteBuildDialog().show(getSupportFragmentManager(), null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit that returns no data leaves both the build and the pending result untouched.
        if (requestCode != REQUEST_EDIT_BUILD || data == null) {
            return;
        }

        // Save-as: the edited build goes straight to MainActivity to be inserted as new, and this
        // build stays unsaved and unchanged.
        if (data.getBooleanExtra("saveas", false)) {
            setResult(RESULT_SAVED_AS_NEW, data);
            finish();
        } else {
            build = (PCBuild) data.getExtras().get("build");
            saveChanges();
        }
    }

    // DeleteBuildDialog confirmed
    @Override
    public void onDelete() {
        Intent data = new Intent();
        data.putExtra("build", build);
        // RESULT_OK (-1) differs from RESULT_CHANGED (1) and RESULT_SAVED_AS_NEW (3), so
        // MainActivity can tell a delete apart.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    // EditPriceDialog saved a valid price
    @Override
    public void onPriceSave(String partName, long newPrice) {
        // partName is not used; the part is taken from the remembered row, so tapping row 2 and
        // then saving changes getPartList().get(2).
        Part part = build.getPartList().get(selectedPosition);
        part.setPrice(newPrice);
        // Marks the price as set by hand; the flag is written along with the build in saveChanges.
        part.setCustomized(true);
        saveChanges();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("build", build);
        outState.putInt("selectedPosition", selectedPosition);
    }
}
