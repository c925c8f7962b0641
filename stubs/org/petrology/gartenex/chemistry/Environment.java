// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.chemistry;

import org.petrology.gartenex.minerals.Melt;
import org.petrology.gartenex.oxidation.Fugacity;
import org.petrology.gartenex.oxidation.IronState_Nikolaev_1996;
import org.petrology.gartenex.oxidation.OxygenBufferManager;

/** One experiment: its conditions, its melt and the assemblage, which always holds a spinel "SP". */
public class Environment {
    private String reference;
    private String sample;
    private Double temperatureK;
    private Double pressure;
    private Fugacity fugacity;
    private final Melt melt = new Melt();
    private final Assemblage assemblage = new Assemblage();
    private IronState_Nikolaev_1996 ironState;

    public Environment() {
        assemblage.setCompound(CompoundManager.get("SP"));
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public boolean hasTemperature() {
        return temperatureK != null;
    }

    public Double getTemperatureK() {
        return temperatureK;
    }

    public void setTemperatureK(double temperatureK) {
        this.temperatureK = temperatureK;
    }

    public Double getTemperatureC() {
        return temperatureK == null ? null : temperatureK - 273.15;
    }

    public void setTemperatureC(double temperatureC) {
        this.temperatureK = temperatureC + 273.15;
    }

    public boolean hasPressure() {
        return pressure != null;
    }

    /** Pressure, kbar. */
    public Double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public Fugacity getFugacity() {
        return fugacity;
    }

    public void setFugacity(Fugacity fugacity) {
        this.fugacity = fugacity;
    }

    public Melt getMelt() {
        return melt;
    }

    public Assemblage getAssemblage() {
        return assemblage;
    }

    public void setIronState(IronState_Nikolaev_1996 ironState) {
        this.ironState = ironState;
    }

    /** log fO2 at the present T and P: the buffer's value plus the offset. */
    public double logfO2() {
        return fugacity.getBuffer().calculate(temperatureK, pressure) + fugacity.getOffset();
    }

    /** log fO2 relative to the named buffer. */
    public double dlogfO2(String buffer) {
        return logfO2() - OxygenBufferManager.get(buffer).calculate(temperatureK, pressure);
    }

    /** Splits the melt's total iron anew at the present T, P and fO2, if an iron-state model is set. */
    public void calculateIronState() {
        if (ironState != null) {
            ironState.calculate(melt, temperatureK, pressure, logfO2());
        }
    }
}
