/*
 * Finds the oxygen fugacity at which the model's temperature matches the environment's
 * temperature, by Brent root finding over log fO2. The environment is mutated throughout: its
 * fugacity is switched to a constant, each trial offset is written into it and the iron state
 * recalculated before the model function is evaluated. Afterwards the root is stored back either
 * as a constant log fO2 or as an offset from the original buffer.
 */
package com.gartenex.apps.spinmelt.solver;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.analysis.solvers.BrentSolver;
import org.apache.commons.math3.analysis.solvers.UnivariateSolver;
import org.apache.commons.math3.exception.NoBracketingException;
import org.petrology.gartenex.chemistry.Environment;
import org.petrology.gartenex.oxidation.Fugacity;
import org.petrology.gartenex.oxidation.IOxygenBuffer;

public class SolverByFugacity implements ISolver {
    @Override
    public double solve(SolverFunction function, Environment environment) {
        final UnivariateSolver solver = new BrentSolver();
        try {
            // The non-constant buffer is remembered before it is replaced, so the result can be
            // re-expressed relative to it.
            IOxygenBuffer oxygenBuffer = null;
            if (!environment.getFugacity().isConstant()) {
                oxygenBuffer = environment.getFugacity().getBuffer();
            }
            environment.setFugacity(Fugacity.from("CONST"));
            // At most 100 evaluations with log fO2 between -20 and -2; the residual is zero where
            // the model temperature equals the current temperature.
            final double logfO2 = solver.solve(100, logfO2_it -> {
                environment.getFugacity().setOffset(logfO2_it);
                environment.calculateIronState();
                return environment.getTemperatureK() - function.value(environment);
            }, -20., -2.0);

            if (oxygenBuffer != null) {
                // The offset is taken at the environment's temperature and pressure, e.g. a solved
                // -8.5 against a buffer value of -9.0 stores 0.5.
                double dBuffer = logfO2 - oxygenBuffer.calculate(environment.getTemperatureK(),
                        environment.getPressure());
                environment.setFugacity(Fugacity.from(oxygenBuffer.getNameFull()));
                environment.getFugacity().setOffset(dBuffer);
            } else {
                environment.getFugacity().setOffset(logfO2);
            }
        } catch (NoBracketingException ignored) {
            // Without a sign change in the interval the result is 0 and the environment keeps the
            // constant fugacity with the last trial offset.
            return 0;
        }
        return environment.getTemperatureK();
    }

    @Override
    public List<String> variables() {
        // Names follow the "group.column" form that StyledCell builds from column headers.
        return Arrays.asList(
        "Conditions.log fO2",
                "Conditions.ΔQFM",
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
                "Spinel (parameters).#mg",
                "Spinel (parameters).Al/R3",
                "Spinel (parameters).Cr/R3",
                "Spinel (parameters).Fe3/R3"
        );
    }
}
