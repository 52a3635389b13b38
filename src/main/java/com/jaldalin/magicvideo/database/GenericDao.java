/*
 * Wraps ORMLite DAO calls for any entity type behind one set of synchronized methods. Each method
 * takes the shared helper from MyApplication.getDBHelper(), gets the DAO for the entity class and
 * runs one operation. It catches SQLException, logs it and returns a fallback instead of throwing:
 * -1 for single-row writes, false for bulk writes, an empty list for list queries and null for the
 * first-match lookup. The lock is the GenericDao instance, so calls are serialized only against
 * other calls on the same instance.
 */
package com.jaldalin.magicvideo.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 数据库辅助类
 */
public class GenericDao<T> {

    /**
     * 插入一条数据
     */
    public synchronized int insert(T t) {
        MySqliteOpenHelper dbHelper = MyApplication.getDBHelper();
        try {
            // The DAO is picked from the object's runtime class; create returns the number of rows
            // inserted.
            Dao dao = dbHelper.getDao(t.getClass());
            return dao.create(t);
        } catch (SQLException e) {
            LogUtil.logException(e);
            return -1;
        }
    }

    /**
     * 根据条件查询数据
     */
    public synchronized List<T> queryByField(Class<T> tClass, String fieldName, Object value) {
        MySqliteOpenHelper dbHelper = MyApplication.getDBHelper();
        List<T> recordList = new ArrayList<T>();
        try {
            Dao<T, ?> dao = dbHelper.getDao(tClass);
            // On an exception the empty list made above is returned, so callers get an empty list
            // rather than null.
            recordList = dao.queryForEq(fieldName, value);
        } catch (SQLException e) {
            LogUtil.logException(e);
        }
        return recordList;
    }

    /**
     * 根据条件查询第一条数据
     */
    public synchronized T queryFirstByField(Class<T> tClass, String fieldName, Object value) {
        MySqliteOpenHelper dbHelper = MyApplication.getDBHelper();
        try {
            Dao<T, ?> dao = dbHelper.getDao(tClass);
            List<T> recordList = dao.queryForEq(fieldName, value);
            // Fetches every match and keeps the first in whatever order the database returns; null
            // covers both no match and a failed query.
            if(recordList.size() > 0){
                return recordList.get(0);
            }
        } catch (SQLException e) {
            LogUtil.logException(e);
        }
        return null;
    }

    /**
     * 删除一条数据
     */
    public synchronized int delete(T t) {
        MySqliteOpenHelper dbHelper = MyApplication.getDBHelper();
        try {
            Dao dao = dbHelper.getDao(t.getClass());
            // ORMLite deletes by the object's id field and returns the rows removed, 0 when no row
            // has that id.
            return dao.delete(t);
        } catch (SQLException e) {
            LogUtil.logException(e);
            return -1;
        }
    }

    /**
     * 更新一条数据
     */
    public synchronized int update(T t) {
        MySqliteOpenHelper dbHelper = MyApplication.getDBHelper();
        try {
            Dao dao = dbHelper.getDao(t.getClass());
            // Writes all fields of the row with the same id; 0 means no row matched.
            return dao.update(t);
        } catch (SQLException e) {
            LogUtil.logException(e);
            return -1;
        }
    }

    /**
     * 查询全部数据
     */
    public synchronized List<T> queryAll(Class<T> tClass) {
        MySqliteOpenHelper dbHelper = MyApplication.getDBHelper();
        List<T> recordList = new ArrayList<T>();
        try {
            Dao<T, ?> dao = dbHelper.getDao(tClass);
            recordList = dao.queryForAll();
        } catch (SQLException e) {
            LogUtil.logException(e);
        }
        return recordList;
    }

    /**
     * 查询多条件查询数据
     */
    public synchronized List<T> queryByEitherField(Class<T> tClass, String fieldName, Object value, String fieldName2, Object value2) {
        MySqliteOpenHelper dbHelper = MyApplication.getDBHelper();
        List<T> recordList = new ArrayList<T>();
        try {
            Dao<T, ?> dao = dbHelper.getDao(tClass);
            QueryBuilder<T, ?>  queryBuilder = dao.queryBuilder();
            // Builds WHERE fieldName = value OR fieldName2 = value2; a row matching both
            // conditions is returned once.
            queryBuilder.where().eq(fieldName, value).or().eq(fieldName2, value2);
            recordList = queryBuilder.query();
        } catch (SQLException e) {
            LogUtil.logException(e);
        }
        return recordList;
    }

    /**
     * 删除并重新插入表中的所有数据
     */
    public synchronized boolean replaceAll(Class<T> tClass, List<T> list) {
        MySqliteOpenHelper dbHelper = MyApplication.getDBHelper();
        try {
            Dao<T, ?> dao = dbHelper.getDao(tClass);
            //删除表中所有数据
            dao.delete(dao.queryForAll());
            //重新插入所有数据
            for (T item : list) {
                // Each item is inserted by its own statement. If one throws, the method returns
                // false with the old rows already deleted and only the earlier items stored. An
                // empty list leaves the table empty and returns true.
                dao.create(item);
            }
            return true;
        } catch (SQLException e) {
            LogUtil.logException(e);
            return false;
        }
    }

    /**
     * 删除满足某一指定字段的其中的数据
     */
    public synchronized boolean deleteByField(Class<T> tClass,String fieldName, Object value) {
        MySqliteOpenHelper dbHelper = MyApplication.getDBHelper();
        try {
            Dao<T, ?> dao = dbHelper.getDao(tClass);
            List<T> recordList = dao.queryForEq(fieldName,value);
            int deletedCount = 0;
            //删除满足某一指定字段的其中的数据
            for (T item : recordList) {
                deletedCount += dao.delete(item);
            }
            // True only when the summed delete counts equal the matches found. No match gives 0 ==
            // 0, so true; 3 matches with one delete returning 0 give 2 != 3, so false.
            return deletedCount == recordList.size();
        } catch (SQLException e) {
            LogUtil.logException(e);
            return false;
        }
    }

}
