/*
 * Listener for the neutral "No, Thanks" button of the rate dialog that ReviewCompleteListener
 * builds; the AlertDialog closes itself after the click.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.MainActivity;

public class NoThanksListener implements DialogInterface.OnClickListener
{



    public NoThanksListener(MainActivity activity) {

    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
