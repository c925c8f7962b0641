// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.chemistry;

public enum Quantity {
    /** Moles of the one-cation units (SiO2, AlO1.5, ...) per 100 g. */
    Molar,
    /** Cation fractions: the moles normalised to 1 over the anhydrous oxides. */
    Molarity
}
