/*
 * Dialog button listener for StarterActivity dialogs whose click closes the dialog it was set on
 * and does nothing else.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.StarterActivity;

public class StarterDismissListener implements DialogInterface.OnClickListener
{

    public StarterDismissListener(StarterActivity activityy)
    {

    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
