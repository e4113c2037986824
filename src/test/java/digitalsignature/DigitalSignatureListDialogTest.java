/*
 * Drives the digital signature list dialog under Robolectric with test PDFs. Each test opens a
 * document in a viewer control, shows the dialog over it, then reads the views of the list rows to
 * check what is listed, how headers expand and collapse, what the properties dialog reports, and
 * how changed, empty or unreadable input is shown. Every open and click is followed by idling the
 * main looper, since posted work has to run before the views reflect it.
 */
package digitalsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.R;

import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.signature.SignatureDetailsFragment;
import testpdf.TestPdfs;

@RunWith(RobolectricTestRunner.class)
public class DigitalSignatureListDialogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built fresh for each test, since JUnit makes a new instance per test method; setup() takes
     * the activity to the resumed state so fragments can be shown over it.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private DigitalSignatureListDialog dialog;

    /** Opens the document in a viewer control and the signature list over it, as the viewer's menu does. */
    private void open(File pdf) {
        PDFViewCtrl pdfViewCtrl = new PDFViewCtrl(activity, null);
        pdfViewCtrl.setDocHelper(new PDFDoc(pdf.getPath()), false);
        dialog = DigitalSignatureListDialog.showFor(activity.getSupportFragmentManager(), pdfViewCtrl);
        // Runs the work posted while showing the dialog, so its view and list rows exist before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DigitalSignatureListDialog.DigitalSignatureViewHolder row(int position) {
        RecyclerView list = dialog.getView().findViewById(R.id.dig_sig_info_list);
        // Returns null if the row at that position isn't laid out, so tests can only read rows
        // that are on screen.
        return (DigitalSignatureListDialog.DigitalSignatureViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int badge(ImageView badge) {
        // Gives the resource id the shown drawable was loaded from, so a badge can be compared
        // with an R.drawable constant.
        return shadowOf(badge.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsTheSignedFieldWithItsDetailsAndTheUnsignedField() throws Exception {
        open(TestPdfs.signed(folder.getRoot()));
        assertEquals(2, dialog.adapter.getItemCount());
        String unsigned = row(0).unsignedText.getText().toString();
        // The field's number is matched as any run of digits.
        assertTrue(unsigned, unsigned.matches("Signature field \\d+: unsigned"));
        assertEquals(View.GONE, row(0).header.getVisibility());

        assertEquals("Signed by Test Signer", row(1).header.getText().toString());
        // The self-made certificate is valid but not trusted.
        assertEquals(R.drawable.ic_digital_signature_warning, badge(row(1).badge));
        // Expands the row and then its additional details; the reason, location, contact info and
        // signing time lines are only shown once both are open.
        click(row(1).headerClickArea);
        click(row(1).additionalDetailsHeaderClickArea);
        assertEquals("Reason: Approval", row(1).reason.getText().toString());
        assertEquals("Location: Test Lab", row(1).location.getText().toString());
        assertEquals("Contact info: signer@example.com", row(1).contactInfo.getText().toString());
        assertTrue(row(1).signingTime.getText().toString().startsWith("Signing time: "));
    }

    @Test
    public void headersExpandAndCollapseTheirDetails() throws Exception {
        open(TestPdfs.signed(folder.getRoot()));
        // Rows start collapsed: the verification line stays hidden until the header is clicked.
        assertEquals(View.GONE, row(1).sigVerification.getVisibility());
        click(row(1).headerClickArea);
        assertEquals(View.VISIBLE, row(1).sigVerification.getVisibility());
        assertEquals("The signature is valid.", row(1).sigVerification.getText().toString());
        assertEquals(View.GONE, row(1).reason.getVisibility());

        click(row(1).additionalDetailsHeaderClickArea);
        assertEquals(View.VISIBLE, row(1).reason.getVisibility());
        click(row(1).additionalDetailsHeaderClickArea);
        assertEquals(View.GONE, row(1).reason.getVisibility());

        // Collapsing the main header also hides the additional details header, even though that
        // section was already closed again.
        click(row(1).headerClickArea);
        assertEquals(View.GONE, row(1).sigVerification.getVisibility());
        assertEquals(View.GONE, row(1).additionalDetailsHeaderClickArea.getVisibility());
    }

    @Test
    public void signaturePropertiesShowWhatTheEngineFoundInTheSignature() throws Exception {
        open(TestPdfs.signed(folder.getRoot()));
        click(row(1).headerClickArea);
        click(row(1).signatureProperties);
        // The properties dialog is looked up by the tag it was shown with after
        // signatureProperties was clicked.
        SignatureDetailsFragment properties = (SignatureDetailsFragment)
                activity.getSupportFragmentManager().findFragmentByTag("digital_sig_properties_dialog");
        assertEquals(R.drawable.ic_digital_signature_warning, badge(properties.badge));
        assertEquals("The signature is valid, with warnings.", properties.validitySummary.getText().toString());
        assertEquals("Signer: " + TestPdfs.SIGNER, properties.signerSummary.getText().toString());
        assertEquals("The signature sets no document permissions.", properties.permissionStatus.getText().toString());
        assertEquals("The document has not been changed since it was signed.", properties.permissionDetails.getText().toString());
        assertEquals("The signer's identity is not trusted.", properties.trustStatus.getText().toString());
        // Not trusted: no "Trust checked as of" line, as in the list's row.
        assertEquals(View.GONE, properties.trustVerificationTime.getVisibility());
        assertEquals(View.GONE, row(1).trustResultDate.getVisibility());
        // The properties dialog spans the full width of its window.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, properties.getDialog().getWindow().getAttributes().width);
        assertTrue(properties.errorReport.getText().toString().startsWith("The signer's certificate isn't trusted: "));
        assertEquals("The document's digest matches the signed digest.", properties.digestStatus.getText().toString());
        assertEquals("Digest algorithm: SHA-256", properties.digestAlgorithm.getText().toString());
    }

    @Test
    public void aDocumentWithoutSignaturesShowsAnEmptyList() throws Exception {
        open(TestPdfs.twoPages(folder.getRoot()));
        assertEquals(0, dialog.adapter.getItemCount());
        // Checks the laid-out views as well as the adapter, so nothing at all is drawn for an
        // empty list.
        assertEquals(0, ((RecyclerView) dialog.getView().findViewById(R.id.dig_sig_info_list)).getChildCount());
    }

    @Test
    public void aSignatureChangedAfterSigningShowsAsInvalid() throws Exception {
        File signed = TestPdfs.signed(folder.getRoot());
        byte[] bytes = Files.readAllBytes(signed.toPath());
        // A byte of the binary comment on the header's second line, inside the signed range.
        bytes[11] ^= 1;
        Files.write(signed.toPath(), bytes);
        open(signed);
        // After the change the badge shows the error icon instead of the warning icon that the
        // untouched file shows.
        assertEquals(R.drawable.ic_digital_signature_error, badge(row(1).badge));
        click(row(1).headerClickArea);
        assertEquals("The signature is invalid.", row(1).sigVerification.getText().toString());
    }

    @Test
    public void aFieldThatCantBeReadIsLeftOutOfTheList() throws Exception {
        PDDocument doc = new PDDocument();
        TestPdfs.page(doc, "Broken");
        PDAcroForm form = new PDAcroForm(doc);
        doc.getDocumentCatalog().setAcroForm(form);
        PDSignatureField broken = new PDSignatureField(form);
        // Gives this field a value that is a plain integer rather than a signature dictionary, so
        // its signature can't be read; the second field added below stays unsigned.
        broken.getCOSObject().setItem(COSName.V, COSInteger.ONE);
        form.getFields().add(broken);
        form.getFields().add(new PDSignatureField(form));
        File file = folder.newFile("broken.pdf");
        doc.save(file);
        doc.close();

        open(file);
        // Only the unsigned field is listed: the unreadable one is dropped instead of failing the
        // whole list.
        assertEquals(1, dialog.adapter.getItemCount());
        assertEquals(View.VISIBLE, row(0).unsignedText.getVisibility());
    }
}
