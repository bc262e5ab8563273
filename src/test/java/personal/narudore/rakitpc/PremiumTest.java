/*
 * These tests follow the premium purchase through MainActivity and check the stored preferences
 * and the menu. A stub BillingClient lets a test report a purchase. confirmPurchase opens the
 * premium dialog from the menu and runs exactly one looper task, so a test can see the state while
 * the flow is open and then idle to let the flow finish. The "externalImport" flag is false while
 * a flow is open and true once it ends. The "premium" flag and the delete-update menu item follow
 * a reported purchase, and the ad path stops for a premium user.
 */
package personal.narudore.rakitpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import personal.narudore.buildpc.R;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // Confirms the premium dialog from the menu: the purchase flow opens
    private static void confirmPurchase(MainActivity activity) {
        // The dialog is a fragment, so it exists only after the main looper has run the fragment
        // transaction.
        shadowOf(activity).clickMenuItem(R.id.buttonDonate);
        shadowOf(Looper.getMainLooper()).idle();

        PremiumPurchaseDialog dialog = null;
        // If more than one PremiumPurchaseDialog is present, the loop keeps the last one found.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PremiumPurchaseDialog) {
                dialog = (PremiumPurchaseDialog) fragment;
            }
        }
        assertNotNull(dialog);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click reaches the dialog's listener through the main looper
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void purchaseAttemptThroughDialogEndsUnpaid() {
        MainActivity activity = start();
        confirmPurchase(activity);
        // The purchase flow started (imports paused) ...
        assertFalse(prefs().getBoolean("externalImport", true));

        // Idling runs the rest of the flow, which ends in a cancel because no purchase was
        // reported.
        shadowOf(Looper.getMainLooper()).idle();
        // ... and ended cancelled, unpaid.
        assertTrue(prefs().getBoolean("externalImport", false));
        assertFalse(prefs().getBoolean("premium", true));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.buttonDeleteUpdate).isVisible());
    }

    @Test
    public void purchaseReportedWhileTheFlowIsOpenThanksAndMakesPremium() {
        MainActivity activity = start();
        confirmPurchase(activity);
        // The purchase is reported while the flow is still open, after the single task run by
        // confirmPurchase.
        BillingClient.reportPurchaseForTest("full_version");
        shadowOf(Looper.getMainLooper()).idle();

        // The thank-you dialog is read through MainActivityTest's helper, which ignores dialogs
        // that are not showing.
        assertEquals(activity.getString(R.string.message_premium_purchased), MainActivityTest.message());
        assertTrue(prefs().getBoolean("premium", false));
        assertTrue(prefs().getBoolean("externalImport", false));
    }

    @Test
    public void reportedPurchaseMakesPremiumAndShowsDeleteUpdate() {
        MainActivity activity = start();

        // A purchase reported with no flow open must still turn on premium and show the menu item.
        BillingClient.reportPurchaseForTest("full_version");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs().getBoolean("premium", false));
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.buttonDeleteUpdate).isVisible());
    }

    @Test
    public void premiumUserSkipsTheAdPath() {
        start();
        // Unpaid: the ad is requested (and never filled).
        assertFalse(ShadowLog.getLogsForTag("Ads").isEmpty());

        BillingClient.reportPurchaseForTest("full_version");
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the log makes only entries written after the purchase count.
        ShadowLog.reset();
        // The retry after the failed load finds a premium user and requests nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
    }
}
