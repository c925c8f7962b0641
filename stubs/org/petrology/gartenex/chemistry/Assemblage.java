// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.chemistry;

import java.util.HashMap;
import java.util.Map;

/** The phases of an experiment beside the melt, by their keys ("SP"). */
public class Assemblage {
    private final Map<String, Compound> compounds = new HashMap<>();

    public Compound getCompound(String key) {
        return compounds.get(key);
    }

    public void setCompound(Compound compound) {
        compounds.put(compound.getKey(), compound);
    }

    public boolean isExistsCompound(String key) {
        return compounds.containsKey(key);
    }
}
