package com.soldebex.pdf.tools;

/** Edits a group of annotations chosen with a rectangle; preset styles are not applied to it. */
public class AnnotEditRectGroup extends Tool {
    /**
     * Adds nothing to Tool but its constructor.
     */
    public AnnotEditRectGroup(ToolManager toolManager, ToolManager.ToolModeBase mode) {
        super(toolManager, mode);
    }
}
