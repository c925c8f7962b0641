/*
 * Controls the main window: its FXML-injected controls, a static handle to itself, and the three
 * calculation routes. Each route button passes a different solver to processCalculation. That
 * method runs RouteCalculation on a new thread into an off-screen table, then copies the rows into
 * the visible target table on the FX thread. The menu controller reaches this instance through
 * getInstance and calls setRouteState and setIsLoading around file loading. Row factories
 * installed in initialize colour the source and target rows from each item's comments and flags.
 */
package com.gartenex.apps.spinmelt;

import com.gartenex.apps.spinmelt.controller.RouteCalculation;
import com.gartenex.apps.spinmelt.solver.ISolver;
import com.gartenex.apps.spinmelt.solver.SolverByComposition;
import com.gartenex.apps.spinmelt.solver.SolverByFugacity;
import com.gartenex.apps.spinmelt.solver.SolverByTemperature;
import com.gartenex.apps.spinmelt.ui.ExceptionDialog;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.MenuBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;

public class MainController implements Initializable {

  /**
   * This is set in initialize, so getInstance returns null before the FXML has loaded.
   */
  private static MainController instance;
  public MenuBar mainMenu;
  private Application application;

  public VBox mainView;
  public Button route_thermometry;
  public Button route_fugacity;
  public Button route_composition;
  public Button action_load;
  public Button action_save;
  public CheckBox mode_testing;

  public TableView<SourceTableViewModel> sourceTableView;
  public TableView<TargetTableViewModel> targetTableView;
  public ProgressIndicator progressIndicator;

  @FXML
  public MenuController mainMenuController;

  public static MainController getInstance() {
    return instance;
  }

  @FXML
  public void onOpenFile(ActionEvent actionEvent) {
    this.mainMenuController.onOpenFile(actionEvent);
  }

  @FXML
  public void onSaveFile(ActionEvent actionEvent) {
    this.mainMenuController.onSaveFile(actionEvent);
  }


  @FXML
  public void onRouteFugacity(ActionEvent actionEvent) {
    this.processCalculation(new SolverByFugacity());
  }

  @FXML
  public void onRouteThermometry(ActionEvent actionEvent) {
    this.processCalculation(new SolverByTemperature());
  }

  @FXML
  public void onRouteComposition(ActionEvent actionEvent) {
    this.processCalculation(new SolverByComposition());
  }


  /**
   * The visible table is cleared and the whole view is disabled before the thread starts. This
   * keeps any route from being started again while one is still running.
   */
  private void processCalculation(ISolver solver) {
    // Set Up the Calculated Column
    this.targetTableView.getColumns().forEach(item -> {
      // The column is found by its header text, so renaming that header in the FXML means this
      // visibility rule no longer applies.
      if (item.getText().equals("Precision (obs. - calc.)")) {
        // The column is shown only when testing mode is both checked and enabled. For example, a
        // checked but disabled box hides it.
        item.setVisible(this.mode_testing.isSelected() && !this.mode_testing.isDisable());
      }
    });

    // Pre-exec Building
    this.targetTableView.setDisable(true);
    this.targetTableView.getItems().clear();
    this.progressIndicator.setVisible(true);
    this.mainView.setDisable(true);

    // The rows are made off the FX thread, in a table that is not shown
    TableView<TargetTableViewModel> results = new TableView<>();
    new Thread(() -> {
      try {
        RouteCalculation.run(
                results, solver,
                this.mode_testing.isSelected() && !this.mode_testing.isDisable()
        );

        // After
        Platform.runLater(() -> {
          this.targetTableView.setDisable(false);
          this.action_save.setDisable(false);
          this.mainMenuController.menuSave.setDisable(false);
        });
      } catch (Exception e) {
        Platform.runLater(() -> new ExceptionDialog.Builder()
                .header("Error occurs during calculation!")
                .content("Error occurs during calculation!")
                .exception(e).build().showAndWait());
      } finally {
        // This runs after both success and failure. Runnables given to Platform.runLater run in
        // the order they were queued, so it comes after the success block. It copies whatever rows
        // the calculation had added, even after an error.
        Platform.runLater(() -> {
          this.targetTableView.getItems().setAll(results.getItems());
          this.progressIndicator.setVisible(false);
          this.mainView.setDisable(false);
        });
      }
    }).start();
  }

  /**
   * Passing true disables the three route buttons and the testing checkbox; passing false enables
   * them.
   */
  public void setRouteState(boolean state) {
    this.route_thermometry.setDisable(state);
    this.route_fugacity.setDisable(state);
    this.route_composition.setDisable(state);
    this.mode_testing.setDisable(state);
  }

  public void setApplication(Application newApplication) {
    this.application = newApplication;
  }

  public Application getApplication() {
    return this.application;
  }

  public void initialize(URL location, ResourceBundle resources) {
    // Assigning local field 'this'
    instance = this;

    // Setting up Source Table View
    this.sourceTableView.setRowFactory(table -> new TableRow<>() {
      @Override
      protected void updateItem(SourceTableViewModel item, boolean empty) {
        super.updateItem(item, empty);
        // Rows are reused as the table scrolls, so the else branch must clear the style and
        // tooltip a row had for a previous item.
        if ((item != null) &&
                (item.getComments() != null) &&
                (!item.getComments().isEmpty())) {
          setStyle("-fx-background-color: tomato;");
          setTooltip(new Tooltip(item.getComments()));
        } else {
          setStyle("");
          setTooltip(null);
        }
      }
    });

    // Setting up Target Table View
    this.targetTableView.setRowFactory(table -> new TableRow<>() {
      @Override
      protected void updateItem(TargetTableViewModel item, boolean empty) {
        super.updateItem(item, empty);

        // Handle Undefined item
        if (item == null) {
          setStyle("");
          setTooltip(null);
          return;
        }

        // Handle Summary Row
        if (item.getIsSummary()) {
          setStyle("-fx-background-color: silver;");
          setTooltip(new Tooltip(item.getComments()));
          return;
        }

        // Handle Error row
        if (((item.getTemperature() != null ? item.getTemperature() : 0.) <= Double.MIN_VALUE) &&
                (item.getComments() != null) && (!item.getComments().isEmpty())) {
          setStyle("-fx-background-color: tomato;");
          setTooltip(new Tooltip(item.getComments()));
        } else {
          setStyle("");
          setTooltip(null);
        }
      }
    });
  }

  /**
   * The order is mirrored so that the view is disabled before the spinner shows and the spinner is
   * hidden before the view is enabled again.
   */
  public void setIsLoading(boolean loading) {
    if (loading) {
      this.mainView.setDisable(true);
      this.progressIndicator.setVisible(true);
    } else {
      this.progressIndicator.setVisible(false);
      this.mainView.setDisable(false);
    }
  }
}
