package com.gartenex.apps.spinmelt;

import com.gartenex.apps.spinmelt.io.EnvironmentReader;
import com.gartenex.apps.spinmelt.io.EnvironmentWriter;
import com.gartenex.apps.spinmelt.model.Preference;
import com.gartenex.apps.spinmelt.ui.ExceptionDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;
import java.util.Objects;
import java.util.Queue;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.stage.FileChooser;

import org.apache.commons.io.FilenameUtils;

public class MenuController implements Initializable {

  public Menu menuRecentFiles;
  public MenuItem menuSave;
  public MenuItem menuOpen;
  private Preferences prefs;

  public void initialize(URL location, ResourceBundle resources) {
    // Assigning local variables
    this.prefs = Preferences.userNodeForPackage(Main.class);

    // Attaching listener to 'this.prefs' to monitor change of 'recent_file_list' entry
    this.prefs.addPreferenceChangeListener(evt -> {
      // Preference listeners run on the Preferences event thread, so the menu rebuild is moved
      // onto the FX thread.
      if (Preference.RECENT_FILE_LIST.equals(evt.getKey()))
        Platform.runLater(this::populateRecentFileList);
    });

    // Initial populating of Recent Files List
    this.populateRecentFileList();
  }

  private void populateRecentFileList() {
    // Clearing before populate
    this.menuRecentFiles.getItems().clear();

    // Reading Files List and Deserializing from JSON to Object
    String recentListJson = this.prefs.get(
            Preference.RECENT_FILE_LIST, new Gson().toJson(new String[]{})
    );
    // A missing entry falls back to an empty JSON array, which gives an empty queue and the
    // placeholder item.
    Queue<String> recentFiles = new Gson().fromJson(recentListJson, new TypeToken<Queue<String>>() {}.getType());

    // Guard, when we don't have data
    if (recentFiles.size() == 0)
      this.menuRecentFiles.getItems().add(new MenuItem("No Recent Files"));

    // Creating a Menu Item per Recent Files Path
    int counter = 1;
    for (String recentFile: recentFiles) {
      // Numbers follow the stored order, oldest first, but each item is inserted at the top. So
      // stored [a, b, c] is shown as "3. c", "2. b", "1. a".
      MenuItem menuItem = new MenuItem(String.format(Locale.getDefault(), "%d. %s", counter++, recentFile));
      // Off so that underscores in paths are shown as typed instead of becoming mnemonics.
      menuItem.setMnemonicParsing(false);
      menuItem.setOnAction(event -> this.openFile(new File(recentFile)));

      // Inserting at zero index
      this.menuRecentFiles.getItems().add(0, menuItem);
    }
  }

  @FXML
  public void onOpenFile(ActionEvent actionEvent) {
    // Initialize a new Instance of FileChooser dialog
    FileChooser fileChooser = new FileChooser();
    fileChooser.setTitle("Open Dataset...");

    // If we have RECENT_OPEN_FILE_PATH entry, then try to set up
    File initialDirectory = new File(prefs.get(Preference.RECENT_OPEN_FILE_PATH, ""));

    // An unset entry gives an empty path that fails exists(), so the chooser keeps its default
    // directory.
    if ((initialDirectory.exists()) && (initialDirectory.isDirectory())) {
      fileChooser.setInitialDirectory(initialDirectory);
    }

    // Adding Extension Filters
    fileChooser.getExtensionFilters().add(new FileChooser
            .ExtensionFilter("Microsoft Excel (*.xls, *.xlsx)", "*.xls", "*.xlsx"));
    fileChooser.getExtensionFilters().add(new FileChooser
            .ExtensionFilter("Comma separated (*.csv, &.tsv)", "*.csv", "*.tsv", "*.txt"));
    fileChooser.getExtensionFilters().add(new FileChooser
            .ExtensionFilter("DOS fixed-format (*.dat)", "*.dat"));

    // Setting up Selected FIle
    File file = fileChooser.showOpenDialog(MainController.getInstance().mainView.getScene().getWindow());
    if (file != null)
      this.openFile(file);
  }

  public void openFile(File file) {
    // Guard
    MainController.getInstance().setRouteState(false);
    // The routes are enabled up front, and the FX-thread step below disables those the loaded data
    // cannot feed. The whole view stays locked until loading ends.
    MainController.getInstance().setIsLoading(true);

    // Store RECENT Open FILE Path
    this.prefs.put(Preference.RECENT_OPEN_FILE_PATH, file.getParentFile().getAbsolutePath());

    // Add into Recent Files List
    this.addRecentFile(file);

    // Run in background thread
    new Thread(() -> {
        try {
          // Read off the FX thread, then show the rows and set the buttons on it
          ObservableList<SourceTableViewModel> items = FXCollections.observableArrayList();
          EnvironmentReader.read(file, items);

          // Thermometry is disabled when no row has a fugacity, fugacity when no row has a
          // temperature, and testing when every row's SpWt values sum below 1. An empty file
          // disables all three, because allMatch over no rows is true.
          Platform.runLater(() -> {
            MainController.getInstance().sourceTableView.getItems().setAll(items);

            // Check and Lock Buttons
            MainController.getInstance().route_thermometry.setDisable(
                    MainController.getInstance().sourceTableView.getItems()
                            .stream().allMatch(item -> item.getFugacity() == null)
            );
            MainController.getInstance().route_fugacity.setDisable(
                    MainController.getInstance().sourceTableView.getItems()
                            .stream().allMatch(item -> item.getTemperature() == null)
            );
            MainController.getInstance().mode_testing.setDisable(
                    MainController.getInstance().sourceTableView.getItems()
                            .stream().allMatch(item -> item.getSpWt().values()
                                    .stream().mapToDouble(Number::doubleValue)
                                    .sum() < 1.)
            );
          });
        } catch (Exception exception) {
          Platform.runLater(() -> new ExceptionDialog.Builder()
                  .header("Please, select another file.")
                  .content("Error, during loading of '" + file.getAbsolutePath() + "'")
                  .exception(exception).build().showAndWait());
        } finally {
          // runLater tasks run in submission order, so the view unlocks only after the rows are
          // set or the error dialog is queued.
          Platform.runLater(() -> MainController.getInstance().setIsLoading(false));
        }
      }).start();
  }

