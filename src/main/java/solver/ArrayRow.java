package solver;

import java.util.LinkedHashMap;
import java.util.Map;

// One constraint: the sum of coefficient * variable, plus constantValue, is zero, or at least zero
// when the row is an inequality. Strength ranks it against the other rows.
public class ArrayRow {
    /**
     * Each variable appears once with its coefficient, in the order it was added.
     */
    public final Map<SolverVariable, Float> variables = new LinkedHashMap<>();
    public float constantValue;
    public boolean inequality;
    public int strength;
}
