/*
 * Table cell that marks a value as calculated by adding the "calculated" style class when its
 * column's header path appears among the target row's highlights.
 */
package com.gartenex.apps.spinmelt.ui;

import com.gartenex.apps.spinmelt.TargetTableViewModel;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TableCell;

import org.apache.commons.lang3.StringUtils;

public class StyledCell<S, T> extends TableCell<S, T> {
    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        // Cells are reused across rows, so the class is cleared on every update before it may be
        // re-added.
        getStyleClass().remove("calculated");
        if (getTableRow().getItem() instanceof TargetTableViewModel) {
            final TargetTableViewModel model = (TargetTableViewModel) getTableRow().getItem();
            // The path joins parent and column headers, e.g. "Spinel (wt.%)" and "TiO2" give
            // "Spinel (wt.%).TiO2".
            final List<String> variableName = new ArrayList<String>() {{
                add(getTableColumn().getText());
            }};

            if (getTableColumn().getParentColumn() != null) {
                variableName.add(0, getTableColumn().getParentColumn().getText());
            }
            // Rows carrying comments get no highlighting.
            if (model.getComments() == null || model.getComments().isEmpty()) {
                if (model.getHighlights().contains(StringUtils.join(variableName, "."))) {
                    getStyleClass().add("calculated");
                }
            }
        }
    }
}
