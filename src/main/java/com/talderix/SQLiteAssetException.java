package com.talderix;

import android.database.sqlite.SQLiteException;

/** A database that ships in the assets could not be copied out. */
public class SQLiteAssetException extends SQLiteException {

    public SQLiteAssetException(String message) {
        super(message);
    }
}
