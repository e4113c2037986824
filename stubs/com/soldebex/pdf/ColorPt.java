// Stand-in for the PDF engine's colour (the engine's library can't be had): up to four components from 0 to 1.
package com.soldebex.pdf;

public class ColorPt {
    private final double[] components;

    public ColorPt(double x, double y, double z) {
        this(x, y, z, 0);
    }

    public ColorPt(double x, double y, double z, double w) {
        components = new double[] {x, y, z, w};
    }

    public double get(int index) {
        return components[index];
    }
}
