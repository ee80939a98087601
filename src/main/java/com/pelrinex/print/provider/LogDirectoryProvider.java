/*
 * Names the log directory that AppLog.init creates under the files directory.
 */
package com.pelrinex.print.provider;

/**
 * The directory, under the app's files directory, that AppLog writes into.
 */
public interface LogDirectoryProvider {
    String getLogDirectory();
}
