/*
 * Lets RecyclerView rows open a context menu that carries adapter-style info.
 * showContextMenuForChild stores the row's view, adapter position and item ID in the public
 * contextMenuInfo field, and only then delegates, so menu callbacks that call getContextMenuInfo
 * see that row.
 */
package personal.narudore.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

public class ContextMenuRecyclerView extends RecyclerView {

    /**
     * Stays null until a row first opens a menu, then keeps the last row's info until the next
     * long press replaces it.
     */
    public AdapterView.AdapterContextMenuInfo contextMenuInfo;

    public ContextMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    @Override
    public final boolean showContextMenuForChild(View originalView) {
        // Without an adapter position no info is stored and no menu is shown.
        int index = getChildAdapterPosition(originalView);
        if (index != RecyclerView.NO_POSITION) {
            long itemId = getAdapter().getItemId(index);

            contextMenuInfo =
                    new AdapterView.AdapterContextMenuInfo(originalView, index, itemId);
            return super.showContextMenuForChild(originalView);
        }

        return false;
    }
}
