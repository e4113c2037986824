/*
 * Holds the current tool repository and the set of selected annotations as observable state, and
 * is built through a factory that passes in the application and the repository. Each change to the
 * set copies it, edits the copy and sets the copy back. Observers therefore always receive a new
 * set object.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.soldebex.pdf.Annot;

import java.util.HashSet;

import app.observe.ToolEventLiveData;
import repository.ToolRepository;

public class AnnotSelectionViewModel extends AndroidViewModel {

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final Application application;
        public final ToolRepository tool;

        public Factory(Application application, ToolRepository tool) {
            this.application = application;
            this.tool = tool;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always returns this view model, so the factory should be used
            // only to obtain AnnotSelectionViewModel.
            return (T) new AnnotSelectionViewModel(application, tool);
        }
    }

    public final ToolEventLiveData<ToolRepository> toolSelection;
    public final MutableLiveData<HashSet<Annot>> annots;

    public AnnotSelectionViewModel(
        @NonNull Application application,
        ToolRepository tool
    ) {
        super(application);

        toolSelection = new ToolEventLiveData<>();
        // Starts with an empty set, so addAnnot and removeAnnot find a value right after
        // construction.
        annots = new MutableLiveData<>(new HashSet<>());

        toolSelection.setValue(tool);
    }

    public void addAnnot(Annot annot) {
        HashSet<Annot> annots = this.annots.getValue();

        // The value is null only if null was set from outside; in that case the change is dropped.
        if (annots != null) {
            // Copying instead of editing in place means an observer holding the previous set never
            // sees it change underneath it.
            annots = new HashSet<>(annots);
            annots.add(annot);
            this.annots.setValue(annots);
        }
    }

    public void removeAnnot(Annot annot) {
        HashSet<Annot> annots = this.annots.getValue();

        if (annots != null) {
            annots = new HashSet<>(annots);
            // Removing an annotation that is not in the set still sets a new, equal copy and
            // notifies observers.
            annots.remove(annot);
            this.annots.setValue(annots);
        }
    }
}
