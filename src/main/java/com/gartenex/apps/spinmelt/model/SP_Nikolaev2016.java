/*
 * Estimates the liquidus temperature of Cr-spinel and its composition from a melt, a pressure and
 * an oxygen fugacity. calculateComposition turns five melt-dependent constants into cation
 * fractions. calculateTemperature feeds two of those fractions, with melt oxides, into one
 * constant whose logarithm is solved for temperature. calculate and composition hand
 * calculateTemperature to a temperature solver as a function of an environment. composition then
 * converts the fractions into a Spinel oxide composition.
 */
package com.gartenex.apps.spinmelt.model;

import com.gartenex.apps.spinmelt.solver.ISolver;
import com.gartenex.apps.spinmelt.solver.SolverByTemperature;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.exception.InsufficientDataException;
import org.apache.commons.math3.exception.util.DummyLocalizable;
import org.petrology.gartenex.chemistry.CompoundManager;
import org.petrology.gartenex.chemistry.Environment;
import org.petrology.gartenex.chemistry.Quantity;
import org.petrology.gartenex.minerals.Melt;
import org.petrology.gartenex.minerals.Spinel;
import org.petrology.gartenex.models.IMeltVariableModel;
import org.petrology.gartenex.oxidation.OxygenBufferManager;

/**
 * Model of Cr-spinel liquidus temperature and composition as a function of melt composition.
 */
public class SP_Nikolaev2016 implements IMeltVariableModel {

    public String key() {
        return "Nikolaev2016";
    }

    /**
     * Mutable holder of cation fractions filled only by calculateComposition; the tet and oct
     * suffixes mark the two site kinds, weighted 1/3 and 2/3 when composition() builds oxide
     * values.
     */
    class Composition {
        // oct
        double X_ti_oct;
        double X_al_oct;
        double X_fe2_tet;
        double X_fe2_oct;
        double X_fe3_tet;
        double X_fe3_oct;
        double X_mg_tet;
        double X_mg_oct;
        double X_cr_oct;
    }

    /**
     * Coefficients used only by calculateTemperature: A and B form the numerator, and the rest are
     * subtracted from ln K_CHROM in the denominator.
     */
    private final double A_K1 = +29487.51;
    private final double B_K1 = -154.06582;
    private final double C_K1 = +0.631387;
    private final double D_K1 = +0.105647;
    private final double E_K1 = +5.600915;
    private final double F_K1 = +1.386679;
    private final double U_K1 = -6.061507;

    /**
     * Used by calculate_K2, the only constant that is not exponentiated.
     */
    private final double A_K2 = +842.2664;
    private final double B_K2 = +18.82093;
    private final double C_K2 = -0.393882;
    private final double D_K2 = -0.038369;
    private final double E_K2 = -3.676115;
    private final double F_K2 = -0.150623;
    private final double G_K2 = +0.123333;
    private final double H_K2 = +0.050719;
    private final double U_K2 = -0.547074;

    private final double A_K3 = -1603.25;
    private final double B_K3 = +24.96474;
    private final double C_K3 = -0.012165;
    private final double D_K3 = -0.048500;
    private final double E_K3 = -5.726482;
    private final double F_K3 = +0.322385;
    private final double G_K3 = +0.159402;
    private final double U_K3 = -0.518716;

    private final double A_K4 = +1692.200;
    private final double B_K4 = +90.744200;
    private final double C_K4 = +0.276999;
    private final double D_K4 = +0.000369;
    private final double E_K4 = -5.715489;
    private final double F_K4 = +0.281343;
    private final double U_K4 = -2.784771;

    private final double A_K5 = +3846.68;
    private final double B_K5 = -54.44714;
    private final double C_K5 = -0.014200;
    private final double D_K5 = +0.079199;
    private final double E_K5 = -0.473072;
    private final double F_K5 = +10.566594;
    private final double G_K5 = +0.159666;
    private final double H_K5 = -0.281741;
    private final double U_K5 = +0.343550;