  @FXML
  public void onSaveFile(ActionEvent actionEvent) {
    // Initialize a new Instance of FileChooser dialog
    FileChooser fileChooser = new FileChooser();
    fileChooser.setTitle("Save Results...");

    // If we have RECENT_SAVE_FILE_PATH entry, then try to set up
    File initialDirectory = new File(prefs.get(Preference.RECENT_SAVE_FILE_PATH, ""));

    if ((initialDirectory.exists()) && (initialDirectory.isDirectory())) {
      fileChooser.setInitialDirectory(initialDirectory);
    }

    // Adding Extension Filters
    fileChooser.getExtensionFilters().add(new FileChooser
            .ExtensionFilter("Microsoft Excel (*.xls, *.xlsx)", "*.xls", "*.xlsx"));
    fileChooser.getExtensionFilters().add(new FileChooser
            .ExtensionFilter("Comma separated (*.csv, &.tsv)", "*.csv", "*.tsv"));

    // Setting up Selected FIle
    File file = fileChooser.showSaveDialog(MainController.getInstance().mainView.getScene().getWindow());
    if (file != null) {
      // When FULL FILE PATH isn't provide underlying extension, then use from ` fileChooser ` EXTENSION
      String extension = FilenameUtils.getExtension(file.getAbsolutePath());
      // Without a typed extension, the first pattern of the chosen filter is appended. "results"
      // with the Excel filter becomes "results.xls", and with the CSV filter it becomes
      // "results.csv".
      if ((extension.isEmpty()) && (fileChooser.getSelectedExtensionFilter() != null)) {
        file = new File(file.getAbsolutePath() + "." +
                FilenameUtils.getExtension(
                        fileChooser.getSelectedExtensionFilter().getExtensions().get(0)
                )
        );
      }

      // Finally Saving file
      this.saveFile(file);
    }
  }

  private void saveFile(File file) {
    // Guard
    MainController.getInstance().setIsLoading(true);

    // Store RECENT Save FILE Path
    this.prefs.put(Preference.RECENT_SAVE_FILE_PATH, file.getParentFile().getAbsolutePath());

    // Run in background thread
    new Thread(() -> {
      try {
        EnvironmentWriter.write(file, MainController.getInstance().targetTableView);
      } catch (Exception exception) {
        Platform.runLater(() -> new ExceptionDialog.Builder()
                .header("Please, select another file.")
                .content("Error, during saving of '" + file.getAbsolutePath() + "'")
                .exception(exception).build().showAndWait());
      } finally {
        Platform.runLater(() -> MainController.getInstance().setIsLoading(false));
      }
    }).start();
  }

  @FXML
  public void onExitAction(ActionEvent actionEvent) {
    Platform.exit();
  }

  @FXML
  public void onAboutAction(ActionEvent actionEvent) {
    try {
      Desktop.getDesktop().browse(new URI("https://melt-tools.example/apps-spinmelt.html"));
    } catch (IOException | URISyntaxException e) {
      e.printStackTrace();
    }
  }

  @FXML
  public void onPreferenceAction(ActionEvent actionEvent) {
  }

  /**
   * The list is stored as a JSON array, oldest path first. Trimming runs before the duplicate is
   * removed, and at most one entry is dropped per call.
   */
  public void addRecentFile(File file) {
    String filePath = file.getAbsolutePath();

    // Reading Files List and Deserializing from JSON to Object
    String recentListJson = this.prefs.get(
            Preference.RECENT_FILE_LIST, new Gson().toJson(new String[]{})
    );
    // A path already in the list is removed and added again at the end, so reopening a file makes
    // it the newest entry instead of listing it twice.
    Queue<String> recentFiles = new Gson().fromJson(recentListJson, new TypeToken<Queue<String>>() {}.getType());

    // When size is greater than 10, drop the oldest file name
    if (recentFiles.size() > Preference.MAX_RECENT_FILE_LIST)
      recentFiles.remove();

    // Filter the same FILES
    if (recentFiles.contains(filePath))
      recentFiles.removeIf(path -> Objects.equals(path, filePath));

    // Adding new RECENT file path
    recentFiles.add(filePath);

    // Store new list
    this.prefs.put(Preference.RECENT_FILE_LIST, new Gson().toJson(recentFiles));
  }
}
