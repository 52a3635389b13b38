/*
 * Creates and upgrades the app's SQLite schema for ORMLite. Android calls onCreate when no
 * database exists, and onUpgrade when the stored version is below DATABASE_VERSION, passing the
 * stored number as oldVersion. onCreate builds all eight tables in their current shape, so a fresh
 * install runs none of the upgrade steps. onUpgrade adds the columns and tables that later
 * versions introduced. GenericDao and onUpgrade itself reach this helper through
 * MyApplication.getDBHelper().
 */
package com.jaldalin.magicvideo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.model.GifTypeInfo;
import com.jaldalin.magicvideo.model.KeyWord;
import com.jaldalin.magicvideo.model.LotteryRecord;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.model.UserAssociativeRes;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.model.VideoTypeInf;
import com.jaldalin.magicvideo.util.LogUtil;

import java.util.List;

public class MySqliteOpenHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Changing this name opens a different file, so data stored under the old name would not be
     * found.
     */
    public static final String DATABASE_NAME = "db_veigar"; //定义数据库名
    /**
     * Raising this number is what triggers onUpgrade on existing installs; each new schema change
     * needs both a higher number and an "oldVersion < N" block for that N.
     */
    public static final int DATABASE_VERSION = 4; //定义数据库版本号

    public MySqliteOpenHelper(Context context) {
        // The null is the cursor factory, so SQLite's default is used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // An exception is logged and rethrown, so the creation is rolled back and no version is
        // recorded; the next open tries again.
        try {
            //数据库第一次启动时创建表
            TableUtils.createTableIfNotExists(getConnectionSource(), VideoTypeInf.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), KeyWord.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), UserInfo.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), UserMakeVideo.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ResVideoInf.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), UserAssociativeRes.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), GifTypeInfo.class);
            // Tables that onUpgrade adds later, GifTypeInfo and LotteryRecord, are also created
            // here, so fresh and upgraded installs end with the same set of tables.
            TableUtils.createTableIfNotExists(getConnectionSource(), LotteryRecord.class);
        } catch (Exception e) {
            LogUtil.logException(e);
            // Wrapping in RuntimeException lets the checked exception leave a method that declares
            // none.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The blocks are plain ifs, not else-ifs, so an install at version 1 runs all three in
        // order: 2, then 3, then 4. An exception skips every remaining step, is logged and rethrown,
        // so the upgrade is rolled back and Android keeps the old version number.
        try {
            //版本升级(版本升级了那些)
            if (oldVersion < 2) { //旧版本小于2，则用户表要加一个字段isLoginUser，资源视频表也要加一个字段resourcesPrice

                // 用户表增加一个字段，并，给第一个用户的登陆状态赋值为已登陆
                Dao<UserInfo, Integer> daoUserInfo = MyApplication.getDBHelper().getDao(UserInfo.class);
                // ADD COLUMN leaves existing rows with NULL in the new column; only the first user
                // returned is then set to 1 and the others stay NULL.
                daoUserInfo.executeRaw("ALTER TABLE UerInfo ADD COLUMN isLoginUser INTEGER;");
                List<UserInfo> userInfoList = daoUserInfo.queryForAll();
                if (userInfoList != null && userInfoList.size() > 0) {
                    UserInfo userInfo = userInfoList.get(0);
                    userInfo.setIsLoginUser(1);
                    daoUserInfo.update(userInfo);
                }

                //资源视频表增加一个字段
                Dao<ResVideoInf, Integer> daoResourcesVideoInfo = MyApplication.getDBHelper().getDao(ResVideoInf.class);
                // Existing resource rows get NULL for the new price column.
                daoResourcesVideoInfo.executeRaw("ALTER TABLE ResourcesVideoInfo ADD COLUMN resourcesPrice INTEGER;");

            }
            // Runs when the old version is 1 or 2; an install at version 2 skips the block above
            // and starts here.
            if (oldVersion < 3) {
                //旧版本小于3，则视频类别会表添加两个字段imageUrlForUnClick和imageUrlForClick
                Dao<VideoTypeInf, Integer> daoVideoTypeInfo = MyApplication.getDBHelper().getDao(VideoTypeInf.class);
                daoVideoTypeInfo.executeRaw("ALTER TABLE VideoTypeInfo ADD COLUMN imageUrlForUnClick VERCHAR;");
                daoVideoTypeInfo.executeRaw("ALTER TABLE VideoTypeInfo ADD COLUMN imageUrlForClick VERCHAR;");

                //增加一个GIF类别表
                TableUtils.createTableIfNotExists(getConnectionSource(), GifTypeInfo.class);

                //资源表增加一个字段
                Dao<ResVideoInf, Integer> daoResVideoInfo = MyApplication.getDBHelper().getDao(ResVideoInf.class);
                // Existing resource rows get NULL for this column too.
                daoResVideoInfo.executeRaw("ALTER TABLE ResourcesVideoInfo ADD COLUMN headerOfCounts INTEGER;");

            }
            // Runs for every old version below 4; createTableIfNotExists does nothing if the table
            // already exists.
            if (oldVersion < 4) {
                //增加一个抽奖纪录表
                TableUtils.createTableIfNotExists(getConnectionSource(), LotteryRecord.class);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            throw new RuntimeException(e);
        }
    }

}
