package personal.narudore.rakitpc;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when the premium purchase is cancelled
 */
public final class PremiumCancelListener
                implements DialogInterface.OnClickListener {

   /**
    * Only dismisses; no purchase starts.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
