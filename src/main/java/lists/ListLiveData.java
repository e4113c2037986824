package lists;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

/** A list held as live data; it starts empty. */
public class ListLiveData<T> extends MutableLiveData<ArrayList<T>> {
    public ListLiveData() {
        // The value starts as an empty list, so it is not null until something sets null.
        super(new ArrayList<>());
    }
}
