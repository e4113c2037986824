/*
 * Chooses and starts the next screen from StarterActivity. It reads the "already" flag from the
 * private "preference" store. Only the value "set", in any letter case, leads to a main screen,
 * which receives the two strings given to the constructor as extras. Any other value, including
 * the default "true" when nothing was saved, opens TermsandServices without extras.
 */
package app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.MainActivity;
import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.MainActivityFor11;
import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.StarterActivity;
import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.TermsandServices;

import helpers.Navigator;

public class StarterNavigator implements Navigator
{
    public final StarterActivity activity;
    public final String firstExtra ;
    public final String secondExtra;

    public StarterNavigator(StarterActivity activityy, String first, String second)
    {
        activity=activityy;
        firstExtra=first;
        secondExtra=second;

    }

    @Override
    public void navigate() {
        Intent intent;
        SharedPreferences prefs;
        String getStatus;
        prefs = activity.getSharedPreferences("preference", Context.MODE_PRIVATE);
        getStatus = prefs.getString("already", "true");
        if (getStatus.equalsIgnoreCase("set")) {
            Log.d("", "onCreate: Already Saved");

            // API level R (30) and above starts MainActivityFor11; lower levels start
            // MainActivity.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.R)
            {
                intent = new Intent(activity, MainActivityFor11.class);

            }
            else
            {
                intent = new Intent(activity, MainActivity.class);

            }
            // Extras under "key1" and "key2" are attached only on this path.
            intent.putExtra("key1", firstExtra);
            intent.putExtra("key2", secondExtra);
        }
        else
        {
            Log.d("ContentValues", "confirmCompletePermissions: here in else");
            intent = new Intent(activity, TermsandServices.class);
        }
        // StarterActivity is not finished here and stays below the new screen.
        activity.startActivity(intent);
        Log.d("ContentValues", "confirmCompletePermissions: Present in confirmCompletePermissions");
    }
}
