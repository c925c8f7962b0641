/*
 * Creates JavaFX table cells that format numbers with a DecimalFormat pattern, with constructor
 * arguments named for FXML. A cell value may be a plain number or a map of values; for maps the
 * factory's index picks which entry to show, so one map-valued row property can feed several
 * columns. Cells extend StyledCell, so highlighting is applied before the text is set.
 */
package com.gartenex.apps.spinmelt.ui;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.logging.Logger;

import javafx.beans.NamedArg;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class DoubleCellFactory<S, T> implements Callback<TableColumn<S, T>, TableCell<S, T>> {
    private final DecimalFormat formatter;
    /**
     * Key looked up in map-valued items; null when built with the pattern alone.
     */
    private Object index;

    public DoubleCellFactory(@NamedArg("pattern") String pattern) {
        formatter = new DecimalFormat(pattern);
    }

    public DoubleCellFactory(@NamedArg("pattern") String pattern, @NamedArg("index") Object index) {
        formatter = new DecimalFormat(pattern);
        this.index = index;
    }

    public Object getIndex() {
        return index;
    }

    @Override
    public TableCell<S, T> call(TableColumn<S, T> column) {
        return new StyledCell<S, T>() {
            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);

                if (item == null || empty) {
                    setText("");
                } else {
                    // Each non-empty update is logged at info level through the global logger.
                    Logger.getGlobal().info(item.toString() + "; " + index);
                    if (item instanceof Map) {
                        Map<Object, Double> itemMap = (Map<Object, Double>) item;
                        if (!itemMap.containsKey(index)) {
                            setText("");
                        } else {
                            // Missing keys, null values and NaN all show as blank; otherwise e.g.
                            // pattern "##0.00" turns 3.14159 into "3.14".
                            if (itemMap.get(index) == null || itemMap.get(index).isNaN()) {
                                setText("");
                            } else {
                                setText(formatter.format(itemMap.get(index)));
                            }
                        }
                    } else {
                        // Non-map items go straight to DecimalFormat, which throws
                        // IllegalArgumentException for values that are not numbers.
                        setText(formatter.format(item));
                    }
                }
            }
        };
    }
}