    /**
     * Trial temperature and pressure are unused; K1 inherits them through K3. For example, K3 =
     * 0.5, MgO = 0.12 and FeO = 0.08 give K1 = 0.75. FeO of zero would make it infinite, which
     * calculateTemperature rejects before reaching here.
     */
    private double calculate_K1(Melt melt, double TK, double Pkb, double K3) {
        return K3 * melt.MC("MgO")/melt.MC("FeO");
    }

    /**
     * Returns a linear sum rather than an exponential. Al2O3 of zero makes lnCAl negative
     * infinity.
     */
    private double calculate_K2(Melt melt, double TK, double Pkb) {
        final double lnCAl = Math.log(melt.MC("Al2O3") * 100);
        final double xH2O = melt.WT("H2O");
        final double Param1_K2 = melt.getParameter("ln(Si/(Si+Al))");
        final double Param2_K2 = melt.getParameter("ln(Ca/(Si+Ca))");
        final double Param3_K2 = melt.getParameter("ln(Al/(Al+Na+K))");
        final double Param4_K2 = melt.getParameter("ln(Mg/Fe2+)");
        return A_K2 / TK + B_K2 * Pkb / TK + C_K2 * lnCAl + D_K2 * xH2O + E_K2 * Param1_K2 + F_K2 * Param2_K2 + G_K2 * Param3_K2 + H_K2 * Param4_K2 + U_K2;
    }

    private double calculate_K3(Melt melt, double TK, double Pkb, double dQFM) {
        final double xH2O = melt.WT("H2O");
        final double Param1_K3 = melt.getParameter("ln(Si/(Si+Al))");
        // NBO/T must be positive, or the log yields NaN or negative infinity.
        final double Param2_K3 = Math.log(melt.getParameter("NBO/T"));
        final double Param3_K3 = melt.getParameter("ln(Al/(Al+Na+K))");
        return Math.exp(A_K3 / TK + B_K3 * Pkb / TK + C_K3 * dQFM + D_K3 * xH2O + E_K3 * Param1_K3 + F_K3 * Param2_K3 + G_K3 * Param3_K3 + U_K3);
    }

    /**
     * K4 later scales the Fe2 fraction into the Fe3 fraction.
     */
    private double calculate_K4(Melt melt, double TK, double Pkb, double dQFM) {
        final double xH2O = melt.WT("H2O");
        final double Param1_K4 = melt.getParameter("ln(Fe2+/Fe*)");
        final double Param2_K4 = melt.getParameter("ln(Si/(Si+Al))");
        return Math.exp(A_K4 / TK + B_K4 * Pkb / TK + C_K4 * dQFM + D_K4 * xH2O + E_K4 * Param1_K4 + F_K4 * Param2_K4 + U_K4);
    }

    private double calculate_K5(Melt melt, double TK, double Pkb, double dQFM) {
        final double xH2O = melt.WT("H2O");
        final double Param1_K5 = melt.getParameter("ln(Fe2+/Fe*)");
        final double Param2_K5 = melt.getParameter("ln(Si/(Si+Al))");
        final double Param3_K5 = Math.log(melt.getParameter("NBO/T"));
        final double Param4_K5 = melt.getParameter("ln(Mg/Fe2+)");
        return Math.exp(A_K5 / TK + B_K5 * Pkb / TK + C_K5 * dQFM + D_K5 * xH2O + E_K5 * Param1_K5 + F_K5 * Param2_K5 + G_K5 * Param3_K5 + H_K5 * Param4_K5 + U_K5);
    }

