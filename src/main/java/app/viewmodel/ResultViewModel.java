/*
 * Holds the latest selection result as observable data and drops the reference when the view model
 * is cleared.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import documents.SelectionInfo;

public class ResultViewModel extends AndroidViewModel {

    public MutableLiveData<SelectionInfo> results;

    public ResultViewModel(@NonNull Application application) {
        super(application);

        results = new MutableLiveData<>();
    }

    @Override
    public void onCleared() {
        // After clearing, results is null, so later access needs a null check.
        results = null;
    }
}
