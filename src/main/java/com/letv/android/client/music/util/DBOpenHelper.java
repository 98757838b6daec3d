/*
 * Creates and upgrades the app's SQLite database, which has five tables: play records, downloads,
 * music lists, list entries and search words. The column-name constants are shared with code that
 * reads and writes these tables. SQLiteOpenHelper calls onCreate on a database that does not exist
 * yet. It calls onUpgrade when the stored version is below VERSION.
 */
package com.letv.android.client.music.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Name of the database file. Changing it makes the app open a new, empty database.
	 */
	private static final String NAME = "dbletv.db";
	public final static String TB_RECORD = "tb_record"; //播放记录表名
	public final static String R_ID = "id"; 
	public final static String R_VIDEO_ID = "record_id";//播放ID
	public final static String R_VIDEO_SONGTITLE = "record_songtitle";//歌名
	public final static String R_VIDEO_NAME = "record_name"; //歌手名称
	public final static String R_VIDEO_LPURL = "record_lpurl";//封面小图像
	public final static String R_VIDEO_STORY = "record_story"; //故事情节
	public final static String R_VIDEO_IMGURL = "record_imgurl"; //列表视频图片
	public final static String R_VIDEO_HPURL = "record_hpurl";//封面大图像
	/**
	 * tb_down uses the same column name (D_VIDEO_STATE). This is fine because the two columns live
	 * in different tables.
	 */
	public final static String R_VIDEO_STATE = "video_state"; //视频状态
	public final static String R_VIDEO_PATH = "video_downloadpath";//下载后视频路径
	public final static String R_VIDEO_DOWNURL = "record_downurl";//下载路径
	public final static String R_VIDEO_INTRO = "record_intro"; //专辑介绍
	public final static String R_VIDEO_ACTORID = "record_actorid";//专辑演员ID
	public final static String R_VIDEO_COUNT = "record_playcount";//记录播放次数
	public final static String R_VIDEO_SIZE = "record_size";//播放选取的文件大小
	/**
	 * Created as an integer column, while most other record columns are text.
	 */
	public final static String R_TIMEPOINT = "record_timepoint";//直接使用long为播放时间点
	/**
	 * The only column onUpgrade adds; rows carried over from versions before 11 get "0".
	 */
	public final static String R_PLAYTIME = "record_playtime"; //最后播放时间
	
	
    public final static String TB_DOWN = "tb_down"; //下载表名
    public final static String D_ID = "id";
    public final static String D_VIDEO_ID = "video_id"; //视频ID
    public final static String D_VIDEO_TITLE = "video_title"; //视频名称
    public final static String D_VIDEO_SONGER = "video_songer"; //歌手名称
    public final static String D_VIDEO_LPURL = "video_lpurl"; //封面小图像
    public final static String D_VIDEO_STORY = "video_story"; //故事情节
    public final static String D_VIDEO_IMGURL = "video_imgurl"; //列表视频图片
    public final static String D_VIDEO_HPURL = "video_hpurl"; //封面大图像
    public final static String D_VIDEO_STATE = "video_state"; //视频状态
    public final static String D_VIDEO_PATH = "video_downloadpath";//下载后视频路径
    public final static String D_VIDEO_DOWNURL = "video_downurl";//下载路径
    public final static String D_VIDEO_INTRO = "video_intro";//专辑介绍
    public final static String D_VIDEO_ACTORID = "video_actorid"; //专辑演员ID
    public final static String D_VIDEO_COUNT = "video_playcount"; //播放次数
    public final static String D_VIDEO_SIZE = "video_size";//播放选取的文件大小
    /**
     * The start and end positions, like addtime, are integer columns in tb_down.
     */
    public final static String D_VIDEO_STARTLENGTH = "video_startlength";//记录播放点
    public final static String D_VIDEO_ENDLENGTH = "video_endlength";//记录播放点
    public final static String D_ADDTIME = "addtime"; //添加下载的时间
    
    public final static String LISTD_ID = "id";
    public final static String LISTD_ICON_URL = "icon_url"; //缩略图视频图片
    public final static String LISTD_VIDEO_ID = "video_id"; //视频ID
    public final static String LISTD_LIST_ID = "list_id"; //所属列表ID 
    public final static String LISTD_TITLE = "title"; //视频名称
    public final static String LISTD_ACTOR = "actor"; //歌手名称
    public final static String LISTD_ACTOR_ID = "actor_id"; //演员ID
    public final static String LISTD_PLAYURL = "playurl";//播放路径
    public final static String LISTD_DOWNURL = "downurl";//下载路径
    public final static String LISTD_SIZE = "size";//歌曲大小
    public final static String LISTD_STORY = "story"; //故事情节
    public final static String LISTD_VIDEO_DETAIL = "video_detail"; //视频详细信息
    /**
     * LISTD_LIST_ID holds the list_id of a tb_musiclist row by value. No foreign key is declared,
     * so SQLite does not enforce the link.
     */
    public final static String TB_LISTDATA = "tb_listdata"; //列表数据
    public final static String TB_MUSICLIST = "tb_musiclist"; //音乐列表名
    public final static String MUSIC_ID = "id";
   
    /**
     * The key column of tb_musiclist is this list_id column, declared autoincrement.
     */
    public final static String MUSIC_LIST_ID = "list_id"; //列表ID  
    public final static String MUSIC_LIST_NAME = "music_name"; //标签名称
    
	/**
	 * onCreate runs only on a fresh install. A column added there reaches existing installs only
	 * if onUpgrade adds it for the matching version range.
	 */
	private static final int VERSION = 11;
	private static final String TAG = "DBOpenHelper";

	/**
	 * Passes a null cursor factory, so default cursors are used. The file is opened or created
	 * only when a database is first requested.
	 */
	public DBOpenHelper(Context context) {
		super(context, NAME, null, VERSION);

	}

	/**
	 * Runs once on an empty database. SQLiteOpenHelper wraps it in a transaction, so if any of the
	 * five statements fails, none of the tables are kept. A fresh install already gets the
	 * play-time column.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// The record table stores a time point as an integer and the play time as text.
		String sqlrecord = "create table " + TB_RECORD + "( " + R_ID
				+ " integer primary key AUTOINCREMENT," + R_VIDEO_ID + " text,"
				+ R_VIDEO_SONGTITLE + " text," + R_VIDEO_NAME + " text,"
				+ R_VIDEO_LPURL + " text," + R_VIDEO_STORY + " text,"
				+ R_VIDEO_IMGURL + " text," + R_VIDEO_HPURL + " text,"
				+ R_VIDEO_STATE + " text," + R_VIDEO_PATH + " text,"
				+ R_VIDEO_DOWNURL + " text," + R_VIDEO_INTRO + " text,"
				+ R_VIDEO_ACTORID + " text," + R_VIDEO_COUNT + " text,"
				+ R_VIDEO_SIZE + " text," + R_TIMEPOINT + " integer,"+
				R_PLAYTIME + " text "
						+ ")";
		LetvLog.d(TAG, "create sql--->" + sqlrecord);
		db.execSQL(sqlrecord);

		String sqldown = "create table " + TB_DOWN + "( " + D_ID
				+ " integer primary key AUTOINCREMENT," + D_VIDEO_ID
				+ " text," + D_VIDEO_TITLE + " text," + D_VIDEO_LPURL
				+ " text," + D_VIDEO_SIZE + " text," + D_VIDEO_ACTORID + " text,"
				+ D_VIDEO_COUNT + " text," + D_VIDEO_INTRO + " text,"
				+ D_VIDEO_HPURL + " text," + D_VIDEO_DOWNURL + " text,"
				+ D_VIDEO_STATE + " text," + D_VIDEO_SONGER + " text,"
				+ D_VIDEO_IMGURL + " text," + D_VIDEO_STORY + " text,"
				+ D_VIDEO_STARTLENGTH + " integer," + D_VIDEO_ENDLENGTH
				+ " integer," + D_VIDEO_PATH + " text," + D_ADDTIME + " integer"+ ")";

		LetvLog.d(TAG, "create sql--->" + sqldown);
		db.execSQL(sqldown);
		
		// SQLite does not enforce varchar lengths, so names longer than 20 characters are still
		// stored.
		String sqlmusiclist = "create table " + TB_MUSICLIST + "( " + MUSIC_LIST_ID
		+ " integer primary key AUTOINCREMENT," + MUSIC_LIST_NAME
		+ " varchar(20))";
		LetvLog.d(TAG, "create sql--->" + sqlmusiclist);
		db.execSQL(sqlmusiclist);

		String sqllistdata = "create table " + TB_LISTDATA + "( " + LISTD_ID
		+ " integer primary key AUTOINCREMENT," + LISTD_LIST_ID + " integer,"
		+ LISTD_VIDEO_ID + " varchar(10)," + LISTD_TITLE + " varchar(20)," 
		+ LISTD_ACTOR + " varchar(20)," + LISTD_ACTOR_ID + " varchar(10)," +
		LISTD_ICON_URL + " text," + LISTD_STORY + " text," + LISTD_PLAYURL + " text," +
		LISTD_DOWNURL + " text," + LISTD_SIZE + " text," + LISTD_VIDEO_DETAIL + " text" + ")";
		LetvLog.d(TAG, "create sql--->" + sqllistdata);
		db.execSQL(sqllistdata);

		//create table SearchWords ,for search words
		db.execSQL("CREATE TABLE SearchWords " +
				" (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"search_word_name TEXT,search_word_playcount INTEGER," +
				"search_word_timestamp INTEGER," +
				"search_word_local_playcount INTEGER);");
		
	}

	/**
	 * Only an upgrade runs the migration. For example, going from 10 to 11 adds the play-time
	 * column and sets it to "0". Going from 11 to a later version runs nothing here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		/**
		 * 
		 * 本方法中，通过判断新旧版本更新信息，对原有数据进行修改。
		 */
		if (newVersion > oldVersion){
			// Every version before 11 lacks the play-time column, so any upgrade from one adds it.
			if (newVersion >= 11 && oldVersion < 11){
				db.execSQL(String.format("alter table %s add %s text ",TB_RECORD,R_PLAYTIME));
				// The update has no WHERE clause, so every existing record row gets the bound
				// value "0".
				db.execSQL(String.format("update %s set %s = ?",TB_RECORD,R_PLAYTIME),new Object[]{"0"});
			}
		}
		
		
	}
}
