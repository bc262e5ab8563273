/*
 * Loads the part's picture only on demand: tapping the placeholder text hides it, shows the header
 * image and starts a Glide load into that image.
 */
package listeners;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import model.PartItem;
import personal.narudore.rakitpc.SelectPartActivity;

/**
 * "Tap to load image" in the context menu header: hides the text and loads the part's picture
 * into the header's image.
 */
public final class PartImageClickListener implements View.OnClickListener {
    public final SelectPartActivity activity;
    public final View textImage;
    public final ImageView imageHeader;
    public final PartItem part;

    public PartImageClickListener(SelectPartActivity activity, View textImage, ImageView imageHeader, PartItem part) {
        this.activity = activity;
        this.textImage = textImage;
        this.imageHeader = imageHeader;
        this.part = part;
    }

    @Override
    public void onClick(View view) {
        // The text is removed from the layout with GONE, not just hidden, so the image takes its
        // place in the header.
        textImage.setVisibility(View.GONE);
        imageHeader.setVisibility(View.VISIBLE);
        // Glide.with(activity) ties the load to the activity's lifecycle. For parts from
        // AppDatabase, the URL is the update server prefix plus the stored image path.
        Glide.with(activity).load(part.getImageUrl()).into(imageHeader);
    }
}
