/*
 * Abstract color slider that draws a bordered track with a subclass-made bitmap over a checker
 * pattern, plus a round thumb, and maps touches to a position from 0 to 1. It is horizontal when
 * wider than tall and vertical otherwise, with the bottom as 0. Subclasses give colorAt for the
 * thumb color, createBitmap for the track image after each nonzero size change, and
 * onPositionChanged for touch updates. setPos changes the position without calling
 * onPositionChanged.
 */
package app.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldebex.pdf.tools.R;

public abstract class ColorSliderView extends View {
    public final Paint trackPaint; // Fills the track with the checker background
    public final Paint borderPaint; // Border for the track
    public final Paint thumbPaint;

    public final Rect bounds = new Rect();
    public final Path thumbPath;
    public final Path trackPath;

    public Bitmap checkerBitmap;

    /**
     * Fraction along the track; touch input clamps it to 0..1, while setPos stores it as given.
     */
    public float position;

    public int width;
    public int height;

    public ColorSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        trackPaint = new Paint();
        // Tiles the checker drawable under the track, so transparent parts of the bitmap drawn
        // over it show the pattern.
        trackPaint.setShader(new BitmapShader(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.checker_background),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);

        borderPaint = DrawUtils.createPaint(context);
        borderPaint.setStrokeWidth(DrawUtils.dpToPx(context, 1.5f));

        thumbPaint = DrawUtils.createPaint(context);

        thumbPath = new Path();
        thumbPath.addCircle(0, 0, DrawUtils.dpToPx(context, 7), Path.Direction.CW);

        trackPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layers in order: checker fill, the subclass bitmap stretched over the whole view, then
        // the border last so the bitmap cannot cover it.
        canvas.drawPath(trackPath, trackPaint);
        canvas.drawBitmap(checkerBitmap, null, bounds, null);
        canvas.drawPath(trackPath, borderPaint);

        // thumb
        canvas.save();
        // Same orientation rule as onTouchEvent; the thumb centre sits on the track's middle line.
        // Example: a 300x40 view at position 0.5 puts it at (150, 20); a 40x300 view at 0.25 gives
        // (20, 225).
        final boolean isWider = width > height;

        // destination location
        if (isWider) {
            // horizontal thumb line
            canvas.translate(position * width, height / 2);
        } else {
            // vertical thumb line
            canvas.translate(width / 2, (1 - position) * height);
        }

        canvas.drawPath(thumbPath, thumbPaint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        width = w;
        height = h;
        bounds.set(0, 0, width, height);

        // adjust for border thickness
        float border = borderPaint.getStrokeWidth() / 2;
        trackPath.reset();
        trackPath.addRect(new RectF(border, border, width - border, height - border), Path.Direction.CW);

        // A zero width or height leaves the old bitmap and thumb color untouched, since no bitmap
        // can be made at that size.
        if (width > 0 && height > 0) {
            checkerBitmap = createBitmap(width, height);
            updateThumbColor();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float y = event.getY();

                // Horizontal when wider than tall, vertical otherwise
                final boolean isWider = width > height;

                // If view is taller than wide, the bottom of the view
                // is the "minimum" position
                position = Math.max(0, Math.min(1, isWider ? x / width : 1 - y / height));

                // Dragging past an end clamps the value. Example: a horizontal view 200 wide
                // touched at x 250 gives 1.25, held at 1; a vertical view 100 tall touched at y 25
                // gives 0.75.
                updateThumbColor();

                onPositionChanged(position);

                invalidate();
                // Keeps a scrolling parent from taking over the gesture once the drag has started
                // here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
        }

        // Up, cancel and other actions fall through to View's default handling.
        return super.onTouchEvent(event);
    }

    public abstract int colorAt(float position);

    public abstract Bitmap createBitmap(int dimension, int position);

    public abstract void onPositionChanged(float position);

    public final void updateThumbColor() {
        // Determine appropriate color for the thumb
        final int thumbColor = colorAt(position);
        thumbPaint.setColor(thumbColor);
    }

    public void setPos(float position) {
        this.position = position;
        updateThumbColor();
    }
}
