/*
 * Loads the saved signature files from the signature store on a background worker. Back on the UI
 * scheduler, it publishes them to the live data and the callback.
 */
package com.soldebex.pdf.widget.preset.signature;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.List;

import app.pdfview.SignatureStore;
import asyncops.CallableDeferred;
import callbacks.JsonConverter;
import schedulers.Workers;
import uithread.UiScheduler;

/** The saved signatures, read off the UI thread into {@link #savedSignatures}. */
public class SavedSignatureSource {
    public final MutableLiveData<List<File>> savedSignatures = new MutableLiveData<>();
    final Context context;

    public SavedSignatureSource(Context context) {
        // Keeps the application context, so a source held after an activity ends does not keep
        // that activity alive.
        this.context = context.getApplicationContext();
    }

    /** Reads the saved signatures again, then hands them to {@code callback} while {@code owner} lives. */
    public void load(LifecycleOwner owner, JsonConverter callback) {
        new CallableDeferred<>(() -> SignatureStore.Holder.INSTANCE.getSavedSignatures(context))
                .runOn(Workers.background).deliverOn(UiScheduler.get())
                .subscribe(signatures -> {
                    // Once the owner is destroyed the list is dropped, and neither the live data
                    // nor the callback gets it; errors reach the callback whatever the owner's
                    // state.
                    if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                        savedSignatures.setValue((List<File>) signatures);
                        callback.accept(signatures);
                    }
                }, error -> callback.accept(error));
    }
}
