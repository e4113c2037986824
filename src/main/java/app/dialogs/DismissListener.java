/*
 * Dialog button listener whose click closes the dialog it was set on, with no other effect on the
 * activity.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.MainActivity;

public  class DismissListener implements DialogInterface.OnClickListener
{
    public DismissListener(MainActivity activityy)
    {

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
