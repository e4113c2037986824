/*
 * Builds the string attribute maps that accompany analytics events, turning integer codes from
 * callers into fixed labels, with "not_known" for any code that matches no case. All methods are
 * static and keep no state between calls. Several build on others and add keys to the map they get
 * back: buildStylePickerParams extends buildEditActionParams, buildNextActionParams extends
 * buildSelectionTypeParams, buildPageCountParams extends buildPageActionParams, and
 * buildViewModeCurrentParams extends buildViewModeParams. Labels for annotation types, signature
 * selections and locations come from the ErrorReporter singleton rather than from local switches.
 */
package app.pdfview;

import documents.StampOption;
import util.MapUtils;

import java.util.HashMap;

public class AnalyticsParams {

    /**
     * Maps origin and item through two independent switches (origin 1 to 12, item 1 to 8), and the
     * result always holds both keys. For example, item 4 with origin 2 gives {item=pdf_from_image,
     * origin=Recent}, while item 0 with origin 2 gives {item=not_known, origin=Recent}.
     */
    public static HashMap<String, String> buildItemOriginParams(int item, int origin) {
        String selectFileType = "not_known";
        String selectOrigin = "not_known";
        switch (origin) {
            case 1:
                selectOrigin = "Viewer";
                break;
            case 2:
                selectOrigin = "Recent";
                break;
            case 3:
                selectOrigin = "Favorites";
                break;
            case 4:
                selectOrigin = "Folders";
                break;
            case 5:
                selectOrigin = "AllDocuments";
                break;
            case 6:
                selectOrigin = "SDCard";
                break;
            case 7:
                selectOrigin = "Settings";
                break;
            case 8:
                selectOrigin = "URL";
                break;
            case 9:
                selectOrigin = "Backup";
                break;
            case 10:
                selectOrigin = "Home";
                break;
            case 11:
                selectOrigin = "Browse";
                break;
            case 12:
                selectOrigin = "Actions";
                break;
        }

        HashMap<String, String> fileTypeAttributes = new HashMap<>();
        switch (item) {
            case 1:
                selectFileType = "ic_folder_black_24dp";
                break;
            case 2:
                selectFileType = "blank_pdf";
                break;
            case 3:
                selectFileType = "pdf_from_docs";
                break;
            case 4:
                selectFileType = "pdf_from_image";
                break;
            case 5:
                selectFileType = "pdf_from_camera";
                break;
            case 6:
                selectFileType = "pdf_from_webpage";
                break;
            case 7:
                selectFileType = "image_stamp_from_image";
                break;
            case 8:
                selectFileType = "image_stamp_from_camera";
                break;
        }
        fileTypeAttributes.put("item", selectFileType);
        fileTypeAttributes.put("origin", selectOrigin);
        return fileTypeAttributes;
    }

    /**
     * Codes 1 to 5 each map to one label under "action", whatever order the cases are listed in.
     * For example, 4 gives "noaction" and 5 gives "manual_then_cancel"; 0 or 6 gives "not_known".
     */
    public static HashMap<String, String> buildAutoActionParams(int action) {
        String selectAction = "not_known";
        switch (action) {
            case 1:
                selectAction = "automatic";
                break;
            case 2:
                selectAction = "manual";
                break;
            case 3:
                selectAction = "remove";
                break;
            case 5:
                selectAction = "manual_then_cancel";
                break;
            case 4:
                selectAction = "noaction";
                break;
        }
        return MapUtils.singleEntryMap("action", selectAction);
    }

    /**
     * Codes 1 to 6 map to labels under "action", so 5 gives "noaction" and 6 gives
     * "cancel_restore_defaults". buildStylePickerParams starts from this map and adds its own
     * keys.
     */
    public static HashMap<String, String> buildEditActionParams(int action) {
        String selectAction = "not_known";
        switch (action) {
            case 1:
                selectAction = "select";
                break;
            case 2:
                selectAction = "edit";
                break;
            case 3:
                selectAction = "edit_then_cancel";
                break;
            case 4:
                selectAction = "restore_defaults";
                break;
            case 6:
                selectAction = "cancel_restore_defaults";
                break;
            case 5:
                selectAction = "noaction";
                break;
        }
        return MapUtils.singleEntryMap("action", selectAction);
    }

