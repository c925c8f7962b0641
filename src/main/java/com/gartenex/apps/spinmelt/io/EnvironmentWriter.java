/*
 * Exports the visible contents of the target table to a file: a spreadsheet for .xls or .xlsx
 * names and CSV for any other name. Both writers walk the visible top-level columns and, for a
 * column with children, its visible sub-columns. They use the same order as getHeaders, so header
 * i labels value i. A sub-column whose cell factory is a DoubleCellFactory with an index holds a
 * map, and the exported value is that map's entry for the index.
 */
package com.gartenex.apps.spinmelt.io;

import com.gartenex.apps.spinmelt.TargetTableViewModel;
import com.gartenex.apps.spinmelt.ui.DoubleCellFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.io.FilenameUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class EnvironmentWriter {

    public static void write(File file, TableView<TargetTableViewModel> targetTable) throws IOException {
        // The extension is lower-cased, so 'DATA.XLSX' counts as xlsx. A name without an extension
        // gives an empty string and falls through to CSV.
        String extension = FilenameUtils.getExtension(file.getAbsolutePath()).toLowerCase();

        switch (extension) {
            case "xls":
            case "xlsx":
                writeXLS(file, targetTable);
                break;
            default:
                writeCSV(file, targetTable);
                break;
        }
    }

    private static void writeCSV(File file, TableView<TargetTableViewModel> targetTable) throws IOException {
        List<String> headers = getHeaders(targetTable);

        // Generate CSV
        try (CSVPrinter csvPrinter = new CSVPrinter(
                Files.newBufferedWriter(file.toPath()),
                CSVFormat.RFC4180.withHeader(headers.toArray(new String[0]))
        )) {
            // One CSV record is written per table item, summary rows included, in table order.
            targetTable.getItems().forEach(model -> {
                List<String> values = new ArrayList<>();

                targetTable.getColumns().stream().filter(TableColumnBase::isVisible).forEach(column -> {
                    if (column.getColumns().size() > 0) {
                        column.getColumns().stream().filter(TableColumnBase::isVisible).forEach(subColumn -> {
                            Object value = subColumn.getCellObservableValue(model).getValue();

                            if (subColumn.getCellFactory() instanceof DoubleCellFactory) {
                                // The map is looked up only when both an index and a value exist.
                                // A missing key yields null, which is written as an empty field.
                                Object index = ((DoubleCellFactory) subColumn.getCellFactory()).getIndex();
                                if (index != null) if (value != null) {
                                    value = ((HashMap) subColumn.getCellObservableValue(model).getValue()).get(index);
                                }
                            }
                            values.add((value != null) ? value.toString() : "");
                        });
                    } else {
                        Object value = column.getCellObservableValue(model).getValue();
                        values.add((value != null) ? value.toString() : "");
                    }
                });

                // printRecord throws a checked IOException, which the lambda cannot throw, so it
                // is wrapped. The unchecked exception escapes forEach, and try-with-resources
                // still closes the printer.
                try {
                    csvPrinter.printRecord(values);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            csvPrinter.flush();
        }
    }

    private static void writeXLS(File file, TableView<TargetTableViewModel> targetTable) throws IOException {
        // Generate XLS, or XLSX for an .xlsx file
        Workbook wb = file.getName().toLowerCase().endsWith(".xlsx") ? new XSSFWorkbook() : new HSSFWorkbook();
        Sheet sheet = wb.createSheet("SpinMelt");

        // Prepare header texts cell style
        Font font = wb.createFont();
        font.setBold(true);
        CellStyle headerCellStyle = wb.createCellStyle();
        headerCellStyle.setBorderBottom(BorderStyle.DOUBLE);
        headerCellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        headerCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        headerCellStyle.setFont(font);

        // Prepare header
        List<String> headers = getHeaders(targetTable);

        // Make headers
        SpreadsheetFormatter.arrayStringToSheet(headers, sheet.createRow(0), 0, headerCellStyle);

        // Make row styles, once: a workbook holds a limited number of them
        CellStyle numberCellStyle = wb.createCellStyle();
        // Numbers shown with this format have two decimals and no grouping separator, e.g.
        // 1234.567 appears as 1234.57.
        numberCellStyle.setDataFormat(wb.createDataFormat().getFormat("###0.00"));

        CellStyle textCellStyle = wb.createCellStyle();

        targetTable.getItems().forEach(model -> {
            // After the header at row 0, getLastRowNum is 0, so the first item lands in row 1 and
            // each later item directly below.
            Row row = sheet.createRow(sheet.getLastRowNum() + 1);

            try {
                // Each item's bean properties are logged at info level. A failure to describe the
                // item is swallowed, so the row is still written.
                Logger.getGlobal().info(BeanUtils.describe(model).toString());
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                // Ignore logging failures
            }

            // A one-element array acts as a mutable column index inside the lambdas, where a local
            // int cannot be reassigned. It grows once per written cell, keeping cells aligned with
            // the headers.
            int[] counter = new int[]{0};
            targetTable.getColumns().stream().filter(TableColumnBase::isVisible).forEach(column -> {
                if (column.getColumns().size() > 0) {
                    column.getColumns().stream().filter(TableColumnBase::isVisible).forEach(subColumn -> {
                        Object value = subColumn.getCellObservableValue(model).getValue();

                        if (subColumn.getCellFactory() instanceof DoubleCellFactory) {
                            Object index = ((DoubleCellFactory) subColumn.getCellFactory()).getIndex();
                            if (index != null) if (value != null) {
                                value = ((HashMap) subColumn.getCellObservableValue(model).getValue()).get(index);
                            }
                        }
                        SpreadsheetFormatter.objectToSheet(value, row, counter[0], numberCellStyle, textCellStyle);
                        counter[0]++;
                    });
                } else {
                    // Leaf columns pass their value unchanged, and a null value goes to
                    // objectToSheet as is rather than being turned into empty text.
                    SpreadsheetFormatter.objectToSheet(column.getCellObservableValue(model).getValue(), row, counter[0], numberCellStyle, textCellStyle);
                    counter[0]++;
                }
            });
        });

        // Save workbook
        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            // The whole workbook is built in memory and written in one step at the end.
            wb.write(fileOut);
        }
    }

    private static List<String> getHeaders(TableView<TargetTableViewModel> targetTable) {
        List<String> headers = new ArrayList<>();
        targetTable.getColumns().stream().filter(TableColumnBase::isVisible).forEach(column -> {
            if (column.getColumns().size() > 0) {
                column.getColumns().stream().filter(TableColumnBase::isVisible).forEach(subColumn -> {
                    // A parent column's user data, if set, is a pattern whose '{name}' is replaced
                    // by each sub-column's text. For example, 'd{name}' with sub-column 'MgO'
                    // gives 'dMgO'; without user data the header is just 'MgO'.
                    String pattern = (column.getUserData() != null) ? (String) column.getUserData() : "{name}";
                    headers.add(pattern.replace("{name}", subColumn.getText()));
                });
            } else {
                // A top-level column without children uses its own text as the header.
                headers.add(column.getText());
            }
        });
        return headers;
    }
}
