package personal.narudore.rakitpc;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Host setting, registered in robolectric.properties: a shadow of android.widget.Filter that
 * implements nothing, so Android's own Filter runs as on a device (filtering on its own thread,
 * results published on the thread that created the filter) in place of Robolectric's built-in
 * shadow, which publishes at once on the calling thread.
 */
@Implements(Filter.class)
public class AndroidFilterShadow {
}
