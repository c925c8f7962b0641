// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.models;

import java.util.Map;

import org.petrology.gartenex.chemistry.Environment;

/** A model that computes named variables (such as "TK") of an experiment from its melt. */
public interface IMeltVariableModel {
    Map<String, Double> calculate(Environment environment);
}
