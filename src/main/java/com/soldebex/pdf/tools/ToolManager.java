package com.soldebex.pdf.tools;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import toolstate.ToolManagerHolder;

/**
 * Creates the viewer's tools and holds the one in use. Each tool change is told to the
 * {@link ToolManagerHolder} made for this manager.
 */
public class ToolManager {

    /** A kind of tool. */
    public interface ToolModeBase {
    }

    /** The tools that can be created. */
    public enum ToolMode implements ToolModeBase {
        PAN, ANNOT_EDIT, ANNOT_EDIT_RECT_GROUP, INK_CREATE, SMART_PEN_INK, SMART_PEN_MARKUP, RECT_CREATE,
        OVAL_CREATE, LINE_CREATE, TEXT_CREATE, TEXT_HIGHLIGHT, STAMPER, SIGNATURE, COUNT_MEASUREMENT
    }

    /** A tool in use. */
    public interface Tool {
        ToolModeBase getToolMode();
    }

    private final ViewGroup pdfViewCtrl;
    private Tool tool;
    public ToolManagerHolder holder;
    public int theme;
    public boolean showSavedSignature = true;
    public boolean showRichContentOption;
    public boolean autoResizeFreeText = true;
    public final HashMap<Integer, Object> annotStyleProperties = new HashMap<>();
    public final Set<String> freeTextFonts = new LinkedHashSet<>();
    public final Set<String> freeTextFontsFromAssets = new LinkedHashSet<>();
    public final Set<String> freeTextFontsFromStorage = new LinkedHashSet<>();

    public ToolManager(ViewGroup pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    public ViewGroup getPDFViewCtrl() {
        return pdfViewCtrl;
    }

    /**
     * A new tool of the given mode. It keeps the default mode of the tool it follows, so an edit
     * tool made after the ink tool goes back to ink.
     */
    public Tool createTool(ToolModeBase mode, Tool previous) {
        com.soldebex.pdf.tools.Tool created;
        if (mode == ToolMode.STAMPER) {
            created = new RubberStampCreate(this, mode);
        } else if (mode == ToolMode.SIGNATURE) {
            created = new Signature(this, mode);
        } else if (mode == ToolMode.SMART_PEN_INK) {
            created = new SmartPenInk(this, mode);
        } else if (mode == ToolMode.SMART_PEN_MARKUP) {
            created = new SmartPenMarkup(this, mode);
        } else if (mode == ToolMode.ANNOT_EDIT_RECT_GROUP) {
            created = new AnnotEditRectGroup(this, mode);
        } else {
            created = new com.soldebex.pdf.tools.Tool(this, mode);
        }
        if (previous instanceof com.soldebex.pdf.tools.Tool) {
            created.defaultToolMode = ((com.soldebex.pdf.tools.Tool) previous).getCurrentDefaultToolMode();
        }
        return created;
    }

    /** A new tool of the given mode that is not put in use. */
    public com.soldebex.pdf.tools.Tool safeCreateTool(ToolModeBase mode) {
        return (com.soldebex.pdf.tools.Tool) createTool(mode, tool);
    }

    public void setTool(com.soldebex.pdf.tools.Tool tool) {
        this.tool = tool;
        if (holder != null) {
            holder.toolChanges.setValue(new ToolManagerHolder.ToolChange(tool));
        }
    }

    public Tool getTool() {
        return tool;
    }

    public int getTheme() {
        return theme;
    }

    public boolean isShowSavedSignature() {
        return showSavedSignature;
    }

    public boolean isShowRichContentOption() {
        return showRichContentOption;
    }

    public boolean isAutoResizeFreeText() {
        return autoResizeFreeText;
    }

    public HashMap<Integer, Object> getAnnotStyleProperties() {
        return annotStyleProperties;
    }

    public Set<String> getFreeTextFonts() {
        return freeTextFonts;
    }

    public Set<String> getFreeTextFontsFromAssets() {
        return freeTextFontsFromAssets;
    }

    public Set<String> getFreeTextFontsFromStorage() {
        return freeTextFontsFromStorage;
    }
}
