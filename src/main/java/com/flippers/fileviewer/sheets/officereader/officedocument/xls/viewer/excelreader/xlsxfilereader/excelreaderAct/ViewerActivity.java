/*
 * onCreate sets the theme, then wires PDFViewCtrl listeners that refresh the page and zoom text,
 * the status line, the reflow text and the thumbnails, then installs a ToolManager and the preset
 * presenter, and only then opens the document. A URL goes to openUrl; otherwise open() either
 * converts a non-PDF file or loads a PDFDoc, attaches a PageAnnotationCache and tries an empty
 * password before falling back to the password dialog. Each handled menu item acts on the view and
 * then refreshes the page indicator. onDestroy closes the view's document, then the view, then any
 * PDFDoc that open() created.
 */
package com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.DocumentConversion;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Reflow;
import com.soldebex.pdf.controls.BookmarksDialog;
import com.soldebex.pdf.controls.LoadProgressController;
import com.soldebex.pdf.controls.ViewerPrint;
import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.preset.signature.SavedSignatureSource;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.annot.preset.AnnotStylePresenter;
import app.annot.preset.AnnotViewModel;
import app.layers.LayerDialog;
import app.pdfview.BitmapCache;
import app.pdfview.PageAnnotationCache;
import app.pdfview.ThemeConfig;
import digitalsignature.DigitalSignatureListDialog;
import pool.BitmapPool;
import styleview.AnnotStyleView2;
import toolbar.ToolbarButtonItem;
import toolstate.ToolManagerHolder;

/**
 * The document viewer: a PDFViewCtrl showing the document that the intent names, a local file ("path") or a URL
 * ("url"), with its page and zoom above it, a field for search text or a page number, and the view's jobs in the
 * options menu. A file that isn't a PDF goes through the conversion path.
 */
public class ViewerActivity extends AppCompatActivity
{
    public static final String EXTRA_PATH = "path";
    /**
     * onCreate checks this extra first, so an intent that carries both extras opens the URL and
     * ignores the path.
     */
    public static final String EXTRA_URL = "url";
    // The annotation tools that the Annotate menu offers, in the order of R.array.viewer_tools, and their buttons.
    private static final ToolManager.ToolMode[] TOOL_MODES = {ToolManager.ToolMode.INK_CREATE, ToolManager.ToolMode.RECT_CREATE,
            ToolManager.ToolMode.OVAL_CREATE, ToolManager.ToolMode.LINE_CREATE, ToolManager.ToolMode.TEXT_CREATE, ToolManager.ToolMode.TEXT_HIGHLIGHT,
            ToolManager.ToolMode.STAMPER, ToolManager.ToolMode.SIGNATURE, ToolManager.ToolMode.COUNT_MEASUREMENT, ToolManager.ToolMode.PAN};
    /**
     * Uses the same index as TOOL_MODES; the last entry, for PAN, is null, so the pan tool gets no
     * toolbar item.
     */
    private static final ToolbarButtonType[] TOOL_BUTTONS = {ToolbarButtonType.INK, ToolbarButtonType.SQUARE, ToolbarButtonType.CIRCLE,
            ToolbarButtonType.LINE, ToolbarButtonType.FREE_TEXT, ToolbarButtonType.HIGHLIGHT, ToolbarButtonType.STAMP, ToolbarButtonType.SIGNATURE,
            ToolbarButtonType.COUNT_MEASUREMENT, null};

