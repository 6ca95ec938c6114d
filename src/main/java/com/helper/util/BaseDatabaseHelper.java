package com.helper.util;

/**
 * Shared database vocabulary of the modules.
 */
public class BaseDatabaseHelper {

    /**
     * Kind of rows a database call works on.
     */
    public enum DataType {
        SUBJECT
    }
}
