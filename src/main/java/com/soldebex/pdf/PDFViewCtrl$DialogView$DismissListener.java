package com.soldebex.pdf;

import android.content.DialogInterface;

public final class PDFViewCtrl$DialogView$DismissListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
