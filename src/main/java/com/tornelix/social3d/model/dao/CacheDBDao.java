/*
 * Maps CacheDB objects to rows of the SQLite table CACHE_DB for greenDAO's AbstractDao. It
 * declares the five columns, creates and drops the table, binds an entity's fields to statement
 * parameters 1 to 5, and reads them back by column offset. Properties holds the column ordinals 0
 * to 4, which both the bind methods and the read methods must agree with. The key is the nullable
 * Long id, which is filled from the row id after an insert.
 */
package com.tornelix.social3d.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tornelix.social3d.model.bean.CacheDB;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CACHE_DB".
*/
public class CacheDBDao extends AbstractDao<CacheDB, Long> {

    /**
     * The same name is written literally in createTable and dropTable, so all three must match.
     */
    public static final String TABLENAME = "CACHE_DB";

    /**
     * Properties of entity CacheDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 plus the true primary-key flag make _id the key column; its column name
         * differs from the property name id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NoteId = new Property(1, int.class, "noteId", false, "noteId");
        /**
         * Stored as an INTEGER of epoch milliseconds, not as text.
         */
        public final static Property Time = new Property(2, Date.class, "time", false, "time");
        public final static Property Path = new Property(3, String.class, "path", false, "path");
        public final static Property Size = new Property(4, long.class, "size", false, "size");
    }


    public CacheDBDao(DaoConfig config) {
        super(config);
    }
    
    public CacheDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table exists; with false,
        // SQLite raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // noteId and size are NOT NULL because they are primitives in CacheDB; time and path may
        // be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"noteId\" INTEGER NOT NULL ," + // 1: noteId
                "\"time\" INTEGER," + // 2: time
                "\"path\" TEXT," + // 3: path
                "\"size\" INTEGER NOT NULL );"); // 4: size
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheDB entity) {
        // Cleared first because the statement may be reused across entities, and without this a
        // null id, time or path would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With a null id nothing is bound, so on insert SQLite's AUTOINCREMENT picks the key.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNoteId());
 
        Date time = entity.getTime();
        if (time != null) {
            // E.g. a Date 1000 ms after the epoch is stored as 1000.
            stmt.bindLong(3, time.getTime());
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
        stmt.bindLong(5, entity.getSize());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheDB entity) {
        // Same binding for Android's SQLiteStatement; the two overloads must be kept identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNoteId());
 
        Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time.getTime());
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
        stmt.bindLong(5, entity.getSize());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as a null Long, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CacheDB readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, and offset lets the row hold other columns first;
        // e.g. offset 3 reads id from column 3 and size from column 7.
        CacheDB entity = new CacheDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // noteId
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.getLong(offset + 4) // size
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CacheDB entity, int offset) {
        // Overwrites every field of the passed entity, including setting id, time and path to null
        // when their columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // noteId and size skip the isNull check because their columns are NOT NULL.
        entity.setNoteId(cursor.getInt(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSize(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CacheDB entity, long rowId) {
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so the row id returned by the insert
        // becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CacheDB entity) {
        // Accepts a null entity and returns null; hasKey dereferences its argument, so it needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CacheDB entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets AbstractDao update existing rows of this entity, not only insert new ones.
        return true;
    }
    
}
