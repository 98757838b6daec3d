/*
 * Stores the music client's local data in SQLite through one DBOpenHelper: play records
 * (tb_record), downloads (tb_down), search history (SearchWords), and playlists split into a list
 * table (tb_musiclist) and an entry table (tb_listdata). Each method that touches a table runs the
 * same cycle. It takes the dpHelper monitor, calls dbOpen to put a writable database into the
 * shared sqlDB field, runs one query or statement, closes any cursor, calls dbClosed, and on most
 * paths calls notifyAll on dpHelper. Because sqlDB is shared and reopened on each call, it is only
 * meaningful inside that locked cycle. Most methods catch and log errors and return 0, null or
 * false, while the search-word methods let exceptions reach the caller.
 */
package com.letv.android.client.music.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.letv.android.client.music.R;
import com.letv.android.client.music.model.BaseInfo;
import com.letv.android.client.music.model.DownLoadInfo;
import com.letv.android.client.music.model.MyLocalList;
import com.letv.android.client.music.model.MyLocalMusic;
import com.letv.android.client.music.model.RecordInfo;
import com.letv.android.client.music.model.SearchInfo;
import com.letv.android.client.music.parser.DataBaseParser;

import java.util.ArrayList;

/**
 * Holds one helper, which is both the source of the database and the lock that serialises every
 * table method of an instance. The constructor is public, so an instance made with new has its own
 * helper and its own lock, separate from the one getInstance hands out.
 */
public class DBManager {
    /**
     * Used for LetvLog debug lines; the playlist methods log under "KJT" instead.
     */
    private static final String TAG = "DBManager";
    /**
     * Created once in the constructor and never replaced, so every method can synchronize on it;
     * dbOpen asks it for a writable database and dbClosed closes it.
     */
    private DBOpenHelper dpHelper = null;

    /**
     * Set by dbOpen at the start of each method and left pointing at the last handle after
     * dbClosed; read it only between a dbOpen and its matching dbClosed while holding the dpHelper
     * lock.
     */
    private SQLiteDatabase sqlDB = null;

    /**
     * Filled lazily by getInstance and kept from then on.
     */
    private static DBManager instance;

    /**
     * Used by insertMylistData to show Toasts and load the confirmation string; through
     * getInstance this is the context of the first caller, which stays referenced for as long as
     * the instance lives.
     */
    public Context context;

    /**
     * 构造函数
     * 
     * @param context
     */
    public DBManager(Context context) {
        // Only builds the helper; no database is opened until a method calls dbOpen.
        this.context = context;
        dpHelper = new DBOpenHelper(context);
    }

