// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.chemistry;

import org.petrology.gartenex.minerals.Spinel;

public class CompoundManager {
    /** A new, empty compound of that key. */
    public static Compound get(String key) {
        if ("SP".equals(key)) {
            return new Spinel();
        }
        throw new IllegalArgumentException("Unknown compound '" + key + "'");
    }
}
