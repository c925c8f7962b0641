/*
 * Constant keys for the recent open and save paths and the recent file list, plus that list's
 * ten-entry cap.
 */
package com.gartenex.apps.spinmelt.model;

public class Preference {
    public static final String RECENT_OPEN_FILE_PATH = "recent_open_file_path";
    public static final String RECENT_SAVE_FILE_PATH = "recent_save_file_path";

    public static final String RECENT_FILE_LIST = "recent_file_list";

    public static final int MAX_RECENT_FILE_LIST = 10;
}
