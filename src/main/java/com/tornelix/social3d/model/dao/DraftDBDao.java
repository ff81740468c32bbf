/*
 * Maps DraftDB entities to the DRAFT_DB SQLite table for greenDAO. Properties, the CREATE TABLE
 * statement, the bind methods and the read methods all follow one column order, ordinals 0 to 14.
 * So ordinal n is bind index n + 1 and cursor column offset + n. Writes go through bindValues and
 * reads through readEntity, and after an insert updateKeyAfterInsert copies the new row id back
 * into the entity. Adding or moving a column means changing all of these together.
 */
package com.tornelix.social3d.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tornelix.social3d.model.bean.DraftDB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DRAFT_DB".
*/
public class DraftDBDao extends AbstractDao<DraftDB, Long> {

    /**
     * Table name used by greenDAO; createTable and dropTable spell the same name literally, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "DRAFT_DB";

    /**
     * Properties of entity DraftDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key, and it maps to column _id; the other properties
         * use their field names as column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DraftType = new Property(1, int.class, "draftType", false, "draftType");
        public final static Property Dirname = new Property(2, String.class, "dirname", false, "dirname");
        public final static Property IsHadVoice = new Property(3, boolean.class, "isHadVoice", false, "isHadVoice");
        public final static Property Content = new Property(4, String.class, "content", false, "content");
        public final static Property Latitude = new Property(5, double.class, "latitude", false, "latitude");
        public final static Property Longitude = new Property(6, double.class, "longitude", false, "longitude");
        public final static Property Address = new Property(7, String.class, "address", false, "address");
        public final static Property Right = new Property(8, int.class, "right", false, "right");
        public final static Property Time = new Property(9, String.class, "time", false, "time");
        /**
         * This column name, with its leading space, must match the quoted name in createTable and
         * the nameInDb on DraftDB.mLabelList, because SQLite keeps quoted names exactly as
         * written.
         */
        public final static Property MLabelList = new Property(10, String.class, "mLabelList", false, " mLabelList");
        public final static Property Video_frames = new Property(11, int.class, "video_frames", false, "video_frames");
        public final static Property Video_frame_rate = new Property(12, int.class, "video_frame_rate", false, "video_frame_rate");
        public final static Property Orientation = new Property(13, int.class, "orientation", false, "orientation");
        public final static Property Lens = new Property(14, int.class, "lens", false, "lens");
    }


    /**
     * DaoSession uses the two-argument constructor below, which also passes the session to
     * AbstractDao.
     */
    public DraftDBDao(DaoConfig config) {
        super(config);
    }
    
    public DraftDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DRAFT_DB" (...),
        // so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns and reference types get nullable ones; _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with no id receives a new key from
        // SQLite that is never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"DRAFT_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"draftType\" INTEGER NOT NULL ," + // 1: draftType
                "\"dirname\" TEXT," + // 2: dirname
                "\"isHadVoice\" INTEGER NOT NULL ," + // 3: isHadVoice
                "\"content\" TEXT," + // 4: content
                "\"latitude\" REAL NOT NULL ," + // 5: latitude
                "\"longitude\" REAL NOT NULL ," + // 6: longitude
                "\"address\" TEXT," + // 7: address
                "\"right\" INTEGER NOT NULL ," + // 8: right
                "\"time\" TEXT," + // 9: time
                "\" mLabelList\" TEXT," + // 10: mLabelList
                "\"video_frames\" INTEGER NOT NULL ," + // 11: video_frames
                "\"video_frame_rate\" INTEGER NOT NULL ," + // 12: video_frame_rate
                "\"orientation\" INTEGER NOT NULL ," + // 13: orientation
                "\"lens\" INTEGER NOT NULL );"); // 14: lens
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails in SQLite instead of
        // being skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRAFT_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DraftDB entity) {
        // Bindings are cleared first because greenDAO reuses the statement; a nullable field
        // skipped below is then bound as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite pick the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDraftType());
 
        String dirname = entity.getDirname();
        if (dirname != null) {
            stmt.bindString(3, dirname);
        }
        // The boolean is stored as 1 or 0 in an INTEGER column.
        stmt.bindLong(4, entity.getIsHadVoice() ? 1L: 0L);
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        // Latitude, longitude and the int fields are primitives, so they are always bound; an
        // unset location is written as 0.0.
        stmt.bindDouble(6, entity.getLatitude());
        stmt.bindDouble(7, entity.getLongitude());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
        stmt.bindLong(9, entity.getRight());
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(10, time);
        }
 
        // Bind index 11 is property ordinal 10, the same shift by one that every column uses.
        String mLabelList = entity.getMLabelList();
        if (mLabelList != null) {
            stmt.bindString(11, mLabelList);
        }
        stmt.bindLong(12, entity.getVideo_frames());
        stmt.bindLong(13, entity.getVideo_frame_rate());
        stmt.bindLong(14, entity.getOrientation());
        stmt.bindLong(15, entity.getLens());
    }

    /**
     * Same binding as the DatabaseStatement version above, for a raw Android SQLiteStatement; the
     * two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DraftDB entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDraftType());
 
        String dirname = entity.getDirname();
        if (dirname != null) {
            stmt.bindString(3, dirname);
        }
        stmt.bindLong(4, entity.getIsHadVoice() ? 1L: 0L);
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindDouble(6, entity.getLatitude());
        stmt.bindDouble(7, entity.getLongitude());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
        stmt.bindLong(9, entity.getRight());
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(10, time);
        }
 
        String mLabelList = entity.getMLabelList();
        if (mLabelList != null) {
            stmt.bindString(11, mLabelList);
        }
        stmt.bindLong(12, entity.getVideo_frames());
        stmt.bindLong(13, entity.getVideo_frame_rate());
        stmt.bindLong(14, entity.getOrientation());
        stmt.bindLong(15, entity.getLens());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DraftDB readEntity(Cursor cursor, int offset) {
        // Reads all 15 columns in ordinal order, each at offset plus its ordinal, so with offset 3
        // the address comes from column 10. Nullable columns are tested with isNull first so they
        // return null, and isHadVoice is true for any nonzero value.
        DraftDB entity = new DraftDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // draftType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dirname
            cursor.getShort(offset + 3) != 0, // isHadVoice
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getDouble(offset + 5), // latitude
            cursor.getDouble(offset + 6), // longitude
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // address
            cursor.getInt(offset + 8), // right
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // time
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mLabelList
            cursor.getInt(offset + 11), // video_frames
            cursor.getInt(offset + 12), // video_frame_rate
            cursor.getInt(offset + 13), // orientation
            cursor.getInt(offset + 14) // lens
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DraftDB entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor form,
        // overwriting every field including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDraftType(cursor.getInt(offset + 1));
        entity.setDirname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsHadVoice(cursor.getShort(offset + 3) != 0);
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatitude(cursor.getDouble(offset + 5));
        entity.setLongitude(cursor.getDouble(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRight(cursor.getInt(offset + 8));
        entity.setTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMLabelList(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVideo_frames(cursor.getInt(offset + 11));
        entity.setVideo_frame_rate(cursor.getInt(offset + 12));
        entity.setOrientation(cursor.getInt(offset + 13));
        entity.setLens(cursor.getInt(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DraftDB entity, long rowId) {
        // Called after an insert with SQLite's new row id, so the entity passed to insert holds
        // its generated key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DraftDB entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DraftDB entity) {
        // An entity counts as keyed only once its id is non-null, as it is after an insert or
        // after loading from the table.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks entities of this type as updateable for AbstractDao.
        return true;
    }
    
}
