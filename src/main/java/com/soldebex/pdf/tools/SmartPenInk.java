package com.soldebex.pdf.tools;

/** The smart pen drawing ink; its style dialog has an ink tab and a text markup tab. */
public class SmartPenInk extends Tool {
    /**
     * Tool neither draws nor places in this mode: a tap reaches create, which makes nothing.
     */
    public SmartPenInk(ToolManager toolManager, ToolManager.ToolModeBase mode) {
        super(toolManager, mode);
    }
}
