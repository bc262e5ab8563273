/*
 * Lists the parts of one type, lets the user sort, search and inspect them, and returns the tapped
 * part to the caller. onCreate reads the part type and socket from the intent, wires the adapter's
 * tap and long-press handlers, and calls loadParts. loadParts queries the database off the main
 * thread and hands the list to onPartsLoaded on the main thread. onPartsLoaded applies the sort
 * saved by onOptionsItemSelected and may schedule the row guide once the toolbar guide from
 * onPrepareOptionsMenu has been seen. Subclasses change the load through loadParts, onPartsLoaded
 * and createSearchDialog.
 */
package personal.narudore.rakitpc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DialogHelper;
import app.ui.ResultCallback;
import app.ui.ScreenUtils;

import listeners.BaseActivity;
import listeners.CopyPartNameListener;
import listeners.GoogleImageSearchClickListener;
import listeners.GoogleSearchClickListener;
import listeners.PartImageClickListener;
import listeners.SortGuide;

import model.PartItem;

import app.data.AppDatabase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.pcbuilder.CpuSocket;
import personal.narudore.rakitpc.pcbuilder.Part;
import personal.narudore.rakitpc.pcbuilder.PartType;
import personal.narudore.rakitpc.search.SearchPartConstraint;

public class SelectPartActivity extends BaseActivity implements PartFilter.PartFilterListener, SearchPartDialogFragment.OnSearchListener {

	/**
	 * Passed to setResult together with the "result" extra when a part is tapped.
	 */
	public static final int RESULT_CODE = 0;

	public Dialog dialog;
	/**
	 * Type and socket come from the "part" and "socket" extras; the socket narrows CPU and
	 * motherboard queries and is copied onto the returned part.
	 */
	public PartType partType;
	public CpuSocket cpuSocket;

	public CoordinatorLayout coordinatorLayout;
	public RecyclerView recyclerView;
	public PartListAdapter adapter;
	public PriceAscComparator priceAscComparator;
	public PriceDescComparator priceDescComparator;
	public NameAscComparator nameAscComparator;
	public NameDescComparator nameDescComparator;
	public DateDescComparator dateDescComparator;
	public MyApp app;
	/**
	 * Progress dialog used by onSearch; each loadParts call creates its own instead.
	 */
	public DialogHelper loadingDialog;
	/**
	 * The running parts load, disposed when the screen is destroyed.
	 */
	public Disposable partsLoad;
	/**
	 * Created on the first search tap and reused afterwards; after recreation it is found again by
	 * the "searchDialog" fragment tag.
	 */
	public SearchPartDialogFragment searchDialog;
	/**
	 * Last search applied; saved in onSaveInstanceState and put into a newly built search dialog's
	 * arguments.
	 */
	public SearchPartConstraint searchConstraint;
	/**
	 * True when onPrepareOptionsMenu found the toolbar guide still pending in preferences;
	 * onPartsLoaded then skips the row guide.
	 */
	public boolean showGuide;

