/*
 * Reacts to a new choice in the socket spinner by storing that socket in the activity's build and
 * then resetting the part selections through BuildPCActivity.resetSelections.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import personal.narudore.rakitpc.BuildPCActivity;
import personal.narudore.rakitpc.pcbuilder.CpuSocket;

public final class CpuSocketSelectedListener implements AdapterView.OnItemSelectedListener {
    public final BuildPCActivity activity;

    public CpuSocketSelectedListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens until the activity's isResumed flag is set, so selections made before
        // then change neither the build nor the selections.
        if (!activity.isResumed) return;
        CpuSocket socket = (CpuSocket) activity.socketSpinner.getSelectedItem();   // value selected in socket spinner
        activity.build.setSocket(socket);   //set current build to have that socket
        BuildPCActivity.resetSelections(activity);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //do nothing
    }
}
