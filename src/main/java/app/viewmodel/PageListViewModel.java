/*
 * Keeps page list states in an observable list owned by the view model, so the list survives
 * configuration changes.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import lists.ListLiveData;

public class PageListViewModel extends AndroidViewModel {

    public final ListLiveData<PageListState> pageList = new ListLiveData<>();

    public PageListViewModel(@NonNull Application application) {
        super(application);
    }
}
