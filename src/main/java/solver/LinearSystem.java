package solver;

import java.util.ArrayList;
import java.util.List;

// Collects the constraints of a layout as rows.
public class LinearSystem {
    public final List<ArrayRow> rows = new ArrayList<>();

    public ArrayRow createRow() {
        return new ArrayRow();
    }

    public void addConstraint(ArrayRow row) {
        rows.add(row);
    }

    // a - b - margin, with the row's relation and strength
    private void add(SolverVariable a, SolverVariable b, int margin, boolean inequality, int strength) {
        ArrayRow row = createRow();
        row.variables.put(a, 1f);
        row.variables.put(b, -1f);
        // With this constant the row reads a - b - margin.
        row.constantValue = -margin;
        row.inequality = inequality;
        row.strength = strength;
        addConstraint(row);
    }

    // a >= b + margin
    public void addGreaterThan(SolverVariable a, SolverVariable b, int margin, int strength) {
        add(a, b, margin, true, strength);
    }

    // a <= b + margin
    public void addLowerThan(SolverVariable a, SolverVariable b, int margin, int strength) {
        // Swapped and negated: b - a + margin >= 0, so a <= b + margin. With margin 5, a <= b + 5.
        add(b, a, -margin, true, strength);
    }

    // a == b + margin
    public void addEquality(SolverVariable a, SolverVariable b, int margin, int strength) {
        add(a, b, margin, false, strength);
    }

    // Places the gap a - b - marginA against the gap c - d - marginB by bias:
    // (1 - bias) * (a - b - marginA) == bias * (c - d - marginB).
    public void addCentering(SolverVariable a, SolverVariable b, int marginA, float bias, SolverVariable c, SolverVariable d, int marginB, int strength) {
        ArrayRow row = createRow();
        float before = 1f - bias;
        // merge adds the coefficients when the same variable is passed twice, say a == d.
        row.variables.merge(a, before, Float::sum);
        row.variables.merge(b, -before, Float::sum);
        row.variables.merge(c, -bias, Float::sum);
        row.variables.merge(d, bias, Float::sum);
        // With bias 0.25, marginA 8 and marginB 4 this gives -0.75 * 8 + 0.25 * 4 = -5.
        row.constantValue = -before * marginA + bias * marginB;
        // inequality stays false, so this row is an equality.
        row.strength = strength;
        addConstraint(row);
    }
}
