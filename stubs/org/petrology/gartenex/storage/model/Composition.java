// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.storage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The weight % of one oxide of one phase ("LQ" melt, "SP" spinel) of an experiment. */
@DatabaseTable(tableName = "compositions")
public class Composition {
    static final String EXPERIMENT = "experiment_id";

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = EXPERIMENT, index = true)
    private int experimentId;
    @DatabaseField
    String phase;
    @DatabaseField
    String oxide;
    @DatabaseField
    double value;

    Composition() {
    }

    public Composition(Experiment experiment, String phase, String oxide, double value) {
        this.experimentId = experiment.id;
        this.phase = phase;
        this.oxide = oxide;
        this.value = value;
    }
}
