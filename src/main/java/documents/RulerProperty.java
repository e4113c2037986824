package documents;

/** A style property that {@link AnnotStyle.Listener} reports; the style dialog here offers none of its values. */
public final class RulerProperty {
}
