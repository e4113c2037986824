/*
 * Reacts to changes in the tool set by asking the compose view model to recompute its toggle.
 */
package app.viewmodel;

import androidx.lifecycle.Observer;

import tools.ToolSet;

public class SelectionObserver implements Observer {

    public final ComposeViewModel viewModel;

    public SelectionObserver(ComposeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Object o) {
        // The new value is only cast; recompute rereads both sources itself.
        ToolSet selection = (ToolSet) o;

        ComposeViewModel.recompute(viewModel);
    }
}
