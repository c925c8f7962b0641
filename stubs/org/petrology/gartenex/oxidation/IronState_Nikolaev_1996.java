// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
// The Nikolaev 1996 coefficients are not at hand: this model uses the same equation form with the
// Kress & Carmichael (1991) coefficients.
package org.petrology.gartenex.oxidation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.petrology.gartenex.minerals.Melt;

/**
 * Ferric/ferrous iron of a melt: ln(XFe2O3/XFeO) = 0.196 ln fO2 + 11492/T - 6.675 - 2.243 XAl2O3 - 1.828 XFeO*
 * + 3.201 XCaO + 5.854 XNa2O + 6.215 XK2O - 3.36 (1 - T0/T - ln(T/T0)) - 7.01e-7 P/T - 1.54e-10 (T - T0) P/T
 * + 3.85e-17 P^2/T, X the oxide mole fractions with all iron as FeO*, T0 = 1673 K, P in Pa.
 */
public class IronState_Nikolaev_1996 {
    private static final Set<String> TWO_CATIONS = Set.of("Al2O3", "Na2O", "K2O", "P2O5", "Cr2O3");
    private static final double T0 = 1673.0;

    /** Splits the melt's total iron into FeO and Fe2O3 at TK (K), Pkb (kbar) and log fO2. */
    public void calculate(Melt melt, double TK, double Pkb, double logfO2) {
        // Oxide moles in proportion to the cation fractions, all iron as FeO*
        final Map<String, Double> oxides = new HashMap<>();
        melt.molecules().keySet().stream().filter(oxide -> !oxide.equals("H2O") && !oxide.equals("Fe2O3"))
                .forEach(oxide -> oxides.put(oxide, melt.MC(oxide) / (TWO_CATIONS.contains(oxide) ? 2.0 : 1.0)));
        oxides.put("FeO", melt.MC("FeO") + melt.MC("Fe2O3"));
        final double sum = oxides.values().stream().mapToDouble(Double::doubleValue).sum();
        oxides.replaceAll((oxide, moles) -> moles / sum);

        final double P = Pkb * 1.0e8;
        final double lnRatio = 0.196 * logfO2 * Math.log(10.0) + 11492.0 / TK - 6.675
                - 2.243 * oxides.get("Al2O3") - 1.828 * oxides.get("FeO") + 3.201 * oxides.get("CaO")
                + 5.854 * oxides.get("Na2O") + 6.215 * oxides.get("K2O")
                - 3.36 * (1.0 - T0 / TK - Math.log(TK / T0)) - 7.01e-7 * P / TK
                - 1.54e-10 * (TK - T0) * P / TK + 3.85e-17 * P * P / TK;

        // XFe2O3 = R XFeO and XFeO + 2 XFe2O3 = XFeO*: the ferric share of the iron is 2R / (1 + 2R)
        melt.splitIron(2.0 * Math.exp(lnRatio) / (1.0 + 2.0 * Math.exp(lnRatio)));
    }
}
