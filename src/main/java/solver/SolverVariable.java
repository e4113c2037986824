package solver;

// One unknown of a linear system, such as the position of a widget's edge.
public class SolverVariable {
}
