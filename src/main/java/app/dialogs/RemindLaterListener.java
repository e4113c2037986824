/*
 * Listener for the negative "Remind Me Later" button of the rate dialog built by
 * ReviewCompleteListener; AlertDialog closes the dialog after the click.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.MainActivity;

public  class RemindLaterListener implements DialogInterface.OnClickListener
{

    public RemindLaterListener(MainActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
