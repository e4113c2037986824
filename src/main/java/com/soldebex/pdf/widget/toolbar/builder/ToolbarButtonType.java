package com.soldebex.pdf.widget.toolbar.builder;

/**
 * The kind of a toolbar button. Only its name is used by app.toolbar.item; the annotation tools'
 * part gives it its constants.
 */
public enum ToolbarButtonType {
}
