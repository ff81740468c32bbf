/*
 * Keeps a greenDAO table of cached note folders, one row per note path with a time and size, and
 * uses it to report and clear the cache. recordCacheDateTime inserts or updates a row keyed by
 * path. The query, delete and size methods select rows whose time is at or before now shifted by
 * DATE days. Only deleteAllCache also removes folders from disk; the other deletes drop rows
 * alone. Every method fetches its DAO from the app's DaoSession on each call.
 */
package com.tornelix.social3d.model.dao;

import android.util.Log;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.CacheDB;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.util.Constants;
import com.tornelix.social3d.util.DataUtils;
import com.tornelix.social3d.util.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CacheHelper {
    /**
     * Day offset added to the current date to form the cutoff. At 0 every row timed up to now
     * matches; at -7 only rows at least seven days old do. It is public and mutable, so a change
     * affects all later calls.
     */
    public static int DATE = 0;
    public static boolean recordCacheDateTime(Note note){
        DaoSession daoSession = Social3DApp.mInstance.getDaoSession();
        CacheDBDao cacheDBDao = daoSession.getCacheDBDao();
        String path = Constants.BASE_PATH + Utils.getDirnameByPath(note.getPath());

        File folder = new File(path);
        Log.d("path",note.getPath()+"   "+ path);
        long size = 0;
        try {
            // If measuring the folder throws, the error is printed and size stays 0, so the row is
            // still written.
            size = DataUtils.getCacheKbSize(folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CacheDB cacheDB = new CacheDB(null,note.getId(),new Date(),note.getPath(),size);
        // greenDAO's unique() returns null when nothing matches and throws if the path has more
        // than one row, so at most one row per path is expected.
        CacheDB unique = cacheDBDao.queryBuilder().where(CacheDBDao.Properties.Path.eq(note.getPath())).build().unique();
        // Updating the found row keeps its id; the new CacheDB built above is used only for its
        // noteId.
        if(unique!=null){
            unique.setNoteId(cacheDB.getNoteId());
            unique.setPath(note.getPath());
            unique.setSize(size);
            unique.setTime(new Date());
            cacheDBDao.update(unique);
        }else{
            cacheDBDao.insert(cacheDB);
        }
        return true;
    }
    public static boolean deleteCacheDateTime(){
        DaoSession daoSession = Social3DApp.mInstance.getDaoSession();
        CacheDBDao cacheDBDao = daoSession.getCacheDBDao();
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, DATE);
        date=calendar.getTime();

        List<CacheDB> db = cacheDBDao.queryBuilder().where(CacheDBDao.Properties.Time.le(date)).build().list();
        for(CacheDB note:db){
            cacheDBDao.delete(note);
        }
        return true;
    }

    public static boolean deleteAllCache(){
        DaoSession daoSession = Social3DApp.mInstance.getDaoSession();
        CacheDBDao cacheDBDao = daoSession.getCacheDBDao();
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, DATE);
        date=calendar.getTime();
        List<CacheDB> db = cacheDBDao.queryBuilder().where(CacheDBDao.Properties.Time.le(date)).build().list();
        for(CacheDB record:db){
            File path = new File(Constants.BASE_PATH + Utils.getDirnameByPath(record.getPath()));
            Utils.deleteFile(path);
            cacheDBDao.delete(record);
            Log.d("path",record.getPath());
        }
        return true;
    }

    public static String getAllCacheSize(){
        Long totalKb = 0L;
        DaoSession daoSession = Social3DApp.mInstance.getDaoSession();
        CacheDBDao cacheDBDao = daoSession.getCacheDBDao();
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, DATE);
        date=calendar.getTime();
        List<CacheDB> db = cacheDBDao.queryBuilder().where(CacheDBDao.Properties.Time.le(date)).build().list();
        for(CacheDB cacheDB:db){
            totalKb+=cacheDB.getSize();
        }
        return DataUtils.getFormatSizeKb(totalKb);
    }
    public static List<CacheDB> queryCacheDateTime(){
        DaoSession daoSession = Social3DApp.mInstance.getDaoSession();
        CacheDBDao cacheDBDao = daoSession.getCacheDBDao();

        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, DATE);
        date=calendar.getTime();
        return cacheDBDao.queryBuilder().where(CacheDBDao.Properties.Time.le(date)).build().list();
    }

    /**
     * Instance method, unlike the static deletes: it removes exactly the given rows, with no time
     * filter and no files touched.
     */
    public Boolean deleteCacheDateTime(List<CacheDB> list) {
        DaoSession daoSession = Social3DApp.mInstance.getDaoSession();
        CacheDBDao cacheDBDao = daoSession.getCacheDBDao();
        for (CacheDB cacheDB : list) {
            cacheDBDao.delete(cacheDB);
        }
        return true;
    }
}
