package com.soldebex.pdf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public final class PDFViewCtrl$DialogView$ShowListener
  implements DialogInterface.OnShowListener
{
  public final PDFViewCtrl.DialogView dialogView;
  
  public PDFViewCtrl$DialogView$ShowListener(PDFViewCtrl.DialogView paramDialogView) {
    dialogView = paramDialogView;
  }
  
  @Override
  public final void onShow(DialogInterface paramDialogInterface)
  {
    // The dialog may not exist yet, so the button lookup is guarded.
    AlertDialog localDialog = dialogView.viewCtrl.actionDialog;
    Button localButton;
    if (localDialog != null) {
      // Minus one is the positive button constant of DialogInterface.
      localButton = localDialog.getButton(-1);
    } else {
      localButton = null;
    }
    // Installing a plain view listener here overrides the dialog's automatic dismissal on positive
    // clicks.
    if (localButton != null) {
      // replaces the default positive-button handling so the dialog is not dismissed automatically
      localButton.setOnClickListener(new PDFViewCtrl$DialogView$ShowListener$SubmitClickListener(this));
    }
  }
}
