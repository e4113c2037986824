/*
 * Runs layer listing under Robolectric on PDFs written to a temporary folder. One case uses a
 * viewer with no loaded document, and the other uses a file whose optional-content dictionary is
 * empty.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import app.layers.LayerInfo;
import testpdf.TestPdfs;

@RunWith(RobolectricTestRunner.class)
public class LayerUtilsOcgTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // A viewer without an optional-content context reports every layer off.
    @Test
    public void viewerWithoutContextGivesLayersOff() throws Exception {
        PDFViewCtrl noDocument = new PDFViewCtrl(RuntimeEnvironment.getApplication(), null);
        // TestPdfs.layers writes its sample file into the rule's folder. The first layer's title
        // still comes through even though the viewer has no on/off state to report.
        List<LayerInfo> layers = LayerUtils.getLayers(noDocument, new PDFDoc(TestPdfs.layers(folder.getRoot()).getPath()));
        assertEquals("Layer A", layers.get(0).title);
        assertFalse(layers.get(0).checked);
    }

    // Optional content without a default configuration has no order to list layers by.
    @Test
    public void optionalContentWithoutConfigurationGivesNoLayers() throws Exception {
        PDDocument pdf = new PDDocument();
        // An empty dictionary as the catalog's optional-content entry leaves out the default
        // configuration dictionary.
        pdf.getDocumentCatalog().getCOSObject().setItem(COSName.OCPROPERTIES, new COSDictionary());
        File file = folder.newFile("no-config.pdf");
        // The file is saved and closed before the viewer library opens it by path.
        pdf.save(file);
        pdf.close();
        // No viewer is passed here, so the empty result comes from the missing configuration
        // alone.
        assertTrue(LayerUtils.getLayers(null, new PDFDoc(file.getPath())).isEmpty());
    }
}
