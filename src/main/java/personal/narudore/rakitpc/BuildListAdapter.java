/*
 * Backs a RecyclerView of saved PC builds, keeping the full list in builds and the rows shown in
 * filteredBuilds. Adding, updating or restoring a build changes builds and then re-runs
 * BuildFilter with the last published search, which refills filteredBuilds and redraws; sorting
 * reorders both lists directly. A tap maps the row's position into filteredBuilds for the click
 * listener. Builds awaiting deletion sit in pendingBuilds until Undo or DeleteCallback takes them
 * out.
 */
package personal.narudore.rakitpc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.ui.ResultCallback;
import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;
import utils.NumberFormatUtils;

public final class BuildListAdapter
				extends RecyclerView.Adapter
				implements View.OnClickListener, Filterable {

	public interface BuildClickListener {}

	/**
	 * Told when a swiped build is to be removed for good.
	 */
	public interface OnDeleteListener {
		void onDelete(PCBuild build);
	}

	/**
	 * The snackbar's Undo: puts a swiped build back at its place in the full list.
	 */
	public static final class UndoListener
					implements View.OnClickListener {

		public final BuildListAdapter adapter;
		/**
		 * Index into the full builds list where the build is reinserted; List.add throws
		 * IndexOutOfBoundsException if it is larger than the list's current size.
		 */
		public final int listPosition;
		public final PCBuild build;

		public UndoListener(BuildListAdapter adapter, int listPosition, PCBuild build) {
			this.adapter = adapter;
			this.listPosition = listPosition;
			this.build = build;
		}

		@Override
		public void onClick(View view) {
			// Only a build still pending comes back; pendingBuilds is cleared when the list is
			// reloaded.
			if (adapter.pendingBuilds.remove(build)) {
				adapter.builds.add(listPosition, build);
				// The current search decides where, and whether, the build shows again.
				adapter.buildFilter.filter(adapter.buildFilter.constraint);
			}
		}
	}

	/**
	 * Deletes a swiped build once its snackbar closes without Undo.
	 */
	public static final class DeleteCallback
					extends Snackbar.Callback {

		public final BuildListAdapter adapter;
		public final OnDeleteListener listener;
		public final PCBuild build;

		public DeleteCallback(BuildListAdapter adapter, OnDeleteListener listener, PCBuild build) {
			this.adapter = adapter;
			this.listener = listener;
			this.build = build;
		}

		@Override
		public void onDismissed(Snackbar snackbar, int event) {
			// DISMISS_EVENT_ACTION is the Undo press, so every other way of closing deletes. The
			// removal from pendingBuilds gates onDelete: a build that Undo has already taken out
			// is not deleted.
			if (event != DISMISS_EVENT_ACTION && adapter.pendingBuilds.remove(build)) {
				listener.onDelete(build);
			}
		}
	}

	public static final class BuildViewHolder
					extends RecyclerView.ViewHolder {

		public final TextView nameView;
		public final TextView priceView;
		public final TextView tagView;

		public BuildViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.textName);
			tagView = itemView.findViewById(R.id.textBuildTag);
			priceView = itemView.findViewById(R.id.textPrice);
		}
	}

	/**
	 * Matches builds by name keywords. Android runs performFiltering on a worker thread and
	 * publishResults on the main thread, which is where filteredBuilds changes.
	 */
	public final class BuildFilter
					extends Filter {

		public final ArrayList<PCBuild> matches = new ArrayList<>();
		/**
		 * Last published query, reused by every re-filter so that changes to builds keep the
		 * current search; null until the first publish, which counts as no search.
		 */
		public CharSequence constraint;

		@Override
		public FilterResults performFiltering(CharSequence charSequence) {
			final FilterResults filterResults = new FilterResults();
			matches.clear();
			final List<PCBuild> allBuilds = BuildListAdapter.this.builds;
			// Null, empty or all-space queries keep every build.
			if (charSequence == null || charSequence.toString().trim().length() == 0) {
				matches.addAll(allBuilds);
			}
			else {
				final String query = charSequence.toString().toLowerCase().trim();
				// Query and names are both lowercased, so matching ignores case. Doubled spaces
				// give empty keywords, e.g. "gaming  pc" splits to "gaming", "", "pc"; every name
				// contains "", so they exclude nothing.
				final String[] keywords = query.split(" ");
				// A build matches only when its name contains every keyword
				buildfor:
				for (PCBuild build : allBuilds) {
					final String buildName = build.getName().toLowerCase();
					for (String keyword : keywords) {
						if (!buildName.contains(keyword)) continue buildfor;
					}
					matches.add(build);
				}
			}
			// The same matches list is cleared and reused on every call, so the results carry a copy
			// of it: an earlier result may still be being published when the next filtering starts.
			filterResults.values = new ArrayList<>(matches);
			filterResults.count = matches.size();
			return filterResults;
		}

		@Override
		public void publishResults(CharSequence charSequence, FilterResults filterResults) {
			// Stored only when results arrive, so it tracks the search that filteredBuilds was
			// last filled by.
			this.constraint = charSequence;
			filteredBuilds.clear();

			//noinspection unchecked
			filteredBuilds.addAll((List<PCBuild>) filterResults.values);
			notifyDataSetChanged();
		}
	}

	/**
	 * The caller's list itself, not a copy, so edits here reach it too.
	 */
	public final List<PCBuild> builds;
	public final ArrayList<PCBuild> filteredBuilds;
	/**
	 * Builds taken out whose deletion is undecided; Undo and DeleteCallback each try to remove a
	 * build from here, and only the one that succeeds acts on it.
	 */
	public final ArrayList<PCBuild> pendingBuilds;
	public final BuildFilter buildFilter;
	public final RecyclerView recyclerView;
	public ResultCallback<PCBuild> listener;
	/**
	 * Taken from the parent in onCreateViewHolder; RecyclerView creates a holder before binding
	 * one, so onBindViewHolder can use it for tag strings.
	 */
	public Context context;

	public BuildListAdapter(RecyclerView recyclerView, List<PCBuild> builds) {
		this.recyclerView = recyclerView;
		this.builds = builds;
		this.filteredBuilds = new ArrayList<>(builds);
		this.pendingBuilds = new ArrayList<>();
		this.buildFilter = new BuildFilter();
	}

	/**
	 * Inserts at the front of the full list and re-runs the current search; row 0 is announced as
	 * inserted only when filteredBuilds is already larger than before the call.
	 */
	public void addBuild(PCBuild build) {
		int originalSize = filteredBuilds.size();
		this.builds.add(0, build);
		buildFilter.filter(buildFilter.constraint);
		if (filteredBuilds.size() > originalSize)
			notifyItemInserted(0);
	}

	/**
	 * Sorts both lists in place without re-filtering; using the same comparator keeps shown rows
	 * in full-list order.
	 */
	public void sortBuilds(Comparator<PCBuild> comparator) {
		Collections.sort(this.builds, comparator);
		Collections.sort(this.filteredBuilds, comparator);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the first build with the same id; with no match builds is unchanged, but the filter
	 * still runs and redraws.
	 */
	public void updateBuild(PCBuild build) {
		final long id = build.getId();

		int counter = 0;
		while (counter < builds.size()) {
			if (builds.get(counter).getId() == id) {
				builds.set(counter, build);
				break;
			}
			counter++;
		}
		buildFilter.filter(buildFilter.constraint);
	}

	@Override
	public Filter getFilter() {
		return buildFilter;
	}

	@Override
	public int getItemCount() {
		return filteredBuilds.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_build, parent, false);
		view.setOnClickListener(this);
		return new BuildViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final BuildViewHolder buildHolder = (BuildViewHolder) holder;
		final PCBuild build = filteredBuilds.get(position);
		buildHolder.nameView.setText(build.getName());
		buildHolder.priceView.setText(NumberFormatUtils.format(build.getTotalPrice()));

		// tags and parts are parallel: tags[i] labels parts[i], so both arrays must keep the same
		// length and order. Paired slots such as the two drives share a tag string.
		final int[] tags = new int[]{
						R.string.tag_cpu,
						R.string.tag_mobo,
						R.string.tag_memory,
						R.string.tag_vga,
						R.string.tag_hdd_ssd,
						R.string.tag_hdd_ssd,
						R.string.tag_psu,
						R.string.tag_case,
						R.string.tag_hsf,
						R.string.tag_hsf,
						R.string.tag_optical_drive,
						R.string.tag_monitor,
						R.string.tag_monitor,
						R.string.tag_mouse_keyboard,
						R.string.tag_mouse_keyboard,
						R.string.tag_mousepad,
						R.string.tag_case_fan,
						R.string.tag_case_fan,
						R.string.tag_speaker,
						R.string.tag_ups_stabilizer,
						R.string.tag_headset,
						R.string.tag_sound_card,
						R.string.tag_thermal_paste
		};
		Part[] parts = new Part[]{
						build.getCpu(),
						build.getMotherboard(),
						build.getMemory(),
						build.getVga(),
						build.getHddSsd1(),
						build.getHddSsd2(),
						build.getPsu(),
						build.getCasing(),
						build.getHsf1(),
						build.getHsf2(),
						build.getOpticalDrive(),
						build.getMonitor1(),
						build.getMonitor2(),
						build.getMouseKeyboard1(),
						build.getMouseKeyboard2(),
						build.getMousepad(),
						build.getCaseFan1(),
						build.getCaseFan2(),
						build.getSpeaker(),
						build.getUpsStabilizer(),
						build.getHeadset(),
						build.getSoundCard(),
						build.getThermalPaste()
		};

		// Each tag is listed once, even when several parts share it
		String tagString = "";
		for (int i = 0; i < tags.length; ++i) {
			if (parts[i] != null) {
				String tag = context.getString(tags[i]);
				if (!tagString.contains(tag)) {
					// Example: with only the cpu and both drives set, the text is the cpu tag, " -
					// ", then the drive tag; the second drive adds nothing, since that text is
					// already present.
					if (!tagString.isEmpty())
						tagString += " - ";
					tagString = tagString + tag;
				}
			}
		}

		// Both branches set visibility because a recycled holder keeps the state of the build it
		// showed before.
		if (tagString.isEmpty()) {
			buildHolder.tagView.setVisibility(View.GONE);
		}
		else {
			buildHolder.tagView.setText(tagString);
			buildHolder.tagView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			final int position = ((BuildViewHolder) this.recyclerView.getChildViewHolder(view))
							.getAdapterPosition();
			// A row tapped before the next layout after a change has no position yet
			if (position == RecyclerView.NO_POSITION)
				return;
			final PCBuild build = filteredBuilds.get(position);
			listener.onItemClick(build);
		}
	}
}
