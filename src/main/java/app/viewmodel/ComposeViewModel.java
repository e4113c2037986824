/*
 * Combines a tool set and a selection result into one toggle value. The observers call recompute
 * whenever either source changes, and recompute sets a new toggle only when both sources are
 * assigned and both hold values.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import documents.SelectionInfo;
import documents.Toggle;
import tools.ToolSet;

/** @noinspection unused*/
public class ComposeViewModel extends AndroidViewModel {

    public final MediatorLiveData<Toggle> combined;
    /**
     * Both sources start null and are assigned from outside; until both are set, recompute does
     * nothing.
     */
    public LiveData<SelectionInfo> resultData;
    public LiveData<ToolSet> selectionData;

    public static void recompute(ComposeViewModel viewModel) {
        //both sources must be present
        if (viewModel.selectionData != null && viewModel.resultData != null) {
            // The toggle is built from the tool-set entry found at the result's id.
            SelectionInfo result = viewModel.resultData.getValue();
            ToolSet selection = viewModel.selectionData.getValue();
            //both sources are present
            if (selection != null && result != null) {
                //update the toggle
                viewModel.combined.setValue(new Toggle(selection.get(result.id)));
            }
        }
    }

    public ComposeViewModel(@NonNull Application application) {
        super(application);

        combined = new MediatorLiveData<>();
        resultData = null;
        selectionData = null;
    }

}
