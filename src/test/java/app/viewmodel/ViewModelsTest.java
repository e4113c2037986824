/*
 * Tests the app's view models against Robolectric's application. record() attaches a forever
 * observer that appends each delivered value, including one already held when observing starts, so
 * the counts include that first delivery. The tests cover the annotation selection set, the tool
 * set's live data, combining a selection result with the tool set, a load result posted once, and
 * the state kept by the smaller models.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;

import androidx.lifecycle.Observer;

import com.soldebex.pdf.Annot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.observe.ToolEventLiveData;
import app.pdfview.LoadResult;
import documents.SelectionInfo;
import documents.Toggle;
import repository.ToolRepository;
import tools.ToolSet;

@RunWith(RobolectricTestRunner.class)
public class ViewModelsTest {
    final Application app = RuntimeEnvironment.getApplication();

    static <T> List<T> record(androidx.lifecycle.LiveData<T> data) {
        List<T> values = new ArrayList<>();
        data.observeForever(values::add);
        return values;
    }

    @Test
    public void selectionAddsAndRemovesAnnotationsAsNewSets() {
        AnnotSelectionViewModel model = new AnnotSelectionViewModel.Factory(app, new ToolRepository())
                .create(AnnotSelectionViewModel.class);
        Annot first = new Annot(1, null);
        // The set held before any change is kept and expected to stay empty, so each add or remove
        // must post a new set rather than change the old one.
        HashSet<Annot> empty = model.annots.getValue();
        model.addAnnot(first);
        model.addAnnot(new Annot(2, null));
        model.removeAnnot(first);
        assertEquals(1, model.annots.getValue().size());
        // A freshly built Annot with the same arguments is expected to match, so the set finds it
        // by equality rather than identity.
        assertTrue(model.annots.getValue().contains(new Annot(2, null)));
        assertTrue(empty.isEmpty());
    }

    /** Each ToolEventLiveData on one tool set is told of its changes, not only the first. */
    @Test
    public void toolSetChangesReachEveryLiveDataOnIt() {
        ToolViewModel model = new ToolViewModel(app);
        ToolSet tools = model.tools.getValue();
        // A second live data is built on the same tool set, so the set must notify both, not only
        // the first.
        ToolEventLiveData<ToolSet> other = new ToolEventLiveData<>(tools);
        List<ToolSet> seen = record(model.tools);
        List<ToolSet> seenByOther = record(other);
        tools.toggles.put(3, true);
        tools.notifyListeners();
        tools.notifyListeners();
        // Three values each: the tool set delivered on observe plus one per notifyListeners call;
        // the put by itself is expected to add none.
        assertEquals(3, seen.size());
        assertEquals(3, seenByOther.size());
        model.onCleared();
        assertNull(model.tools);
    }

    @Test
    public void composeCombinesResultAndToolSet() {
        ComposeViewModel model = new ComposeViewModel(app);
        androidx.lifecycle.MutableLiveData<SelectionInfo> results = new androidx.lifecycle.MutableLiveData<>();
        ToolEventLiveData<ToolSet> tools = new ToolEventLiveData<>(new ToolSet());
        // The test wires the sources itself, setting the model's fields and adding both observers
        // to combined.
        model.resultData = results;
        model.selectionData = tools;
        model.combined.addSource(results, new ResultObserver(model));
        model.combined.addSource(tools, new SelectionObserver(model));
        List<Toggle> toggles = record(model.combined);
        // SelectionInfo 5 arrives before toggle 5 is set, so the first combined toggle is
        // unchecked; after the put and notify, the last one is checked.
        results.setValue(new SelectionInfo(5));
        tools.getValue().toggles.put(5, true);
        tools.getValue().notifyListeners();
        assertFalse(toggles.get(0).checked);
        assertTrue(toggles.get(toggles.size() - 1).checked);
    }

    @Test
    public void loadResultPostsInputOnceAndDetachesItsSource() {
        // An empty anonymous subclass is enough to create the model.
        LoadResultViewModel<String> model = new LoadResultViewModel<String>() { };
        List<LoadResult<String>> seen = new ArrayList<>();
        Observer<LoadResult<String>> source = seen::add;
        model.result.observeForever(source);
        // The same observer is registered on result and stored as the model's source, which
        // postResult is expected to detach.
        model.source = source;
        model.input.setValue("page 2");
        model.postResult();
        // Index 1 holds the posted input, so one value reached the observer before the post; the
        // input is then expected to be cleared.
        assertEquals("page 2", seen.get(1).value);
        assertNull(model.input.getValue());
        model.input.setValue("page 3");
        model.postResult();
        // With the source detached after the first post, a second input adds nothing and seen
        // stays at two entries.
        assertEquals(2, seen.size());
    }

    @Test
    public void otherModelsCarryTheirState() {
        KeyEventViewModel keys = new KeyEventViewModel();
        keys.keyEvents.setValue(new KeyEventViewModel.KeyEventInfo(KeyEvent.KEYCODE_BACK, null));
        assertEquals(KeyEvent.KEYCODE_BACK, keys.keyEvents.getValue().keyCode);

        PageListViewModel pages = new PageListViewModel(app);
        assertTrue(pages.pageList.getValue().isEmpty());
        ToolStateViewModel states = new ToolStateViewModel();
        assertTrue(states.states.getValue().isEmpty());

        ResultViewModel results = new ResultViewModel(app);
        SelectionInfo info = new SelectionInfo(1);
        results.results.setValue(info);
        // Comparing with null only checks that a value is held.
        assertNotSame(null, results.results.getValue());
        // onCleared is expected to set the results field to null.
        results.onCleared();
        assertNull(results.results);
    }
}
