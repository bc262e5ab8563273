/*
 * Gives every subclass an up arrow in the action bar and makes pressing it finish the activity.
 */
package listeners;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the build editor and the part pickers: its action bar shows the up button, and up
 * leaves the screen. A subclass that handles up itself (BuildPCActivity saves a draft) calls this
 * afterwards through super.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and then the arrow is
        // skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the item as handled; other items go on to AppCompatActivity.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
