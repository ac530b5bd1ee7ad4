/*
 * Stores router login records (id, IP address, username, password) in the `routers` table through
 * Room and reads them all back, exposing both operations as suspend functions that take a
 * Continuation. Inserts go through one insertion adapter, built in the constructor and reused,
 * inside an explicit write transaction. Reads acquire a pooled query, map each cursor row to a
 * RouterEntity and then release the query. Both paths hand their work to CoroutinesRoom.execute on
 * the same RoomDatabase.
 */
package com.example.skynet_tools.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RouterDao_Impl implements RouterDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<RouterEntity> __insertionAdapterOfRouterEntity;

    public RouterDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRouterEntity = new EntityInsertionAdapter<RouterEntity>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next rowid; an
                // entity with id 5 is stored as 5, and OR ABORT makes the insert fail if row 5
                // already exists.
                return "INSERT OR ABORT INTO `routers` (`id`,`ipAddress`,`username`,`password`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, RouterEntity value) {
                // Bind indices are 1-based and follow the column order in createQuery: 1 id, 2
                // ipAddress, 3 username, 4 password.
                statement.bindLong(1, value.getId());
                // A null string must be bound with bindNull, so each nullable column is checked
                // before binding.
                if (value.getIpAddress() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getIpAddress());
                }
                if (value.getUsername() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getUsername());
                }
                if (value.getPassword() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPassword());
                }
            }
        };
    }

    @Override
    public Object insert(final RouterEntity router, Continuation<? super Unit> continuation) {
        // The true flag marks this as transactional work, so Room runs it on its transaction
        // executor.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // If insert throws, setTransactionSuccessful is skipped and endTransaction in the
                // finally block rolls the insert back.
                RouterDao_Impl.this.__db.beginTransaction();
                try {
                    RouterDao_Impl.this.__insertionAdapterOfRouterEntity.insert(router);
                    RouterDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RouterDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllRouters(Continuation<? super List<RouterEntity>> continuation) {
        // The second argument is 0 because the SQL has no placeholders to bind.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM routers", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<RouterEntity>>() {
            @Override
            public List<RouterEntity> call() throws Exception {
                Cursor _cursor = DBUtil.query(RouterDao_Impl.this.__db, _statement, false, null);
                try {
                    // Column positions are looked up once by name before the loop, and the lookup
                    // throws if the table lacks a column.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfIpAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ipAddress");
                    int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                    int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    // The list is sized to the row count up front; with no rows the loop never
                    // runs and an empty list is returned.
                    List<RouterEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _tmpIpAddress;
                        String _tmpUsername;
                        String _tmpPassword;
                        int _tmpId = _cursor.getInt(_cursorIndexOfId);
                        if (_cursor.isNull(_cursorIndexOfIpAddress)) {
                            _tmpIpAddress = null;
                        } else {
                            _tmpIpAddress = _cursor.getString(_cursorIndexOfIpAddress);
                        }
                        if (_cursor.isNull(_cursorIndexOfUsername)) {
                            _tmpUsername = null;
                        } else {
                            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                        }
                        if (_cursor.isNull(_cursorIndexOfPassword)) {
                            _tmpPassword = null;
                        } else {
                            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                        }
                        // NULL columns come through as null fields, so callers can receive
                        // entities with a null IP address, username or password.
                        RouterEntity _item = new RouterEntity(_tmpId, _tmpIpAddress, _tmpUsername, _tmpPassword);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the pooled query released even when mapping fails;
                    // the statement must not be used after release.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * No type converters are needed because every column maps directly to an int or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
