// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.storage.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import org.petrology.gartenex.chemistry.Environment;
import org.petrology.gartenex.oxidation.Fugacity;

/** One experiment of a dataset: its conditions; its compositions are rows of Composition. */
@DatabaseTable(tableName = "experiments")
public class Experiment {
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    private String reference;
    @DatabaseField
    private String sample;
    @DatabaseField
    private Double temperature;
    @DatabaseField
    private Double pressure;
    @DatabaseField
    private String fugacity;

    Experiment() {
    }

    /** T in °C, P in kbar, fO2 as log fO2 or a buffer with an offset. */
    public Experiment(String reference, String sample, Double temperature, Double pressure, String fugacity) {
        this.reference = reference;
        this.sample = sample;
        this.temperature = temperature;
        this.pressure = pressure;
        this.fugacity = fugacity;
    }

    /** The experiment with its melt "LQ" and spinel "SP" (empty where it has none). */
    public Environment toEnvironment(Dao<Composition, Integer> compositionDao) throws SQLException {
        final Environment environment = new Environment();
        environment.setReference(reference);
        environment.setSample(sample);
        if (temperature != null) {
            environment.setTemperatureC(temperature);
        }
        if (pressure != null) {
            environment.setPressure(pressure);
        }
        if (fugacity != null) {
            environment.setFugacity(Fugacity.from(fugacity));
        }
        for (Composition composition : compositionDao.queryForEq(Composition.EXPERIMENT, id)) {
            ("LQ".equals(composition.phase) ? environment.getMelt()
                    : environment.getAssemblage().getCompound(composition.phase))
                    .WT(composition.oxide, composition.value);
        }
        environment.getMelt().setCompositionFromWeight();
        environment.getAssemblage().getCompound("SP").setCompositionFromWeight();
        return environment;
    }
}
