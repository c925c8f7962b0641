package com.gartenex.apps.spinmelt;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;

import org.junit.jupiter.api.BeforeAll;

/** Starts JavaFX once, and writes datasets made from the README's example. */
abstract class FxTestBase {

  @BeforeAll
  static void startToolkit() {
    // Test classes share one JVM, and startup throws IllegalStateException once the toolkit runs.
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
      // started by an earlier test class
    }
  }

  /**
   * Blocks for up to 30 seconds; calling it from the FX thread would wait on itself until the
   * timeout.
   */
  static <T> T onFx(Callable<T> task) throws Exception {
    FutureTask<T> future = new FutureTask<>(task);
    Platform.runLater(future);
    return future.get(30, TimeUnit.SECONDS);
  }

  /** Loads /fxml/Main.fxml as Main does, on the FX thread. */
  static MainController loadMain() throws Exception {
    return onFx(() -> {
      FXMLLoader loader = new FXMLLoader(FxTestBase.class.getResource("/fxml/Main.fxml"));
      loader.load();
      return loader.getController();
    });
  }

  /** Waits while the window shows its progress indicator, as it does during background work. */
  static void awaitIdle(MainController controller) throws Exception {
    // Polls at most 300 times, 100 ms apart, about 30 s, then returns without failing, leaving
    // unfinished work to the assertions.
    for (int wait = 0; wait < 300 && onFx(() -> controller.progressIndicator.isVisible()); wait++) {
      Thread.sleep(100);
    }
  }

  /** Notes each change of the items or values made off the FX thread. */
  static List<Object> offFxChanges(ObservableList<?> items, ObservableValue<?>... values) {
    List<Object> changes = new CopyOnWriteArrayList<>();
    // Only changes made off the FX thread are noted, so an empty list means every change came on
    // it.
    items.addListener((InvalidationListener) list -> {
      if (!Platform.isFxApplicationThread()) changes.add(list);
    });
    for (ObservableValue<?> value : values) {
      value.addListener((observable, was, now) -> {
        if (!Platform.isFxApplicationThread()) changes.add(observable);
      });
    }
    return changes;
  }

  /** The example dataset (examples/spinmelt.csv), each line edited, written to the directory. */
  static File example(Path directory, UnaryOperator<String> edit) throws IOException {
    // The path is relative to the working directory, and the edit is applied to every line, the
    // header too.
    List<String> lines = Files.readAllLines(Path.of("examples/spinmelt.csv"));
    Path file = directory.resolve("dataset.csv");
    // The file is always named dataset.csv, so a second call in the same directory overwrites the
    // first.
    Files.write(file, lines.stream().map(edit).collect(Collectors.toList()));
    return file.toFile();
  }
}
