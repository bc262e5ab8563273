/*
 * Loads parts by type and socket, then narrows them by the optional "socketDetail" extra before
 * the parent sorts and shows them. It replaces the parent's loadParts, running the query on the io
 * scheduler and keeping the subscription in partsLoad so onDestroy can dispose it. onCreate reads
 * the extra before the parent starts that load.
 */
package personal.narudore.rakitpc;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.DialogHelper;

import model.PartItem;
import model.SocketPartItem;

import app.data.AppDatabase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SelectSocketPartActivity extends SelectPartActivity {

	/**
	 * Set from the intent in onCreate and read by the load on a background thread.
	 */
	public String socketDetail;

	@Override
	public final void loadParts() {
		final DialogHelper loadingDialog = new DialogHelper(this);
		loadingDialog.showProgress();
		final AppDatabase database = ((MyApp) getApplication()).appDatabase;
		Observable<Object> observable = Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public final void subscribe(ObservableEmitter<Object> emitter) {
				// Unlike the parent, every type here is queried by socket, and each result must be
				// a SocketPartItem for the casts below.
				List<PartItem> parts = database.getPartsByTypeAndSocket(partType, cpuSocket);
				List<PartItem> filtered = new ArrayList<>();
				// No detail: parts without a socket detail; "ALL": every part; else: parts with that exact detail
				if (socketDetail == null) {
					for (PartItem part : parts) {
						SocketPartItem socketPart = (SocketPartItem) part;
						if (socketPart.getSocketDetail() == null) {
							filtered.add(part);
						}
					}
				} else if (socketDetail.equals("ALL")) {
					filtered.addAll(parts);
				} else {
					for (PartItem part : parts) {
						SocketPartItem socketPart = (SocketPartItem) part;
						String partDetail = socketPart.getSocketDetail();
						// Matching is exact and case-sensitive: a detail of "X" keeps parts whose
						// detail equals "X" but not "x".
						if (partDetail != null && partDetail.equals(socketDetail)) {
							filtered.add(part);
						}
					}
				}
				emitter.onNext(filtered);
				emitter.onComplete();
			}
		});
		partsLoad = observable.subscribeOn(Schedulers.io())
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
					// On error the list is emptied without calling onPartsLoaded, so no saved sort
					// is applied.
					List<PartItem> parts = Collections.emptyList();
					adapter.setParts(parts);
					loadingDialog.dismissProgress();
				}
			});
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Read first because super.onCreate calls loadParts, whose background task uses this
		// field.
		socketDetail = getIntent().getStringExtra("socketDetail");
		super.onCreate(savedInstanceState);
	}
}
