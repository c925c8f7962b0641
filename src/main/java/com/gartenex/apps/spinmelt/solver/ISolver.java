/*
 * Contract for solvers that compute one number from an environment and name their variables.
 */
package com.gartenex.apps.spinmelt.solver;

import java.util.List;

import org.petrology.gartenex.chemistry.Environment;

public interface ISolver {
    double solve(SolverFunction function, Environment environment);

    List<String> variables();
}
