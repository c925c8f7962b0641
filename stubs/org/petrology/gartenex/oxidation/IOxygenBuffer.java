// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.oxidation;

public interface IOxygenBuffer {
    /** log fO2 of the buffer at TK (K) and Pkb (kbar). */
    double calculate(double TK, double Pkb);

    /** The buffer's name, as OxygenBufferManager knows it. */
    String getNameFull();
}
