package app.pdfview;

import android.util.Log;

import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import java.util.Locale;

/** Reports errors to the log, and names the codes that analytics parameters carry. */
public class ErrorReporter {
    static final String TAG = "ErrorReporter";
    /**
     * It is built when the class loads, and every caller shares this one instance.
     */
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void sendException(Throwable error) {
        Log.e(TAG, "reported", error);
    }

    /** The same as {@link #sendException}. */
    public void report(Throwable error) {
        sendException(error);
    }

    /** The toolbar button of this annotation type, in lower case, or "not_known". */
    public String getAnnotationTypeName(int annotType) {
        // This scans the enum in order; if two constants share a value, the earlier one's name is
        // returned.
        for (ToolbarButtonType type : ToolbarButtonType.values()) {
            if (type.getValue() == annotType) {
                // Locale.ROOT keeps the name the same under any device locale, such as Turkish
                // with its dotted i.
                return type.name().toLowerCase(Locale.ROOT);
            }
        }
        return "not_known";
    }

    /** How a signature was chosen: 1 from the saved ones, 2 made new. */
    public String getSignatureSelection(int selection) {
        // Any code other than 1 or 2 gives "not_known".
        switch (selection) {
            case 1:
                return "saved";
            case 2:
                return "new";
            default:
                return "not_known";
        }
    }

    /** Where an action started, with the codes of {@code AnalyticsParams.buildLocationParams}. */
    public String getLocationName(int location) {
        switch (location) {
            case 1:
                return "quickmenu";
            case 2:
                return "annotation_toolbar";
            case 3:
                return "signature_picker";
            case 4:
                return "sticky_note";
            default:
                return "not_known";
        }
    }
}
