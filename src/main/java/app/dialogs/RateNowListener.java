/*
 * Listener for the positive "Rate Now" button of the rate dialog built by ReviewCompleteListener;
 * AlertDialog closes the dialog after the click.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.MainActivity;

public  class RateNowListener implements DialogInterface.OnClickListener
{
    public RateNowListener(MainActivity activityy) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
