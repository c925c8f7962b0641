/*
 * Checks the menu's recent-file list, kept as a JSON string array in user preferences, and the
 * opening of a dataset from the menu. The second test watches the source table and route controls
 * for changes made off the FX thread while the file loads. It then checks which routes stay
 * enabled for a dataset without fO2 or spinel.
 */
package com.gartenex.apps.spinmelt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javafx.fxml.FXMLLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuControllerTest extends FxTestBase {

  private static List<String> recentFiles() {
    return Arrays.asList(new Gson().fromJson(
            Preferences.userNodeForPackage(Main.class).get("recent_file_list", "[]"), String[].class));
  }

  @Test
  void recentFilesHoldEachFileOnceAndDropTheOldest() throws Exception {
    // Preferences outlive the test run, so the key is cleared first to start from an empty list.
    Preferences.userNodeForPackage(Main.class).remove("recent_file_list");
    MenuController menu = onFx(() -> {
      FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/Menu.fxml"));
      loader.load();
      return loader.getController();
    });
    assertEquals("No Recent Files", menu.menuRecentFiles.getItems().get(0).getText());

    File first = new File("first.csv");
    File second = new File("second.csv");
    menu.addRecentFile(first);
    menu.addRecentFile(second);
    menu.addRecentFile(first);
    // Re-adding first moves it to the end rather than listing it twice; paths are stored absolute,
    // newest last.
    assertEquals(List.of(second.getAbsolutePath(), first.getAbsolutePath()), recentFiles());

    for (int i = 0; i < 15; i++) {
      menu.addRecentFile(new File("file" + i + ".csv"));
    }
    List<String> recent = recentFiles();
    assertEquals(11, recent.size());
    assertFalse(recent.contains(second.getAbsolutePath()));
    // From 17 entries the 11 newest are kept, file4 to file14, so first and second drop out and
    // file14 is last.
    assertEquals(new File("file14.csv").getAbsolutePath(), recent.get(10));
  }

  @Test
  void openingADatasetFillsTheSourceTableAndSetsTheRoutes(@TempDir Path directory) throws Exception {
    // No fO2 and no spinel analysis in any experiment
    File file = example(directory, line -> line.replaceAll(",(QFM|-8.2|QFM-1),", ",,")
            .replaceAll("(0\\.20),[^,]*,[^,]*,[^,]*,[^,]*,[^,]*,[^,]*$", "$1,,,,,,"));
    MainController controller = loadMain();
    List<Object> offFx = offFxChanges(controller.sourceTableView.getItems(), controller.route_thermometry
            .disableProperty(), controller.route_fugacity.disableProperty(), controller.mode_testing.disableProperty());

    onFx(() -> {
      controller.mainMenuController.openFile(file);
      return null;
    });
    // openFile returns before the reading ends, so awaitIdle polls the progress indicator for up
    // to 30 seconds.
    awaitIdle(controller);

    assertEquals(List.of(), offFx, "changed off the FX thread");
    assertEquals(3, controller.sourceTableView.getItems().size());
    assertTrue(controller.route_thermometry.isDisable());
    assertFalse(controller.route_fugacity.isDisable());
    assertFalse(controller.route_composition.isDisable());
    assertTrue(controller.mode_testing.isDisable());
    assertEquals(file.getAbsolutePath(), recentFiles().get(recentFiles().size() - 1));
  }
}
