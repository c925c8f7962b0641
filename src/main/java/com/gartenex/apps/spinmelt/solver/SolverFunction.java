/*
 * Callback that evaluates one double from a given environment.
 */
package com.gartenex.apps.spinmelt.solver;

import org.petrology.gartenex.chemistry.Environment;

public interface SolverFunction {
    double value(Environment environment);
}
