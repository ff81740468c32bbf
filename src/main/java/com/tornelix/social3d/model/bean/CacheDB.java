/*
 * greenDAO entity that CacheDBDao maps to the CACHE_DB table: a mutable holder of a note id, a
 * time, a folder path and a size, filled through the full constructor or the setters.
 */
package com.tornelix.social3d.model.bean;

import java.util.Date;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 下载缓存记录: one row per downloaded note folder.
 */
@Entity
public class CacheDB {

    /**
     * Null until inserted; the DAO then writes the new row id back through setId.
     */
    @Id
    private Long id;

    @Property
    private int noteId;

    /**
     * Stored as epoch milliseconds; null is written as SQL NULL and read back as null.
     */
    @Property
    private Date time;

    @Property
    private String path;

    /**
     * 大小, KB
     */
    @Property
    private long size;

    /**
     * Argument order matches the column order 0 to 4 that CacheDBDao.readEntity passes.
     */
    public CacheDB(Long id, int noteId, Date time, String path, long size) {
        this.id = id;
        this.noteId = noteId;
        this.time = time;
        this.path = path;
        this.size = size;
    }

    /**
     * Leaves id, time and path null and noteId and size 0.
     */
    public CacheDB() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNoteId() {
        return this.noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public Date getTime() {
        return this.time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