    private Composition calculateComposition( Melt melt, double TK, double Pkb, double logfO2) {
        // dQFM is logfO2 measured relative to the QFM87 buffer at the same temperature and
        // pressure.
        final double dQFM = logfO2 - OxygenBufferManager.get("QFM87").calculate(TK, Pkb);
        final double K2 = calculate_K2(melt, TK, Pkb);
        final double K3 = calculate_K3(melt, TK, Pkb, dQFM);
        final double K4 = calculate_K4(melt, TK, Pkb, dQFM);
        final double K5 = calculate_K5(melt, TK, Pkb, dQFM);
        // Computed last because it multiplies K3.
        final double K1 = calculate_K1(melt, TK, Pkb, K3);

        final double XAl_sp = 1.5 * K2;

        final double XTi_sp = K5 * melt.MC("TiO2");
        // For example, XTi = 0.02 and K1 = 0.75 give (0.3333 - 0.02) / 1.75 ≈ 0.179.
        final double XFe2_sp = (1.0/3.0 - XTi_sp)/(K1+1.0);
        final double XFe3_sp = K4 * XFe2_sp;

        Composition composition = new Composition();
        // Negative values from a negative K4 product are clamped to zero, so the tetrahedral value
        // set from it is never negative either.
        composition.X_fe3_oct = 3.0 / 4.0 * XFe3_sp;
        if (composition.X_fe3_oct < 0.0)
            composition.X_fe3_oct = 0.0;
        composition.X_fe3_tet = 2.0 * composition.X_fe3_oct;
        composition.X_ti_oct = 1.5 * XTi_sp;
        composition.X_al_oct = XAl_sp;
        // Cr takes what remains after Ti, Fe3 and Al. For example, ti 0.03, fe3 0.1 and al 0.4
        // give 1 - 0.26 - 0.4 = 0.34. The 0.01 floor keeps it positive, so K_CHROM stays nonzero
        // and its log stays finite.
        composition.X_cr_oct = 1 - 2.0 * (composition.X_ti_oct + composition.X_fe3_oct) - composition.X_al_oct;
        if (composition.X_cr_oct <= 0.0)
        {
            composition.X_cr_oct = 0.01;
        }
        // Each site share is split between Fe2 and Mg in the ratio 1 : K1, so X_mg + X_fe2 equals
        // the share.
        composition.X_fe2_tet = (1.0 - 2.0 * composition.X_fe3_oct)/(K1+1.0);
        composition.X_fe2_oct = (composition.X_fe3_oct + composition.X_ti_oct)/(K1+1.0);
        // Same floor as for Cr, because X_fe2_tet also multiplies K_CHROM.
        if (composition.X_fe2_tet <= 0.0)
        {
            composition.X_fe2_tet = 0.01;
        }
        composition.X_mg_oct = K1 * composition.X_fe2_oct;
        composition.X_mg_tet = K1 * composition.X_fe2_tet;

        return composition;
    }

    /**
     * Takes a trial temperature TK and returns a new estimate, T = (A + B·P) / (ln K_CHROM −
     * terms). The comparisons with Double.MIN_VALUE reject zero or negative FeO and Cr2O3.
     */
    double calculateTemperature(Melt melt, double TK, double Pkb, double logfO2) {
        if (melt.MC("FeO") <= Double.MIN_VALUE)
            throw new InsufficientDataException(new DummyLocalizable("FeO is necessary in the melt, should be greater than 0.0 wt.%"));

        if (melt.MC("Cr2O3") <= Double.MIN_VALUE)
            throw new InsufficientDataException(new DummyLocalizable("Cr2O3 is necessary in the melt, should be greater than 0.0 wt.%"));

        final Composition composition = calculateComposition(melt, TK, Pkb, logfO2);
        final double dQFM = logfO2 - OxygenBufferManager.get("QFM87").calculate(TK, Pkb);

        // For example, SiO2 0.5, Na2O 0.03 and K2O 0.01 give 100 − 50 − 8 = 42.
        final double Scat = 100.0 - melt.MC("SiO2") * 100.0 - 2.0 * (melt.MC("Na2O") * 100.0 + melt.MC("K2O") * 100.0);
        final double A_m = melt.MC("FeO") * 100.0 * Math.pow(melt.MC("Cr2O3") * 100.0, 2.0);
        final double K_CHROM = composition.X_fe2_tet * Math.pow(composition.X_cr_oct, 2.0) / (A_m) * Math.pow(Scat, 3.0);
        // Catches an infinite or NaN constant, for example a NaN from a composition term; reported
        // as missing FeO or Cr2O3 data.
        if (!Double.isFinite(K_CHROM))
            throw new InsufficientDataException(new DummyLocalizable("FeO, Cr2O3 is necessary in the melt"));

        final double Param1_K1 = melt.getParameter("ln(Fe2+/Fe*)");
        final double Param2_K1 = melt.getParameter("ln(Si/(Si+Al))");

        return (A_K1 + B_K1 * Pkb) / (Math.log(K_CHROM) - (C_K1 * dQFM + D_K1 * melt.WT("H2O") + E_K1 * Param1_K1 + F_K1 * Param2_K1 + U_K1));
    }

