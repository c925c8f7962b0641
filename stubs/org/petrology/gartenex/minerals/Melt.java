// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.minerals;

import org.petrology.gartenex.chemistry.Compound;

/** The silicate melt "LQ". */
public class Melt extends Compound {

    public Melt() {
        super("LQ");
    }

    /** A compositional parameter of the melt, from its cation fractions. */
    public double getParameter(String name) {
        final double si = MC("SiO2");
        final double al = MC("Al2O3");
        final double fe2 = MC("FeO");
        final double fe3 = MC("Fe2O3");
        switch (name) {
            case "ln(Si/(Si+Al))":
                return Math.log(si / (si + al));
            case "ln(Ca/(Si+Ca))":
                return Math.log(MC("CaO") / (si + MC("CaO")));
            case "ln(Al/(Al+Na+K))":
                return Math.log(al / (al + MC("Na2O") + MC("K2O")));
            case "ln(Mg/Fe2+)":
                return Math.log(MC("MgO") / fe2);
            case "ln(Fe2+/Fe*)":
                return Math.log(fe2 / (fe2 + fe3));
            case "NBO/T":
                final double tetrahedral = si + MC("TiO2") + al + fe3 + MC("P2O5");
                return (2.0 * oxygensPerCation() - 4.0 * tetrahedral) / tetrahedral;
            default:
                throw new IllegalArgumentException("Unknown melt parameter '" + name + "'");
        }
    }
}
