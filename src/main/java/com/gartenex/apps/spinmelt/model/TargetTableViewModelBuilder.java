/*
 * Creates a TargetTableViewModel whose five map properties each start as a new empty HashMap, so
 * no two built models share a map.
 */
package com.gartenex.apps.spinmelt.model;

import com.gartenex.apps.spinmelt.TargetTableViewModel;

import java.util.HashMap;

public class TargetTableViewModelBuilder {
    /**
     * Every call builds a new instance; nothing is cached.
     */
    public static TargetTableViewModel build() {
        TargetTableViewModel tableViewModel = new TargetTableViewModel();
        tableViewModel.setSpWt(new HashMap<>());
        tableViewModel.setSpAt(new HashMap<>());
        tableViewModel.setSpVars(new HashMap<>());


        tableViewModel.setLqWt(new HashMap<>());
        tableViewModel.setSpDWt(new HashMap<>());

        return tableViewModel;
    }
}
