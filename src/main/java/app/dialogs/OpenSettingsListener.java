/*
 * Dialog button listener on StarterActivity that opens the system app details settings screen for
 * this app's own package.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.StarterActivity;

public class OpenSettingsListener implements DialogInterface.OnClickListener
{

    public final StarterActivity activity;

    public OpenSettingsListener(StarterActivity activityy)
    {
        activity = activityy;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The "package:" URI names this app, so the settings screen shows its details; NEW_TASK
        // lets the screen start in its own task.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
