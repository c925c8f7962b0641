/*
 * Loads a database file into the shared storage and fills a table's source list from it. read
 * first swaps the storage's contents for the file's, then turns each stored experiment into an
 * environment, recalculates iron on any spinel, and adds one view model per experiment. The two
 * factory methods build BeanIO readers from named stream mappings held in classpath resources.
 */
package com.gartenex.apps.spinmelt.io;

import com.gartenex.apps.spinmelt.SourceTableViewModel;
import com.gartenex.apps.spinmelt.model.converter.EnvironmentConverter;
import com.j256.ormlite.dao.CloseableWrappedIterable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.sql.SQLException;

import javafx.collections.ObservableList;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.beanio.BeanReader;
import org.beanio.StreamFactory;
import org.petrology.gartenex.chemistry.Environment;
import org.petrology.gartenex.minerals.Spinel;
import org.petrology.gartenex.storage.model.Experiment;

public class EnvironmentReader {

    /**
     * Builds a BeanIO reader for the stream named EnvironmentFixedFormat, whose mapping comes from
     * the beanio.xml resource; each call makes a new factory.
     */
    public static BeanReader createFixedFormatReader(InputStream input) {
        StreamFactory factory = StreamFactory.newInstance();
        factory.loadResource("beanio.xml");
        return factory.createReader("EnvironmentFixedFormat", new BufferedReader(new InputStreamReader(input)));
    }

    /**
     * Works like the fixed-format reader, but uses the SpinMeltLegacyFormat stream from
     * beanio_legacy.xml.
     */
    public static BeanReader createLegacyFormatReader(InputStream input) {
        StreamFactory factory = StreamFactory.newInstance();
        factory.loadResource("beanio_legacy.xml");
        return factory.createReader("SpinMeltLegacyFormat", new BufferedReader(new InputStreamReader(input)));
    }

    public static void read(File file, ObservableList<SourceTableViewModel> sourceData) throws SQLException,
            IOException, ClassNotFoundException, InvalidFormatException, URISyntaxException {

        // The database is cleared before loading, so afterwards it holds only this file's
        // experiments.
        StorageManager.getInstance().getDatabaseManager().clear();
        StorageManager.getInstance().getDatabaseManager().load(file.toURI().toURL());
        // The list is cleared as well, so the table mirrors the loaded file instead of adding to
        // earlier rows.
        sourceData.clear();

        CloseableWrappedIterable<Experiment> experimentsIterator =
                StorageManager.getInstance().getDatabaseManager().environmentDao().getWrappedIterable();

        for (Experiment experiment : experimentsIterator) {
            // Compositions are looked up through the composition DAO of the same shared database
            // the experiments came from.
            Environment environment = experiment.toEnvironment(StorageManager.getInstance().getDatabaseManager().compositionDao());
            String comments = null;

            // Only assemblages that contain an SP compound get the iron recalculation.
            if (environment.getAssemblage().isExistsCompound("SP")) {
                try {
                    ((Spinel)environment.getAssemblage().getCompound("SP")).recalculateFe();
                } catch (IllegalArgumentException e) {
                    // A failed recalculation does not drop the row; its message is kept and shown
                    // as the row's comment.
                    comments =  e.getMessage();
                    e.printStackTrace();
                }
            }
            SourceTableViewModel viewModel = EnvironmentConverter.asSourceTableViewModel(environment);
            // Comments stays null unless the recalculation failed, so rows without an error carry
            // no comment.
            viewModel.setComments(comments);
            sourceData.add(viewModel);
        }
    }
}
