/*
 * Explains the premium offer and asks the user to confirm buying it. onAttach takes the host
 * context as the Listener. The confirm button closes the dialog and then calls onPurchaseConfirm,
 * while Cancel only closes it, so the host carries out the purchase itself.
 */
package personal.narudore.rakitpc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import personal.narudore.buildpc.R;

public class PremiumPurchaseDialog extends DialogFragment {
   public interface Listener {
      void onPurchaseConfirm();
   }

   public Listener listener;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      try {
         // The host must implement Listener, otherwise attaching fails.
         this.listener = (Listener) context;
      } catch (ClassCastException e) {
         throw new ClassCastException(context.toString() +
                         " must implement OnPurchasePremiumListener");
      }
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      return new AlertDialog.Builder(getContext())
                      .setTitle(R.string.text_premium_title)
                      .setMessage(R.string.message_premium_info)
                      .setPositiveButton(R.string.text_premium_title,
                                      (dialog, which) -> {
                                         // Dismissed first, so the dialog is already closing when
                                         // the host's purchase step starts.
                                         dialog.dismiss();
                                         listener.onPurchaseConfirm();
                                      })
                      .setNegativeButton(R.string.text_cancel, new PremiumCancelListener())
                      .create();
   }
}
