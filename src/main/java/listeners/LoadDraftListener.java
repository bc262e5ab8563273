package listeners;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.BuildPCActivity;
import personal.narudore.rakitpc.pcbuilder.PCBuild;
import utils.IoUtils;

public final class LoadDraftListener implements View.OnClickListener {  // action when user clicks "load draft" button
    public final BuildPCActivity activity;

    public LoadDraftListener(BuildPCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PCBuild build = null;
        {   //  load saved draft
            // The draft is a file named "draft" in the app's private files directory.
            File saveFile = new File(activity.getFilesDir(), "draft"); // file for saving draft
            if (saveFile.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                try {
                    try {
                        fis = new FileInputStream(saveFile);
                        ois = new ObjectInputStream(fis);
                        build = (PCBuild) ois.readObject();
                    } catch (ClassNotFoundException e) {
                        // This is rewrapped so one catch handles both failures; only the message
                        // is kept.
                        throw new IOException(e.getMessage());
                    } finally {
                        // Runs after both success and failure, so the file is closed either way,
                        // also when its header cannot be read.
                        IoUtils.closeQuietly(ois);
                        IoUtils.closeQuietly(fis);
                    }
                } catch (IOException e) {
                    // an unreadable draft is ignored
                }
            }
        }
        // A missing or unreadable draft leaves activity.build unchanged. init runs in both cases,
        // and the build is assigned before init, so it sees the loaded draft.
        if (build != null) {
            activity.build = build;
            Snackbar.make(activity.coordinatorLayout, R.string.message_draft_loaded, Snackbar.LENGTH_SHORT).show();
            activity.init();
        } else {
            activity.init();
        }

    }
}
