// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.minerals;

import java.util.HashMap;
import java.util.Locale;

import org.petrology.gartenex.chemistry.Compound;

/** Spinel "SP": its composition, liquidus temperature and crystal-chemical variables. */
public class Spinel extends Compound {
    private double liquidusTK;
    private String comments;
    private final HashMap<String, Double> variables = new HashMap<>();

    public Spinel() {
        super("SP");
    }

    public double getLiquidusTK() {
        return liquidusTK;
    }

    public void setLiquidusTK(double liquidusTK) {
        this.liquidusTK = liquidusTK;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public HashMap<String, Double> variables() {
        return variables;
    }

    /**
     * Splits the total iron into FeO and Fe2O3 by stoichiometry, 3 cations per 4 oxygens
     * (Fe3+ = 8 (1 - 3/S), S the cations per 4 oxygens with all iron as Fe2+). An empty analysis is left alone.
     */
    public void recalculateFe() {
        if (molecules().values().stream().mapToDouble(Double::doubleValue).sum() <= 0.0) {
            return;
        }
        splitIron(0.0);

        final double perFourOxygens = 4.0 / oxygensPerCation();
        final double iron = MC("FeO") * perFourOxygens;
        final double ferric = Math.max(0.0, 8.0 * (1.0 - 3.0 / perFourOxygens));
        if (ferric > iron) {
            throw new IllegalArgumentException(String.format(Locale.ROOT,
                    "The spinel analysis needs %.3f Fe3+ per 4 oxygens but holds only %.3f Fe: it is not a spinel "
                            + "of 3 cations per 4 oxygens", ferric, iron));
        }
        splitIron(iron > 0.0 ? ferric / iron : 0.0);
    }

    /** #mg = Mg/(Mg+Fe2+), and Al, Cr, Fe3+ over Al+Cr+Fe3+, from the cation fractions. */
    public void calculateVariables() {
        final double trivalent = MC("Al2O3") + MC("Cr2O3") + MC("Fe2O3");
        variables.put("#mg", MC("MgO") / (MC("MgO") + MC("FeO")));
        variables.put("Al/R3", MC("Al2O3") / trivalent);
        variables.put("Cr/R3", MC("Cr2O3") / trivalent);
        variables.put("Fe3/R3", MC("Fe2O3") / trivalent);
    }
}
