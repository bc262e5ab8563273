/*
 * Factory used by TelemetryClient.API. buildClient creates a TelemetryClientImpl from the context,
 * looper, settings, callbacks and listener it receives, casting options to p_2.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.internal.c_2;
import com.google.android.gms.common.internal.p_2;

import n1.i_2;

public final class TelemetryClientBuilder extends a_2.a_3 {
    @Override
    public final a_2.e_2 buildClient(Context context, Looper looper, c_2 settings, Object options,
                                     n1.c_2 callbacks,
                                     i_2 listener) {
        // Options of any other non-null type throw ClassCastException here.
        return new TelemetryClientImpl(context, looper, settings, (p_2) options, callbacks, listener);
    }
}