	// Shows the guide on the second list item; if the list is too short, the guide is kept for a later visit
	public static void showContextGuide(SelectPartActivity activity) {
		// Needs at least two attached row views, since getChildAt(1) is the second one; the else
		// branch undoes the false that onPartsLoaded wrote before scheduling this guide.
		if (activity.recyclerView.getChildCount() > 1) {
			int maskColor = Color.argb(238, 229, 57, 53);
			tutorial.TutorialStep.Builder builder = new tutorial.TutorialStep.Builder(activity);
			View secondRow = activity.recyclerView.getChildAt(1);
			targets.TutorialTarget target = new targets.TutorialTarget(secondRow);
			tutorial.TutorialStep step = builder.step;
			step.setTarget(target);
			tutorial.TutorialStep.setPositiveButtonText(step, activity.getString(R.string.text_ok));
			tutorial.TutorialStep.setInfoText(step, activity.getString(R.string.text_guide_select_part_context));
			tutorial.TutorialStep.setColor(step, maskColor);
			builder.alpha = 1;
			builder.autoDismiss = true;
			builder.build().show(activity);
		} else {
			activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("showSelectPartContextGuide", true).apply();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_part);

		// The extras must exist and hold "part"; a null type throws in the switch below, and a
		// type with no case leaves the title empty.
		Bundle bundle = getIntent().getExtras();
		partType = (PartType) bundle.get("part");
		cpuSocket = (CpuSocket) bundle.get("socket");
		String title = "";
		switch (partType) {
			case CPU:
				title = getString(R.string.text_select_cpu);
				break;
			case MOTHERBOARD:
				title = getString(R.string.text_select_motherboard);
				break;
			case MEMORY:
				title = getString(R.string.text_select_memory);
				break;
			case VGA:
				title = getString(R.string.text_select_vga);
				break;
			case HDD_SSD:
				title = getString(R.string.text_select_hdd_ssd);
				break;
			case PSU:
				title = getString(R.string.text_select_psu);
				break;
			case CASE:
				title = getString(R.string.text_select_case);
				break;
			case HSF:
				title = getString(R.string.text_select_hsf);
				break;
			case MOUSE_KEYBOARD:
				title = getString(R.string.text_select_mouse_keyboard);
				break;
			case MOUSEPAD:
				title = getString(R.string.text_select_mousepad);
				break;
			case MONITOR:
				title = getString(R.string.text_select_monitor);
				break;
			case OPTICAL_DRIVE:
				title = getString(R.string.text_select_optical_drive);
				break;
			case CASE_FAN:
				title = getString(R.string.text_select_case_fan);
				break;
			case SPEAKER:
				title = getString(R.string.text_select_speaker);
				break;
			case UPS_STABILIZER:
				title = getString(R.string.text_select_ups_stabilizer);
				break;
			case HEADSET:
				title = getString(R.string.text_select_headset);
				break;
			case SOUND_CARD:
				title = getString(R.string.text_select_sound_card);
				break;
			case THERMAL_PASTE:
				title = getString(R.string.text_select_thermal_paste);
				break;
		}
		setTitle(title);
		coordinatorLayout = findViewById(R.id.coordinatorLayout);
		recyclerView = findViewById(R.id.recycler_view);
		adapter = new PartListAdapter(recyclerView);
		// A tap is the pick; a long press opens the part's context menu.
		adapter.listener = new ResultCallback<PartItem>() {
			@Override
			public final void onItemClick(Object o) {
				PartItem item = (PartItem) o;
				// Builds the returned Part from the item's price and name plus this screen's type
				// and socket, then finishes so the caller receives it under "result".
				Part result = new Part(1, item.getPrice(), item.getName());
				result.setType(partType);
				result.setSocket(cpuSocket);
				Intent intent = new Intent();
				intent.putExtra("result", result);

				setResult(RESULT_CODE, intent);
				finish();
			}

			@Override
			public final void onItemLongClick(PartItem part) {
				final LayoutInflater inflater = getLayoutInflater();
				View headerView;
				ImageView imageHeader = null;

				// Cases, HSFs, monitors and case fans get an image header. The image stays hidden
				// until the text is tapped.
				switch (partType) {
					case CASE:
					case HSF:
					case MONITOR:
					case CASE_FAN:
						headerView = inflater.inflate(R.layout.context_menu_image_header, null);
						View textImage = headerView.findViewById(R.id.textTapToLoadImage);
						imageHeader = headerView.findViewById(R.id.imageHeader);
						textImage.setVisibility(View.VISIBLE);
						imageHeader.setVisibility(View.GONE);
						textImage.setOnClickListener(new PartImageClickListener(SelectPartActivity.this, textImage, imageHeader, part));
						ImageView iconInfo = headerView.findViewById(R.id.iconInfo);
						iconInfo.setOnClickListener(new DisclaimerClickListener(SelectPartActivity.this));
						break;
					// default: use context_menu_header
					default:
						headerView = getLayoutInflater().inflate(R.layout.context_menu_header, null);
				}
				final View contentView = inflater.inflate(R.layout.context_menu_content, null);

				// The dialog is built before the menu listeners because each of them is
				// constructed with it.
				final AlertDialog dialog = new AlertDialog.Builder(SelectPartActivity.this)
					.setCustomTitle(headerView)
					.setView(contentView)
					.create();

				// textHeaderTitle is looked up in whichever header was inflated, so both header
				// layouts must contain it.
				TextView textName = headerView.findViewById(R.id.textHeaderTitle);
				textName.setText(part.getName());
				TextView textCopy = contentView.findViewById(R.id.textCopyName);

				contentView.findViewById(R.id.textGoogleIt).setOnClickListener(new GoogleSearchClickListener(SelectPartActivity.this, part, dialog));
				contentView.findViewById(R.id.textGoogleItImage).setOnClickListener(new GoogleImageSearchClickListener(SelectPartActivity.this, part, dialog));
				textCopy.setOnClickListener(new CopyPartNameListener(SelectPartActivity.this, part, dialog));
				dialog.show();
			}
		};
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Results are posted to the main thread, so they arrive after onCreate returns and the app
		// field below is already set when onPartsLoaded uses it.
		loadParts();
		loadingDialog = new DialogHelper(this);
		app = (MyApp) getApplication();
		app.getAnalyticsTracker();
		// On recreation the fragment manager still holds any open search dialog, so the field is
		// reattached to it and the null check in onOptionsItemSelected skips building a second
		// one.
		if (savedInstanceState != null) {
			searchDialog = (SearchPartDialogFragment) getSupportFragmentManager().findFragmentByTag("searchDialog");
			searchConstraint = (SearchPartConstraint) savedInstanceState.get("searchConstraint");
		}
	}

