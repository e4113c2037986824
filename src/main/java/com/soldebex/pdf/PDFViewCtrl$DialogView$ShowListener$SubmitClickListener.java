package com.soldebex.pdf;

import android.view.View;

public final class PDFViewCtrl$DialogView$ShowListener$SubmitClickListener
  implements View.OnClickListener
{
  public PDFViewCtrl$DialogView$ShowListener showListener;
  
  public PDFViewCtrl$DialogView$ShowListener$SubmitClickListener(PDFViewCtrl$DialogView$ShowListener paramShowListener) {
    showListener = paramShowListener;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Submits through the dialog itself; the dialog stays open unless the submit path closes it.
    PDFViewCtrl.DialogView.access$submit(showListener.dialogView);
  }
}
