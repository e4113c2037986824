/*
 * Reads the dialog's arguments into a list of styles, one a tab, in onCreate. onCreateDialog then
 * wraps an AnnotStyleView in an alert dialog, and onStart moves its window under the anchor. The
 * styles list and tabIndex are state shared with that view: the view reads P(), switches tabIndex
 * on a tab tap and writes edits into the style it got, while I1 swaps the chosen tab's style and
 * rebinds. onCreate must run before onCreateDialog, because the view's constructor binds at once
 * and reads P().
 */
package com.soldebex.pdf.controls;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.soldebex.pdf.tools.R;

import java.util.ArrayList;
import java.util.HashMap;

import documents.AnnotStyle;

/**
 * Edits one or more annotation styles, one a tab. Its arguments: "annotStyle" (the first style,
 * serialized), "extraAnnotStyle" (the others), "initialTabIndex", "tabTitles", and "more_tools"
 * (annotation types the style of tab "more_tools_tab_index" may switch to) and "anchor".
 */
public class AnnotStyleDialogFragment extends DialogFragment {
    public static final String TAG = AnnotStyleDialogFragment.class.getName();

    /**
     * One style a tab, in tab order; index 0 is always the "annotStyle" argument.
     */
    public ArrayList<AnnotStyle> styles = new ArrayList<>();
    /**
     * Index into styles of the tab shown; AnnotStyleView sets it when a tab button is tapped.
     */
    public int tabIndex;
    public String[] tabTitles;
    /**
     * Null when the argument is absent, and then no more-tools row is built.
     */
    public ArrayList<Integer> moreTools;
    public int moreToolsTabIndex;
    /** Free text keeps its size as its text grows. */
    public boolean Q0;
    public boolean showRichContentOption;
    public boolean showPresets;
    public HashMap<Integer, Object> annotStyleProperties;
    public DialogInterface.OnDismissListener t0;
    /** Told of each change to a style. */
    public AnnotStyle.Listener annotStyleListener;
    AnnotStyleView.OnMoreToolPickedListener moreToolsListener;
    public AnnotStyleView styleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The first style goes in before the extra ones, so after this the list has at least one
        // entry.
        styles.add(AnnotStyle.deserialize(args.getString("annotStyle")));
        ArrayList<String> extra = args.getStringArrayList("extraAnnotStyle");
        if (extra != null) {
            for (String style : extra) {
                styles.add(AnnotStyle.deserialize(style));
            }
        }
        // The wanted tab is capped at the last style, e.g. initialTabIndex 5 with three styles
        // gives 2; a missing key reads as 0.
        tabIndex = Math.min(args.getInt("initialTabIndex"), styles.size() - 1);
        tabTitles = args.getStringArray("tabTitles");
        moreTools = args.getIntegerArrayList("more_tools");
        // A missing key reads as 0, making the first tab the one that shows more tools.
        moreToolsTabIndex = args.getInt("more_tools_tab_index");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs styles filled, since the view's constructor calls bind, which reads P().
        styleView = new AnnotStyleView(getContext(), this);
        // The done button has no listener of its own, so a tap only closes the dialog.
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.annot_style_title)
                .setView(styleView)
                .setPositiveButton(R.string.annot_style_done, null)
                .create();
    }

    /** Puts the dialog under its anchor, when the builder named one. */
    @Override
    public void onStart() {
        super.onStart();
        // Four values from Builder.d: the anchor's x and y in the window, then its width and
        // height.
        int[] anchor = getArguments().getIntArray("anchor");
        if (anchor != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // With TOP | START, x and y count from the window's top-left corner.
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = anchor[0];
            // The dialog's top goes to the anchor's bottom edge, e.g. an anchor at y 300 and 48
            // high puts it at 348.
            params.y = anchor[1] + anchor[3];
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (t0 != null) {
            // Runs after the fragment's own dismiss handling.
            t0.onDismiss(dialog);
        }
    }

    public void z1(FragmentManager fragmentManager) {
        // Every instance is shown under the same tag.
        show(fragmentManager, TAG);
    }

    /** The style of the chosen tab. */
    public AnnotStyle P() {
        return styles.get(tabIndex);
    }

    /** Puts a style in the chosen tab. */
    public void I1(AnnotStyle style) {
        // Replaces the style of whichever tab is chosen now; before the dialog exists only the
        // list changes.
        styles.set(tabIndex, style);
        if (styleView != null) {
            styleView.bind();
        }
    }

    public ArrayList<AnnotStyle> D1() {
        return styles;
    }

    public int E1() {
        return tabIndex;
    }

    /** Closes the choice of more tools. */
    public void H1() {
        if (styleView != null) {
            // Hides the extra tool buttons; the rebind rebuilds the row without them.
            styleView.moreToolsShown = false;
            styleView.bind();
        }
    }

    public void L1(boolean showRichContentOption) {
        this.showRichContentOption = showRichContentOption;
    }

    public void K1(boolean showPresets) {
        this.showPresets = showPresets;
    }

    public void J1(HashMap<Integer, Object> annotStyleProperties) {
        this.annotStyleProperties = annotStyleProperties;
    }

    /**
     * AnnotStyleView calls it when one of the extra tool buttons is tapped.
     */
    public void setMoreToolsListener(AnnotStyleView.OnMoreToolPickedListener moreToolsListener) {
        this.moreToolsListener = moreToolsListener;
    }
}
