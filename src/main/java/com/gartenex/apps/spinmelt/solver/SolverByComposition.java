/*
 * Estimates temperature by searching 500–2500 °C (773.15–2773.15 K) with Brent's method for the
 * point where a spinel modelled from the environment best matches the assemblage's "SP" spinel.
 * The search minimizes the sum of squared oxide differences. Each trial writes its temperature
 * into the shared environment and recalculates its iron state. The best temperature is written
 * back and returned.
 */
package com.gartenex.apps.spinmelt.solver;

import com.gartenex.apps.spinmelt.model.SP_Nikolaev2016;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.univariate.BrentOptimizer;
import org.apache.commons.math3.optim.univariate.SearchInterval;
import org.apache.commons.math3.optim.univariate.UnivariateObjectiveFunction;
import org.apache.commons.math3.optim.univariate.UnivariateOptimizer;
import org.apache.commons.math3.optim.univariate.UnivariatePointValuePair;
import org.apache.commons.math3.stat.descriptive.SummaryStatistics;
import org.apache.commons.math3.util.FastMath;
import org.petrology.gartenex.chemistry.Environment;
import org.petrology.gartenex.minerals.Spinel;

public class SolverByComposition implements ISolver {

    @Override
    public double solve(SolverFunction function, Environment environment)  {
        // The model's checks of the melt (FeO, Cr2O3) hold for this route too
        function.value(environment);
        // The tolerances are near machine precision (about 2.2e-15 relative and 2.2e-16 absolute),
        // so the iteration and evaluation caps of 100 usually end the search; exceeding them makes
        // optimize throw instead of returning.
        final UnivariateOptimizer optimizer = new BrentOptimizer(FastMath.ulp(1.0) * 10.0, FastMath.ulp(1.0));
        // Objective: sum of squared differences between the current and the modelled spinel composition
        final UnivariateFunction optimizerFunction = x -> {
            environment.setTemperatureK(x);
            environment.calculateIronState();
            final SP_Nikolaev2016 model = new SP_Nikolaev2016();
            final Spinel newSpinel = model.composition(environment, new SolverByFugacity());
            final Spinel oldSpinel = (Spinel) environment.getAssemblage().getCompound("SP");
            final SummaryStatistics summaryStatistics = new SummaryStatistics();
            // Uses six oxides; for example, differences of 0.1 in FeO and 0.2 in MgO with the rest
            // zero give 0.01 + 0.04 = 0.05.
            Arrays.asList("TiO2", "Al2O3", "Fe2O3", "FeO", "MgO", "Cr2O3").forEach(key ->
                summaryStatistics.addValue(oldSpinel.MC(key) - newSpinel.MC(key))
            );
            return summaryStatistics.getSumsq();
        };
            final UnivariatePointValuePair valuePair = optimizer.optimize(
                    GoalType.MINIMIZE,
                    new UnivariateObjectiveFunction(optimizerFunction),
                    new SearchInterval(500.0 + 273.15, 2500.0 + 273.15),
                    new MaxIter(100),
                    new MaxEval(100)
            );
            // The objective leaves the environment at the last trial temperature, which need not
            // be the best, so the optimum is set again here.
            environment.setTemperatureK(valuePair.getPoint());
            return valuePair.getPoint();
    }

    @Override
    public List<String> variables() {
        // Labels of the result columns this solver fills.
        return Arrays.asList("Conditions.T, C", "Conditions.log fO2", "Conditions.ΔQFM");
    }
}
