/*
 * Keeps tool states in an observable list owned by the view model.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import lists.ListLiveData;

public class ToolStateViewModel extends ViewModel {

    public final ListLiveData<ToolState> states;

    public ToolStateViewModel() {
        states = new ListLiveData<>();
    }

}
