/*
 * Checks each static builder in AnalyticsParams against the exact map it returns. Codes a builder
 * knows map to fixed strings, and an unknown code, here 99, becomes "not_known" instead of
 * throwing. The map helper turns alternating keys and values into a HashMap, so the comparison
 * ignores order.
 */
package app.pdfview;

import static app.pdfview.AnalyticsParams.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import org.junit.Test;

import java.util.HashMap;

import documents.StampOption;

public class AnalyticsParamsTest {

    /**
     * Needs an even count of arguments; an odd count indexes past the end of the array.
     */
    static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Each builder's map; 99 is a code that no builder knows. */
    @Test
    public void eachBuilderGivesItsMapWithNotKnownForAnUnknownCode() {
        // The first code is known and the second is not, so only origin falls back.
        assertEquals(map("item", "blank_pdf", "origin", "not_known"), buildItemOriginParams(2, 99));
        assertEquals(map("action", "manual"), buildAutoActionParams(2));
        assertEquals(map("action", "not_known"), buildEditActionParams(99));
        StampOption stamp = new StampOption();
        stamp.text = "APPROVED";
        stamp.isPointingRight = true;
        stamp.dateStamp = true;
        // The stamp's text, date flag and direction are copied out, time stays false, and the
        // empty colour string becomes not_known.
        assertEquals(map("type", "stamp", "details", "APPROVED", "date", "true", "time", "false", "shape", "right",
                "color", "not_known"), buildAnnotationParams(ToolbarButtonType.STAMP.getValue(), stamp, ""));
        assertEquals(map("state", "on"), buildStateParams("on"));
        assertEquals(map("select", "new"), buildSelectParams(2));
        assertEquals(map("action", "delete_all_on_page"), buildExportDeleteParams(3));
        assertEquals(map("color", "red"), buildColorParams("red"));
        // The index 0 comes out as position "1", and the colours come out as upper-case #RRGGBB
        // joined by a space.
        assertEquals(map("action", "edit", "position", "1", "default", "true", "colors", "#FF0000 #0000FF"),
                buildStylePickerParams(2, 0, true, Color.RED, Color.BLUE));
        assertEquals(map("eventType", "tap"), buildEventTypeParams("tap"));
        assertEquals(map("select", "pen3"), buildToolSelectParams(3));
        assertEquals(map("tab", "not_known"), buildTabParams(99));
        // Passing false gives noaction "true".
        assertEquals(map("noaction", "true"), buildNoActionParams(false));
        assertEquals(map("type", "text_selected", "action", "copy"), buildNextActionParams(2, "copy", null));
        assertEquals(map("location", "sticky_note", "annotation", "ink"), buildLocationParams(4, "ink"));
        // The count is written as decimal text.
        assertEquals(map("action", "duplicate_pages", "count", "3"), buildPageCountParams(1, 3));
        assertEquals(map("action", "not_known"), buildBookmarkActionParams(99));
        assertEquals(map("select", "night_mode", "current", "false"), buildViewModeCurrentParams(8, false));
        assertEquals(map("by", "annotations_list"), buildSortParams(3));
        assertEquals(map("type", "flattened"), buildExportTypeParams(2));
        // A null location and an unknown code both fall back.
        assertEquals(map("action", "not_known", "location", "not_known"), buildLocationActionParams(null, 99));
    }
}
