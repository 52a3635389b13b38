/*
 * Generic ORMLite data access for entity type T. Each method fetches the shared MySqliteOpenHelper
 * from MyApplication, gets a Dao for the entity class, runs one operation and turns any
 * SQLException into a log entry plus a sentinel result: -1, false, null or an empty list. The
 * class is taken from the passed object's runtime class or from an explicit Class argument.
 * Methods are synchronized on the DAO instance, so calls through one instance run one at a time,
 * but separate instances do not block each other.
 */
package com.jaldalin.magicvideo.database;

import android.content.ContentValues;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyBaseDao<T>{

	/**
	 * Both constants begin with a space because queryOrderBy and queryFor2EqOrderBy append them
	 * straight to a column name, for example "time" + ORDER_BY_DESC gives "time DESC".
	 */
	public static final String ORDER_BY_ASC = " ASC";
	public static final String ORDER_BY_DESC = " DESC";
	
	/**
	 * 插入
	 * @param po
	 * @return
	 */
	public synchronized int create(T po) {
		// Uses po's runtime class to find the Dao, so a null po throws NullPointerException before
		// the try block can catch anything; returns dao.create's row count, or -1 on SQL error.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			@SuppressWarnings("unchecked")
			Dao<T, Long> dao = dbHelp.getDao((Class<T>) po.getClass());
			return dao.create(po);
		} catch (SQLException e) {
			LogUtil.e(e);
			return -1;
		}
	}
	/**
	 * 是否存在
	 * @param po
	 * @param where
	 * @return
	 */
	public synchronized boolean exists(T po, Map<String, Object> where) {
		// Every entry of where must match by equality; a query error also yields false, so false
		// does not prove that the row is absent.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			@SuppressWarnings("unchecked")
			Dao<T, Long> dao = dbHelp.getDao((Class<T>) po.getClass());
			List<T> list = dao.queryForFieldValues(where);
			if (list.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			LogUtil.e(e);
		}
		return false;
	}
	/**
	 * 如果不存在的话就插入
	 * @param po
	 * @param where
	 * @return
	 */
	public synchronized int createIfNotExists(T po, Map<String, Object> where) {
		// Returns -1 both when a matching row already exists and when SQL fails; the query and the
		// insert are separate statements, guarded only by this instance's lock.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			@SuppressWarnings("unchecked")
			Dao<T, Long> dao = dbHelp.getDao((Class<T>) po.getClass());
			List<T> list = dao.queryForFieldValues(where);
			if (list.size() < 1) {
				return dao.create(po);
			}
		} catch (SQLException e) {
			LogUtil.e(e);
		}

		return -1;
	}

	/**
	 * 按照字段查询
	 * @param clazz
	 * @return
	 */
	public synchronized List<T> queryForEq(Class<T> clazz, String key, Object value) {
		// Returns an empty list, not null, on error, so callers can iterate without a null check.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			Dao<T, Long> dao = dbHelp.getDao(clazz);
			return dao.queryForEq(key, value);
		} catch (SQLException e) {
			LogUtil.e(e);
		}
		return new ArrayList<T>();
	}
	/**
	 * 按照字段查询,获取一个
	 * @param clazz
	 * @param key
	 * @param value
	 * @return
	 */
	public synchronized T queryObjForEq(Class<T> clazz, String key, Object value) {
		// When several rows share the value, only the first one returned by the query comes back;
		// null means no match or an SQL error.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			Dao<T, Long> dao = dbHelp.getDao(clazz);
			List<T> list = dao.queryForEq(key, value);
			if (list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			LogUtil.e(e);
		}
		return null;
	}
	/**
	 * 删除value
	 * @param po
	 * @return
	 */
	public synchronized int remove(T po) {
		// ORMLite deletes by the entity's id field, so po needs its id set; returns rows deleted,
		// or -1 on error.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			@SuppressWarnings("unchecked")
			Dao<T, Long> dao = dbHelp.getDao((Class<T>) po.getClass());
			return dao.delete(po);
		} catch (SQLException e) {
			LogUtil.e(e);
			return -1;
		}
	}

	/**
	 * 按条件更新指定列
	 * @param clazz
	 * @return
	 */
	public synchronized int update(Class<T> clazz, ContentValues values, String whereKey, Object whereValue) {
		// Each ContentValues entry becomes one SET column=value, and the row filter is whereKey =
		// whereValue; e.g. values {status=1} with ("id", 5) updates the rows where id is 5 and
		// returns the number changed.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			Dao<T, Long> dao = dbHelp.getDao(clazz);
			UpdateBuilder<T, Long> upb = dao.updateBuilder();
			upb.where().eq(whereKey, whereValue);
			Set<Map.Entry<String, Object>> valueSet = values.valueSet();
			Iterator<Map.Entry<String, Object>> in = valueSet.iterator();
			while (in.hasNext()) {
				Map.Entry<String, Object> next = in.next();
				String key = next.getKey();
				Object value = next.getValue();
				upb.updateColumnValue(key, value);
			}
			return upb.update();
		} catch (SQLException e) {
			LogUtil.e(e);
		}
		return -1;
	}
	
	/**
	 * Writes all of po's fields to the row with the same id; returns rows updated, or -1 on error.
	 */
	public synchronized int update(T po) {
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			@SuppressWarnings("unchecked")
			Dao<T, Long> dao = dbHelp.getDao((Class<T>) po.getClass());
			return dao.update(po);
		} catch (SQLException e) {
			LogUtil.e(e);
			return -1;
		}
	}
	/**
	 * 插入或更新,返回改变的行数
	 * @param po
	 * @return
	 */
	public synchronized int createOrUpdate(T po) {
		// Returns the number of changed lines rather than whether an insert or an update happened.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			@SuppressWarnings("unchecked")
			Dao<T, Long> dao = dbHelp.getDao((Class<T>) po.getClass());
			Dao.CreateOrUpdateStatus cous = dao.createOrUpdate(po);
			return cous.getNumLinesChanged();
		} catch (SQLException e) {
			LogUtil.e(e);
			return -1;
		}
	}

	/**
	 * 返回所有实体
	 * @param clazz
	 * @return
	 */
	public synchronized List<T> queryForAll(Class<T> clazz) {
		// Loads every row of the table into memory; on error it returns an empty list.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			Dao<T, Long> dao = dbHelp.getDao(clazz);
			return dao.queryForAll();
		} catch (SQLException e) {
			LogUtil.e(e);
		}
		return new ArrayList<T>();
	}
	
	/**
	 * 更新所有数据
	 * @param clazz
	 * @param list
	 * @return
	 */
	public synchronized boolean updateAll(Class<T> clazz, List<T> list) {
		// Deletes every existing row and then inserts list one item at a time; an empty list
		// leaves the table empty. If an insert fails partway, the old rows are already gone, only
		// the earlier items are stored, and the method returns false.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			Dao<T, Long> dao = dbHelp.getDao(clazz);
			List<T> oldList = dao.queryForAll();
			dao.delete(oldList);

			for (T po : list) {
				dao.create(po);
			}
			return true;
		} catch (SQLException e) {
			LogUtil.e(e);
		}
		return false;
	}
	
	/**
	 * Deletes every row matching where and then inserts po, so po replaces all of its duplicates;
	 * returns the insert count, or -1 on error.
	 */
	public synchronized int reCreate(T po, Map<String, Object> where) {
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			@SuppressWarnings("unchecked")
			Dao<T, Long> dao = dbHelp.getDao((Class<T>) po.getClass());
			List<T> list = dao.queryForFieldValues(where);
			if (list.size() < 1) {
				return dao.create(po);
			}else{
				dao.delete(list);
				return dao.create(po);
			}
		} catch (SQLException e) {
			LogUtil.e(e);
		}
		return -1;
	}
	
	/**
	 * 按照两个字段相等查询
	 * @param clazz
	 * @return
	 */
	public synchronized List<T> queryFor2Eq(Class<T> clazz, String key1, Object value1, String key2, Object value2) {
		// Both equalities are joined with AND, so a row must match both key1 and key2.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			Dao<T, Long> dao = dbHelp.getDao(clazz);
			QueryBuilder<T, Long> qb = dao.queryBuilder();
			qb.where().eq(key1, value1).and().eq(key2, value2);
			return qb.query();
		} catch (SQLException e) {
			LogUtil.e(e);
		}
		return new ArrayList<T>();
	}
	
	/**
	 * 按照两个字段相等查询并排序
	 * @param clazz
	 * @return
	 */
	public synchronized List<T> queryFor2EqOrderBy(Class<T> clazz, String key1, Object value1, String key2, Integer value2, String orderBy, Object order) {
		// The order clause is built raw as orderBy + order, so order must carry its leading space,
		// as ORDER_BY_ASC and ORDER_BY_DESC do.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			Dao<T, Long> dao = dbHelp.getDao(clazz);
			QueryBuilder<T, Long> qb = dao.queryBuilder();
			qb.where().eq(key1, value1).and().eq(key2, value2);
			qb.orderByRaw(orderBy+order);
			return qb.query();
		} catch (SQLException e) {
			LogUtil.e(e);
		}
		return new ArrayList<T>();
	}
	/**
	 * 按照字段模糊查询
	 * @param clazz
	 * @return
	 */
	public synchronized List<T> queryFor2Like(Class<T> clazz, String key1, Object value1, String key2, Object value2) {
		// key1 matches value1 anywhere in the text ("%abc%"), while key2 must start with value2
		// ("abc%"), joined with OR; a null value becomes the text "null" through string
		// concatenation.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();
		try {
			Dao<T, Long> dao = dbHelp.getDao(clazz);
			QueryBuilder<T, Long> qb = dao.queryBuilder();
			qb.where().like(key1, "%"+value1+"%").or().like(key2, value2+"%");
			return qb.query();
		} catch (SQLException e) {
			LogUtil.e(e);
		}
		return new ArrayList<T>();
	}

	/**
	 * 按照字段排序查询
	 * @param clazz
	 * @param key
	 * @param orderby
	 * @return
	 */
	public synchronized List<T> queryOrderBy(Class<T> clazz, String key, Object orderby) {
		// Appends orderby directly to key, so ("id", ORDER_BY_ASC) sorts by "id ASC", while a bare
		// "ASC" would produce "idASC"; there is no filter, so every row is returned.
		MySqliteOpenHelper dbHelp = MyApplication.getDBHelper();

		try {
			Dao<T, Long> dao = dbHelp.getDao(clazz);
			QueryBuilder<T, Long> qb = dao.queryBuilder();
			qb.orderByRaw(key+orderby);
			return qb.query();
		} catch (SQLException e) {
			LogUtil.e(e);
		}
		return new ArrayList<T>();
	}
}
