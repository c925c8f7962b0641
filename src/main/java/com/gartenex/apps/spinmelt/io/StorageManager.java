/*
 * Holds one process-wide DatabaseManager behind a lazily created singleton. The first getInstance
 * call decides which database file is used: the given path, or a temporary file when no path is
 * given.
 */
package com.gartenex.apps.spinmelt.io;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import org.petrology.gartenex.storage.DatabaseManager;

public class StorageManager {
    private static StorageManager mInstance;
    private DatabaseManager databaseManager;

    public static StorageManager getInstance() throws SQLException, IOException, ClassNotFoundException {
        if (mInstance == null) {
            mInstance = new StorageManager(null);
        }
        return mInstance;
    }

    /**
     * The path is used only when no instance exists yet; after that, every call returns the same
     * instance and ignores its argument.
     */
    public static StorageManager getInstance(String databasePath) throws SQLException, IOException, ClassNotFoundException {
        if (mInstance == null) {
            mInstance = new StorageManager(databasePath);
        }
        return mInstance;
    }

    private StorageManager(String databasePath) throws IOException, SQLException, ClassNotFoundException {
        File databaseFile;

        if (databasePath == null) {
            // A temporary file gets a fresh name, and deleteOnExit removes it when the JVM shuts
            // down normally.
            databaseFile = File.createTempFile("gartenex", "spinel.db");
            databaseFile.deleteOnExit();
        } else {
            databaseFile = new File(databasePath);
        }

        if (databaseManager != null) {
            databaseManager.close();
        }

        databaseManager = new DatabaseManager(databaseFile.getAbsolutePath());
    }


    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }
}
