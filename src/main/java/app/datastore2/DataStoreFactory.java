/*
 * Builds a DataStoreApi, as a SudokuGame, from a serializer, migrations, a coroutine scope and a
 * file producer. Those four arguments are null-checked with Intrinsics.e before anything is built.
 */
package app.datastore2;

import Q3.Intrinsics;

import b4.CoroutineScope;

import datastore.corruption.ProduceDataCorruptionHandler;
import datastore.corruption.ThrowingCorruptionHandler;

import java.util.List;

public final class DataStoreFactory {
    public static final DataStoreFactory instance = new DataStoreFactory();

    private DataStoreFactory() {
    }

    public final DataStoreApi create(Serializer serializer, ProduceDataCorruptionHandler produceDataCorruptionHandler, List migrations, CoroutineScope scope, P3.a_2 produceFile) {
        Intrinsics.e(serializer, "serializer");
        Intrinsics.e(migrations, "migrations");
        Intrinsics.e(scope, "scope");
        Intrinsics.e(produceFile, "produceFile");
        // The corruption handler is optional: passing null falls back to a
        // ThrowingCorruptionHandler.
        CorruptionHandler corruptionHandler = produceDataCorruptionHandler == null ? new ThrowingCorruptionHandler() : produceDataCorruptionHandler;
        // The migrations pass through LayoutDirection.companion.fromMigrations and then D3.m_2.b,
        // and the store receives that resulting list.
        List list = D3.m_2.b(LayoutDirection.companion.fromMigrations(migrations));
        return new SudokuGame(produceFile, serializer, list, corruptionHandler, scope);
    }
}
