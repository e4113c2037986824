package app.dialogs;

import android.content.DialogInterface;
import android.view.View;

import com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct.MainActivity;

import helpers.FileItem;

/**
 * Positive-button handler of a delete confirmation that removes one file and its row in the
 * activity's list.
 */
public class DeleteItemListener implements  DialogInterface.OnClickListener
{

    public final MainActivity activity;
    public final FileItem entry;
    public final int position;

    public DeleteItemListener(MainActivity activityy, FileItem entryy, int itemposition) {
        activity=activityy;
        entry =entryy;
        position = itemposition;

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            entry.file.delete();
            // The position can be past the end if the list shrank after the dialog opened; the
            // list is then left unchanged.
            // A file that could not be deleted keeps its row too.
            if (!entry.file.exists() && position < activity.fileItems.size())
            {
                activity.fileItems.remove(position);
                activity.adapter.notifyItemRemoved(position);
                activity.adapter.notifyDataSetChanged();
                // Shows the not-found text instead of the list once the last item is gone.
                if (activity.fileItems.size() == 0)
                {
                    activity.recyclerView.setVisibility(View.GONE);
                    activity.notFoundText.setVisibility(View.VISIBLE);
                } else {
                    activity.recyclerView.setVisibility(View.VISIBLE);
                    activity.notFoundText.setVisibility(View.GONE);
                }
            }
            dialog.dismiss();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
