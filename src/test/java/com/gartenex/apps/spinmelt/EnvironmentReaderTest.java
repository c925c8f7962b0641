/*
 * Checks that EnvironmentReader turns the example dataset into source-table rows in each of its
 * four file formats, and how it reports bad input. A spinel that cannot be recalculated becomes a
 * row comment, and a non-numeric value becomes an SQLException. Each test reads through the static
 * read helper, which hands the reader an empty observable list to fill. The last test reads a
 * legacy results file record by record through the BeanIO reader the class builds.
 */
package com.gartenex.apps.spinmelt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenex.apps.spinmelt.io.EnvironmentReader;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.beanio.BeanReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class EnvironmentReaderTest extends FxTestBase {

  static ObservableList<SourceTableViewModel> read(File file) throws Exception {
    ObservableList<SourceTableViewModel> rows = FXCollections.observableArrayList();
    EnvironmentReader.read(file, rows);
    return rows;
  }

  @ParameterizedTest
  @ValueSource(strings = {"csv", "tsv", "xlsx", "dat"})
  void readsEachExampleFormat(String extension) throws Exception {
    // The same three experiments are expected from every format, so each assertion below holds for
    // csv, tsv, xlsx and dat alike.
    List<SourceTableViewModel> rows = read(new File("examples/spinmelt." + extension));

    assertEquals(3, rows.size());
    SourceTableViewModel first = rows.get(0);
    assertEquals("Example", first.getReference());
    assertEquals("MORB-1", first.getSample());
    assertEquals(1200.0, first.getTemperature(), 1e-9);
    assertEquals(0.001, first.getPressure(), 1e-9);
    assertEquals("QFM", first.getFugacity());
    assertEquals("-8.20", rows.get(1).getFugacity());
    assertEquals(49.80, first.getLqWt().get("SiO2"), 1e-9);
    assertEquals(0.06, first.getLqWt().get("Cr2O3"), 1e-9);
    assertEquals(26.20, first.getSpWt().get("Al2O3"), 1e-9);
    // The spinel's iron split anew by stoichiometry, its total kept
    assertEquals(12.70 + 10.40 * 143.6888 / 159.6882,
            first.getSpWt().get("FeO") + first.getSpWt().get("Fe2O3") * 143.6888 / 159.6882, 1e-6);
    // Worked through: 10.40 wt.% Fe2O3 is 10.40 × 0.8998 ≈ 9.36 as FeO, so the total is about
    // 22.06. With Fe2O3 near 10.12 after the split, FeO comes to about 12.95.
    assertEquals(10.12, first.getSpWt().get("Fe2O3"), 0.01);
    assertNull(first.getComments());
    // The third experiment gives no melt Cr2O3 and no spinel; each reads as 0.0 rather than null,
    // so the spinel map sums to zero.
    assertEquals(0.0, rows.get(2).getLqWt().get("Cr2O3"));
    assertEquals(0.0, rows.get(2).getSpWt().values().stream().mapToDouble(Double::doubleValue).sum());
  }

  @Test
  void aSpinelThatCannotBeRecalculatedGetsTheMessage(@TempDir Path directory) throws Exception {
    // A spinel of far more cations than 3 per 4 oxygens, with little iron
    List<SourceTableViewModel> rows = read(example(directory,
            line -> line.replace("0.65,26.20,10.40,12.70,15.60,34.20", "0,20,0,1,40,0")));

    // The edit gives the first spinel 20 Al2O3, 1 FeO and 40 MgO: about 1.40 cations on 1.59
    // oxygens, or 3.5 per 4. Even with all its iron ferric it stays near 3.49. Only that row
    // should carry the message.
    assertTrue(rows.get(0).getComments().startsWith("The spinel analysis needs"), rows.get(0).getComments());
    assertNull(rows.get(1).getComments());
  }

  @Test
  void aValueThatIsNotANumberIsAnError(@TempDir Path directory) throws Exception {
    // A bad temperature in the second row fails the whole read, as an SQLException whose cause is
    // the NumberFormatException.
    SQLException error = assertThrows(SQLException.class, () -> read(example(directory, line -> line.replace("MORB-2,1180", "MORB-2,abc"))));
    assertInstanceOf(NumberFormatException.class, error.getCause());
  }

  @Test
  void readsLegacyResults() throws Exception {
    // The BeanIO reader yields one SpinMeltLegacyResult per record and null once the two records
    // are used up.
    BeanReader reader = EnvironmentReader.createLegacyFormatReader(new FileInputStream("examples/spinmelt_legacy.txt"));

    SpinMeltLegacyResult first = (SpinMeltLegacyResult) reader.read();
    SpinMeltLegacyResult second = (SpinMeltLegacyResult) reader.read();

    assertNull(reader.read());
    assertEquals("Smith 2010", first.getReference());
    assertEquals("S-1", first.getSample());
    assertEquals(1.0, first.getPressure());
    assertEquals(1250.5, first.getTemperature());
    assertEquals("QFM+0.50", first.getLogfO2());
    assertEquals(0.5, first.getDQFM());
    assertEquals(39.5, first.getSpCrAt());
    assertEquals(25.0, first.getSpAl2O3());
    assertEquals(0.6, first.getSpMgNum());
    assertEquals(0.1, first.getSpFe3R3());
    assertEquals("S-2", second.getSample());
    // log fO2 is kept as text: "QFM+0.50" in the first record, a plain number here, hence the
    // parse.
    assertEquals(-8.10, Double.parseDouble(second.getLogfO2()));
    assertEquals(-0.2, second.getDQFM());
    assertEquals(40.0, second.getSpCr2O3());
    assertEquals(0.11, second.getSpFe3R3());
  }
}
