/*
 * Loads Main.fxml and checks the window's starting state before any dataset is read. The
 * controller registers itself as the instance and the menu is injected. Saving and every route are
 * disabled, no progress shows, and both tables carry their column groups in order.
 */
package com.gartenex.apps.spinmelt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.TableColumnBase;

import org.junit.jupiter.api.Test;

class MainTest extends FxTestBase {

  @Test
  void mainFxmlJoinsTheMenuTheToolBarAndBothTables() throws Exception {
    MainController controller = loadMain();

    assertSame(controller, MainController.getInstance());
    assertNotNull(controller.mainMenu);
    assertTrue(controller.mainMenuController.menuSave.isDisable());
    assertTrue(controller.route_thermometry.isDisable() && controller.route_fugacity.isDisable()
            && controller.route_composition.isDisable() && controller.mode_testing.isDisable());
    assertFalse(controller.action_load.isDisable());
    assertFalse(controller.progressIndicator.isVisible());
    assertEquals(List.of("Reference", "Sample", "T C", "P kbar", "fO2", "Melt (wt.%)", "Spinel (wt.%)"),
            controller.sourceTableView.getColumns().stream().map(TableColumnBase::getText).collect(Collectors.toList()));
    assertEquals(List.of("Reference", "Sample", "Conditions", "Melt (wt.%)", "Spinel (wt.%)", "Spinel (at.%)",
                    "Spinel (parameters)", "Precision (obs. - calc.)", "Comments"),
            controller.targetTableView.getColumns().stream().map(TableColumnBase::getText).collect(Collectors.toList()));
    // Column 7 is the precision group, hidden by default, so saved results leave out deviations
    // unless it is made visible.
    assertFalse(controller.targetTableView.getColumns().get(7).isVisible());
  }
}
