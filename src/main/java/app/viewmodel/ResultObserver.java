/*
 * Reacts to changes in the selection result by asking the compose view model to recompute its
 * toggle.
 */
package app.viewmodel;

import androidx.lifecycle.Observer;

import documents.SelectionInfo;

public class ResultObserver implements Observer {

    public final ComposeViewModel viewModel;

    public ResultObserver(ComposeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Object o) {
        // The new value is only cast; recompute rereads both sources itself.
        SelectionInfo result = (SelectionInfo) o;

        ComposeViewModel.recompute(viewModel);
    }
}
