/*
 * Backs a RecyclerView of parts with their prices, keeping every loaded part in parts and the rows
 * shown in displayedParts. PartFilter is given these same two list objects, so a search started
 * elsewhere refills displayedParts through it. Rows show the name, the formatted price and, when
 * nonzero, a coloured arrow with the size of the price change. Taps and long presses map the row's
 * position into displayedParts and go to the listener.
 */
package personal.narudore.rakitpc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import app.ui.ResultCallback;
import model.PartItem;
import personal.narudore.buildpc.R;
import utils.NumberFormatUtils;

public final class PartListAdapter
				extends RecyclerView.Adapter
				implements View.OnClickListener, View.OnLongClickListener {

	public static final class PartViewHolder
					extends RecyclerView.ViewHolder {

		public final TextView nameView;
		public final TextView priceView;
		public final TextView priceChangeView;

		public PartViewHolder(View view) {
			super(view);
			nameView = view.findViewById(R.id.textName);
			priceView = view.findViewById(R.id.textPrice);
			priceChangeView = view.findViewById(R.id.textPriceChange);
		}
	}

	public final Context context;
	public final RecyclerView recyclerView;
	public final PartFilter filter;
	/**
	 * Both lists are shared with filter by reference, so they are cleared and refilled, never
	 * replaced.
	 */
	public final ArrayList<PartItem> parts;
	public final ArrayList<PartItem> displayedParts;
	public ResultCallback<PartItem> listener;
	@ColorInt
	public final int priceUpColor;

	@ColorInt
	public final int priceDownColor;

	public PartListAdapter(RecyclerView recyclerView) {
		this.context = recyclerView.getContext();
		this.recyclerView = recyclerView;
		this.parts = new ArrayList<>();
		this.displayedParts = new ArrayList<>(parts);
		this.filter = new PartFilter(this, this.parts, this.displayedParts);
		this.priceUpColor = ContextCompat.getColor(this.context, R.color.price_up);
		this.priceDownColor = ContextCompat.getColor(this.context, R.color.price_down);
	}

	/**
	 * Replaces both lists and shows every part; filter's constraint is left as it is.
	 */
	public void setParts(Collection<PartItem> parts) {
		this.parts.clear();
		this.displayedParts.clear();
		this.parts.addAll(parts);
		this.displayedParts.addAll(this.parts);
		notifyDataSetChanged();
	}

	/**
	 * Sorts both lists in place without re-filtering, which keeps shown rows in full-list order.
	 */
	public void sortParts(Comparator<PartItem> comparator) {
		Collections.sort(parts, comparator);
		Collections.sort(displayedParts, comparator);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return displayedParts.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(context).inflate(R.layout.list_item_part, parent, false);
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
		// Long press is handled by onLongClick below, which reports it through
		// listener.onItemLongClick.
		view.setOnCreateContextMenuListener(null);
		return new PartViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final PartViewHolder partHolder = (PartViewHolder) holder;
		final PartItem part = displayedParts.get(position);
		partHolder.nameView.setText(part.getName());
		partHolder.priceView.setText(NumberFormatUtils.format(part.getPrice()));

		// Example: a change of -15000 picks priceDownColor and ▼ followed by the formatted 15000;
		// a positive change gets priceUpColor and ▲; zero hides the view.
		final int priceChange = part.getPriceChange();
		if (priceChange == 0)
			partHolder.priceChangeView.setVisibility(View.GONE);
		else {
			int color;
			String sign, change;
			if (priceChange > 0) {
				color = priceUpColor;
				sign = "\u25B2";
			}
			else {
				color = priceDownColor;
				sign = "\u25BC";
			}
			change = String.format("%s%s", sign, NumberFormatUtils.format(Math.abs(priceChange)));
			partHolder.priceChangeView.setTextColor(color);
			partHolder.priceChangeView.setText(change);
			// Set back to visible since a recycled holder may have been hidden for a part with no
			// change.
			partHolder.priceChangeView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			final int position = ((PartViewHolder) this.recyclerView.getChildViewHolder(view))
							.getAdapterPosition();
			// A row tapped before the next layout after a change has no position yet
			if (position == RecyclerView.NO_POSITION)
				return;
			// The position indexes displayedParts, the filtered rows.
			final PartItem part = displayedParts.get(position);
			listener.onItemClick(part);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		if (listener != null) {
			final int position = ((PartViewHolder) this.recyclerView.getChildViewHolder(view))
							.getAdapterPosition();
			// A row without a position yet is reported as not handled.
			if (position == RecyclerView.NO_POSITION)
				return false;
			final PartItem part = displayedParts.get(position);
			listener.onItemLongClick(part);
			return true;
		}
		return false;
	}
}
