/*
 * Starts the JavaFX application and builds its main window. It loads the logging configuration
 * from the classpath and the main FXML layout with its stylesheet. It gives the layout's
 * controller a link back to this application, then sets the icons, the title and an optional
 * minimum size before showing the stage.
 */
package com.gartenex.apps.spinmelt;

import java.io.InputStream;
import java.util.logging.LogManager;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class Main extends Application {

  private MainController appController;

  @Override
  public void start(Stage primaryStage) throws Exception{
    // Reading Logger Configuration
    try (InputStream configuration = getClass().getResourceAsStream("/logging.properties")) {
      // The configuration is read first in start, so all logging done while loading the layout
      // follows it.
      LogManager.getLogManager().readConfiguration(configuration);
    }

    // Initializing FXML
    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/Main.fxml"));
    Parent root = loader.load();
    root.getStylesheets().add("bootstrapfx.css");

    // Assigning local 'Controller' field
    this.appController = loader.getController();
    // The controller exists only after load() has run, so this link can't be set earlier; until
    // then getAppController returns null.
    this.appController.setApplication(this);

    // Applying Stage Application Icon
    primaryStage.getIcons().addAll(
            new Image(getClass().getResource("/images/SpinMelt_16x16.png").toExternalForm()),
            new Image(getClass().getResource("/images/SpinMelt_24x24.png").toExternalForm()),
            new Image(getClass().getResource("/images/SpinMelt_32x32.png").toExternalForm()),
            new Image(getClass().getResource("/images/SpinMelt_48x48.png").toExternalForm()),
            new Image(getClass().getResource("/images/SpinMelt_64x64.png").toExternalForm()),
            new Image(getClass().getResource("/images/SpinMelt_96x96.png").toExternalForm()),
            new Image(getClass().getResource("/images/SpinMelt_128x128.png").toExternalForm()),
            new Image(getClass().getResource("/images/SpinMelt_256x256.png").toExternalForm()),
            new Image(getClass().getResource("/images/SpinMelt_512x512.png").toExternalForm())
    );

    // Setting up main Stage Properties
    primaryStage.setTitle("SpinMelt " + this.getClass().getPackage().getSpecificationVersion());
    primaryStage.setScene(new Scene(root));

    // Setting up Minimum Window size
    String windowWidth = System.getProperty("spinmelt.ui.width");
    // Both bounds are optional system properties. For example, -Dspinmelt.ui.width=1024 gives a
    // minimum width of 1024, while a missing, empty or non-integer value such as "1024px" is
    // skipped and leaves the stage's default.
    if ((windowWidth != null) && (!windowWidth.isEmpty())) {
      try {
        primaryStage.setMinWidth(Integer.parseInt(windowWidth));
      } catch (NumberFormatException ignore) {}
    }
    String windowHeight = System.getProperty("spinmelt.ui.height");
    if ((windowHeight != null) && (!windowHeight.isEmpty())) {
      try {
        primaryStage.setMinHeight(Integer.parseInt(windowHeight));
      } catch (NumberFormatException ignore) {}
    }

    // Finally Invoking
    primaryStage.show();
  }

  /**
   * This is null until start has loaded the layout.
   */
  public MainController getAppController() {
    return appController;
  }

  public static void main(String[] args) {
    launch(args);
  }
}
