package app.dialogs;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertController;

import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.MainActivity;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import java.util.Objects;

import callbacks.ReviewCompleteWrapper;
import k6.l_2;
import k6.p_2;

/**
 * Completion callback for the review-info request: when task.c() is true it launches the review
 * flow, otherwise it shows a three-button rate dialog.
 */
public class ReviewCompleteListener implements k6.a_2<ReviewInfo> {

    public final MainActivity activity;
    public final h6.e_2 reviewManager;

    public ReviewCompleteListener(MainActivity activityy, h6.e_2 reviewManager) {
        activity=activityy;
        this.reviewManager=reviewManager;
    }

    @Override
    public void b(p_2 task) {
        if (task.c())
        {
            ReviewInfo reviewInfo = (ReviewInfo) task.b();
            h6.e_2 manager = this.reviewManager;
            Activity hostActivity = this.activity;
            // Throws NullPointerException before anything is launched if no manager was given.
            Objects.requireNonNull(manager);
            p_2 flowTask;
            if (reviewInfo.c()) {
                // nothing to launch, the flow completes right away
                flowTask = new p_2<>();
                flowTask.e(null);
            } else {
                // launch the in-app review flow through the Play Core wrapper activity
                Intent intent = new Intent(hostActivity, PlayCoreDialogWrapperActivity.class);
                // These extra keys are what PlayCoreDialogWrapperActivity reads; window_flags
                // carries the host's system UI visibility across to it.
                intent.putExtra("confirmation_intent", reviewInfo.b());
                intent.putExtra("window_flags", hostActivity.getWindow().getDecorView().getWindowSystemUiVisibility());
                l_2 completionSource = new l_2();
                intent.putExtra("result_receiver", new h6.d_2(manager.b, completionSource));
                hostActivity.startActivity(intent);
                flowTask = completionSource.a;
            }
            // Both branches get the same completion wrapper, whether the flow finished at once or
            // waits on the wrapper activity.
            flowTask.a(new ReviewCompleteWrapper (this));
        } else
        {
            final  k5.b_2 builder = new k5.b_2(activity);
            AlertController.AlertParams params = builder.a;
            params.d = "Rate App";
            params.f = "If you like this app, please take a moment to rate it on playstore";
            params.g = "Rate Now";
            params.h = new RateNowListener(activity);
            params.i = "Remind Me Later";
            params.j = new RemindLaterListener(activity);
            params.k = "No, Thanks";
            params.l = new NoThanksListener(activity);
            // Runs however the rate dialog closes, whichever button was pressed.
            params.m = new RateDialogDismissListener(activity);

            builder.a().show();
        }
    }


}
