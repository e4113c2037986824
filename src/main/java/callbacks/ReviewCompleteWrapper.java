/*
 * Completion callback for a review flow task that logs, at debug level, whether the task
 * succeeded.
 */
package callbacks;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.dialogs.ReviewCompleteListener;

/**
 * Completion callback of the in-app review flow that ReviewCompleteListener launched.
 */
public class ReviewCompleteWrapper implements OnCompleteListener<Void>
{
    public final ReviewCompleteListener listener;

    public ReviewCompleteWrapper(ReviewCompleteListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onComplete(Task<Void> task)
    {
        // The task is already complete when this runs, so isSuccessful can be read without
        // waiting. It is false for failed and for cancelled tasks.
        Log.d("ReviewCompleteWrapper", "review flow finished: " + task.isSuccessful());
    }
}