    /**
     * stampOption must not be null, since its fields are read directly. A null or empty color is
     * stored as "not_known", and the stamp text goes under "details" unchanged.
     */
    public static HashMap<String, String> buildAnnotationParams(int type, StampOption stampOption, String color) {
        String stampColor = color;
        if (DocUtils.isNullOrEmpty(stampColor)) {
            stampColor = "not_known";
        }
        String shapeType = "rounded";
        // The left flag is tested first, so a stamp with both flags set is reported as "left".
        // With neither flag set, it is "rounded".
        if (stampOption.isPointingLeft) {
            shapeType = "left";
        } else if (stampOption.isPointingRight) {
            shapeType = "right";
        }
        // hasDateStamp and hasTimeStamp become the strings "true" or "false".
        String stampDate = String.valueOf(stampOption.hasDateStamp());
        String stampTime = String.valueOf(stampOption.hasTimeStamp());

        HashMap<String, String> annotationParams = new HashMap<>();
        annotationParams.put("type", ErrorReporter.getInstance().getAnnotationTypeName(type));
        annotationParams.put("details", stampOption.text);
        annotationParams.put("date", stampDate);
        annotationParams.put("time", stampTime);
        annotationParams.put("shape", shapeType);
        annotationParams.put("color", stampColor);
        return annotationParams;
    }

    public static HashMap<String, String> buildStateParams(String state) {
        return MapUtils.singleEntryMap("state", state);
    }

    /**
     * The label for the selection comes from ErrorReporter, not from a switch here.
     */
    public static HashMap<String, String> buildSelectParams(int signature) {
        HashMap<String, String> signatureAttributes = new HashMap<>();
        signatureAttributes.put("select", ErrorReporter.getInstance().getSignatureSelection(signature));
        return signatureAttributes;
    }

    /**
     * Codes 1 to 4 choose export, delete, delete on the page or delete in the whole document,
     * stored under "action".
     */
    public static HashMap<String, String> buildExportDeleteParams(int type) {
        String select = "not_known";
        switch (type) {
            case 1:
                select = "export";
                break;
            case 2:
                select = "delete";
                break;
            case 3:
                select = "delete_all_on_page";
                break;
            case 4:
                select = "delete_all_in_document";
                break;
        }
        HashMap<String, String> exportDeleteAnnotAttributes = new HashMap<>();
        exportDeleteAnnotAttributes.put("action", select);
        return exportDeleteAnnotAttributes;
    }

    public static HashMap<String, String> buildColorParams(String color) {
        return MapUtils.singleEntryMap("color", color);
    }

    /**
     * Starts from the edit-action map, so "action" is already present, and then adds three keys.
     * The map returned by buildEditActionParams has to accept further puts for this to work.
     */
    public static HashMap<String, String> buildStylePickerParams(int action, int color,
                                                                 boolean hasChangedColor, int oldFreeTextColor,
                                                                 int newFreeTextColor) {
        HashMap<String, String> colorParams = buildEditActionParams(action);
        // Turns a zero-based index into a one-based position. For example, color 0 gives "1" and
        // color 3 gives "4".
        colorParams.put("position", String.valueOf(color + 1));
        colorParams.put("default", String.valueOf(hasChangedColor));
        // Both colors are formatted and joined by one space into a single value under "colors".
        colorParams.put("colors", DocUtils.formatColor(oldFreeTextColor) + " " +
                DocUtils.formatColor(newFreeTextColor));
        return colorParams;
    }

    public static HashMap<String, String> buildEventTypeParams(String eventType) {
        return MapUtils.singleEntryMap("eventType", eventType);
    }

    /**
     * Codes 1 to 5 are the pens pen1 to pen5. Code 6 is eraser, 7 is clear, 8 is close, 9 is undo
     * and 10 is redo. Any other code gives "not_known".
     */
    public static HashMap<String, String> buildToolSelectParams(int item) {
        String select = "not_known";
        switch (item) {
            case 8:
                select = "close";
                break;
            case 6:
                select = "eraser";
                break;
            case 9:
                select = "undo";
                break;
            case 10:
                select = "redo";
                break;
            case 7:
                select = "clear";
                break;
            case 1:
                select = "pen1";
                break;
            case 2:
                select = "pen2";
                break;
            case 3:
                select = "pen3";
                break;
            case 4:
                select = "pen4";
                break;
            case 5:
                select = "pen5";
                break;
        }
        HashMap<String, String> toolSelectAttributes = new HashMap<>();
        toolSelectAttributes.put("select", select);
        return toolSelectAttributes;
    }

