package ads;

// What a frame header must match: channel count (kind), sample-size code (variantLimit), largest
// block size (limit), sample rate (expected) and sample-rate code (expectedFormat).
public class ParseConfig {
    /**
     * Plain mutable fields; unset ones stay at Java's default zero.
     */
    public int kind;
    public int variantLimit;
    public int limit;
    public int expected;
    public int expectedFormat;
}
