// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.chemistry;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A phase composition kept per oxide as weight %, moles and cation fraction of the one-cation unit
 * (SiO2, TiO2, AlO1.5, FeO, FeO1.5, MnO, MgO, CaO, NaO0.5, KO0.5, PO2.5, CrO1.5). H2O has a weight % only.
 */
public class Compound {

    /** Molar mass and oxygens of an oxide's one-cation unit. */
    protected record Unit(double mass, double oxygens) {}

    protected static final Map<String, Unit> UNITS = new LinkedHashMap<>();

    static {
        UNITS.put("SiO2", new Unit(60.0843, 2.0));
        UNITS.put("TiO2", new Unit(79.8658, 2.0));
        UNITS.put("Al2O3", new Unit(101.9613 / 2, 1.5));
        UNITS.put("FeO", new Unit(71.8444, 1.0));
        UNITS.put("Fe2O3", new Unit(159.6882 / 2, 1.5));
        UNITS.put("MnO", new Unit(70.9374, 1.0));
        UNITS.put("MgO", new Unit(40.3044, 1.0));
        UNITS.put("CaO", new Unit(56.0774, 1.0));
        UNITS.put("Na2O", new Unit(61.9789 / 2, 0.5));
        UNITS.put("K2O", new Unit(94.1960 / 2, 0.5));
        UNITS.put("P2O5", new Unit(141.9445 / 2, 2.5));
        UNITS.put("Cr2O3", new Unit(151.9904 / 2, 1.5));
    }

    /** Weight of Fe2O3 that holds the iron of one weight unit of FeO. */
    private static final double FE2O3_PER_FEO = UNITS.get("Fe2O3").mass() / UNITS.get("FeO").mass();

    private final String key;
    private final Map<String, Double> weight = new LinkedHashMap<>();
    private final Map<Quantity, Map<String, Double>> amounts = new LinkedHashMap<>();

    public Compound(String key) {
        this.key = key;
        UNITS.keySet().forEach(oxide -> weight.put(oxide, 0.0));
        weight.put("H2O", 0.0);
        // H2O has a weight % only: its moles and cation fraction stay 0
        for (Quantity quantity : Quantity.values()) {
            amounts.put(quantity, new LinkedHashMap<>(weight));
        }
    }

    public String getKey() {
        return key;
    }

    /** The oxides, in their usual order, with their weight %. */
    public Map<String, Double> molecules() {
        return Collections.unmodifiableMap(weight);
    }

    public double WT(String oxide) {
        return weight.get(oxide);
    }

    public void WT(String oxide, double value) {
        if (!weight.containsKey(oxide)) {
            throw new IllegalArgumentException("Unknown oxide '" + oxide + "' in " + key);
        }
        weight.put(oxide, value);
    }

    public double MC(String oxide) {
        return amounts.get(Quantity.Molarity).get(oxide);
    }

    public void MC(String oxide, double value) {
        amounts.get(Quantity.Molarity).put(oxide, value);
    }

    public boolean isEmptyMolecule(String oxide) {
        return weight.get(oxide) <= 0.0;
    }

    public void to0(Quantity quantity) {
        amounts.get(quantity).replaceAll((oxide, value) -> 0.0);
    }

    public void to1(Quantity quantity) {
        final double sum = sum(amounts.get(quantity));
        if (sum > 0.0) {
            amounts.get(quantity).replaceAll((oxide, value) -> value / sum);
        }
    }

    /** Splits the total iron anew into FeO and Fe2O3, ferricShare of it ferric; moles and fractions follow. */
    public void splitIron(double ferricShare) {
        final double totalFeO = WT("FeO") + WT("Fe2O3") / FE2O3_PER_FEO;
        WT("FeO", totalFeO * (1.0 - ferricShare));
        WT("Fe2O3", totalFeO * ferricShare * FE2O3_PER_FEO);
        setCompositionFromWeight();
    }

    /** Oxygens per cation of the one-cation units, from the cation fractions. */
    protected double oxygensPerCation() {
        return UNITS.entrySet().stream().mapToDouble(unit -> MC(unit.getKey()) * unit.getValue().oxygens()).sum();
    }

    /** Cation fractions and weight % from the moles; all zero stays zero. */
    public void setCompositionFromMolar() {
        setCompositionFrom(amounts.get(Quantity.Molar), weight.get("H2O"));
    }

    /** Weight % (summing to 100 - h2o) and moles from the cation fractions. */
    public void setCompositionFromMolarity(double h2o) {
        setCompositionFrom(amounts.get(Quantity.Molarity), h2o);
    }

    /** Moles and cation fractions from the weight %. */
    public void setCompositionFromWeight() {
        final Map<String, Double> molar = amounts.get(Quantity.Molar);
        UNITS.forEach((oxide, unit) -> molar.put(oxide, weight.get(oxide) / unit.mass()));
        final double sum = sum(molar);
        molar.forEach((oxide, value) -> MC(oxide, sum > 0.0 ? value / sum : 0.0));
    }

    private void setCompositionFrom(Map<String, Double> source, double h2o) {
        final double mass = UNITS.entrySet().stream()
                .mapToDouble(unit -> source.get(unit.getKey()) * unit.getValue().mass()).sum();
        UNITS.forEach((oxide, unit) -> weight.put(oxide,
                mass > 0.0 ? (100.0 - h2o) * source.get(oxide) * unit.mass() / mass : 0.0));
        weight.put("H2O", h2o);
        setCompositionFromWeight();
    }

    private static double sum(Map<String, Double> values) {
        return values.values().stream().mapToDouble(Double::doubleValue).sum();
    }
}
