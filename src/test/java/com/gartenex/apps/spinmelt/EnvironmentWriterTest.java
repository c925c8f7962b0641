/*
 * Runs the thermometry route in testing mode on the example dataset, then saves the target table
 * as CSV and as an .xls workbook. Each file is read back to check its headers, rows and values
 * against the table. Column 7 of the table, the precision group, decides whether deviation columns
 * are written: hidden for the CSV, shown for the workbook. A last write of the table, grown to
 * thousands of rows, checks that every row still reaches the sheet.
 */
package com.gartenex.apps.spinmelt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenex.apps.spinmelt.controller.RouteCalculation;
import com.gartenex.apps.spinmelt.io.EnvironmentWriter;
import com.gartenex.apps.spinmelt.solver.SolverByTemperature;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javafx.scene.control.TableView;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnvironmentWriterTest extends FxTestBase {

  @Test
  void savesTheTargetTableAsCsvAndExcel(@TempDir Path directory) throws Exception {
    TableView<TargetTableViewModel> table = loadMain().targetTableView;
    // The rows are read first and left unused, because RouteCalculation.run is given only the
    // table and no dataset.
    EnvironmentReaderTest.read(new File("examples/spinmelt.csv"));
    RouteCalculation.run(table, new SolverByTemperature(), true);
    TargetTableViewModel basalt = table.getItems().get(0);

    // Precision hidden: no deviation columns
    File csv = directory.resolve("results.csv").toFile();
    EnvironmentWriter.write(csv, table);
    try (Reader reader = Files.newBufferedReader(csv.toPath());
         CSVParser parser = CSVFormat.DEFAULT.builder().setHeader().get().parse(reader)) {
      List<String> headers = parser.getHeaderNames();
      assertEquals(new HashSet<>(headers).size(), headers.size(), "headers alike: " + headers);
      assertEquals(List.of("Reference", "Sample", "T, C", "P, kbar", "log fO2", "ΔQFM", "LQ SiO2 (wt.%)"),
              headers.subList(0, 7));
      assertTrue(headers.containsAll(List.of("SP Cr2O3 (wt.%)", "SP Cr (at.%)", "SP #mg", "Comments")));
      assertFalse(headers.contains("ΔT (obs. - calc.)"));
      List<CSVRecord> records = parser.getRecords();
      // Three experiments plus the mean and standard-deviation rows that testing mode appends.
      assertEquals(5, records.size());
      assertEquals(basalt.getTemperature(), Double.parseDouble(records.get(0).get("T, C")));
      assertEquals(basalt.getSpVars().get("#mg"), Double.parseDouble(records.get(0).get("SP #mg")));
      // Record 3 is the mean row, and its (2) counts the two experiments whose deviations are
      // averaged.
      assertEquals("Abs. dev. mean (2)", records.get(3).get("Comments"));
    }

    // Precision shown, as testing mode does
    table.getColumns().get(7).setVisible(true);
    File xls = directory.resolve("results.xls").toFile();
    EnvironmentWriter.write(xls, table);
    try (Workbook workbook = WorkbookFactory.create(xls)) {
      Sheet sheet = workbook.getSheetAt(0);
      List<String> headers = new ArrayList<>();
      sheet.getRow(0).forEach(cell -> headers.add(cell.getStringCellValue()));
      assertEquals(new HashSet<>(headers).size(), headers.size(), "headers alike: " + headers);
      assertTrue(headers.containsAll(List.of("ΔT (obs. - calc.)", "TiO2 wt.% (obs. - calc.)", "Ti at.% (obs. - calc.)")));
      // getLastRowNum is zero-based and row 0 holds the headers, so 5 means five data rows.
      assertEquals(5, sheet.getLastRowNum());
      Row first = sheet.getRow(1);
      assertEquals("MORB-1", first.getCell(headers.indexOf("Sample")).getStringCellValue());
      assertEquals(basalt.getTemperature(), first.getCell(headers.indexOf("T, C")).getNumericCellValue());
      // Sheet row 4 is table item 3, the mean row, shifted by one because of the header.
      Cell meanDeviation = sheet.getRow(4).getCell(headers.indexOf("ΔT (obs. - calc.)"));
      assertEquals(table.getItems().get(3).getDTemperature(), meanDeviation.getNumericCellValue());
    }

    // A few thousand rows, more than an .xls workbook has cell styles
    List<TargetTableViewModel> rows = List.copyOf(table.getItems());
    // The 5 rows plus 500 copies of them make 2505 items, all expected in the sheet.
    for (int copy = 0; copy < 500; copy++) {
      table.getItems().addAll(rows);
    }
    EnvironmentWriter.write(xls, table);
    try (Workbook workbook = WorkbookFactory.create(xls)) {
      assertEquals(table.getItems().size(), workbook.getSheetAt(0).getLastRowNum());
    }
  }
}