    public PDFViewCtrl pdfView;
    public TextView pageIndicator, zoomLevel, statusText;
    public EditText searchField;
    public PDFDoc document;
    public DocumentConversion conversion;
    public ToolManager toolManager;
    public AnnotStyleView2 presetBar;
    /**
     * Annotations hidden through the menu, in the order they were hidden; Show annotations
     * restores them all and empties the list.
     */
    private final List<Annot> hiddenAnnotations = new ArrayList<>();
    // Each page's annotations, loaded as the view reaches the page; thumbnails drawn once, recycled when evicted.
    public PageAnnotationCache annotationCache;
    /**
     * Keyed by the page number as a string, for example "3" for page 3.
     */
    public final BitmapCache thumbnailCache = new BitmapCache(BitmapPool.instance::recycle, 4096);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before super.onCreate and setContentView so the layout inflates
        // with it.
        setTheme(new ThemeConfig().themeResId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        pdfView = findViewById(R.id.pdfView);
        pageIndicator = findViewById(R.id.pageIndicator);
        zoomLevel = findViewById(R.id.zoomLevel);
        statusText = findViewById(R.id.statusText);
        searchField = findViewById(R.id.searchField);
        pdfView.setZoomLimits(1, 0.25, 8.0);
        pdfView.setPageSpacingDp(8, 8, 8, 8);
        // Refreshing on load completion and on canvas resize keeps the page count and zoom text
        // correct after a load or a size change.
        pdfView.addOnCompleteListener(this::showPage);
        pdfView.addCanvasSizeListener(this::showPage);
        // Every render also rebuilds the reflow text, so the reflow view follows the current page.
        pdfView.addRenderListener((oldPage, currentPage, state) -> {
            showPage();
            showReflow();
        });
        // The text depends on the status: PROGRESS shows the pages loaded so far, FINISHED shows
        // that conversion is done, and any other status shows the conversion's error string.
        pdfView.addPageChangeListener((status, pages) -> statusText.setText(status == PDFViewCtrl.LoadStatus.PROGRESS
                ? getString(R.string.viewer_loaded, pages) : status == PDFViewCtrl.LoadStatus.FINISHED
                ? getString(R.string.viewer_converted) : getString(R.string.viewer_conversion_failed, conversion.getErrorString())));
        pdfView.addConversionListener((type, page, pages, total, message) -> {
            if (type == PDFViewCtrl.DocEventType.FAILED)
            {
                // Only URL loads come through here; the message from the event is put into the
                // failure text.
                statusText.setText(getString(R.string.viewer_download_failed, message));
            } else if (type == PDFViewCtrl.DocEventType.FINISHED && pdfView.getDoc() != null && !pdfView.getDoc().unlockWithPassword(""))
            {
                // a PDF from a URL that asks for its password leaves the view until the password opens it
                PDFDoc locked = pdfView.getDoc();
                // The document is kept in a local before the view closes it, so the dialog can
                // still unlock it.
                pdfView.closeDocument();
                askPassword(locked);
            }
        });
        // Thumbnails arrive as raw pixel arrays and go to the four-argument showThumbnail, which
        // caches them first.
        pdfView.addThumbListener(this::showThumbnail);
        pdfView.setTextSearchListener(new PDFViewCtrl.TextSearchListener()
        {
            @Override
            public void onFindStarted()
            {
            }

            @Override
            public void onSearchProgress(int progress)
            {
            }

            @Override
            public void onSearchResult(PDFViewCtrl.SearchResult result)
            {
                // The search text is read when the result arrives, so it shows whatever the field
                // holds at that moment.
                String text = searchField.getText().toString();
                statusText.setText(result == PDFViewCtrl.SearchResult.FOUND ? getString(R.string.viewer_found, text, pdfView.getCurrentPage())
                        : getString(R.string.viewer_not_found, text));
                showPage();
            }
        });
        toolManager = new ToolManager(pdfView);
        pdfView.setToolManager(toolManager);
        // a tool's new annotation: its page is loaded into the cache again, and its count shown
        toolManager.annotationAddedListener = (annot, page) -> {
            // The cache exists only for local PDF files; for URLs and converted files only the
            // count is shown.
            if (annotationCache != null)
            {
                annotationCache.annotationsByPage.remove(page);
                annotationCache.load(page);
            }
            showAnnotationCount(page);
        };
        presetBar = new AnnotStyleView2(this, findViewById(R.id.viewerFrame));
        // The presenter is not stored in a field; it is only built with the preset bar, the tool
        // manager holder and the signature source.
        new AnnotStylePresenter(this, getSupportFragmentManager(), new AnnotViewModel(getApplication()), new ToolManagerHolder(toolManager),
                new SavedSignatureSource(this), presetBar, new HashSet<>());
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null)
        {
            // The title is the URL's last path segment, for example "a.pdf" for a URL ending in
            // /files/a.pdf.
            setTitle(Uri.parse(url).getLastPathSegment());
            pdfView.openUrl(url, null, null, null);
        } else
        {
            // The path comes from MainActivity rows, which put the file's path under EXTRA_PATH.
            open(new File(getIntent().getStringExtra(EXTRA_PATH)));
        }
    }

    /** A PDF opens in the view, after its password when it asks for one; another file is converted. */
    private void open(File file)
    {
        setTitle(file.getName());
        try
        {
            // The extension is tested on the lower-cased name, so "Report.PDF" opens as a PDF
            // while ".docx" and every other extension are converted.
            if (!file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf"))
            {
                // a page that the conversion is still making shows a progress bar over it
                pdfView.setUniversalDocumentProgressIndicatorListener(new LoadProgressController(findViewById(R.id.viewerFrame)));
                // The conversion is kept for its error string in the status listener; returning
                // here leaves annotationCache null for converted files.
                conversion = pdfView.openDocumentUri(Uri.fromFile(file), null);
                return;
            }
            document = new PDFDoc(file.getPath());
            // The field is assigned inline so that the completion listener on the next line can
            // reach the same cache.
            pdfView.addRenderListener(annotationCache = new PageAnnotationCache(document));
            // When loading completes, the annotations of the page shown at that moment are loaded.
            pdfView.addOnCompleteListener(() -> annotationCache.load(pdfView.getCurrentPage()));
            // The empty password opens any PDF that has no user password; only a false result
            // leads to the dialog.
            if (document.unlockWithPassword(""))
            {
                pdfView.setDocHelper(document, false);
            } else
            {
                askPassword(document);
            }
        } catch (Exception e)
        {
            // Any failure while opening only writes its message to the status line, and the view
            // stays empty.
            statusText.setText(e.getMessage());
        }
    }

    /** The password dialog unlocks the document and hands it to the view; it gives up after three wrong ones. */
    private void askPassword(PDFDoc locked)
    {
        // DialogView is an inner class of PDFViewCtrl, so it is created through pdfView, and the
        // view keeps it as actionDialog.
        PDFViewCtrl.DialogView dialog = pdfView.new DialogView(this);
        dialog.document = locked;
        pdfView.actionDialog = dialog;
        dialog.show();
    }

    /** The current page and the zoom, as the view reports them. */
    public void showPage()
    {
        pageIndicator.setText(getString(R.string.viewer_page, pdfView.getCurrentPage(), pdfView.getPageCount()));
        // The zoom factor is shown as a rounded percentage, for example 1.254 becomes "125%".
        zoomLevel.setText(String.format(Locale.ROOT, "%d%%", Math.round(pdfView.getZoom() * 100)));
    }

    /** While reflow is on, the current page's text shows over the page. */
    private void showReflow()
    {
        // With reflow off, the scroll view is hidden and the text is cleared; with reflow on, the
        // current page's reflow HTML is parsed in legacy mode.
        findViewById(R.id.reflowScroll).setVisibility(pdfView.mIsReflowMode ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.reflowText)).setText(pdfView.mIsReflowMode
                ? Html.fromHtml(Reflow.GetHtml(pdfView.getDoc().getPage(pdfView.getCurrentPage()).handle), Html.FROM_HTML_MODE_LEGACY) : "");
    }

    private void showThumbnail(int page, int[] pixels, int width, int height)
    {
        // The pixels must hold width × height ARGB_8888 values; for example, a 100 × 140 thumbnail
        // needs 14000 ints.
        thumbnailCache.put(String.valueOf(page), new BitmapDrawable(getResources(), Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)));
        showThumbnail(page);
    }

    private void showThumbnail(int page)
    {
        // Each call appends a new view, so cached thumbnails appear at once and requested ones are
        // added as they arrive, in arrival order rather than page order.
        ImageView thumbnail = new ImageView(this);
        thumbnail.setImageDrawable(thumbnailCache.get(String.valueOf(page)));
        thumbnail.setPadding(8, 8, 8, 8);
        thumbnail.setContentDescription(String.valueOf(page));
        // Tapping a thumbnail goes to the page that it shows.
        thumbnail.setOnClickListener(v -> pdfView.goToPage(page));
        ((LinearLayout) findViewById(R.id.thumbnails)).addView(thumbnail);
        findViewById(R.id.thumbnailStrip).setVisibility(View.VISIBLE);
    }

    /** Puts an annotation tool in use; the preset bar shows its presets. */
    public void chooseTool(int which)
    {
        // which is the index chosen from R.array.viewer_tools and is used for both arrays; the
        // current tool is passed to createTool as the previous one.
        Tool tool = (Tool) toolManager.createTool(TOOL_MODES[which], toolManager.getTool());
        if (TOOL_BUTTONS[which] != null)
        {
            // The toolbar item is stored under "toolbarItem" in the tool's bundle; PAN, with its
            // null entry, gets none.
            tool.getBundle().putParcelable("toolbarItem", new ToolbarButtonItem(TOOL_BUTTONS[which], R.drawable.viewer_tool, ""));
        }
        toolManager.setTool(tool);
        showAnnotationCount(pdfView.getCurrentPage());
    }

    private void showAnnotationCount(int page)
    {
        // Shows the page number and how many annotations the view reports on that page.
        statusText.setText(getString(R.string.viewer_annotation_count, page, pdfView.getAnnotsOnPage(page).size()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.viewer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The trimmed field is used both as the page number for Go to page and as the search text.
        String field = searchField.getText().toString().trim();
        // The page is taken before any action runs, so Go to page falls back to it and Hide
        // annotation works on it.
        int page = pdfView.getCurrentPage();
        if (id == R.id.menu_next_page)
        {
            pdfView.gotoNextPage();
        } else if (id == R.id.menu_previous_page)
        {
            pdfView.gotoPreviousPage();
        } else if (id == R.id.menu_go_to_page)
        {
            // Only an all-digit field counts as a page number: "12" goes to page 12, while "12a"
            // or an empty field stays on the current page.
            pdfView.goToPage(field.matches("\\d+") ? Integer.parseInt(field) : page);
        } else if (id == R.id.menu_zoom_in)
        {
            pdfView.zoomIn();
        } else if (id == R.id.menu_zoom_out)
        {
            pdfView.zoomOut();
        } else if (id == R.id.menu_fit_page || id == R.id.menu_fit_width)
        {
            pdfView.setPageViewMode(id == R.id.menu_fit_page ? PDFViewCtrl.PageViewMode.FIT_PAGE : PDFViewCtrl.PageViewMode.FIT_WIDTH);
        } else if (id == R.id.menu_single || id == R.id.menu_continuous || id == R.id.menu_facing)
        {
            // Single gives SINGLE, Continuous gives SINGLE_CONT, and the remaining item, Facing,
            // gives FACING.
            pdfView.setPagePresentationMode(id == R.id.menu_single ? PDFViewCtrl.PagePresentationMode.SINGLE
                    : id == R.id.menu_continuous ? PDFViewCtrl.PagePresentationMode.SINGLE_CONT : PDFViewCtrl.PagePresentationMode.FACING);
        } else if (id == R.id.menu_rotate)
        {
            pdfView.rotateClockwise();
        } else if (id == R.id.menu_find_next || id == R.id.menu_find_previous)
        {
            // Next and previous differ only in the fourth argument, which is true for Find
            // previous.
            pdfView.findText(field, false, false, id == R.id.menu_find_previous, false, -1);
        } else if (id == R.id.menu_hide_annotation)
        {
            List<Annot> annotations = new ArrayList<>();
            if (annotationCache != null)
            {
                // Annot objects are rebuilt from the cached ids, parsed as longs, for the page
                // that was current before the action.
                annotationCache.annotationsByPage.getOrDefault(page, List.of())
                        .forEach(info -> annotations.add(new Annot(Long.parseLong(info.id), document)));
            }
            // Annotations already hidden, as Annot.equals compares them, are dropped, so each use
            // hides the next one in cache order.
            annotations.removeAll(hiddenAnnotations);
            if (!annotations.isEmpty())
            {
                pdfView.hideAnnotation(annotations.get(0));
                hiddenAnnotations.add(annotations.get(0));
            }
            statusText.setText(annotations.isEmpty() ? R.string.viewer_no_annotation : R.string.viewer_annotation_hidden);
        } else if (id == R.id.menu_show_annotations)
        {
            // Every hidden annotation is shown again and the list is emptied, so a later hide
            // starts again from the first one.
            hiddenAnnotations.forEach(pdfView::showAnnotation);
            hiddenAnnotations.clear();
            statusText.setText(R.string.viewer_annotations_shown);
        } else if (id == R.id.menu_thumbnails)
        {
            ((LinearLayout) findViewById(R.id.thumbnails)).removeAllViews();
            // Page numbers run from 1 to the page count; a page missing from the cache is
            // requested and added later by the thumb listener.
            for (int i = 1; i <= pdfView.getPageCount(); i++)
            {
                if (thumbnailCache.get(String.valueOf(i)) != null)
                {
                    showThumbnail(i);
                } else
                {
                    pdfView.requestThumb(i);
                }
            }
        } else if (id == R.id.menu_reflow && pdfView.getDoc() != null)
        {
            // This item and Bookmarks, Layers, Signatures and Print act only when the view has a
            // document; without one they fall through to super.
            pdfView.mIsReflowMode = !pdfView.mIsReflowMode;
            showReflow();
        } else if (id == R.id.menu_bookmarks && pdfView.getDoc() != null)
        {
            new BookmarksDialog(this, pdfView).show();
        } else if (id == R.id.menu_layers && pdfView.getDoc() != null)
        {
            new LayerDialog(this, pdfView).show();
        } else if (id == R.id.menu_signatures && pdfView.getDoc() != null)
        {
            DigitalSignatureListDialog.showFor(getSupportFragmentManager(), pdfView);
        } else if (id == R.id.menu_annotate)
        {
            // The index of the chosen item goes straight to chooseTool.
            new AlertDialog.Builder(this).setTitle(R.string.menu_annotate).setItems(R.array.viewer_tools, (dialog, which) -> chooseTool(which)).show();
        } else if (id == R.id.menu_print && pdfView.getDoc() != null)
        {
            new ViewerPrint(this).print(pdfView.getDoc());
        } else if (id == R.id.menu_close)
        {
            finish();
        } else
        {
            // Unhandled ids, including the document-only items when there is no document, go to
            // super and skip the refresh below.
            return super.onOptionsItemSelected(item);
        }
        // Every handled item, Close included, refreshes the page and zoom text before returning
        // true.
        showPage();
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // The view closes its document and is destroyed before the PDFDoc that open() created is
        // closed, so the view no longer uses it when it is closed.
        pdfView.closeDocument();
        pdfView.destroy();
        if (document != null)
        {
            document.close();
        }
        super.onDestroy();
    }
}
