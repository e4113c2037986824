// Stand-in for the PDF engine's rectangle (the engine's library can't be had): the handle names four numbers
// x1 y1 x2 y2, kept as given until Normalize orders them.
package com.soldebex.pdf;

import com.soldebex.common.Handles;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class Rect {
    public final long handle;

    public Rect() {
        this(0, 0, 0, 0);
    }

    public Rect(double x1, double y1, double x2, double y2) {
        this(Handles.put(new double[] {x1, y1, x2, y2}));
    }

    public Rect(long handle) {
        this.handle = handle;
    }

    public static double[] coordinates(long handle) {
        return Handles.get(handle, double[].class);
    }

    public static Rect of(PDRectangle box) {
        return new Rect(box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY());
    }

    public static PDRectangle toPDRectangle(long handle) {
        double[] c = coordinates(handle);
        return new PDRectangle((float) Math.min(c[0], c[2]), (float) Math.min(c[1], c[3]), (float) Math.abs(c[2] - c[0]), (float) Math.abs(c[3] - c[1]));
    }

    public double getX1() {
        return coordinates(handle)[0];
    }

    public double getY1() {
        return coordinates(handle)[1];
    }

    public double getX2() {
        return coordinates(handle)[2];
    }

    public double getY2() {
        return coordinates(handle)[3];
    }

    public double getWidth() {
        return Math.abs(getX2() - getX1());
    }

    public double getHeight() {
        return Math.abs(getY2() - getY1());
    }

    public void set(double x1, double y1, double x2, double y2) {
        double[] c = coordinates(handle);
        c[0] = x1;
        c[1] = y1;
        c[2] = x2;
        c[3] = y2;
    }

    /** Orders the corners so that x1 <= x2 and y1 <= y2. */
    public static void Normalize(long handle) {
        double[] c = coordinates(handle);
        double x1 = Math.min(c[0], c[2]), y1 = Math.min(c[1], c[3]), x2 = Math.max(c[0], c[2]), y2 = Math.max(c[1], c[3]);
        c[0] = x1;
        c[1] = y1;
        c[2] = x2;
        c[3] = y2;
    }

    /** Grows the normalized rectangle by amount on every side. */
    public static void Inflate(long handle, double amount) {
        Normalize(handle);
        double[] c = coordinates(handle);
        c[0] -= amount;
        c[1] -= amount;
        c[2] += amount;
        c[3] += amount;
    }
}
