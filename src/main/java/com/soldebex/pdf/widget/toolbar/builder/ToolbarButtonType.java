package com.soldebex.pdf.widget.toolbar.builder;

/**
 * The annotation toolbar's buttons. A button that creates a standard annotation has that
 * annotation's type as its value (ink 14, free text 2, square 4, ...); the others count from 1001.
 */
public enum ToolbarButtonType {
    LINK(1), FREE_TEXT(2), LINE(3), SQUARE(4), CIRCLE(5), POLYGON(6), POLYLINE(7), HIGHLIGHT(8),
    UNDERLINE(9), SQUIGGLY(10), STRIKEOUT(11), STAMP(12), INK(14), SOUND(17),
    ARROW(1001), SIGNATURE(1002), INK_ERASER(1003), RULER(1006), CALLOUT(1007), PERIMETER_MEASUREMENT(1008),
    AREA_MEASUREMENT(1009), CLOUD_MEASUREMENT(1010), REPLACE_TEXT(1017), ROUND_RECTANGLE(1019),
    SMART_PEN(1030), COUNT_MEASUREMENT(1034);

    private final int value;

    ToolbarButtonType(int value) {
        this.value = value;
    }

    /**
     * For a button that makes a standard annotation this equals that annotation's type (INK gives
     * 14); the other buttons start at 1001, clear of those types.
     */
    public int getValue() {
        return value;
    }
}
