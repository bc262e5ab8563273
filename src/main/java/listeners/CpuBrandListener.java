/*
 * Reacts to the Intel/AMD choice by refilling the socket spinner with that brand's sockets and
 * moving the build to the first of them, then resets the selections that depend on the brand.
 */
package listeners;

import android.widget.RadioGroup;

import java.util.List;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;
import personal.narudore.rakitpc.pcbuilder.CpuSocket;

public final class CpuBrandListener implements RadioGroup.OnCheckedChangeListener {  // action when user picks the Intel or AMD radio
    public final BuildPCActivity activity;

    public CpuBrandListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than radioIntel is taken as AMD.
        List<CpuSocket> sockets = checkedId == R.id.radioIntel ? activity.intelSockets : activity.amdSockets;
        // swap the socket list and select the brand's first socket
        activity.socketAdapter.clear();
        activity.socketAdapter.addAll(sockets);
        // Each brand's socket list must hold at least one socket, since get(0) is read; the build
        // and the spinner are both moved to that first socket.
        activity.build.setSocket(sockets.get(0));
        activity.socketSpinner.setSelection(0);
        // a CPU or motherboard of the other brand no longer fits
        BuildPCActivity.resetSelections(activity);
    }
}
