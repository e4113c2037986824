/*
 * Turns a pending input into a wrapped load result in one step. postResult wraps the input, clears
 * it and detaches the stored observer from the result.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.pdfview.LoadResult;

/** holds the result of a load operation */
public abstract class LoadResultViewModel<T> extends ViewModel {

    public final MutableLiveData<LoadResult<T>> result;
    public MutableLiveData<T> input;

    public Observer<LoadResult<T>> source;

    public LoadResultViewModel() {
        result = new MutableLiveData<>();
        input = new MutableLiveData<>();

        result.setValue(null);
        input.setValue(null);
    }

    public void postResult() {
        // A null input yields a null result rather than an empty wrapper.
        result.setValue(input.getValue() == null ? null : new LoadResult<>(input.getValue()));

        input.setValue(null);

        // setValue dispatches at once, so an active stored observer sees this result before it is
        // removed and forgotten.
        if (source != null) {
            result.removeObserver(source);
        }

        source = null;
    }
}
