/*
 * Receives the finished review-info task for MainActivity and holds the ReviewManager that made
 * the request. The success path passes the task result to launchReviewFlow and chains a
 * ReviewCompleteWrapper, built around this listener, to the flow's task. The fallback dialog's
 * three buttons and its dismiss event are each wired to a small listener class from this package.
 */
package app.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import java.util.Objects;

import callbacks.ReviewCompleteWrapper;

/**
 * Completion callback for the review-info request: when the task succeeded it launches the review
 * flow, otherwise it shows a three-button rate dialog.
 */
public class ReviewCompleteListener implements OnCompleteListener<ReviewInfo> {

    public final MainActivity activity;
    public final ReviewManager reviewManager;

    public ReviewCompleteListener(MainActivity activityy, ReviewManager reviewManager) {
        activity=activityy;
        this.reviewManager=reviewManager;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful())
        {
            // getResult is read only after isSuccessful, since on a failed task it would throw
            // instead of returning a ReviewInfo.
            ReviewInfo reviewInfo = task.getResult();
            ReviewManager manager = this.reviewManager;
            Activity hostActivity = this.activity;
            // Throws NullPointerException if the listener was built without a manager.
            Objects.requireNonNull(manager);
            // launch the in-app review flow; Play shows it over the host activity
            Task<Void> flowTask = manager.launchReviewFlow(hostActivity, reviewInfo);
            flowTask.addOnCompleteListener(new ReviewCompleteWrapper (this));
        } else
        {
            // Fallback when the request failed: a dialog on the same activity with positive,
            // negative and neutral buttons.
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Rate App");
            builder.setMessage("If you like this app, please take a moment to rate it on playstore");
            builder.setPositiveButton("Rate Now", new RateNowListener(activity));
            builder.setNegativeButton("Remind Me Later", new RemindLaterListener(activity));
            builder.setNeutralButton("No, Thanks", new NoThanksListener(activity));
            builder.setOnDismissListener(new RateDialogDismissListener(activity));

            builder.create().show();
        }
    }


}
