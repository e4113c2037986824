// Stand-in for the PDF engine's reflow natives (the engine's library can't be had): a Robolectric shadow that gives
// com.soldebex.pdf.Reflow's natives bodies. A Reflow's handle is the handle of the page it reflows; its HTML is the
// page's text, one paragraph a line, taken out by PDFBox.
package shadows;

import com.soldebex.sdf.Obj;
import com.soldebex.pdf.PDFDoc;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(className = "com.soldebex.pdf.Reflow", isInAndroidSdk = false)
public class ShadowReflow {
    private static final Map<Long, String> noContentMessages = new HashMap<>();
    private static final Map<Long, String> failureMessages = new HashMap<>();

    @Implementation
    protected static String GetHtml(long page) {
        StringBuilder html = new StringBuilder("<html><body>");
        try {
            PDPage pdPage = new PDPage(Obj.dict(page));
            PDDocument pdf = PDFDoc.holderOf(pdPage);
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(pdf.getPages().indexOf(pdPage) + 1);
            stripper.setEndPage(pdf.getPages().indexOf(pdPage) + 1);
            String text = stripper.getText(pdf).trim();
            if (text.isEmpty()) {
                html.append(escape(noContentMessages.getOrDefault(page, "")));
            }
            for (String line : text.isEmpty() ? new String[0] : text.split("\\R+")) {
                html.append("<p>").append(escape(line.trim())).append("</p>");
            }
        } catch (Exception e) {
            html.append(escape(failureMessages.getOrDefault(page, String.valueOf(e.getMessage()))));
        }
        return html.append("</body></html>").toString();
    }

    @Implementation
    protected static void SetMessageWhenNoReflowContent(long page, String message) {
        noContentMessages.put(page, message);
    }

    @Implementation
    protected static void SetMessageWhenReflowFailed(long page, String message) {
        failureMessages.put(page, message);
    }

    @Implementation
    protected static void Destroy(long page) {
        noContentMessages.remove(page);
        failureMessages.remove(page);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
