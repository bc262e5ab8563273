package personal.narudore.rakitpc;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.DialogHelper;

import model.PartItem;
import model.SocketPartItem;

import data.AppDatabase;
import data.AppDatabaseImpl;

/**
 * Lists parts of partType for cpuSocket, narrowed further by the "socketDetail" extra.
 */
public class SelectSocketPartActivity extends SelectPartActivity {

	public String socketDetail;

	@Override
	public final void loadParts() {
		final DialogHelper loadingDialog = new DialogHelper(this);
		loadingDialog.showProgress();
		final AppDatabase database = ((MyApp) getApplication()).appDatabase;
		t3.c_2 observable = t3.c_2.a(new t3.c_2.b() {
			@Override
			public final void a(Object o) {
				t3.d_2 emitter = (t3.h_2) o;
				List<PartItem> parts = ((AppDatabaseImpl) database).getPartsByTypeAndSocket(partType, cpuSocket);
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
						// This local shadows the field; the field is reached through
						// SelectSocketPartActivity.this.
						String socketDetail = socketPart.getSocketDetail();
						if (socketDetail != null && socketDetail.equals(SelectSocketPartActivity.this.socketDetail)) {
							filtered.add(part);
						}
					}
				}
				emitter.d(filtered);
				emitter.c();
			}
		});
		observable.f(b4.c_2.c.a)
			.c(v3.a_2.a())
			.e(new w3.b() {
				@Override
				public final void a(Object o) {
					List<PartItem> parts = (List<PartItem>) o;
					onPartsLoaded(parts);
					loadingDialog.dismissProgress();
				}
			}, new w3.b() {
				@Override
				public final void a(Object o) {
					// On error the list is shown empty.
					List<PartItem> parts = Collections.emptyList();
					adapter.setParts(parts);
					loadingDialog.dismissProgress();
				}
			});
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, which starts loadParts. When the extra is absent it is null,
		// which selects only parts without a socket detail.
		socketDetail = getIntent().getStringExtra("socketDetail");
		super.onCreate(savedInstanceState);
	}
}
