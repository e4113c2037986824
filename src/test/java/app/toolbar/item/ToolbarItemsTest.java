/*
 * Checks that a toolbar item and a spacer, both used through ToolbarEntry, report isSpacer false
 * and true respectively.
 */
package app.toolbar.item;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolbarItemsTest {

    @Test
    public void itemsAndSpacersTellThemselvesApart() {
        ToolbarEntry item = new ToolbarItem(1, "Pen", 0);
        ToolbarEntry spacer = new ToolbarSpacer(8, "gap", "");
        assertFalse(item.isSpacer());
        assertTrue(spacer.isSpacer());
    }
}
