/*
 * Declares a class RecentFiles with no fields or methods.
 */
package com.gartenex.apps.spinmelt.ui;

public class RecentFiles {
}
