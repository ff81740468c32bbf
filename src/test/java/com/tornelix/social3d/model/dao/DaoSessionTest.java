package com.tornelix.social3d.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.CacheDB;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's greenDAO session keeps the download cache rows that CacheHelper looks up by path and date. */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    @Test
    public void cacheRowsAreFoundByPathAndDate() {
        CacheDBDao dao = Social3DApp.mInstance.getDaoSession().getCacheDBDao();
        Date time = new Date(1_700_000_000_000L);
        dao.insert(new CacheDB(null, 7, time, "notes/7/", 42));
        dao.insert(new CacheDB(null, 8, new Date(), "notes/8/", 1));
        Social3DApp.mInstance.getDaoSession().clear();

        CacheDB row = dao.queryBuilder().where(CacheDBDao.Properties.Path.eq("notes/7/")).build().unique();
        assertEquals(7, row.getNoteId());
        assertEquals(time, row.getTime());
        assertEquals(42, row.getSize());
        assertEquals(1, dao.queryBuilder().where(CacheDBDao.Properties.Time.le(new Date(1_700_000_000_001L))).build().list().size());
        assertNull(dao.queryBuilder().where(CacheDBDao.Properties.Path.eq("notes/9/")).build().unique());
    }
}
