/*
 * Runs the spinel model over every stored experiment and fills a JavaFX table with one row per
 * experiment, then optionally adds two summary rows. Each experiment becomes an environment and
 * gets defaults for missing pressure, temperature and fugacity. It is then handed, with the
 * caller's solver, to SP_Nikolaev2016, whose calculated spinel is set into the assemblage. Where
 * the experiment had its own spinel and the model gave a positive liquidus, deviations are written
 * to the row and their absolute values are gathered in a name-keyed map of SummaryStatistics. In
 * testing mode that map is reduced to a mean row and a standard-deviation row, appended after all
 * experiment rows.
 */
package com.gartenex.apps.spinmelt.controller;

import com.gartenex.apps.spinmelt.TargetTableViewModel;
import com.gartenex.apps.spinmelt.io.StorageManager;
import com.gartenex.apps.spinmelt.model.SP_Nikolaev2016;
import com.gartenex.apps.spinmelt.model.TargetTableViewModelBuilder;
import com.gartenex.apps.spinmelt.model.converter.EnvironmentConverter;
import com.gartenex.apps.spinmelt.solver.ISolver;
import com.j256.ormlite.dao.CloseableWrappedIterable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.TableView;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;
import org.petrology.gartenex.chemistry.Environment;
import org.petrology.gartenex.minerals.Spinel;
import org.petrology.gartenex.oxidation.Fugacity;
import org.petrology.gartenex.oxidation.IronState_Nikolaev_1996;
import org.petrology.gartenex.storage.model.Experiment;

public class RouteCalculation {

