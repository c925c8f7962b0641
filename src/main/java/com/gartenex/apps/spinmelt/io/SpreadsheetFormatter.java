/*
 * Writes Java values into Apache POI rows, picking a numeric or text cell style from each value's
 * type. The two list methods fill consecutive cells starting at a given column.
 */
package com.gartenex.apps.spinmelt.io;

import java.util.Collection;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;

public class SpreadsheetFormatter {

    /**
     * A cell is created even for null, which leaves it blank and unstyled. Double and Integer
     * values are stored as numbers, and any other type falls back to its toString text.
     */
    public static void objectToSheet(Object value, Row row, int index, CellStyle numberCellStyle, CellStyle textCellStyle) {
        Cell cell = row.createCell(index);

        if (value != null) {
            if (value instanceof Double) {
                cell.setCellValue((Double) value);
                cell.setCellStyle(numberCellStyle);
            } else if (value instanceof Integer) {
                cell.setCellValue((Integer) value);
                cell.setCellStyle(numberCellStyle);
            } else if (value instanceof String) {
                cell.setCellValue((String) value);
                cell.setCellStyle(textCellStyle);
            } else {
                cell.setCellValue(value.toString());
                cell.setCellStyle(textCellStyle);
            }
        }
    }

    /**
     * Values go into consecutive columns; for example, startColumn 2 with three values fills
     * columns 2, 3 and 4. A null style keeps POI's default.
     */
    public static void arrayStringToSheet(List<String> values, Row row, int startColumn, CellStyle cellStyle) {
        int columnCount = startColumn;
        for (String value : values) {
            Cell cell = row.createCell(columnCount);
            cell.setCellValue(value);
            if (cellStyle != null) cell.setCellStyle(cellStyle);
            columnCount++;
        }
    }

    public static void arrayDoubleToSheet(Collection<Double> values, Row row, int startColumn, CellStyle cellStyle) {
        int columnCount = startColumn;
        for (Double value : values) {
            Cell cell = row.createCell(columnCount);
            // A null entry still gets a cell, blank but styled, and still advances the column, so
            // the values after it keep their positions.
            if (value != null) {
                cell.setCellValue(value);
            }
            if (cellStyle != null) {
                cell.setCellStyle(cellStyle);
            }
            columnCount++;
        }
    }
}
