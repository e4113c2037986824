package geometry;

/**
 * Geometry of zooming around a focus point.
 */
public final class ZoomMath {
    private ZoomMath() {}

    /**
     * Where the far edge of a span of the given size lands when the span is scaled around focus
     * (a position inside it) and focus stays at screenPos.
     */
    public static float scaleAround(int size, float focus, float scale, float screenPos) {
        // Example: size 100, focus 40, scale 2 and screenPos 10 give 10 + 2 × 60 = 130.
        return screenPos + scale * (size - focus);
    }
}
