package com.soldebex.pdf.tools;

/** The smart pen marking up text; its style dialog has an ink tab and a text markup tab. */
public class SmartPenMarkup extends Tool {
    /**
     * Tool neither draws nor places in this mode: a tap reaches create, which makes nothing.
     */
    public SmartPenMarkup(ToolManager toolManager, ToolManager.ToolModeBase mode) {
        super(toolManager, mode);
    }
}
