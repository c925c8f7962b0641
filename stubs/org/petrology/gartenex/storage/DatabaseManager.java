// Stand-in for the maker's chemistry library org.petrology.gartenex, which no registry serves (see README).
package org.petrology.gartenex.storage;

import com.gartenex.apps.spinmelt.io.EnvironmentReader;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.FilenameUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.beanio.BeanReader;
import org.petrology.gartenex.storage.model.Composition;
import org.petrology.gartenex.storage.model.Experiment;

/** The experiments of the open dataset, kept with ORMLite in an SQLite file. */
public class DatabaseManager {
    private final JdbcConnectionSource connectionSource;
    private final Dao<Experiment, Integer> environmentDao;
    private final Dao<Composition, Integer> compositionDao;

    public DatabaseManager(String path) throws SQLException {
        connectionSource = new JdbcConnectionSource("jdbc:sqlite:" + path);
        environmentDao = DaoManager.createDao(connectionSource, Experiment.class);
        compositionDao = DaoManager.createDao(connectionSource, Composition.class);
        TableUtils.createTableIfNotExists(connectionSource, Experiment.class);
        TableUtils.createTableIfNotExists(connectionSource, Composition.class);
    }

    public Dao<Experiment, Integer> environmentDao() {
        return environmentDao;
    }

    public Dao<Composition, Integer> compositionDao() {
        return compositionDao;
    }

    public void clear() throws SQLException {
        TableUtils.clearTable(connectionSource, Composition.class);
        TableUtils.clearTable(connectionSource, Experiment.class);
    }

    public void close() {
        connectionSource.closeQuietly();
    }

    /**
     * Adds the experiments of a dataset: headers Reference, Sample, T (°C), P (kbar), fO2, LQ_oxide and SP_oxide (wt.%).
     * .xls/.xlsx: the first sheet; .dat: fixed-width lines (beanio.xml); .tsv: tab separated; else comma separated.
     */
    public void load(URL url) throws SQLException, IOException, URISyntaxException {
        final List<Map<String, String>> rows = readRows(new File(url.toURI()));
        TransactionManager.callInTransaction(connectionSource, () -> {
            for (Map<String, String> row : rows) {
                final Experiment experiment = new Experiment(text(row, "Reference"), text(row, "Sample"),
                        number(row, "T"), number(row, "P"), text(row, "fO2"));
                environmentDao.create(experiment);
                for (String header : row.keySet()) {
                    final String[] phaseOxide = header.trim().split("_", 2);
                    final boolean isComposition = phaseOxide.length == 2
                            && (phaseOxide[0].equals("LQ") || phaseOxide[0].equals("SP"));
                    final Double value = isComposition ? number(row, header) : null;
                    if (value != null) {
                        compositionDao.create(new Composition(experiment, phaseOxide[0], phaseOxide[1], value));
                    }
                }
            }
            return null;
        });
    }

    private static List<Map<String, String>> readRows(File file) throws IOException {
        final List<Map<String, String>> rows = new ArrayList<>();
        switch (FilenameUtils.getExtension(file.getName()).toLowerCase()) {
            case "xls":
            case "xlsx":
                try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
                    final Sheet sheet = workbook.getSheetAt(0);
                    final DataFormatter formatter = new DataFormatter();
                    final Row header = sheet.getRow(sheet.getFirstRowNum());
                    for (Row row : sheet) {
                        if (row.getRowNum() == header.getRowNum()) {
                            continue;
                        }
                        final Map<String, String> values = new HashMap<>();
                        for (Cell name : header) {
                            final Cell cell = row.getCell(name.getColumnIndex());
                            values.put(formatter.formatCellValue(name), cell != null && cell.getCellType() == CellType.NUMERIC
                                    ? String.valueOf(cell.getNumericCellValue()) : formatter.formatCellValue(cell));
                        }
                        rows.add(values);
                    }
                }
                return rows;
            case "dat":
                try (InputStream input = new FileInputStream(file)) {
                    final BeanReader reader = EnvironmentReader.createFixedFormatReader(input);
                    for (Object record = reader.read(); record != null; record = reader.read()) {
                        rows.add((Map<String, String>) record);
                    }
                }
                return rows;
            case "tsv":
                return readDelimited(file, CSVFormat.TDF);
            default:
                return readDelimited(file, CSVFormat.DEFAULT);
        }
    }

    private static List<Map<String, String>> readDelimited(File file, CSVFormat format) throws IOException {
        final List<Map<String, String>> rows = new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            for (CSVRecord record : format.builder().setHeader().setSkipHeaderRecord(true).get().parse(reader)) {
                rows.add(record.toMap());
            }
        }
        return rows;
    }

    private static String text(Map<String, String> row, String header) {
        final String value = row.get(header);
        return (value == null || value.isBlank()) ? null : value.trim();
    }

    private static Double number(Map<String, String> row, String header) {
        final String value = text(row, header);
        return value == null ? null : Double.valueOf(value);
    }
}