    /**
     * Run spinel-melt total route calculation.
     *
     * @param targetTableView A JavaFX table which formatted for target data
     * @param solver         A solver instance to honor it
     * @param isTestingMode  Is all samples have target values to honor there
     */
    public static void run(TableView<TargetTableViewModel> targetTableView, ISolver solver, boolean isTestingMode)
            throws SQLException, IOException, ClassNotFoundException {
        // Initialize summary statistics
        Map<String, SummaryStatistics> statistic = new HashMap<>();
        // These six oxides are the only keys that reach the row maps and the statistics, through
        // the variables::contains filters below. Adding one here also creates its two statistics
        // entries.
        List<String> variables = Arrays.asList("TiO2", "Al2O3", "Fe2O3", "FeO", "MgO", "Cr2O3");
        statistic.put("Temperature", new SummaryStatistics());
        statistic.put("Fugacity", new SummaryStatistics());
        // Keys are spelled 'SP.' + oxide + ' wt.%' or ' at.%', e.g. 'SP.MgO wt.%'. The summary
        // code strips these exact affixes back off, so both places must use the same spelling.
        variables.forEach(variable -> {
            statistic.put("SP." + variable + " wt.%", new SummaryStatistics());
            statistic.put("SP." + variable + " at.%", new SummaryStatistics());
        });
        // Iterate through all environments
        CloseableWrappedIterable<Experiment> experimentsIterator =
                StorageManager.getInstance().getDatabaseManager().environmentDao().getWrappedIterable();

        // Rows are appended in the DAO's iteration order. Existing table items are not cleared
        // first, so another run adds to the same table.
        for (Experiment experiment : experimentsIterator) {
            // The environment is built with the composition DAO from the same database manager
            // that supplied the experiments.
            Environment environment = experiment.toEnvironment(StorageManager.getInstance().getDatabaseManager().compositionDao());
            // Set some default values if they not
            if (!environment.hasPressure()) {
                // Default pressure
                environment.setPressure(0.001);
            }

            if (!environment.hasTemperature()) {
                // By default, we have a 1200degC
                environment.setTemperatureC(1200.0);
            }

            if (environment.getFugacity() == null) {
                // Default oxygen fugacity
                environment.setFugacity(Fugacity.from("-7.0"));
            }

            // Experimental spinel
            Spinel spinelE = (Spinel) environment.getAssemblage().getCompound("SP");

            // An experiment without an 'SP' compound yields null here; its row still gets a
            // calculated spinel but no deviations. A failing Fe recalculation is only printed, and
            // the experiment is still processed.
            if (spinelE != null) {
                try {
                    spinelE.recalculateFe();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            // Experimental temperature and log fO2 are read before the iron state and the model
            // are applied. The deviations below compare them with the model's liquidus and with
            // logfO2 as read after the model has run.
            Double temperatureE = environment.getTemperatureK();
            Double fugacityE = environment.logfO2();
            environment.setIronState(new IronState_Nikolaev_1996());
            environment.getMelt().setCompositionFromWeight();

            // Calculate spinel composition with the model
            SP_Nikolaev2016 model = new SP_Nikolaev2016();
            // The calculated spinel is set into the assemblage before the view model is built, so
            // the conversion sees it.
            Spinel spinelC = model.composition(environment, solver);
            environment.getAssemblage().setCompound(spinelC);

            // Make output view model
            TargetTableViewModel tableViewModel = EnvironmentConverter.asTargetTableViewModel(environment);

            // Double.MIN_VALUE is the smallest positive double, so this test passes only for a
            // liquidus above zero. Zero, negative or NaN values leave the deviation fields unset
            // and add nothing to the statistics.
            if ((spinelE != null) && (spinelC.getLiquidusTK() >= Double.MIN_VALUE)) {
                // Calculate deviations between experimental and calculated values
                tableViewModel.setDTemperature(Math.abs(temperatureE - spinelC.getLiquidusTK()));
                tableViewModel.setDFugacity(Math.abs(fugacityE - environment.logfO2()));

                // Oxide deviations are taken only when the experimental spinel has Fe2O3. The
                // oxide statistics can therefore hold fewer values than the temperature statistic,
                // whose count labels the summary rows.
                if (!spinelE.isEmptyMolecule("Fe2O3")) {
                    tableViewModel.setSpDWt(spinelE.molecules().keySet().stream()
                            .filter(variables::contains)
                            .collect(Collectors.toMap(
                                    index -> index,
                                    index -> {
                                        // The row keeps the signed difference while the statistics
                                        // get its absolute value. Experimental 5.0 wt.% against
                                        // calculated 4.2 stores about 0.8 in both; 4.2 against 5.0
                                        // stores about -0.8 in the row and 0.8 in the statistics.
                                        statistic.get("SP." + index + " wt.%").addValue(Math.abs(spinelE.WT(index) - spinelC.WT(index)));
                                        return spinelE.WT(index) - spinelC.WT(index);
                                    }
                            )));
                    tableViewModel.setSpDAt(spinelE.molecules().keySet().stream()
                            .filter(variables::contains)
                            .collect(Collectors.toMap(
                                    index -> index,
                                    index -> {
                                        // Mole-fraction differences become percentage points, e.g.
                                        // 0.12 experimental against 0.10 calculated gives 2.0.
                                        statistic.get("SP." + index + " at.%").addValue(Math.abs(100.0 * (spinelE.MC(index) - spinelC.MC(index))));
                                        return 100.0 * (spinelE.MC(index) - spinelC.MC(index));
                                    }
                            )));
                }

                // Added once per compared experiment, so the getN of Temperature is the count
                // shown in both summary labels.
                statistic.get("Temperature").addValue(tableViewModel.getDTemperature());
                statistic.get("Fugacity").addValue(tableViewModel.getDFugacity());
            }

            // Make highlights
            tableViewModel.setHighlights(solver.variables());

            // Add the view model to the table
            targetTableView.getItems().add(tableViewModel);
        }

        // Make summary
        if (isTestingMode) {
            // This is the mean row. getMean of a statistic with no values is NaN, which is what
            // this row shows when no experiment was compared.
            TargetTableViewModel tableViewModel = TargetTableViewModelBuilder.build();
            tableViewModel.setIsSummary(true);
            tableViewModel.setComments("Abs. dev. mean (" + statistic.get("Temperature").getN() + ")");
            tableViewModel.setDTemperature(statistic.get("Temperature").getMean());
            tableViewModel.setDFugacity(statistic.get("Fugacity").getMean());

            // Only keys ending in 'wt.%' pass, so Temperature and Fugacity are excluded. 'SP.MgO
            // wt.%' becomes 'MgO', matching the keys of the per-experiment rows.
            tableViewModel.setSpDWt(
                    statistic.keySet().stream()
                            .filter(index -> index.endsWith("wt.%"))
                            .collect(Collectors.toMap(
                                    index -> index.replace("SP.", "").replace(" wt.%", ""),
                                    index -> statistic.get(index).getMean()
                            ))
            );

            // The at.% keys are mapped the same way, e.g. 'SP.MgO at.%' becomes 'MgO'.
            tableViewModel.setSpDAt(
                    statistic.keySet().stream()
                            .filter(index -> index.endsWith("at.%"))
                            .collect(Collectors.toMap(
                                    index -> index.replace("SP.", "").replace(" at.%", ""),
                                    index -> statistic.get(index).getMean()
                            ))
            );

            targetTableView.getItems().add(tableViewModel);

            // The variable is reused for the second row because the first is already in the table.
            // Standard deviation is NaN with no values and 0 with exactly one value.
            tableViewModel = TargetTableViewModelBuilder.build();
            tableViewModel.setIsSummary(true);
            tableViewModel.setComments("Std. dev. (" + statistic.get("Temperature").getN() + ")");
            tableViewModel.setDTemperature(statistic.get("Temperature").getStandardDeviation());
            tableViewModel.setDFugacity(statistic.get("Fugacity").getStandardDeviation());

            tableViewModel.setSpDWt(
                    statistic.keySet().stream()
                            .filter(index -> index.endsWith("wt.%"))
                            .collect(Collectors.toMap(
                                    index -> index.replace("SP.", "").replace(" wt.%", ""),
                                    index -> statistic.get(index).getStandardDeviation()
                            ))
            );

            // These are standard deviations of the absolute at.% deviations, keyed by bare oxide
            // name as in the mean row.
            tableViewModel.setSpDAt(
                    statistic.keySet().stream()
                            .filter(index -> index.endsWith("at.%"))
                            .collect(Collectors.toMap(
                                    index -> index.replace("SP.", "").replace(" at.%", ""),
                                    index -> statistic.get(index).getStandardDeviation()
                            ))
            );

            targetTableView.getItems().add(tableViewModel);
        }
    }

}
