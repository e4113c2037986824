/*
 * Carries key presses as observable values, each pairing the key code with its event, so observers
 * can react to the keys passed to it.
 */
package app.viewmodel;

import android.view.KeyEvent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class KeyEventViewModel extends ViewModel {

    /**
     * Immutable pair of a key code and its key event.
     */
    public static class KeyEventInfo {

        public final int keyCode;
        public final KeyEvent event;

        public KeyEventInfo(int keyCode, KeyEvent event) {
            this.keyCode = keyCode;
            this.event = event;
        }

    }

    public MutableLiveData<KeyEventInfo> keyEvents;

    public KeyEventViewModel() {
        keyEvents = new MutableLiveData<>();
    }

}
