/*
 * Drives MainActivity through Robolectric's create, start and resume with native graphics, runs
 * the main looper dry, then checks the application class and the empty build list. It then walks
 * the decor view depth-first printing visible texts, and draws that same view into a bitmap saved
 * as a PNG whose path a system property can change.
 */
package personal.narudore.rakitpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import personal.narudore.buildpc.R;

/**
 * Starts the app as a user would (MyApp, then the launcher MainActivity), prints what the main
 * screen shows and writes a PNG of it: the README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void startShowsEmptyBuildListOnFreshInstall() throws Exception {
        // visible() attaches the window so the decor view gets a real size; createBitmap below
        // throws on a zero width or height.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Work posted to the main thread during startup runs now, before anything is checked or
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(MyApp.class, activity.getApplication().getClass());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());

        View root = activity.getWindow().getDecorView();
        System.out.println("Main screen: " + activity.getTitle());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A -Dstart.png property overrides the path; the default is relative to the working
        // directory, and FileOutputStream fails if its folder does not exist.
        File png = new File(System.getProperty("start.png", "target/main-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree; a TextView with empty text
        // falls back to its content description, printed in brackets.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
