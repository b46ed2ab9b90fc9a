/*
 * Opens a Database and toggles its write-ahead logging; callers release it through close().
 */
package app.database;

import java.io.Closeable;

import app.sqlite.Database;

public interface OpenHelper extends Closeable {
    Database getDatabase();
    void setWriteAheadLoggingEnabled(boolean enabled);
}
