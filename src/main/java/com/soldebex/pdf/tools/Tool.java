package com.soldebex.pdf.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;

import app.pdfview.AnnotStyleHelper;
import documents.AnnotStyle;
import prefs.DefaultPrefs;
import toolbar.ToolbarButtonItem;

/**
 * A tool of one mode. Its bundle tells which toolbar button made it ("toolbarItem") and whether that
 * button is switched off ("toolmode_disabled").
 */
public class Tool implements ToolManager.Tool {
    public final ToolManager toolManager;
    public final ToolManager.ToolModeBase mode;
    ToolManager.ToolModeBase defaultToolMode;
    public final Bundle bundle = new Bundle();
    public boolean annotSelected;
    public boolean forceSameNextToolMode;
    /** The styles the next annotation is made with. */
    public ArrayList<AnnotStyle> annotStyles = new ArrayList<>();

    public Tool(ToolManager toolManager, ToolManager.ToolModeBase mode) {
        this.toolManager = toolManager;
        this.mode = mode;
        this.defaultToolMode = mode;
    }

    /** Where the tools keep their settings. */
    public static SharedPreferences getToolPreferences(Context context) {
        return DefaultPrefs.of(context);
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public ToolManager.ToolModeBase getToolMode() {
        return mode;
    }

    public boolean isEditAnnotTool() {
        return mode == ToolManager.ToolMode.ANNOT_EDIT || mode == ToolManager.ToolMode.ANNOT_EDIT_RECT_GROUP;
    }

    public boolean hasAnnotSelected() {
        return annotSelected;
    }

    /** The mode that creates annotations, which this tool goes back to. */
    public ToolManager.ToolModeBase getCurrentDefaultToolMode() {
        return defaultToolMode;
    }

    public void setForceSameNextToolMode(boolean forceSameNextToolMode) {
        this.forceSameNextToolMode = forceSameNextToolMode;
    }

    /**
     * Makes the next annotations with these styles, and keeps each as its type's current style, the
     * one the preset bar selects when it opens again.
     */
    public void setupAnnotStyles(ArrayList<AnnotStyle> annotStyles) {
        this.annotStyles = annotStyles;
        ToolbarButtonItem item = bundle.getParcelable("toolbarItem");
        Context context = toolManager.getPDFViewCtrl().getContext();
        for (AnnotStyle style : annotStyles) {
            AnnotStyleHelper.saveCurrentStyle(context, style.annotType, item == null ? "" : item.getStyleKey(),
                    style.serialize());
        }
    }
}
