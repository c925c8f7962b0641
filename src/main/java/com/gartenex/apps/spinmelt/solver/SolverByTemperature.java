/*
 * Solves for the temperature at which a melt model reproduces the environment's own temperature,
 * and offers a scan of the mismatch over a range. Both paths set the temperature on the shared
 * Environment and recalculate its iron state before each model evaluation, so the environment is
 * left at a temperature the search or scan visited. A result of 0 from solve signals that no root
 * was bracketed.
 */
package com.gartenex.apps.spinmelt.solver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.analysis.solvers.BrentSolver;
import org.apache.commons.math3.analysis.solvers.UnivariateSolver;
import org.apache.commons.math3.exception.NoBracketingException;
import org.apache.commons.math3.util.Pair;
import org.petrology.gartenex.chemistry.Environment;
import org.petrology.gartenex.models.IMeltVariableModel;

public class SolverByTemperature implements ISolver {

    /**
     * Steps TK from range[0] up to and including range[1], pairing each TK with TK minus the
     * model's "TK" output; e.g. {1273.15, 1373.15} with step 50 gives points near 1273.15, 1323.15
     * and, depending on rounding, 1373.15. A reversed range gives a negative initial capacity,
     * which ArrayList rejects with IllegalArgumentException.
     */
    public static List<Pair<Double, Double>> byRange(final IMeltVariableModel model, final Environment environment,
                                                     double[] range, double step) {
        final List<Pair<Double, Double>> results =
                new ArrayList<>((int) Math.ceil((range[1] - range[0]) / step));
        for (double TK = range[0]; TK <= range[1]; TK += step) {
            environment.setTemperatureK(TK);
            environment.calculateIronState();
            double result = model.calculate(environment).get("TK");
            results.add(new Pair<>(TK, TK - result));
        }
        return results;
    }

    @Override
    public double solve(SolverFunction function, Environment environment) {
        final UnivariateSolver solver = new BrentSolver();
        try {
            // Brent search over 800 to 2500 °C expressed in kelvin, at most 100 evaluations; the
            // residual vanishes where the model's temperature equals the trial temperature.
            final double TK = solver.solve(100, TK_it -> {
                environment.setTemperatureK(TK_it);
                environment.calculateIronState();
                return TK_it - function.value(environment);
            }, 800.0 + 273.15, 2500. + 273.15);
            // The root is set explicitly because the last trial temperature left by the solver may
            // differ from the returned root.
            environment.setTemperatureK(TK);
        } catch (NoBracketingException ignored) {
            return 0;
        }
        return environment.getTemperatureK();
    }

    @Override
    public List<String> variables() {
        // A single condition output, the temperature in Celsius, followed by the spinel entries,
        // with the ratios listed both ungrouped and under parameters.
        return Arrays.asList("Conditions.T, C",
            "Spinel (wt.%).TiO2",
            "Spinel (wt.%).Al2O3",
            "Spinel (wt.%).Fe2O3",
            "Spinel (wt.%).FeO",
            "Spinel (wt.%).MgO",
            "Spinel (wt.%).Cr2O3",
            "Spinel (at.%).Ti",
            "Spinel (at.%).Al",
            "Spinel (at.%).Fe3+",
            "Spinel (at.%).Fe2+",
            "Spinel (at.%).Mg",
            "Spinel (at.%).Cr",
            "Spinel.#mg",
            "Spinel.Al/R3",
            "Spinel.Cr/R3",
            "Spinel.Fe3/R3",
            "Spinel (parameters).#mg",
            "Spinel (parameters).Al/R3",
            "Spinel (parameters).Cr/R3",
            "Spinel (parameters).Fe3/R3"
        );
    }
}
