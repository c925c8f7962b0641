/*
 * Builds the two table row models from a solved Environment: the source row carries the input
 * conditions and the melt and spinel weight percentages, while the target row adds the computed
 * spinel results. Both read the melt through its molecule keys and fetch the assemblage compound
 * "SP" cast to Spinel, so an "SP" entry of another type fails with ClassCastException. The target
 * path recalculates the spinel's variables before reading its liquidus, atomic fractions,
 * variables or comments.
 */
package com.gartenex.apps.spinmelt.model.converter;

import com.gartenex.apps.spinmelt.SourceTableViewModel;
import com.gartenex.apps.spinmelt.TargetTableViewModel;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.stream.Collectors;

import org.petrology.gartenex.chemistry.Environment;
import org.petrology.gartenex.minerals.Spinel;

public class EnvironmentConverter {

    public static TargetTableViewModel asTargetTableViewModel(final Environment environment) {
        final TargetTableViewModel model = new TargetTableViewModel();
        model.setReference(environment.getReference());
        model.setSample(environment.getSample());
        model.setTemperature(environment.getTemperatureC());
        model.setPressure(environment.getPressure());
        // A constant fugacity is shown as the absolute log fO2 with two decimals, e.g. -8.456
        // becomes "-8.46"; a buffer-based one uses the fugacity's own text.
        if (environment.getFugacity().getBuffer().getNameFull().equals("CONST"))
             model.setFugacity(new DecimalFormat("##0.00").format(environment.logfO2()));
        else
            model.setFugacity(environment.getFugacity().toString());
        model.setDQFM(environment.dlogfO2("QFM"));

        model.setLqWt(environment.getMelt().molecules().keySet().stream()
                .collect(Collectors.toMap(index -> index,
                        index -> environment.getMelt().WT(index))));

        final Spinel spinel = (Spinel) environment.getAssemblage().getCompound("SP");
        spinel.calculateVariables();
        // Replaces the temperature set above with the spinel liquidus converted from kelvin to
        // Celsius, e.g. 1573.15 K becomes 1300.0.
        model.setTemperature(spinel.getLiquidusTK() - 273.15);
        model.setSpWt(spinel.molecules().keySet().stream()
                .collect(Collectors.toMap(index -> index,
                        index -> spinel.WT(index))));
        // Mole fractions are scaled to percent, so 0.25 becomes 25.
        model.setSpAt(spinel.molecules().keySet().stream()
                .collect(Collectors.toMap(index -> index,
                        index -> spinel.MC(index) * 100.)));
        model.setSpVars(spinel.variables());

        // Double.MIN_VALUE is the smallest positive double, so spinel comments are copied only
        // when the liquidus is not above it, in practice zero or negative.
        if (spinel.getLiquidusTK() <= Double.MIN_VALUE && spinel.getComments() != null)
            model.setComments(spinel.getComments());

        return model;
    }

    public static SourceTableViewModel asSourceTableViewModel(final Environment environment) {
        final SourceTableViewModel model = new SourceTableViewModel();
        model.setReference(environment.getReference());
        model.setSample(environment.getSample());
        model.setTemperature(environment.getTemperatureC());
        model.setPressure(environment.getPressure());
        // Fugacity is optional on this path; when it is absent the row's fugacity stays unset.
        if (environment.getFugacity() != null) {
            model.setFugacity(environment.getFugacity().toString());
        }

        model.setLqWt(environment.getMelt().molecules().keySet().stream()
                .collect(Collectors.toMap(index -> index,
                        index -> environment.getMelt().WT(index))));

        final Spinel spinel = (Spinel) environment.getAssemblage().getCompound("SP");
        model.setSpWt(spinel.molecules().keySet().stream()
                .collect(Collectors.toMap(index -> index,
                        index -> spinel.WT(index))));
        return model;
    }
}
