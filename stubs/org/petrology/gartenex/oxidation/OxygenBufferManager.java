// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.oxidation;

import java.util.Locale;
import java.util.Map;

/** Oxygen buffers log fO2 = A/T + B + C (P - 1)/T, T in K, P in bar. */
public class OxygenBufferManager {
    private static final Map<String, double[]> BUFFERS = Map.of(
            "QFM", new double[]{-25096.3, 8.735, 0.110},   // Frost 1991
            "NNO", new double[]{-24930.0, 9.36, 0.046},    // Frost 1991
            "QFM87", new double[]{-25738.0, 9.00, 0.092},
            "CONST", new double[]{0.0, 0.0, 0.0}           // a constant log fO2: all in the offset
    );

    public static IOxygenBuffer get(String name) {
        final String key = name.toUpperCase(Locale.ROOT);
        final double[] coefficients = BUFFERS.get(key);
        if (coefficients == null) {
            throw new IllegalArgumentException("Unknown oxygen buffer '" + name + "'");
        }
        return new IOxygenBuffer() {
            @Override
            public double calculate(double TK, double Pkb) {
                return coefficients[0] / TK + coefficients[1] + coefficients[2] * (Pkb * 1000.0 - 1.0) / TK;
            }

            @Override
            public String getNameFull() {
                return key;
            }
        };
    }
}
