/*
 * Adds three timing values, stored in final fields, to the type and id held by BaseEntry.
 */
package app.core;

public final class SampleEntry extends BaseEntry {
    public final long demoDurationUnits;
    public final int entryTimeUnits;
    public final int playbackDurationUnits;

    /**
     * Arguments come in a different order from the field declarations: the long demo duration
     * comes last.
     */
    public SampleEntry(int type, String id, int entryTimeUnits, int playbackDurationUnits, long demoDurationUnits) {
        super(type, id);
        this.entryTimeUnits = entryTimeUnits;
        this.playbackDurationUnits = playbackDurationUnits;
        this.demoDurationUnits = demoDurationUnits;
    }
}