    /**
     * Solves for the spinel liquidus temperature.
     *
     * @param environment
     * @return a map with the temperature under the key "TK"
     */
    @Override
    public Map<String, Double> calculate(Environment environment) {
        // An anonymous HashMap subclass whose initializer stores the single key "TK".
        return new HashMap<String, Double>() {
            {
                put("TK", new SolverByTemperature().solve(environmentIt -> calculateTemperature(environmentIt.getMelt(), environmentIt.getTemperatureK(), environmentIt.getPressure(), environmentIt.logfO2()), environment)
                );
            }
        };
    }

    /**
     * Calculated a molar composition of spinel in the melt
     * @param environment
     * @param solver
     * @return a composition of spinel in molar, mole fractions
     */
    public Spinel composition(Environment environment, ISolver solver) {
        // The spinel is zeroed, with a liquidus of 0 K, before solving, so each early return
        // yields this blank spinel.
        final double TK;
        final Spinel spinel = (Spinel) CompoundManager.get("SP");
        spinel.setLiquidusTK(0.0);
        spinel.to0(Quantity.Molar);
        spinel.setCompositionFromMolar();

        try {
            TK = solver.solve(environmentIt -> calculateTemperature(environmentIt.getMelt(), environmentIt.getTemperatureK(), environmentIt.getPressure(), environmentIt.logfO2()), environment);
        } catch (InsufficientDataException ex) {
            spinel.setComments(ex.getLocalizedMessage());
            return spinel;
        }

        // A zero or negative solved temperature is treated as no result.
        if (TK <= Double.MIN_VALUE)
            return spinel;

        // The fractions are recomputed from the environment's own temperature, pressure and fO2.
        final Composition composition = calculateComposition(environment.getMelt(), environment.getTemperatureK(), environment.getPressure(), environment.logfO2());

        spinel.setLiquidusTK(TK);
        // Octahedral fractions are weighted 2/3 and tetrahedral fractions 1/3; Ti, Al and Cr have
        // only octahedral terms.
        spinel.MC("TiO2", 2.0 / 3.0 * composition.X_ti_oct);
        spinel.MC("Al2O3", 2.0 / 3.0 * composition.X_al_oct);
        spinel.MC("FeO", 1.0 / 3.0 * composition.X_fe2_tet + 2.0 / 3.0 * composition.X_fe2_oct);
        spinel.MC("Fe2O3", 1.0 / 3.0 * composition.X_fe3_tet + 2.0 / 3.0 * composition.X_fe3_oct);
        spinel.MC("MgO", 1.0 / 3.0 * composition.X_mg_tet + 2.0 / 3.0 * composition.X_mg_oct);
        spinel.MC("Cr2O3", 2.0 / 3.0 * composition.X_cr_oct);

        spinel.to1(Quantity.Molarity);
        spinel.setCompositionFromMolarity(0.0);

        return spinel;
    }
}
