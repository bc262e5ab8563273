/*
 * Client that sends telemetry data through the shared API field. The static initializer builds API
 * once, named "ClientTelemetry.API", with TelemetryClientBuilder as its factory and a new key.
 * Every TelemetryClient passes API to the superclass constructor. sendTelemetry wraps the data in
 * a task, fills the builder and returns the result of doBestEffortWrite.
 */
package telemetry;

import a2.e_2;

import android.content.Context;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.internal.o_2;
import com.google.android.gms.common.internal.p_2;
import com.google.android.gms.internal.base.zad;

import n1.n_2;
import n1.o0_2;

import u0.h_2;

public final class TelemetryClient extends c_2<p_2> {

    public static final a_2<p_2> API;

    static {
        a_2.f_2 key = new a_2.f_2();
        API = new a_2<p_2>("ClientTelemetry.API",
            new TelemetryClientBuilder(), key);
    }

    public TelemetryClient(Context context) {
        super(context, API, p_2.c, c_2.a_2.c);
    }

    public final e_2<Void> sendTelemetry(final o_2 telemetryData) {
        h_2 task = new h_2(telemetryData);
        n_2.a_2 builder = new n_2.a_2<>();
        builder.c = new m1.d_2[]{zad.zaa};
        builder.b = false;
        builder.a = task;
        return doBestEffortWrite(new o0_2(builder, builder.c, builder.b, builder.d));
    }


}