    /**
     * Synchronized on the class so two first calls cannot both build an instance. The context
     * passed on later calls is ignored, and the one from the first call is kept.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
        }
        return instance;
    }

    /**
     * Asks the helper for a writable database on every call and stores it in sqlDB, returning this
     * so calls can be chained. Every call inside this class is made while holding dpHelper.
     */
    public DBManager dbOpen() {
        sqlDB = dpHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper, not just sqlDB, so the next dbOpen must obtain the database again. The
     * null test never fails in practice because the constructor always sets dpHelper.
     */
    public void dbClosed() {
        if (dpHelper != null) {
            dpHelper.close();
        }
    }

    /**
     * Adds a play record unless one with the same record_id exists. Returns the row id from
     * insert, -1 if insert fails without throwing, and 0 both for a duplicate and for a caught
     * exception, so 0 alone cannot tell those two apart.
     */
    public long insertRecordData(RecordInfo riInfo) {
        long temValue = 0L;
        synchronized (dpHelper) {
            try {
                // isRecordExist takes the same monitor again, which Java allows because the lock
                // is reentrant; it opens and closes the database itself, so dbOpen is called
                // afresh below. Example: with record_id "A" already stored the count is 1, the
                // method returns 0 and nothing is written. This early return still runs the
                // finally block but skips notifyAll.
                if (isRecordExist(riInfo.getId()) > 0) {
                    return temValue;
                }
                dbOpen();
                ContentValues fillValues = new ContentValues();
                fillValues.put("record_id", riInfo.getId());
                fillValues.put("record_lpurl", riInfo.getLpurl());
                fillValues.put("record_imgurl", riInfo.getImgurl());
                fillValues.put("record_songtitle", riInfo.getSongtitle());
                fillValues.put("record_name", riInfo.getName());
                fillValues.put("record_story", riInfo.getStory());
                fillValues.put("record_size", riInfo.getRecord_size());
                fillValues.put("record_actorid", riInfo.getRecord_actorid());
                fillValues.put("record_playcount", riInfo.getRecord_playcount());
                fillValues.put("record_downurl", riInfo.getRecord_downurl());
                fillValues.put("record_intro", riInfo.getRecord_intro());
                // The record's addtime goes into record_timepoint, the same column updateTimePoint
                // later overwrites and getVideoTime reads back.
                fillValues.put("record_timepoint", Integer.valueOf(riInfo.getAddtime()));
                fillValues.put("record_playtime", riInfo.getRecord_playtime());
                temValue = sqlDB.insert("tb_record", null, fillValues);
            } catch (Exception e) {
                LetvLog.d(TAG, "playInsertRecordData------->" + e.toString());
            } finally {
                // Runs on every exit from the try, including the duplicate return above.
                dbClosed();
            }
            // Wakes any thread waiting on dpHelper's monitor; the lock itself is released only
            // when the synchronized block ends.
            dpHelper.notifyAll();
            return temValue;
        }
    }

    /**
     * 查询播放记录
     * 
     * @return 播放记录结果
     */
    public ArrayList<RecordInfo> getRcordInfo() {
        Cursor cursor = null;
        // Stays null if the query throws before the list is created; an empty table gives an empty
        // list, and a parse failure part way returns only the rows read so far.
        ArrayList<RecordInfo> list = null;
        synchronized (dpHelper) {
            try {
                dbOpen();
                // Only constant table and column names go through String.format; no caller data
                // enters the SQL text. Rows come back highest record_playtime first.
                cursor = sqlDB.rawQuery(String.format("select * from %s order by %s desc", "tb_record",
                        "record_playtime"), null);
                list = new ArrayList<RecordInfo>();
                while (cursor.moveToNext()) {
                    // DataBaseParser builds one RecordInfo from the cursor's current row on each
                    // pass.
                    list.add(DataBaseParser.getRecordInfo(cursor));
                }
            } catch (Exception e) {
                LetvLog.d(TAG, "getRcordInfo------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
        }
        return list;
    }

    /**
     * 根据id更新数据中播放时间
     * 
     * @param videoID id
     * @param time 播放时间
     */
    public void updatePlayTime(String videoID, String time) {
        // Overwrites record_playtime for the row whose record_id matches; if none matches the
        // update changes nothing and no error is logged. The time is stored as given and is the
        // sort key of getRcordInfo.
        synchronized (dpHelper) {
            try {
                dbOpen();
                String sql = String.format("update %s set %s = ? where %s = ?", "tb_record",
                        "record_playtime", "record_id");
                sqlDB.execSQL(sql, new Object[] {
                        time, videoID
                });
            } catch (Exception e) {
                LetvLog.d(TAG, "updateRecordTime------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
        }
    }

    /**
     * Despite the name it returns the number of rows in tb_record: 0 means empty, but a caught
     * error also yields 0.
     */
    public int isRecordBlank() {
        Cursor cursor = null;
        int tmpValue = 0;
        synchronized (dpHelper) {
            try {
                dbOpen();
                // All columns are selected only so getCount can be read; no row data is used.
                cursor = sqlDB.query("tb_record", null, null, null, null, null, null);
                tmpValue = cursor.getCount();
            } catch (Exception e) {
                LetvLog.d(TAG, "isRecordBlank------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * Stores the playback position for one record, bound as a long. dbClosed is reached from the
     * try or the catch and again from finally, so it runs twice on either path.
     */
    public void updateTimePoint(String videoid, long timepoint) {
        synchronized (dpHelper) {
            try {
                dbOpen();
                sqlDB.execSQL("update tb_record set record_timepoint=? where record_id=?", new Object[] {
                        timepoint, videoid
                });
                dbClosed();
            } catch (Exception e) {
                dbClosed();
                LetvLog.d(TAG, "updateTimePoint------->" + e.toString());
            } finally {
                dbClosed();
            }

            dpHelper.notifyAll();
        }
    }

    /**
     * Returns how many tb_record rows carry this record_id rather than a boolean; insertRecordData
     * treats any value above 0 as present. An error is logged and reads as 0, that is, as absent.
     */
    public int isRecordExist(String recordid) {
        synchronized (dpHelper) {
            Cursor cursor = null;
            int tmpValue = 0;
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_record where record_id=?", new String[] {
                        recordid
                });
                tmpValue = cursor.getCount();
            } catch (Exception e) {
                LetvLog.d(TAG, "isRecordExist------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * Reads video_state from the first tb_record row with this record_id. When no row matches,
     * moveToFirst leaves the cursor off any row, getString throws, the error is logged and null is
     * returned.
     */
    public String getVideoState(String recordid) {
        Cursor cursor = null;
        String tmpValue = null;
        synchronized (dpHelper) {
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_record where record_id=?", new String[] {
                    recordid
                });
                cursor.moveToFirst();
                tmpValue = cursor.getString(cursor.getColumnIndex("video_state"));
            } catch (Exception e) {
                LetvLog.d(TAG, "getVideoState--------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }

            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * Same lookup as getVideoState but reading record_timepoint; a missing row or an error gives
     * 0, the same as a stored position of 0. The value comes back through getInt, so only
     * positions within int range return as updateTimePoint wrote them.
     */
    public int getVideoTime(String recordid) {
        synchronized (dpHelper) {
            Cursor cursor = null;
            int tmpValue = 0;
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_record where record_id=?", new String[] {
                    recordid
                });
                cursor.moveToFirst();
                tmpValue = cursor.getInt(cursor.getColumnIndex("record_timepoint"));
            } catch (Exception e) {
                LetvLog.d(TAG, "getVideoTime--------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }

            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * Writes the tb_record column video_state that getVideoState reads; tb_down has its own
     * video_state, which updateDownStatus sets.
     */
    public void updateRecordState(String recordid, String videostate) {
        synchronized (dpHelper) {
            try {
                dbOpen();
                sqlDB.execSQL("update tb_record set video_state=? where record_id=?", new Object[] {
                        videostate, recordid
                });
            } catch (Exception e) {
                LetvLog.d(TAG, "updateRecordState--------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
        }
    }

    /**
     * Stores a download path on a play record for getRecordPath to return; tb_down keeps a
     * separate video_downloadpath set by updateFileName.
     */
    public void updateRecordPath(String recordid, String videopath) {
        synchronized (dpHelper) {
            try {
                dbOpen();
                sqlDB.execSQL("update tb_record set video_downloadpath=? where record_id=?", new Object[] {
                        videopath, recordid
                });
            } catch (Exception e) {
                LetvLog.d(TAG, "updateRecordPath--------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
        }
    }

    /**
     * Returns the video_downloadpath of the first matching record, or null when no row matches,
     * when the column holds null, or on error.
     */
    public String getRecordPath(String recordid) {
        Cursor cursor = null;
        String tmpValue = null;
        synchronized (dpHelper) {
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_record where record_id=?", new String[] {
                    recordid
                });
                cursor.moveToFirst();
                tmpValue = cursor.getString(cursor.getColumnIndex("video_downloadpath"));
            } catch (Exception e) {
                LetvLog.d(TAG, "getRecordPath--------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }

            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * Deletes the play record with this record_id and returns the number of rows removed, which is
     * 0 when none matched or on error.
     */
    public int delRecordData(String videoId) {
        int tmpValue = 0;
        synchronized (dpHelper) {
            try {
                dbOpen();
                tmpValue = sqlDB.delete("tb_record", "record_id=?", new String[] {
                    videoId
                });
            } catch (Exception e) {
                LetvLog.d(TAG, "delRecordData------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * A null where clause removes every row of tb_record; the return is the number removed, 0 for
     * an empty table or an error.
     */
    public int delRecordAllData() {
        int tmpValue = 0;
        synchronized (dpHelper) {
            try {
                dbOpen();
                tmpValue = sqlDB.delete("tb_record", null, null);
            } catch (Exception e) {
                LetvLog.d(TAG, "delRecordAllData------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    // 下载表的增删改
    /**
     * 下载表的插入
     * 
     * @param dlInfo ＂下载实体＂
     * @return 插入结果
     */
    public long insertData(DownLoadInfo dlInfo) {
        // Inserts a download entry without any duplicate check, unlike insertRecordData, so two
        // calls with the same id leave two rows and later lookups by video_id read whichever comes
        // first. Returns the new row id, -1 if insert fails without throwing, or 0 after a caught
        // exception.
        synchronized (dpHelper) {
            long temValue = 0;
            try {
                dbOpen();
                ContentValues cv = new ContentValues();
                // Path and lengths are not written here; updateFileName, updateDownloadLength and
                // updateFileLength fill them in afterwards.
                cv.put("video_id", dlInfo.getId());
                cv.put("video_lpurl", dlInfo.getLpUrl());
                cv.put("video_title", dlInfo.getTitle());
                cv.put("video_state", dlInfo.getVideoState());
                cv.put("video_downurl", dlInfo.getDownUrl());
                cv.put("video_songer", dlInfo.getVideosonger());
                cv.put("video_imgurl", dlInfo.getVideoimgurl());
                cv.put("video_story", dlInfo.getVideostory());
                cv.put("video_size", dlInfo.getVideosize());
                cv.put("video_actorid", dlInfo.getVideoactorid());
                cv.put("video_playcount", dlInfo.getPlaycount());
                cv.put("video_intro", dlInfo.getIntro());

                // addtime is the insert moment in milliseconds and the only sort key of the
                // download queries. Example: entries added at 1000 and 2000, both in the default
                // state, make getOldestVideo return the 1000 one, and if both are started
                // getNewDownLoading lists the 2000 one first.
                cv.put("addtime", System.currentTimeMillis());

                temValue = sqlDB.insert("tb_down", null, cv);
            } catch (Exception e) {
                LetvLog.d(TAG, "DownInsertData------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
            return temValue;
        }
    }

    /**
     * 更新数据下载路径
     * 
     * @param videoid id
     * @param fileName 更新路径
     */
    public void updateFileName(String videoid, String fileName) {
        // Sets the path that getFileName reads back, on every tb_down row with this video_id.
        synchronized (dpHelper) {
            try {
                dbOpen();
                sqlDB.execSQL("update tb_down set video_downloadpath=? where video_id=?", new Object[] {
                        fileName, videoid
                });
            } catch (Exception e) {
                LetvLog.d(TAG, "updateFileName------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
        }
    }

    /**
     * 更新下载视频的下载长度
     * 
     * @param videoid id
     * @param downloadLength 当前下载的长度
     */
    public void updateDownloadLength(String videoid, long downloadLength) {
        // Stores the current downloaded length in video_startlength; together with the total that
        // updateFileLength puts in video_endlength it gives a download's progress, for example 250
        // of 1000 is a quarter done.
        synchronized (dpHelper) {
            try {
                dbOpen();
                sqlDB.execSQL("update tb_down set video_startlength=? where video_id=?", new Object[] {
                        downloadLength, videoid
                });
            } catch (Exception e) {
                LetvLog.d(TAG, "updateDownloadLength------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
        }
    }

    /**
     * 更新下载视频的总长度
     * 
     * @param videoid id
     * @param fileLength 视频的总长度
     */
    public void updateFileLength(String videoid, long fileLength) {
        // Stores the total length in video_endlength, the whole that video_startlength is measured
        // against.
        synchronized (dpHelper) {
            try {
                dbOpen();
                sqlDB.execSQL("update tb_down set video_endlength=? where video_id=?", new Object[] {
                        fileLength, videoid
                });
            } catch (Exception e) {
                LetvLog.d(TAG, "updateFileLength------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
        }
    }

    /**
     * 更新视频的状态
     * 
     * @param id id
     * @param status 状态
     */
    public void updateDownStatus(String id, String status) {
        // Changes the state that the state-filtered queries below select on. A value matching none
        // of the DownloadInfoUtil constants they bind shows up only in videosNoFinish and
        // videosNoFinishNumber.
        synchronized (dpHelper) {
            try {
                dbOpen();
                sqlDB.execSQL("update tb_down set video_state=? where video_id=?", new Object[] {
                        status, id
                });
            } catch (Exception e) {
                LetvLog.d(TAG, "updateDownStatus------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
        }
    }

    /**
     * Removes every tb_down row with this video_id and returns how many went, 0 when none matched
     * or on error.
     */
    public int delDownData(String videoId) {
        int tmpValue = 0;
        synchronized (dpHelper) {
            try {
                dbOpen();
                tmpValue = sqlDB.delete("tb_down", "video_id=?", new String[] {
                    videoId
                });
            } catch (Exception e) {
                LetvLog.d(TAG, "delDownData------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * Empties tb_down and returns the number of rows removed.
     */
    public int delDownAllData() {
        int tmpValue = 0;
        synchronized (dpHelper) {
            try {
                dbOpen();
                tmpValue = sqlDB.delete("tb_down", null, null);
            } catch (Exception e) {
                LetvLog.d(TAG, "delDownAllData------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * 根据id查找下载地址
     * 
     * @param videoid id
     * @return 路径
     */
    public String getFileName(String videoid) {
        // Selects only video_downloadpath from the first row with this id; null comes back when no
        // row matches, when no path has been stored yet, or on error.
        synchronized (dpHelper) {
            String downloadPath = null;
            Cursor cursor = null;
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select video_downloadpath from tb_down where video_id=?", new String[] {
                    videoid
                });
                cursor.moveToFirst();
                downloadPath = cursor.getString(cursor.getColumnIndex("video_downloadpath"));
            } catch (Exception e) {
                LetvLog.d(TAG, "getFileName------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return downloadPath;
        }
    }

    /**
     * 根据id查找该项是否存在
     * 
     * @param videoid id
     * @return 判断结果
     */
    public int isFileExist(String videoid) {
        // Counts tb_down rows with this id; because insertData does not check for duplicates, the
        // count can exceed 1.
        synchronized (dpHelper) {
            Cursor cursor = null;
            int tmpValue = 0;
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_down where video_id=?", new String[] {
                    videoid
                });
                tmpValue = cursor.getCount();
            } catch (Exception e) {
                LetvLog.d(TAG, "isFileExist------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * 根据视频ID查询其在下载列表出现，且下载完成
     */
    public int isExistAndDownloadFinish(String videoid) {
        // Counts rows with this id whose video_state equals the literal 2 written into the SQL
        // text; an error gives 0.
        synchronized (dpHelper) {
            Cursor cursor = null;
            int tmpValue = 0;
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_down where video_id=? and video_state=2", new String[] {
                    videoid
                });
                tmpValue = cursor.getCount();
            } catch (Exception e) {
                LetvLog.d(TAG, "isFileExist------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * Like isRecordBlank, returns the row count of tb_down rather than a flag.
     */
    public int isDownBlank() {
        synchronized (dpHelper) {
            Cursor cursor = null;
            int tmpValue = 0;
            try {
                dbOpen();
                cursor = sqlDB.query("tb_down", null, null, null, null, null, null);
                tmpValue = cursor.getCount();
            } catch (Exception e) {
                LetvLog.d(TAG, "isDownBlank()------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * Stays null if the query throws and becomes an empty list when nothing matches.
     */
    public ArrayList<DownLoadInfo> getNewDownLoading() {
        ArrayList<DownLoadInfo> list = null;
        synchronized (dpHelper) {
            Cursor cursor = null;
            try {
                dbOpen();
                // Lists downloads whose state equals VIDEO_DOWNLOAD_STATUS_START, latest addtime
                // first; in (?) with one bound value acts as plain equality.
                cursor = sqlDB.rawQuery("select * from tb_down where video_state in (?) order by addtime DESC ", new String[] {
                    DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_START
                });
                list = new ArrayList<DownLoadInfo>();
                while (cursor.moveToNext()) {
                    list.add(DataBaseParser.getVideoByCursor(cursor));
                }
            } catch (Exception e) {
                LetvLog.d(TAG, "getOldestVideo------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
        }
        return list;
    }

    /**
     * Picks the earliest-added download in the VIDEO_DOWNLOAD_STATUS_DEFAULT state. With no such
     * row the cursor is not on a row when DataBaseParser.getVideoByCursor reads it; if that
     * throws, the error is logged and null is returned.
     */
    public DownLoadInfo getOldestVideo() {
        synchronized (dpHelper) {
            DownLoadInfo dlInfo = null;
            Cursor cursor = null;
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_down where video_state in (?) order by addtime ASC ", new String[] {
                    DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_DEFAULT
                });
                cursor.moveToFirst();
                dlInfo = DataBaseParser.getVideoByCursor(cursor);
            } catch (Exception e) {
                LetvLog.d(TAG, "getOldestVideo------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return dlInfo;
        }
    }

    /**
     * Counts downloads in the DEFAULT state, the same rows getOldestVideo picks from; the ORDER BY
     * does not change the count.
     */
    public int getVideoNumber() {
        synchronized (dpHelper) {
            Cursor cursor = null;
            int tmpValue = 0;
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_down where video_state in (?) order by addtime ASC ", new String[] {
                    DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_DEFAULT
                });
                tmpValue = cursor.getCount();
            } catch (Exception e) {
                LetvLog.d(TAG, "getVideoNumber------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * Counts downloads in the PAUSE state in the same way.
     */
    public int getPauseVideoNumber() {
        synchronized (dpHelper) {
            Cursor cursor = null;
            int tmpValue = 0;
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_down where video_state in (?) order by addtime ASC ", new String[] {
                    DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_PAUSE
                });
                tmpValue = cursor.getCount();
            } catch (Exception e) {
                LetvLog.d(TAG, "getVideoNumber------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * 获取正在下载的视频数目
     * 
     * @return 视频数目
     */
    public int getDownNumber() {
        // Counts downloads in the START state, the same rows getNewDownLoading returns.
        synchronized (dpHelper) {
            Cursor cursor = null;
            int tmpValue = 0;
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_down where video_state in (?) order by addtime ASC ", new String[] {
                    DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_START
                });
                tmpValue = cursor.getCount();
            } catch (Exception e) {
                LetvLog.d(TAG, "DowningNumber------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return tmpValue;
        }
    }

    /**
     * 根据id查找该视频
     */
    public DownLoadInfo getReplayVideo(String videoid) {
        // Loads the first tb_down row for this id into a DownLoadInfo. As in getOldestVideo, a
        // missing row leaves the result to how the parser handles a cursor that is not on a row,
        // and any exception gives null.
        synchronized (dpHelper) {
            DownLoadInfo dlInfo = null;
            Cursor cursor = null;
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_down where video_id=?", new String[] {
                    videoid
                });
                cursor.moveToFirst();
                dlInfo = DataBaseParser.getVideoByCursor(cursor);
            } catch (Exception e) {
                LetvLog.d(TAG, "getReplayVideo------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return dlInfo;
        }
    }

    /**
     * 查询所有ID
     */
    public ArrayList<String> getAllDataID() {
        Cursor cursor = null;
        // Only video_id is queried, in table order, and an id inserted twice appears twice. The
        // list stays null only if the query throws.
        ArrayList<String> list = null;
        synchronized (dpHelper) {
            try {
                dbOpen();
                String[] cols = {
                    "video_id"
                };
                cursor = sqlDB.query("tb_down", cols, null, null, null, null, null);
                list = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("video_id")));
                }
            } catch (Exception e) {
                LetvLog.d(TAG, "getAllDataID------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
        }
        return list;
    }

    /**
     * 用来判断下载表中没有下载完成视频的数目
     */
    public int videosNoFinishNumber() {
        // Counts downloads whose state is not VIDEO_DOWNLOAD_STATUS_FINISH. Under SQL's NOT IN
        // rules a row whose video_state is NULL gives an unknown result and is not counted.
        Cursor cursor = null;
        int rows = 0;
        synchronized (dpHelper) {
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_down where video_state not in (?) order by addtime ASC",
                        new String[] {
                            DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_FINISH
                        });
                rows = cursor.getCount();
            } catch (Exception e) {
                LetvLog.d(TAG, "videosNoFinishNumber------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
        }
        return rows;
    }

    /**
     * 查询没有下载完成的视频列表 如果存在的话
     */
    public ArrayList<DownLoadInfo> videosNoFinish() {
        // Returns the same rows videosNoFinishNumber counts, earliest addtime first; null if the
        // query throws, empty when every download is finished.
        Cursor cursor = null;
        ArrayList<DownLoadInfo> list = null;
        synchronized (dpHelper) {
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_down where video_state not in (?) order by addtime ASC",
                        new String[] {
                            DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_FINISH
                        });
                list = new ArrayList<DownLoadInfo>();
                while (cursor.moveToNext()) {
                    list.add(DataBaseParser.getVideoByCursor(cursor));
                }
            } catch (Exception e) {
                LetvLog.d(TAG, "videosNoFinish------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
        }
        return list;
    }

    /**
     * 查询下载完成的视频列表
     */
    public ArrayList<DownLoadInfo> videosFinish() {
        // Returns finished downloads with the most recently added first, the reverse of
        // videosNoFinish's order.
        Cursor cursor = null;
        ArrayList<DownLoadInfo> list = null;
        synchronized (dpHelper) {
            try {
                dbOpen();
                cursor = sqlDB.rawQuery("select * from tb_down where  video_state=? order by addtime DESC",
                        new String[] {
                            DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_FINISH
                        });
                list = new ArrayList<DownLoadInfo>();
                while (cursor.moveToNext()) {
                    list.add(DataBaseParser.getVideoByCursor(cursor));
                }
            } catch (Exception e) {
                LetvLog.d(TAG, "videosFinish------->" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
        }
        return list;
    }

    // Search 表操作
    /**
     * 插入一个搜索词
     */
    public void insertSearchWord(SearchInfo.SearchWord sw) {
        // Adds a new row even when the name is already stored; hasRecordBySearchWord and
        // update_SearchWord_timestamp refresh an existing word without adding one.
        String search_word_name = sw.search_word_name;
        Integer search_word_playcount = sw.search_word_playcount;
        Long search_word_timestamp = sw.search_word_timestamp;
        Integer search_word_local_playcount = sw.search_word_local_playcount;
        // Only SQLException is caught, so any other exception from execSQL escapes to the caller.
        String sql = "insert into SearchWords (id,search_word_name,search_word_playcount,search_word_timestamp,search_word_local_playcount) values(NULL,?,?,?,?)";
        synchronized (dpHelper) {
            try {
                dbOpen();
                Object[] argvalues = new Object[] {
                        search_word_name, search_word_playcount, search_word_timestamp, search_word_local_playcount
                };
                sqlDB.execSQL(sql, argvalues);
            } catch (SQLException e) {
                LetvLog.e("ERROR", e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
        }
    }

    /**
     * 是否有该搜索词的实体
     */
    public boolean hasRecordBySearchWord(SearchInfo.SearchWord sw) {
        // Nothing here catches exceptions, so a failing query reaches the caller and the close
        // calls below are not reached. A null sw fails on the field read.
        synchronized (dpHelper) {
            dbOpen();
            Cursor cursor = sqlDB.rawQuery("select * from SearchWords where  search_word_name=?",
                    new String[] {
                        sw.search_word_name
                    });
            cursor.moveToFirst();
            boolean ret;
            // isAfterLast right after moveToFirst is true only for an empty result, so ret is true
            // for one or more rows with this exact name.
            if (cursor.isAfterLast() == false) {
                ret = true;
            } else {
                ret = false;
            }
            cursor.close();
            dbClosed();
            dpHelper.notifyAll();

            return ret;
        }
    }

    /**
     * 更新搜索词时间戳
     */
    public void update_SearchWord_timestamp(SearchInfo.SearchWord sw) {
        // Changes the timestamp on every row with this name and adds nothing if the name is
        // absent; exceptions propagate without the close, as in the other search-word methods.
        synchronized (dpHelper) {
            dbOpen();
            sqlDB.execSQL("update SearchWords set search_word_timestamp=? where search_word_name=?", new Object[] {
                    sw.search_word_timestamp, sw.search_word_name
            });
            dbClosed();
            dpHelper.notifyAll();
        }

    }

    /**
     * A null sw is ignored; otherwise every row with this name is removed, and exceptions pass to
     * the caller.
     */
    public void delete_SearchWord(SearchInfo.SearchWord sw) {
        if (sw != null) {
            synchronized (dpHelper) {
                dbOpen();
                sqlDB.execSQL("delete from SearchWords where search_word_name=?", new Object[] {
                    sw.search_word_name
                });
                dbClosed();
                dpHelper.notifyAll();
            }
        }
    }

    /**
     * 获取全部搜索词
     */
    public ArrayList<SearchInfo.SearchWord> findAllSearchWords() {
        // Returns all search words, newest search_word_timestamp first; an empty table gives an
        // empty list rather than null.
        synchronized (dpHelper) {
            dbOpen();
            Cursor cursor = sqlDB.rawQuery("select * from SearchWords order by search_word_timestamp desc ",
                    new String[] {});
            ArrayList<SearchInfo.SearchWord> coll = new ArrayList<SearchInfo.SearchWord>();
            cursor.moveToFirst();
            // moveToFirst followed by a loop on isAfterLast visits each row once and no row at all
            // on an empty cursor.
            while (cursor.isAfterLast() == false) {
                coll.add(getSearchWordByCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            dbClosed();
            dpHelper.notifyAll();
            return coll;
        }
    }

    /**
     * 返回搜索词总数
     */
    public int getAllSearchWordCount() {
        // Stays 0 unless the count row is read; errors in this method propagate instead of being
        // logged.
        int count = 0;
        synchronized (dpHelper) {
            dbOpen();
            // count(*) always yields exactly one row, so an empty table reads as 0 from that row.
            Cursor cursor = sqlDB.rawQuery("select count(*) as swcount from SearchWords ", new String[] {});
            cursor.moveToFirst();
            if (cursor.isAfterLast() == false) {
                count = cursor.getInt(cursor.getColumnIndex("swcount"));
            }
            cursor.close();
            dbClosed();
            dpHelper.notifyAll();
            return count;
        }
    }

    /**
     * Returns the search word with the smallest timestamp, or null when the table is empty.
     * Example: rows with timestamps 5 and 9 give the one with 5.
     */
    public SearchInfo.SearchWord findOldestSearchWord() {
        synchronized (dpHelper) {
            dbOpen();
            Cursor cursor = sqlDB.rawQuery("select * from SearchWords order by search_word_timestamp asc ", new String[] {});
            SearchInfo.SearchWord ret = null;
            cursor.moveToFirst();
            if (cursor.isAfterLast() == false) {
                ret = getSearchWordByCursor(cursor);
            }
            cursor.close();
            dbClosed();
            dpHelper.notifyAll();
            return ret;
        }
    }

    /**
     * 根据查询ResultSet项转换为SearchWord
     */
    public SearchInfo.SearchWord getSearchWordByCursor(Cursor cur, SearchInfo.SearchWord data) {
        // Fills data in place from the cursor's current row and returns that same object, so the
        // caller must already have moved the cursor onto a row and the query must supply all five
        // columns. id is read as a string.
        data.id = cur.getString(cur.getColumnIndex("id"));
        data.search_word_name = cur.getString(cur.getColumnIndex("search_word_name"));
        data.search_word_playcount = cur.getInt(cur.getColumnIndex("search_word_playcount"));
        data.search_word_timestamp = cur.getLong(cur.getColumnIndex("search_word_timestamp"));
        data.search_word_local_playcount = cur.getInt(cur.getColumnIndex("search_word_local_playcount"));
        return data;
    }

    /**
     * 根据查询ResultSet项转换为SearchWord
     */
    public SearchInfo.SearchWord getSearchWordByCursor(Cursor cur) {
        // Gets the target object from SearchInfo.getSearchWord, then fills it through the
        // two-argument overload.
        SearchInfo.SearchWord data = SearchInfo.getSearchWord();
        return getSearchWordByCursor(cur, data);
    }

    /**
     * 删除列表中的某一条音乐r_id
     * @param rowID
     */
    public void deleteARowMusic(String rowID) {
        // Deletes one playlist entry by its own row id, the value getLocalMusic passes to
        // setStrRID, not by video id; the list row in tb_musiclist stays.
        synchronized (dpHelper) {
            try {
                dbOpen();
                sqlDB.delete("tb_listdata", "id=?",
                        new String[] {
                            rowID
                        });
            } catch (Exception e) {
                LetvLog.e("KJT", "DBManager_deleteARowMusic_Error = " + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
        }
    }

    /**
     * 更改列表名字
     * @param listName
     * @param listID
     */
    public void renameLocalListName(String listName, String listID) {
        // Does not check that the new name is unused; when two lists share a name, getListNameID
        // returns whichever row the query yields first.
        synchronized (dpHelper) {
            try {
                dbOpen();
                sqlDB.execSQL("update tb_musiclist set music_name=? where list_id=?", new Object[] {
                        listName, listID
                });
            } catch (Exception e) {
                LetvLog.e("KJT", "DBManager_renameLocalListName_Error = " + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
        }
    }

    /**
     * 清空列表数据
     * @param listID
     */
    public void cleanAllInList(String listID) {
        // Removes every entry of the list but keeps the list itself, so getLocalListMusicCount
        // then returns 0 for it.
        synchronized (dpHelper) {
            try {
                dbOpen();
                sqlDB.delete("tb_listdata", "list_id=?",
                        new String[] {
                            listID
                        });
            } catch (Exception e) {
                LetvLog.e("KJT", "DBManager_cleanAllInList_Error = " + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
        }
    }

    /**
     * 删除播放列表
     * @param listID
     */
    public void deleteLocalList(String listID) {
        // The two deletes are separate statements with no transaction around them; an exception in
        // the second is logged and leaves the entries removed while the list row remains.
        synchronized (dpHelper) {
            try {
                dbOpen();
                // 先删除列表中的所有条目
                sqlDB.delete("tb_listdata", "list_id=?",
                        new String[] {
                            listID
                        });
                // 再删除列表
                sqlDB.delete("tb_musiclist", "list_id=?",
                        new String[] {
                            listID
                        });
            } catch (Exception e) {
                LetvLog.e("KJT", "DBManager_deleteLocalList_Error = " + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
        }

    }

    /**
     * 根据播放列表名字找ID
     * 
     * @param listname 列表名字
     * @return 列表ID，为null说明DB出现异常
     */
    public String getListNameID(String listname) {
        // Holds the list_id of the first list with this name. It stays null when no list has the
        // name, because getString on an empty cursor throws and the error is only logged.
        String listID = null;
        Cursor cursor = null;
        synchronized (dpHelper) {
            try {
                dbOpen();
                String sql = "select * from tb_musiclist where music_name=?";
                cursor = sqlDB.rawQuery(sql, new String[] {
                    listname
                });
                cursor.moveToFirst();
                listID = cursor.getString(cursor.getColumnIndex("list_id"));
            } catch (Exception e) {
                LetvLog.e("KJT", "DBManager_getListNameID_Error=" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
        }
        return listID;
    }

    /**
     * 是否有这个播放列表
     */
    public boolean hasThisListName(String listname) {
        // Each return inside the try is preceded by notifyAll because the return leaves the
        // method; the finally then closes the cursor and the helper, still inside the synchronized
        // block. An error counts as no such list.
        Cursor cursor = null;
        synchronized (dpHelper) {
            try {
                dbOpen();
                String sql = "select * from tb_musiclist where music_name=?";
                cursor = sqlDB.rawQuery(sql, new String[] {
                    listname
                });
                cursor.moveToFirst();
                int iCount = cursor.getCount();
                if (iCount > 0)
                {
                    dpHelper.notifyAll();
                    return true;
                }
                else
                {
                    dpHelper.notifyAll();
                    return false;
                }
            } catch (Exception e) {
                LetvLog.e("KJT", "DBManager_HasThisListname_Error = " + e.toString());
                dpHelper.notifyAll();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
        }
    }

    /**
     * 创建一个播放列表
     * 
     * @param listname 播放列表名字
     * @return 当前插入数据在数据表的ID 返回的是long型
     */
    public long insertMainMylistData(String listname) {
        // Creates a list row holding only the name and returns the value from insert: the new row
        // id, -1 when insert fails without throwing, or 0 after a caught exception. Names are not
        // checked for duplicates here; hasThisListName can be asked first.
        long temValue = 0;
        synchronized (dpHelper) {
            try {
                dbOpen();
                ContentValues fillValues = new ContentValues();
                fillValues.put("music_name", listname);
                temValue = sqlDB.insert("tb_musiclist", null, fillValues);
            } catch (Exception e) {
                LetvLog.d(TAG, "我的列表主表插入------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
            return temValue;
        }
    }

    /**
     * 能否向播放列表插入播放视频 由列表ID，视频ID判断
     * 
     * @param videoID 视频ID
     * @param listID 列表ID
     * @return 是否可插入
     */
    public boolean canInsertVideoToMyList(String listID, String videoID) {
        // Counts entries pairing this list and video. Example: if list "3" already holds video
        // "v9", mcounts is 1 and the answer is false. A database error also returns false, which
        // blocks the insert.
        Cursor cursor = null;
        synchronized (dpHelper) {
            try {
                dbOpen();
                String sql = "select count(*) as mcounts from tb_listdata where %s=? and %s=?";
                // Only fixed column names are formatted in; both values go through ? bindings.
                sql = String.format(sql, "list_id", "video_id");
                cursor = sqlDB.rawQuery(sql, new String[] {
                        listID, videoID
                });
                cursor.moveToFirst();
                int counts = cursor.getInt(cursor.getColumnIndex("mcounts"));
                if (counts == 0) {
                    dpHelper.notifyAll();
                    return true;
                } else {
                    dpHelper.notifyAll();
                    return false;
                }
            } catch (Exception e) {
                LetvLog.e("KJT", "DBManager_canInsertVideoToMyList" + e.toString());
                dpHelper.notifyAll();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
        }
    }

    /**
     * 插入播放列表的子数据条目
     */
    public long insertMylistData(String id, String videoid, String title, String actor, String actorid, String iconurl, String vdetail, String story, String playurl,
            String downurl, String size) {
        // Returns 0 without writing, after a Toast, when the video is already in the list or the
        // check failed. The check holds the lock on its own and releases it before the block below
        // takes it again, so check and insert are two separate steps under the lock.
        long temValue = 0;
        if (!canInsertVideoToMyList(id, videoid))
        {
            // Toast needs a thread that can show UI; this call sits outside any try, so a failure
            // here reaches the caller.
            Toast.makeText(context, "您的播放列表中已经收藏当前音乐。", Toast.LENGTH_SHORT).show();
            return 0;
        }
        synchronized (dpHelper) {
            try {
                dbOpen();
                ContentValues fillValues = new ContentValues();
                // The id parameter is the list id, matched through list_id by the other playlist
                // queries.
                fillValues.put("list_id", id);
                fillValues.put("video_id", videoid);
                fillValues.put("title", title);
                fillValues.put("actor", actor);
                fillValues.put("actor_id", actorid);
                fillValues.put("icon_url", iconurl);
                fillValues.put("video_detail", vdetail);
                fillValues.put("story", story);
                fillValues.put("playurl", playurl);
                fillValues.put("downurl", downurl);
                fillValues.put("size", size);

                // insert reports failure with -1 instead of throwing; only an added row is told.
                temValue = sqlDB.insert("tb_listdata", null, fillValues);
                if (temValue != -1) {
                    Toast.makeText(context, context.getString(R.string.myplaylist_add_done), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                LetvLog.d(TAG, "我的列表附表插入------->" + e.toString());
            } finally {
                dbClosed();
            }
            dpHelper.notifyAll();
            return temValue;
        }
    }

    /**
     * 判断是否有本地播放列表 true有 false无
     */
    public boolean hasLocalList() {
        // True when tb_musiclist has any row; only getCount decides, and the moveToFirst result is
        // not used. Errors return false.
        Cursor cursor = null;
        synchronized (dpHelper) {
            try {
                dbOpen();
                String sql = "select * from tb_musiclist";
                cursor = sqlDB.rawQuery(sql, new String[] {});
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    dpHelper.notifyAll();
                    return true;
                } else {
                    dpHelper.notifyAll();
                    return false;
                }

            } catch (Exception e) {
                LetvLog.e("KJT", "DBManager_hasLocalList" + e.toString());
                dpHelper.notifyAll();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
        }
    }

    /**
     * 取得所有播放列表
     */
    public BaseInfo getLocalList() {
        // Always returns a MyLocalList, typed as BaseInfo, never null. The do-while reads the
        // first row before testing, so on an empty table the first getString throws, the error is
        // logged and the list comes back with no items.
        MyLocalList mList = new MyLocalList();
        Cursor cursor = null;
        synchronized (dpHelper) {
            try {
                dbOpen();
                String sql = "select * from tb_musiclist";
                cursor = sqlDB.rawQuery(sql, new String[] {});
                cursor.moveToFirst();
                do {
                    // Items come from the list object's own factory and are added one per row, in
                    // the table's natural order since the query has no ORDER BY.
                    MyLocalList.MyLocalListItem mListItem = mList.getMyLocalListItem();
                    mListItem.setStrListID(cursor.getString(cursor.getColumnIndex("list_id")));
                    mListItem.setStrListName(cursor.getString(cursor.getColumnIndex("music_name")));
                    mList.addItem(mListItem);
                } while (cursor.moveToNext());

            } catch (Exception e) {
                LetvLog.e("KJT", "DBManager_Error_getLocalList" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return mList;
        }
    }

    /**
     * 获取本地列表中的音乐数目
     * 
     * @param listID
     */
    public int getLocalListMusicCount(String listID) {
        // count(id) always returns one row, read by column index 0; it counts rows in this list
        // whose id is not null. Errors give 0.
        int counts = 0;
        Cursor cursor = null;
        synchronized (dpHelper) {
            try {
                dbOpen();
                String sql = "select count(id) from tb_listdata where list_id=?";
                cursor = sqlDB.rawQuery(sql, new String[] {
                    listID
                });
                cursor.moveToFirst();
                counts = cursor.getInt(0);
            } catch (Exception e) {
                LetvLog.e("KJT", "DBManager_getLocalListMusicCount_Error=" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return counts;
        }
    }

    /**
     * 根据ID获取本地列表音乐条目
     * 
     * @param listID
     */
    public BaseInfo getLocalMusic(String listID) {
        // Same do-while pattern as getLocalList: a list with no entries yields a MyLocalMusic with
        // no items after a logged exception. Each item keeps its row id, which deleteARowMusic
        // takes.
        MyLocalMusic mMusic = new MyLocalMusic();
        Cursor cursor = null;
        synchronized (dpHelper) {
            try {
                dbOpen();
                String sql = "select * from tb_listdata where list_id=?";
                cursor = sqlDB.rawQuery(sql, new String[] {
                    listID
                });
                cursor.moveToFirst();
                do {
                    MyLocalMusic.MyLocalMusicItem mMusicItem = mMusic.getMyLocalMusicItem();
                    mMusicItem.setStrRID(cursor.getString(cursor.getColumnIndex("id")));
                    mMusicItem.setStrActor(cursor.getString(cursor.getColumnIndex("actor")));
                    mMusicItem.setStrActorID(cursor.getString(cursor.getColumnIndex("actor_id")));
                    mMusicItem.setStrIconURL(cursor.getString(cursor.getColumnIndex("icon_url")));
                    mMusicItem.setStrListID(cursor.getString(cursor.getColumnIndex("list_id")));
                    mMusicItem.setStrTitle(cursor.getString(cursor.getColumnIndex("title")));
                    mMusicItem.setStrVDetail(cursor.getString(cursor.getColumnIndex("video_detail")));
                    mMusicItem.setStrVideoID(cursor.getString(cursor.getColumnIndex("video_id")));
                    mMusicItem.setStrStory(cursor.getString(cursor.getColumnIndex("story")));
                    mMusicItem.setStrPlayURL(cursor.getString(cursor.getColumnIndex("playurl")));
                    mMusicItem.setStrDownURL(cursor.getString(cursor.getColumnIndex("downurl")));
                    mMusicItem.setStrSize(cursor.getString(cursor.getColumnIndex("size")));
                    mMusic.addItem(mMusicItem);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                LetvLog.e("KJT", "ERROR_DBMANAGER_getLocalMusic = " + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbClosed();
            }
            dpHelper.notifyAll();
            return mMusic;
        }
    }

}
