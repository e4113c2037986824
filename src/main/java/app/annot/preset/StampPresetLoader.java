/*
 * Draws a stamp preview bitmap: the stamp text in the stamp colour, with 24 px of padding on each
 * side, framed by a rounded outline.
 */
package app.annot.preset;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.soldebex.pdf.tools.R;

import java.util.concurrent.Callable;

/** Draws the stamp a stamp preset places, as the preset bar's preview. */
public class StampPresetLoader implements Callable<Bitmap> {
    public final AnnotViewModel viewModel;
    public final String stampText;

    public StampPresetLoader(AnnotViewModel viewModel, String stampText) {
        this.viewModel = viewModel;
        this.stampText = stampText;
    }

    @Override
    public Bitmap call() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(viewModel.context.getResources().getColor(R.color.annot_stamp));
        paint.setTextSize(48);
        paint.setStrokeWidth(4);
        Rect bounds = new Rect();
        paint.getTextBounds(stampText, 0, stampText.length(), bounds);
        // The 48 adds 24 px on each side. For example, text bounds of 200 by 36 give a bitmap of
        // 248 by 84.
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 48, bounds.height() + 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the bounds' top-left corner to (24, 24). For example, with bounds.top at -34, the
        // baseline lands at y 58.
        canvas.drawText(stampText, 24 - bounds.left, 24 - bounds.top, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The paint switches to stroke style only after the text is drawn, so just the frame is
        // outlined. The 2 px inset keeps the centred 4 px stroke inside the bitmap.
        canvas.drawRoundRect(new RectF(2, 2, bitmap.getWidth() - 2, bitmap.getHeight() - 2), 12, 12, paint);
        return bitmap;
    }
}
