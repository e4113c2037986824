package com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import ink.InkCapture;
import schedulers.Workers;
import testpdf.TestPdfs;

/**
 * The app's start under Robolectric, its host here (not a test; README gives the command):
 * mvn -q test -Dtest=AppStart [-Ddocs=folder] [-Dsamples] [-Dpermission=refuse] [-Ddevsettings=on] [-Dactivity=Name [-Dextra.key=value]] [-Dtap="step;step"]
 * It copies the documents of the docs folder (and, with -Dsamples, the sample PDFs of TestPdfs) into
 * external storage, launches the launcher activity
 * (or the named one) as Android starts it, follows each activity that it starts, prints each
 * screen's visible texts and saves a PNG of each under target/screens/. A step taps (a touch through the
 * window) the view that shows its text or has it as its content description ("Delete#2" the second one), or is
 * "type:text" (into the first text field), "menu:Title", "back", "restart" (the launcher again, with the saved
 * preferences kept), "wait" (two seconds, for work on other threads, such as a download), "slide:50%" (the first
 * slider), "drag:Row:up2" (a row held, then drawn up two rows; "down1") or "swipe" (":right", ":up", ":down"): a
 * finger drawn to the left (right, up, down) across the viewer's page; over a dialog, across its drawing pad, or
 * "swipe:Row" across that list row; or "page:x,y" (a tap on the viewer's page at its pixels x,y; "page:x,y,x2,y2"
 * a finger drawn from there to x2,y2). Before each step the app's background work ends. -Ddevsettings=on turns the
 * device's developer settings on. -Dextra.key=value gives the named activity an extra.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart
{
    /**
     * Relative to the JVM's working directory, which is the project folder when Maven runs it.
     */
    private final File screens = new File("target/screens");
    /**
     * Numbers the PNGs in the order they are saved; with two digits, names sort in that order up
     * to 99.
     */
    private int shots;
    /**
     * The activity on top. Steps act on its window, or on the dialog over it.
     */
    private Activity current;
    // the activities under the current one, as Android's back stack keeps them
    private final Deque<Activity> backStack = new ArrayDeque<>();

    /**
     * Marked as a test only so that the Robolectric runner starts it; it asserts nothing.
     */
    @Test
    public void start() throws Exception
    {
        screens.mkdirs();
        String docs = System.getProperty("docs", "");
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // Only the property's presence counts, so a bare -Dsamples turns the samples on.
        if (System.getProperty("samples") != null)
        {
            TestPdfs.twoPages(storage);
            TestPdfs.outline(storage);
            TestPdfs.layers(storage);
            TestPdfs.annotations(storage);
            TestPdfs.signed(storage);
            TestPdfs.passwordProtected(storage);
        }
        if (!docs.isEmpty())
        {
            // Only the folder's direct entries are copied. A subfolder becomes an empty folder,
            // and a same-named file already in storage, such as a sample, is overwritten.
            for (File doc : new File(docs).listFiles())
            {
                Files.copy(doc.toPath(), new File(storage, doc.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Any value other than "refuse", or none, grants the permission. It must be granted before
        // the launch so the first screen already has it.
        if (!"refuse".equals(System.getProperty("permission")))
        {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if ("on".equals(System.getProperty("devsettings")))
        {
            // Set before launch(), because the launcher looks at it when it starts.
            Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        }
        // An empty name means the launcher activity.
        launch(System.getProperty("activity", ""));
        // the ad debug logging that the launcher switches on when the developer settings are on
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads"))
        {
            System.out.println("  (log " + item.tag + ") " + item.msg);
        }
        // Splitting an empty property gives one empty step; it and the empties of ";;" are
        // skipped.
        for (String step : System.getProperty("tap", "").split(";"))
        {
            if (step.isEmpty())
            {
                continue;
            }
            System.out.println("\n>> " + step);
            if (step.equals("restart"))
            {
                // The new launcher goes on top; the activities before it stay under it on the back
                // stack.
                launch("");
            } else if (step.equals("wait"))
            {
                // Real time, for work on other threads. follow() then runs what that work handed
                // to the UI thread and shows the screen.
                Thread.sleep(2000);
                follow();
            } else
            {
                act(step);
                follow();
            }
        }
    }

    private void launch(String name) throws Exception
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (name.isEmpty())
        {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The first launcher activity of this package. Throws if the package declares none.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        } else
        {
            // The name is resolved against this class's package, so "-Dactivity=ViewerActivity"
            // opens that activity from this package.
            intent.setClassName(RuntimeEnvironment.getApplication(), getClass().getPackage().getName() + "." + name);
            for (String key : System.getProperties().stringPropertyNames())
            {
                if (key.startsWith("extra."))
                {
                    // Strips "extra.", so -Dextra.path=x puts the string "x" under "path". Extras
                    // go only to a named activity, never to the launcher or a restart.
                    intent.putExtra(key.substring(6), System.getProperty(key));
                }
            }
        }
        open(intent);
        // Opens whatever the new activity started while it was being created, then shows the
        // screen.
        follow();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception
    {
        // Only intents naming a class get here; follow() routes the rest outside the app.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (current != null)
        {
            // Pushed before the new one is built, so a finished activity can give its place back
            // to this one.
            backStack.push(current);
        }
        // setup() takes the activity through create, start and resume, and makes it visible.
        current = Robolectric.buildActivity(type, intent).setup().get();
        // Robolectric shows no system permission dialog, so the refusal is delivered by calling
        // the result method directly, and only to StarterActivity.
        if (current.getClass() == StarterActivity.class && "refuse".equals(System.getProperty("permission")))
        {
            // the system's permission dialog, answered "Deny"
            current.onRequestPermissionsResult(StarterActivity.STORAGE_REQUEST, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        }
        // Work posted during creation must run before follow() looks for started activities.
        idle();
    }

    /** Opens each activity that the current one started, in the order they were started. */
    private void follow() throws Exception
    {
        // Idling first records starts that were posted to the looper rather than made at once.
        idle();
        Intent next;
        // Each call takes the next start in order. An activity opened here may start more, and
        // this same loop then picks those up.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
        {
            String target = next.getComponent() == null ? "" : next.getComponent().getClassName();
            // Only this package's activities are built. Others, including intents with no
            // component, are only printed.
            if (target.startsWith(getClass().getPackage().getName()))
            {
                System.out.println("\n-> " + target.substring(target.lastIndexOf('.') + 1) + " " + (next.getExtras() == null ? "" : next.getExtras()));
                open(next);
            } else
            {
                System.out.println("\n-> outside the app: " + next);
            }
        }
        // Drops finished activities until a live one is on top. When the stack runs out, nothing
        // is shown.
        while (current.isFinishing() || current.isDestroyed())
        {
            System.out.println("(" + current.getClass().getSimpleName() + " finished)");
            // a finished activity's windows go with it
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
            if (backStack.isEmpty())
            {
                return;
            }
            current = backStack.pop();
        }
        show();
    }

    private void act(String step) throws Exception
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog takes the steps, as it covers the activity.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
        if (step.equals("back"))
        {
            // The root differs from the activity's decor view only when a dialog is showing.
            if (root != current.getWindow().getDecorView())
            {
                dialog.onBackPressed();
            } else
            {
                current.onBackPressed();
            }
        } else if (step.startsWith("menu:"))
        {
            // Null until the activity has built its options menu; then no item matches and the
            // step fails.
            Menu menu = shadowOf(current).getOptionsMenu();
            for (int i = 0; menu != null && i < menu.size(); i++)
            {
                if (step.substring(5).equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle())))
                {
                    // Called directly rather than through the menu's UI, so an item is chosen even
                    // when it is hidden or disabled.
                    current.onOptionsItemSelected(menu.getItem(i));
                    return;
                }
            }
            throw new IllegalArgumentException("no menu item " + step);
        } else if (step.startsWith("slide:"))
        {
            // the thumb of the first slider drawn to that share of its track
            SeekBar slider = first(root, SeekBar.class);
            // Example: width 300 and paddings of 20 give a track of 260. Progress 0 on 0..100
            // starts at x 20, and "slide:50%" draws the thumb 130 px to x 150.
            float track = slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight();
            float from = slider.getPaddingLeft() + track * (slider.getProgress() - slider.getMin()) / (slider.getMax() - slider.getMin());
            float to = slider.getPaddingLeft() + track * Float.parseFloat(step.substring(6).replace("%", "")) / 100;
            touch(slider, from, slider.getHeight() / 2f, 0, to - from, 0);
        } else if (step.startsWith("drag:"))
        {
            // a long press on the row, then the row drawn up or down by that many rows
            String way = step.substring(step.lastIndexOf(':') + 1);
            View row = row(root, step.substring(5, step.lastIndexOf(':')));
            // A count is required: "up" alone leaves no digits and fails to parse. The extra half
            // row lands the finger in the target slot's middle, so "up2" is 2.5 row heights up.
            float rows = Integer.parseInt(way.replaceAll("\\D", "")) + 0.5f;
            // Held past the long-press timeout, so the row is picked up before the finger moves.
            touch(row, row.getWidth() / 2f, row.getHeight() / 2f, ViewConfiguration.getLongPressTimeout() + 100, 0,
                    (way.startsWith("up") ? -rows : rows) * row.getHeight());
        } else if (step.startsWith("swipe") && root != current.getWindow().getDecorView())
        {
            // over a dialog: a finger drawn to the left across the named list row, or across the dialog's drawing pad
            View view = step.startsWith("swipe:") ? row(root, step.substring(6)) : first(root, InkCapture.Pad.class);
            // From 90% to 10% of the view's width, at its middle height.
            touch(view, view.getWidth() * 0.9f, view.getHeight() / 2f, 0, -view.getWidth() * 0.8f, 0);
        } else if (step.startsWith("swipe"))
        {
            String way = step.substring(5);
            // Anything but ":right", ":up" or ":down", including plain "swipe", is a finger drawn
            // to the left. ":up" draws the finger upward.
            swipe(current.findViewById(R.id.pdfView), way.equals(":right") ? -1 : way.equals(":up") || way.equals(":down") ? 0 : 1,
                    way.equals(":up") ? 1 : way.equals(":down") ? -1 : 0);
        } else if (step.startsWith("page:"))
        {
            // Two numbers give a tap and four a drag; the points are pixels of the page view
            // itself.
            String[] at = step.substring(5).split(",");
            float[] points = new float[at.length];
            for (int i = 0; i < at.length; i++)
            {
                points[i] = Float.parseFloat(at[i]);
            }
            touch(current.findViewById(R.id.pdfView), points[0], points[1], 0, at.length > 2 ? points[2] - points[0] : 0,
                    at.length > 2 ? points[3] - points[1] : 0);
        } else if (step.startsWith("type:"))
        {
            List<View> fields = new ArrayList<>();
            // A null text collects the shown text fields. The text is set directly, without key
            // events.
            find(root, null, fields);
            ((EditText) fields.get(0)).setText(step.substring(5));
        } else
        {
            // a tap at the middle of what shows of the view
            View view = shown(root, step);
            Rect shown = new Rect();
            view.getLocalVisibleRect(shown);
            touch(view, shown.exactCenterX(), shown.exactCenterY(), 0, 0, 0);
        }
    }

    /** The view on the screen that shows the text, or has it as its content description ("text#2" the second one); a clickable one first. */
    private View shown(View root, String text)
    {
        int hash = text.lastIndexOf('#');
        // The suffix counts only after at least one character and when it is all digits; "C#"
        // stays a plain text. "Delete#2" gives index 1.
        boolean numbered = hash > 0 && text.substring(hash + 1).matches("\\d+");
        int index = numbered ? Integer.parseInt(text.substring(hash + 1)) - 1 : 0;
        List<View> found = new ArrayList<>();
        find(root, numbered ? text.substring(0, hash) : text, found);
        // Drops views that have no part on the screen.
        found.removeIf(candidate -> !candidate.getLocalVisibleRect(new Rect()));
        // When any match is clickable, the index counts clickable matches only.
        if (found.stream().anyMatch(View::isClickable))
        {
            found.removeIf(candidate -> !candidate.isClickable());
        }
        if (index >= found.size())
        {
            throw new IllegalArgumentException("no view on the screen shows " + text);
        }
        return found.get(index);
    }

    /** The row of a list that shows the text. */
    private View row(View root, String text)
    {
        View row = shown(root, text);
        // Climbs to the RecyclerView's direct child. With no RecyclerView above, it ends at the
        // window's root view.
        while (!(row.getParent() instanceof RecyclerView) && row.getParent() instanceof View)
        {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The first shown view of that type, in the order of the screen's views. */
    private static <T extends View> T first(View view, Class<T> type)
    {
        // A hidden view hides its whole subtree; the search is depth first, in child order.
        if (!view.isShown())
        {
            return null;
        }
        if (type.isInstance(view))
        {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** A finger drawn across the middle of a view, dx to the left and dy up (1, 0 or -1), the screen drawn as its frames come. */
    static void swipe(View view, int dx, int dy)
    {
        // Positive dx draws the finger left and positive dy draws it up. 360 px is two thirds of
        // the 540 px wide screen (360dp at hdpi's 1.5).
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 0, -dx * 360, -dy * 360);
    }

    /**
     * A finger put down at (x, y) of a view, held there for hold milliseconds, drawn by (dx, dy) and lifted, its events
     * going through the view's window as the screen's do; the screen is drawn as its frames come.
     */
    static void touch(View view, float x, float y, long hold, float dx, float dy)
    {
        // Events go to the root with window coordinates, so the window's hit testing decides which
        // view gets them, as it does for real touches.
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        long time = SystemClock.uptimeMillis();
        // 40 frames of 20 ms: the events come in the first seven, and the rest let flings and
        // slides run on, about hold + 800 ms in all.
        for (int i = 0; i < 40; i++)
        {
            if (i <= 6)
            {
                // Down at i 0, moves at 1 to 5, up at 6, each i/6 of the way. After the hold,
                // swipe's 360 px is covered in about 120 ms.
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
                MotionEvent event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, at[0] + x + dx * i / 6, at[1] + y + dy * i / 6, 0);
                event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                root.dispatchTouchEvent(event);
            }
            // The first wait includes the hold, so the long-press timer fires while the finger is
            // still down.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? hold + 20 : 20));
            // Drawing calls computeScroll, which is what advances scroller-driven motion between
            // frames.
            root.draw(new Canvas(frame));
        }
    }

    /** Collects the shown views whose text or content description is the given one, or the shown text fields when it is null. */
    private void find(View view, String text, List<View> found)
    {
        if (!view.isShown())
        {
            return;
        }
        // Whole-text match, ignoring case: a view's content description, or a TextView's text.
        if (text == null ? view instanceof EditText : text.equalsIgnoreCase(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString()))
        {
            found.add(view);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    private void show() throws Exception
    {
        String name = current.getClass().getSimpleName();
        System.out.println("== " + name);
        print(current.getWindow().getDecorView());
        save(current.getWindow().getDecorView(), name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
        {
            System.out.println("== dialog over " + name);
            print(dialog.getWindow().getDecorView());
            save(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private void print(View view)
    {
        if (!view.isShown())
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() + String.valueOf(((TextView) view).getHint()).length() > 0)
        {
            TextView text = (TextView) view;
            // A field shows its text and then its hint in brackets.
            System.out.println("  " + (view instanceof EditText ? "[field] " + text.getText() + " (" + text.getHint() + ")" : text.getText()));
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void save(View root, String name) throws Exception
    {
        // A dialog's window may not be laid out yet; a zero width would make createBitmap throw.
        // 540×960 is the screen in pixels (360×640dp at hdpi).
        if (root.getWidth() == 0)
        {
            root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (" + file + ")");
    }

    /** Runs what waits on the UI thread, and the app's background work with what it hands back to the UI thread. */
    private static void idle() throws Exception
    {
        // The empty task's get() returns once the background work queued before it has been taken
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Workers.background.submit(() -> { }).get();
        // Repeats while the background work handed more back to the UI thread, so both sides are
        // done before the next step.
        while (!shadowOf(Looper.getMainLooper()).isIdle())
        {
            shadowOf(Looper.getMainLooper()).idle();
            Workers.background.submit(() -> { }).get();
        }
    }
}
