/*
 * Checks the long-press menu of a part picker row: its two web-search entries, copying the name,
 * loading a picture and the disclaimer dialog. A local HTTP server, whose address is saved as the
 * update server setting, answers every request with the same small PNG and records each requested
 * path. menu() opens a picker of a given type, lays out its list, long-presses the first row and
 * returns the dialog that opens, after checking that its header shows that row's name. The picker
 * is kept in a field so the tests can read the intents it started and its own dialog.
 */
package listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.SelectPartActivity;
import personal.narudore.rakitpc.pcbuilder.PartType;

@RunWith(RobolectricTestRunner.class)
public class PartContextMenuTest {
    /**
     * Created and started in setUp for each test, and stopped in tearDown.
     */
    private HttpServer server;
    /**
     * Request paths in arrival order, added by the server's handler and read only after the test
     * has seen the image arrive.
     */
    private final List<String> served = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        // pictures come from a server on this machine, whose address is the update server setting
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 ARGB bitmap encoded as PNG, so every response is an image that really decodes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // Sending the exact body length first makes this a fixed-length response; closing the
            // stream in try-with-resources completes the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("showSelectPartGuide", false).putBoolean("showSelectPartContextGuide", false)
                .putString("updateServer", "http://127.0.0.1:" + server.getAddress().getPort() + "/").apply();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
        RxJavaPlugins.reset();
    }

    /**
     * Replaced by every call to menu(), so a test that opens a second menu then works with the
     * newer picker.
     */
    private SelectPartActivity picker;

    /** Opens the picker of the given type and long-presses its first row: the part's context menu. */
    private Dialog menu(PartType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPartActivity.class).putExtra("part", type);
        picker = Robolectric.buildActivity(SelectPartActivity.class, intent).setup().visible().get();
        // Runs the work posted during creation so the list has its data; the manual measure and
        // layout then create a view holder at position 0.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = picker.recyclerView;
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // performLongClick returns true only if a long-click listener handled the press, so a row
        // without a menu fails here.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        // The menu is taken to be the most recent dialog Robolectric recorded, and its header must
        // carry the first displayed part's name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(picker.adapter.displayedParts.get(0).getName(),
                ((TextView) dialog.findViewById(R.id.textHeaderTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void googleItAndGoogleImageOpenSearchForNameAndCloseMenu() {
        Dialog dialog = menu(PartType.CASE);
        dialog.findViewById(R.id.textGoogleIt).performClick();
        // The name is percent-encoded with %20 for the space, and the started activity is read
        // from the picker's shadow.
        assertEquals("https://www.google.com/search?q=NZXT%20H510",
                shadowOf(picker).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // A new menu is opened because the first one closed after its entry was clicked.
        dialog = menu(PartType.CASE);
        dialog.findViewById(R.id.textGoogleItImage).performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The image search is a plain ACTION_VIEW of a URL that puts tbm=isch before the query.
        assertEquals("https://www.google.com/search?tbm=isch&q=NZXT%20H510", started.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void copyNamePutsNameOnClipboard() {
        Dialog dialog = menu(PartType.CASE);
        dialog.findViewById(R.id.textCopyName).performClick();
        ClipboardManager clipboard = (ClipboardManager) picker.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied name is read back as the first item of the primary clip, and the menu closes
        // just as it does after the search entries.
        assertEquals("NZXT H510", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tapToLoadImageShowsPartPictureAndOnlyImageTypesOfferIt() throws Exception {
        Dialog dialog = menu(PartType.CASE);
        View tap = dialog.findViewById(R.id.textTapToLoadImage);
        ImageView image = dialog.findViewById(R.id.imageHeader);
        // Before the tap the header image is hidden; the tap hides the tap text and shows the
        // image at once, before any download has finished.
        assertEquals(View.GONE, image.getVisibility());
        tap.performClick();
        assertEquals(View.GONE, tap.getVisibility());
        assertEquals(View.VISIBLE, image.getVisibility());
        // Polls up to 100 times at 50 ms, about five seconds in all, running the main looper each
        // round so an image handed back to the main thread can be set.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        // The first request the server received must be for this exact path under the server root
        // taken from the preferences.
        assertEquals("/images/30.png", served.get(0));

        // parts without pictures (here a VGA) get the plain header
        assertEquals(null, menu(PartType.VGA).findViewById(R.id.textTapToLoadImage));
    }

    @Test
    public void infoIconShowsDisclaimerBuiltOnce() {
        Dialog menu = menu(PartType.HSF);
        menu.findViewById(R.id.iconInfo).performClick();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        // The disclaimer must be the picker's own dialog field, so assertSame shows the menu
        // reuses that dialog.
        assertSame(picker.dialog, disclaimer);
        assertTrue(disclaimer.isShowing());
        assertEquals(picker.getString(R.string.message_load_image_disclaimer),
                ((TextView) disclaimer.findViewById(android.R.id.message)).getText().toString());
        disclaimer.dismiss();
        menu.findViewById(R.id.iconInfo).performClick();
        // After it has been dismissed, a second tap shows the same instance again, and no newer
        // dialog is recorded.
        assertSame(disclaimer, ShadowDialog.getLatestDialog());
        assertTrue(disclaimer.isShowing());
    }
}
