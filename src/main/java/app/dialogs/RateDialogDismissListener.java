/*
 * Dismiss listener that ReviewCompleteListener sets on the rate dialog; it is called however the
 * dialog closes, whether by any button or by cancelling.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.MainActivity;

public  class RateDialogDismissListener implements DialogInterface.OnDismissListener {


    public RateDialogDismissListener(MainActivity activity) {

    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {

    }
}
