/*
 * Holds an observable tool set that starts as a freshly constructed set, and releases it when the
 * view model is cleared.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.observe.ToolEventLiveData;
import tools.ToolSet;

public class ToolViewModel extends AndroidViewModel {

    public ToolEventLiveData<ToolSet> tools;

    public ToolViewModel(@NonNull Application application) {
        super(application);

        tools = new ToolEventLiveData<>(new ToolSet());
    }

    @Override
    public void onCleared() {
        // Any later read of tools after clearing sees null.
        tools = null;
    }
}