    /**
     * Codes 1 to 3 choose the tab label stored under "tab".
     */
    public static HashMap<String, String> buildTabParams(int item) {
        String select = "not_known";
        switch (item) {
            case 1:
                select = "outline";
                break;
            case 2:
                select = "user_bookmarks";
                break;
            case 3:
                select = "annotations";
                break;
        }
        HashMap<String, String> tabAttributes = new HashMap<>();
        tabAttributes.put("tab", select);
        return tabAttributes;
    }

    public static HashMap<String, String> buildNoActionParams(boolean anyAction) {
        HashMap<String, String> noActionParam = new HashMap<>();
        // The value is inverted. anyAction true stores "false", and false stores "true".
        noActionParam.put("noaction", anyAction ? "false" : "true");
        return noActionParam;
    }


    /**
     * Codes 1 to 5 describe what was under the touch, from empty space to a selected tool, stored
     * under "type".
     */
    public static HashMap<String, String> buildSelectionTypeParams(int type) {
        String selectionType = "not_known";
        switch (type) {
            case 1:
                selectionType = "empty_space";
                break;
            case 2:
                selectionType = "text_selected";
                break;
            case 3:
                selectionType = "annotation_selected";
                break;
            case 4:
                selectionType = "text_annotation_selected";
                break;
            case 5:
                selectionType = "tool_selected";
                break;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("type", selectionType);
        return paramMap;
    }

    public static HashMap<String, String> buildNextActionParams(int type, String action, String nextAction) {
        HashMap<String, String> paramMap = buildSelectionTypeParams(type);
        // action is stored as given, even when it is null.
        paramMap.put("action", action);
        // next_action is added only when it is non-null, so the key is absent rather than null
        // when there is no follow-up.
        if (nextAction != null) {
            paramMap.put("next_action", nextAction);
        }
        return paramMap;
    }

    /**
     * Codes 1 to 4 choose where the action came from. annotationType is stored under "annotation"
     * as it is.
     */
    public static HashMap<String, String> buildLocationParams(int location, String annotationType) {
        String selectLocation = "not_known";
        switch (location) {
            case 1:
                selectLocation = "quickmenu";
                break;
            case 2:
                selectLocation = "annotation_toolbar";
                break;
            case 3:
                selectLocation = "signature_picker";
                break;
            case 4:
                selectLocation = "sticky_note";
                break;
        }
        HashMap<String, String> locationAttributes = new HashMap<>();
        locationAttributes.put("location", selectLocation);
        locationAttributes.put("annotation", annotationType);
        return locationAttributes;
    }

    public static HashMap<String, String> buildPageCountParams(int action, int size) {
        // The "action" label comes from buildPageActionParams, and the item count is added under
        // "count".
        HashMap<String, String> pageActionCountAttributes = buildPageActionParams(action);
        pageActionCountAttributes.put("count", String.valueOf(size));
        return pageActionCountAttributes;
    }

    /**
     * Codes 1 to 9 each map to one page operation, whatever order the cases are listed in. For
     * example, 9 gives "move_pages" and 1 gives "duplicate_pages".
     */
    public static HashMap<String, String> buildPageActionParams(int action) {
        String selectAction = "not_known";
        switch (action) {
            case 9:
                selectAction = "move_pages";
                break;
            case 3:
                selectAction = "delete_pages";
                break;
            case 2:
                selectAction = "rotate_pages";
                break;
            case 1:
                selectAction = "duplicate_pages";
                break;
            case 5:
                selectAction = "add_blank_pages";
                break;
            case 4:
                selectAction = "export_pages";
                break;
            case 6:
                selectAction = "add_pages_from_doc";
                break;
            case 7:
                selectAction = "add_page_from_image";
                break;
            case 8:
                selectAction = "add_page_from_camera";
                break;
        }
        HashMap<String, String> pageActionAttributes = new HashMap<>();
        pageActionAttributes.put("action", selectAction);
        return pageActionAttributes;
    }

    /**
     * Codes 1 to 4 choose add, delete, delete_all or rename, stored under "action".
     */
    public static HashMap<String, String> buildBookmarkActionParams(int action) {
        String selectAction = "not_known";
        switch (action) {
            case 1:
                selectAction = "add";
                break;
            case 2:
                selectAction = "delete";
                break;
            case 4:
                selectAction = "rename";
                break;
            case 3:
                selectAction = "delete_all";
                break;
        }
        HashMap<String, String> bookmarkActionAttributes = new HashMap<>();
        bookmarkActionAttributes.put("action", selectAction);
        return bookmarkActionAttributes;
    }

    /**
     * Codes 1 to 17 each map to one label under "select". The numbers are not in label order: for
     * example, 2 gives "double", 3 gives "cover" and 14 gives "crop".
     */
    public static HashMap<String, String> buildViewModeParams(int viewMode) {
        String viewModeStr = "not_known";
        switch (viewMode) {
            case 1:
                viewModeStr = "single";
                break;
            case 5:
                viewModeStr = "vertical_on";
                break;
            case 6:
                viewModeStr = "vertical_off";
                break;
            case 14:
                viewModeStr = "crop";
                break;
            case 13:
                viewModeStr = "rotate";
                break;
            case 15:
                viewModeStr = "reflow_zoom_in";
                break;
            case 16:
                viewModeStr = "reflow_zoom_out";
                break;
            case 2:
                viewModeStr = "double";
                break;
            case 11:
                viewModeStr = "rtl_on";
                break;
            case 12:
                viewModeStr = "rtl_off";
                break;
            case 4:
                viewModeStr = "reflow";
                break;
            case 3:
                viewModeStr = "cover";
                break;
            case 7:
                viewModeStr = "day_mode";
                break;
            case 8:
                viewModeStr = "night_mode";
                break;
            case 9:
                viewModeStr = "sepia_mode";
                break;
            case 10:
                viewModeStr = "custom_mode";
                break;
            case 17:
                viewModeStr = "reading mode settings";
                break;
        }
        HashMap<String, String> viewModeAttributes = new HashMap<>();
        viewModeAttributes.put("select", viewModeStr);
        return viewModeAttributes;
    }

    public static HashMap<String, String> buildViewModeCurrentParams(int viewMode, boolean current) {
        HashMap<String, String> viewModeAttributes = buildViewModeParams(viewMode);
        // Adds the "current" flag as "true" or "false" next to the view-mode label.
        viewModeAttributes.put("current", String.valueOf(current));
        return viewModeAttributes;
    }

    /**
     * Codes 1 to 4 choose the grouping label stored under "by".
     */
    public static HashMap<String, String> buildSortParams(int item) {
        String groupBy = "not_known";
        switch (item) {
            case 1:
                groupBy = "outline";
                break;
            case 2:
                groupBy = "user_bookmarks";
                break;
            case 3:
                groupBy = "annotations_list";
                break;
            case 4:
                groupBy = "thumbnails_view ";
                break;
        }
        HashMap<String, String> groupByAttributes = new HashMap<>();
        groupByAttributes.put("by", groupBy);
        return groupByAttributes;
    }

    /**
     * Codes 1 to 6 choose the export variant stored under "type".
     */
    public static HashMap<String, String> buildExportTypeParams(int item) {
        String exportType = "not_known";
        switch (item) {
            case 1:
                exportType = "identical";
                break;
            case 2:
                exportType = "flattened";
                break;
            case 3:
                exportType = "cropped";
                break;
            case 4:
                exportType = "reduced";
                break;
            case 5:
                exportType = "password_protected";
                break;
            case 6:
                exportType = "export_to";
                break;
        }
        HashMap<String, String> exportSelectAttributes = new HashMap<>();
        exportSelectAttributes.put("type", exportType);
        return exportSelectAttributes;
    }

    public static HashMap<String, String> buildLocationActionParams(String action, int location) {
        HashMap<String, String> params = new HashMap<>();
        // A null or empty action is stored as "not_known", and the location label comes from
        // ErrorReporter.
        params.put("action", DocUtils.isNullOrEmpty(action) ? "not_known" : action);
        params.put("location", ErrorReporter.getInstance().getLocationName(location));
        return params;
    }

}
