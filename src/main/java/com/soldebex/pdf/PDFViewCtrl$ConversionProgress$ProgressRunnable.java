package com.soldebex.pdf;

public final class PDFViewCtrl$ConversionProgress$ProgressRunnable
  implements Runnable
{
  public PDFViewCtrl.ConversionProgress conversionProgress;
  
  public PDFViewCtrl$ConversionProgress$ProgressRunnable(PDFViewCtrl.ConversionProgress paramConversionProgress) {
    conversionProgress = paramConversionProgress;
  }
  
  @Override
  public final void run()
  {
    PDFViewCtrl localPDFViewCtrl = conversionProgress.ctrlRef.get();
    // The control is held weakly, so a collected control simply skips the update.
    if (localPDFViewCtrl == null) {
      return;
    }
    // Work is deferred while layout is busy or a fling is possible, avoiding stalls during
    // interaction.
    if ((!localPDFViewCtrl.layoutHelper.busy) && (!localPDFViewCtrl.canFling)) {
      conversionProgress.processQueue();
    }
  }
}
