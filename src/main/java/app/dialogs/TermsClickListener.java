/*
 * Click listener on SplashUpdated that opens TermsandServices on top of the splash screen.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.SplashUpdated;
import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.TermsandServices;

import java.util.Objects;

public final class TermsClickListener implements View.OnClickListener {

    public final SplashUpdated splashActivity;

    public TermsClickListener(SplashUpdated splash) {
        splashActivity=splash;
    }

    @Override
    public final void onClick(View it) {
        Activity activity = this.splashActivity;
        // Throws NullPointerException if the listener was built with a null activity; the splash
        // activity stays in the back stack.
        Objects.requireNonNull(activity);
        activity.startActivity(new Intent(activity, TermsandServices.class));

    }
}