	/**
	 * Runs the query on the computation scheduler: CPUs and motherboards by type and socket, all
	 * other types by type alone. The Disposable goes into partsLoad for onDestroy.
	 */
	public void loadParts() {
		// Local to this load, so dismissing it leaves the dialog that onSearch shows untouched.
		final DialogHelper loadingDialog = new DialogHelper(this);
		loadingDialog.showProgress();
		final AppDatabase database = ((MyApp) getApplication()).appDatabase;
		partsLoad = Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public final void subscribe(ObservableEmitter<Object> emitter) {
				List<PartItem> parts;
				if (partType == PartType.CPU || partType == PartType.MOTHERBOARD) {
					parts = database.getPartsByTypeAndSocket(partType, cpuSocket);
				} else {
					parts = database.getPartsByType(partType);
				}
				emitter.onNext(parts);
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.computation())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<Object>() {
				@Override
				public final void accept(Object o) {
					List<PartItem> parts = (List<PartItem>) o;
					onPartsLoaded(parts);
					loadingDialog.dismissProgress();
				}
			}, new Consumer<Object>() {
				@Override
				public final void accept(Object o) {
					// On error the adapter gets an empty list and onPartsLoaded is skipped, so
					// neither the saved sort nor the row guide is applied.
					List<PartItem> parts = Collections.emptyList();
					adapter.setParts(parts);
					loadingDialog.dismissProgress();
				}
			});
	}

	/**
	 * Fills the adapter first so the saved sort has items to order. A missing "defaultSortId"
	 * gives -1, which sortParts rejects, leaving the database order.
	 */
	public void onPartsLoaded(List<PartItem> parts) {
		adapter.setParts(parts);
		SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		int itemId = prefs.getInt("defaultSortId", -1);
		sortParts(itemId);
		prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// The row guide is considered only after the toolbar guide is marked shown, and not in the
		// instance that showed it; its flag is cleared before the listener is attached, so it is
		// scheduled at most once unless showContextGuide sets it back.
		if (!prefs.getBoolean("showSelectPartGuide", true) && !showGuide) {
			if (prefs.getBoolean("showSelectPartContextGuide", true)) {
				prefs.edit().putBoolean("showSelectPartContextGuide", false).apply();
				// Deferred to a layout change of the list, since row views exist only after
				// layout.
				recyclerView.addOnLayoutChangeListener(new SelectPartLayoutListener(this));
			}
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_select_part, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared right away because this method can run many times; only one call ever reads the
		// flag as true.
		SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		showGuide = prefs.getBoolean("showSelectPartGuide", true);
		if (showGuide) {
			prefs.edit().putBoolean("showSelectPartGuide", false).apply();
			Display display = getWindowManager().getDefaultDisplay();
			Point screenSize = new Point();
			display.getSize(screenSize);
			int screenWidth = screenSize.x;
			ActionBar actionBar = getSupportActionBar();
			int actionBarHeight = actionBar.getHeight();
			// Example: a 168 px action bar gives top 84 and bottom 252; with a 1080 px screen and
			// 48 dp = 144 px at density 3, the search slot spans 936 to 1080 and the sort slot 792
			// to 936.
			int top = actionBarHeight / 2;
			int bottom = top + actionBarHeight;
			int touchTargetSize = (int) ScreenUtils.dpToPx(this, 48F);
			// The search button takes the rightmost slot of the action bar, the sort button the slot left of it
			int searchLeft = screenWidth - touchTargetSize;
			int sortLeft = searchLeft - touchTargetSize;

			Rect searchRect = new Rect(searchLeft, top, searchLeft + touchTargetSize, bottom);
			guide.TutorialStep searchStep = new guide.TutorialStep(searchRect, getString(R.string.text_guide_search), getString(R.string.text_guide_search_desc));
			searchStep.highlighted = true;
			searchStep.primaryColorRes = R.color.main;
			searchStep.backgroundColorRes = R.color.background;
			searchStep.dimColorRes = android.R.color.black;
			searchStep.titleColorRes = android.R.color.white;
			searchStep.descriptionColorRes = android.R.color.white;

			// SortGuide receives the sort slot's bounds computed above.
			guide.TutorialOverlay.show(this, searchStep, new SortGuide(this, sortLeft, top, sortLeft + touchTargetSize, bottom));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public SearchPartDialogFragment createSearchDialog() {
		return new SearchPartDialogFragment();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			case R.id.buttonSearch:
				// Arguments are filled only when the dialog is first created, so the brand list
				// reflects the parts loaded at that moment.
				if (searchDialog == null) {
					searchDialog = createSearchDialog();
					Bundle args = searchDialog.getArguments();
					if (args == null) {
						args = new Bundle();
					}
					ArrayList<String> brands = new ArrayList<>();
					// contains is a linear check, so duplicates collapse to one entry: parts with
					// brands B, A, B give [A, B] after sorting.
					List<PartItem> parts = Collections.unmodifiableList(adapter.parts);
					for (PartItem part : parts) {
						String brand = part.getBrand();
						if (!brands.contains(brand)) {
							brands.add(brand);
						}
					}
					Collections.sort(brands);
					args.putStringArrayList("brands", brands);
					if (searchConstraint != null) {
						args.putSerializable("searchConstraint", searchConstraint);
					}
					searchDialog.setArguments(args);
				}
				searchDialog.show(getSupportFragmentManager(), "searchDialog");
				break;
			case R.id.buttonSortNameAsc:
			case R.id.buttonSortNameDesc:
			case R.id.buttonSortDateDesc:
			case R.id.buttonSortPriceAsc:
			case R.id.buttonSortPriceDesc:
				// A successful sort is also stored as "defaultSortId", which onPartsLoaded
				// reapplies on the next load; the boolean tells the menu whether the item was
				// handled.
				boolean result = sortParts(itemId);
				if (result) {
					app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
						.edit()
						.putInt("defaultSortId", itemId)
						.apply();
				}
				return result;
			default:
				return super.onOptionsItemSelected(item);
		}
		// Reached only by the search case; sort cases return earlier and unknown items go to the
		// superclass.
		return true;
	}

	/**
	 * Maps a menu id to a comparator, creating each one on first use and caching it in its field.
	 * Any other id, including the -1 default from onPartsLoaded, returns false without touching
	 * the list.
	 */
	public final boolean sortParts(int itemId) {
		switch (itemId) {
			case R.id.buttonSortPriceAsc:
				if (priceAscComparator == null) {
					priceAscComparator = new PriceAscComparator();
				}
				adapter.sortParts(priceAscComparator);
				return true;
			case R.id.buttonSortPriceDesc:
				if (priceDescComparator == null) {
					priceDescComparator = new PriceDescComparator();
				}
				adapter.sortParts(priceDescComparator);
				return true;
			case R.id.buttonSortNameAsc:
				if (nameAscComparator == null) {
					nameAscComparator = new NameAscComparator();
				}
				adapter.sortParts(nameAscComparator);
				return true;
			case R.id.buttonSortNameDesc:
				if (nameDescComparator == null) {
					nameDescComparator = new NameDescComparator();
				}
				adapter.sortParts(nameDescComparator);
				return true;
			case R.id.buttonSortDateDesc:
				if (dateDescComparator == null) {
					dateDescComparator = new DateDescComparator();
				}
				adapter.sortParts(dateDescComparator);
				return true;
			default:
				return false;
		}
	}

	@Override
	public final void onSearch(SearchPartConstraint constraint) {
		searchConstraint = constraint;
		loadingDialog.showProgress();
		PartFilter filter = adapter.filter;
		filter.constraint = constraint;
		Observable<Object> observable = Observable.create(new PartSearchCallback(filter))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread());
		PartFilterCallback callback = new PartFilterCallback(filter, this);
		observable.subscribe(callback);
	}

	@Override
	public void onDestroy() {
		// Disposing keeps a pending load from calling onPartsLoaded after the screen is gone;
		// partsLoad is null only if loadParts never ran.
		if (partsLoad != null) {
			partsLoad.dispose();
		}
		super.onDestroy();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate from savedInstanceState under the same key.
		outState.putSerializable("searchConstraint", searchConstraint);
	}
}
