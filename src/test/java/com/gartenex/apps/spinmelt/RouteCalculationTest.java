/*
 * Runs each solver over the example dataset and checks the target rows. Thermometry gives a
 * plausible liquidus, fugacity and composition each invert a modelled result back to its input,
 * and testing mode appends deviation summaries. Rows come from RouteCalculation.run filling a bare
 * TableView after EnvironmentReaderTest.read has loaded the dataset. One test drives the same
 * route through the window's controller and checks that every change to its table and save
 * controls happens on the FX thread.
 */
package com.gartenex.apps.spinmelt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenex.apps.spinmelt.controller.RouteCalculation;
import com.gartenex.apps.spinmelt.solver.ISolver;
import com.gartenex.apps.spinmelt.solver.SolverByComposition;
import com.gartenex.apps.spinmelt.solver.SolverByFugacity;
import com.gartenex.apps.spinmelt.solver.SolverByTemperature;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RouteCalculationTest extends FxTestBase {

  private static final String CR2O3_MESSAGE = "Cr2O3 is necessary in the melt, should be greater than 0.0 wt.%";

  /**
   * The reader runs first because run takes the table and solver but no dataset; the rows it
   * returns are not used here.
   */
  static List<TargetTableViewModel> run(File dataset, ISolver solver, boolean testing) throws Exception {
    EnvironmentReaderTest.read(dataset);
    TableView<TargetTableViewModel> table = new TableView<>();
    RouteCalculation.run(table, solver, testing);
    return table.getItems();
  }

  @Test
  void thermometryGivesAPlausibleLiquidusAndMarksAMeltWithoutCr2O3() throws Exception {
    List<TargetTableViewModel> rows = run(new File("examples/spinmelt.csv"), new SolverByTemperature(), false);

    assertEquals(3, rows.size());
    TargetTableViewModel basalt = rows.get(0);
    assertTrue(basalt.getTemperature() > 1050 && basalt.getTemperature() < 1300, "T " + basalt.getTemperature());
    assertEquals("QFM", basalt.getFugacity());
    // The first experiment is set at the QFM buffer itself, so its ΔQFM is zero.
    assertEquals(0.0, basalt.getDQFM(), 1e-9);
    assertEquals(100.0, basalt.getSpWt().values().stream().mapToDouble(Double::doubleValue).sum(), 1e-6);
    assertTrue(basalt.getSpWt().get("Cr2O3") > 20 && basalt.getSpVars().get("#mg") > 0.5);
    assertTrue(basalt.getHighlights().contains("Conditions.T, C"));
    assertEquals(null, basalt.getComments());

    TargetTableViewModel noChromium = rows.get(2);
    assertEquals(CR2O3_MESSAGE, noChromium.getComments());
    // Without Cr2O3 the row carries the message and a temperature of zero or less instead of a
    // liquidus.
    assertTrue(noChromium.getTemperature() <= 0);
  }

  @Test
  void theWindowShowsTheRouteOnTheFxThread() throws Exception {
    MainController controller = loadMain();
    List<Object> offFx = offFxChanges(controller.targetTableView.getItems(), controller.targetTableView
            .disableProperty(), controller.action_save.disableProperty(), controller.mainMenuController.menuSave.disableProperty());
    EnvironmentReaderTest.read(new File("examples/spinmelt.csv"));

    onFx(() -> {
      controller.onRouteThermometry(null);
      return null;
    });
    awaitIdle(controller);

    assertEquals(List.of(), offFx, "changed off the FX thread");
    assertEquals(3, controller.targetTableView.getItems().size());
    assertFalse(controller.action_save.isDisable() || controller.targetTableView.isDisable());
  }

  @Test
  void fugacityAtTheLiquidusGivesBackTheBuffer(@TempDir Path directory) throws Exception {
    double liquidusC = run(new File("examples/spinmelt.csv"), new SolverByTemperature(), false).get(0).getTemperature();
    // Locale.ROOT keeps a decimal point in %.6f, since a decimal comma would split the CSV field.
    // Six decimals keep the temperature within the 0.01 checked below.
    File dataset = example(directory, line -> line.replace("MORB-1,1200,0.001,QFM,",
            String.format(Locale.ROOT, "MORB-1,%.6f,0.001,QFM,", liquidusC)));

    TargetTableViewModel basalt = run(dataset, new SolverByFugacity(), false).get(0);

    assertEquals(liquidusC, basalt.getTemperature(), 0.01);
    assertEquals(0.0, basalt.getDQFM(), 0.02);
    assertTrue(basalt.getFugacity().startsWith("QFM"), basalt.getFugacity());
    assertTrue(basalt.getHighlights().contains("Conditions.log fO2"));
  }

  @Test
  void compositionOfAModelledSpinelGivesBackItsTemperature(@TempDir Path directory) throws Exception {
    // The model's spinel at 1200 C, given as the observed spinel
    TargetTableViewModel modelled = run(new File("examples/spinmelt.csv"), new SolverByFugacity(), false).get(0);
    // Formatted in the dataset's spinel column order, TiO2, Al2O3, Fe2O3, FeO, MgO, Cr2O3, to
    // replace the observed spinel of the first row.
    String spinel = String.format(Locale.ROOT, "%.4f,%.4f,%.4f,%.4f,%.4f,%.4f", modelled.getSpWt().get("TiO2"),
            modelled.getSpWt().get("Al2O3"), modelled.getSpWt().get("Fe2O3"), modelled.getSpWt().get("FeO"),
            modelled.getSpWt().get("MgO"), modelled.getSpWt().get("Cr2O3"));
    File dataset = example(directory, line -> line.replace("0.65,26.20,10.40,12.70,15.60,34.20", spinel));

    List<TargetTableViewModel> rows = run(dataset, new SolverByComposition(), false);

    // The input spinel was modelled at 1200 C, so the composition route should find about 1200 C
    // again, within 30.
    assertEquals(1200.0, rows.get(0).getTemperature(), 30.0);
    // Highlights name columns as group.column; the composition route marks T, log fO2 and ΔQFM, in
    // that order.
    assertEquals(List.of("Conditions.T, C", "Conditions.log fO2", "Conditions.ΔQFM"), rows.get(0).getHighlights());
    assertEquals(CR2O3_MESSAGE, rows.get(2).getComments());
  }

  @Test
  void testingModeAddsTheDeviationsAndTheirSummary() throws Exception {
    List<TargetTableViewModel> rows = run(new File("examples/spinmelt.csv"), new SolverByTemperature(), true);

    assertEquals(5, rows.size());
    TargetTableViewModel mean = rows.get(3);
    TargetTableViewModel deviation = rows.get(4);
    assertTrue(mean.getIsSummary() && deviation.getIsSummary());
    assertEquals("Abs. dev. mean (2)", mean.getComments());
    assertEquals("Std. dev. (2)", deviation.getComments());
    double first = rows.get(0).getDTemperature();
    double second = rows.get(1).getDTemperature();
    // 1200 is the first experiment's observed temperature, and its deviation is the absolute
    // difference from the calculated one.
    assertEquals(Math.abs(1200.0 - rows.get(0).getTemperature()), first, 1e-6);
    assertEquals((first + second) / 2, mean.getDTemperature(), 1e-9);
    // For two values a and b, the standard deviation with n − 1 in the denominator is |a − b| /
    // √2. Deviations of 10 and 4 give about 4.24, against a mean of 7.
    assertEquals(Math.abs(first - second) / Math.sqrt(2), deviation.getDTemperature(), 1e-9);
    assertEquals(Math.abs(rows.get(0).getSpDWt().get("Cr2O3") + rows.get(1).getSpDWt().get("Cr2O3")) / 2,
            mean.getSpDWt().get("Cr2O3"), 1e-9);
  }
}
