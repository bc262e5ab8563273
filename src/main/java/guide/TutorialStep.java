/*
 * Holds what TutorialOverlay.show reads for one guide step: bounds and texts fixed by the
 * constructor, plus optional colours and highlighting set on the fields afterwards.
 */
package guide;

import android.graphics.Rect;

/**
 * A guide step on a screen area (such as an action bar button): its bounds, texts and the colour
 * resources TutorialOverlay draws it with. A colour left at 0 keeps the overlay's default.
 */
public final class TutorialStep {
    public final Rect bounds;
    public final String title;
    public final String description;
    /**
     * These are colour resource ids: primary colours the outer circle and background colours the
     * target circle.
     */
    public int primaryColorRes;
    public int backgroundColorRes;
    public int dimColorRes;
    public int titleColorRes;
    public int descriptionColorRes;
    /**
     * The area itself stays visible through the overlay.
     */
    public boolean highlighted;

    public TutorialStep(Rect bounds, String title, String description) {
        this.bounds = bounds;
        this.title = title;
        this.description = description;
    }
}
