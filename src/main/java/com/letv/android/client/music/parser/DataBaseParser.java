/*
 * Builds RecordInfo and DownLoadInfo model objects, either from values the caller passes in or
 * from the current row of a database Cursor. The cursor readers look up each column by name, so
 * they depend on the query returning columns with these exact names. Record columns carry a
 * record_ prefix and download columns a video_ prefix. Each method returns a new object and leaves
 * the cursor position unchanged.
 */
package com.letv.android.client.music.parser;

import android.database.Cursor;

import com.letv.android.client.music.model.DownLoadInfo;
import com.letv.android.client.music.model.RecordInfo;

public class DataBaseParser {

	/**
	 * Copies each argument into the matching setter; record_playtime is not taken here, so it
	 * keeps the default that RecordInfo gives it, unlike the cursor version, which reads it.
	 */
	public static RecordInfo getRecordInfo(String id,String lpurl,String imgurl,String songtitle,String name,String story,int addtime,
					String record_size,String record_actorid,String record_playcount,String record_downurl,String record_intro){
		
		RecordInfo rInfo = new RecordInfo();
		rInfo.setId(id);
		rInfo.setLpurl(lpurl);
		rInfo.setImgurl(imgurl);
		rInfo.setSongtitle(songtitle);
		rInfo.setName(name);
		rInfo.setStory(story);
		rInfo.setAddtime(addtime);
		rInfo.setRecord_size(record_size);
		rInfo.setRecord_actorid(record_actorid);
		rInfo.setRecord_playcount(record_playcount);
		rInfo.setRecord_downurl(record_downurl);
		rInfo.setRecord_intro(record_intro);
		return rInfo;
		
	}

	/**
	 * Reads the row the cursor is on now, so the caller must have moved it to a valid row first.
	 * getColumnIndex gives -1 for a column the query did not return.
	 */
	public static RecordInfo getRecordInfo(Cursor cur){
		RecordInfo rInfo = new RecordInfo();
		rInfo.setId(cur.getString(cur.getColumnIndex("record_id")));
		rInfo.setLpurl(cur.getString(cur.getColumnIndex("record_lpurl")));
		rInfo.setImgurl(cur.getString(cur.getColumnIndex("record_imgurl")));
		rInfo.setSongtitle(cur.getString(cur.getColumnIndex("record_songtitle")));
		rInfo.setName(cur.getString(cur.getColumnIndex("record_name")));
		rInfo.setStory(cur.getString(cur.getColumnIndex("record_story")));
		rInfo.setRecord_size(cur.getString(cur.getColumnIndex("record_size")));
		rInfo.setRecord_actorid(cur.getString(cur.getColumnIndex("record_actorid")));
		rInfo.setRecord_playcount(cur.getString(cur.getColumnIndex("record_playcount")));
		rInfo.setRecord_downurl(cur.getString(cur.getColumnIndex("record_downurl")));
		rInfo.setRecord_intro(cur.getString(cur.getColumnIndex("record_intro")));
		// The add time comes from the record_timepoint column and is read as an int, so the column
		// must hold a whole number that fits in 32 bits.
		rInfo.setAddtime(cur.getInt(cur.getColumnIndex("record_timepoint")));
		// Only this cursor-based path fills the play time.
		rInfo.setRecord_playtime(cur.getString(cur.getColumnIndex("record_playtime")));
		return rInfo;
	}

	
	/**
	 * The download path comes in as the eleventh argument but is set last; the order of the setter
	 * calls has no effect on the result.
	 */
	public static DownLoadInfo getDownLoadInfo(String video_id,String video_title,String video_lpurl,
			String video_songer,String video_imgurl,String video_story,String video_downurl,
			String video_state,long video_startlength,long video_endlength,String video_downloadpath,
			String video_size,String video_actorid,String video_playcount,String video_intro){
		DownLoadInfo dlInfo = new DownLoadInfo();
		dlInfo.setId(video_id);
		dlInfo.setTitle(video_title);
		dlInfo.setLpUrl(video_lpurl);
		dlInfo.setVideosonger(video_songer);
		dlInfo.setVideoimgurl(video_imgurl);
		dlInfo.setVideostory(video_story);
		dlInfo.setDownUrl(video_downurl);
		dlInfo.setVideoState(video_state);
		dlInfo.setVideoStartLength(video_startlength);
		dlInfo.setVideoEndlength(video_endlength);
		dlInfo.setVideosize(video_size);
		dlInfo.setVideoactorid(video_actorid);
		dlInfo.setPlaycount(video_playcount);
		dlInfo.setIntro(video_intro);
		dlInfo.setVideoDownloadPath(video_downloadpath);
		return dlInfo;
	}

	/**
	 * Builds the same object as getDownLoadInfo, with each value read from the column whose name
	 * matches that method's parameter name.
	 */
	public static DownLoadInfo getVideoByCursor(Cursor cur) {
		DownLoadInfo dlInfo = new DownLoadInfo();
		dlInfo.setId(cur.getString(cur.getColumnIndex("video_id")));
		dlInfo.setTitle(cur.getString(cur.getColumnIndex("video_title")));
		dlInfo.setLpUrl(cur.getString(cur.getColumnIndex("video_lpurl")));
		dlInfo.setVideosonger(cur.getString(cur.getColumnIndex("video_songer")));
		dlInfo.setVideoimgurl(cur.getString(cur.getColumnIndex("video_imgurl")));
		dlInfo.setVideostory(cur.getString(cur.getColumnIndex("video_story")));
		dlInfo.setDownUrl(cur.getString(cur.getColumnIndex("video_downurl")));
		dlInfo.setVideoState(cur.getString(cur.getColumnIndex("video_state")));
		// The start and end lengths are read with getLong, so byte counts larger than an int can
		// hold survive the round trip.
		dlInfo.setVideoStartLength(cur.getLong(cur.getColumnIndex("video_startlength")));
		dlInfo.setVideoEndlength(cur.getLong(cur.getColumnIndex("video_endlength")));
		dlInfo.setVideosize(cur.getString(cur.getColumnIndex("video_size")));
		dlInfo.setVideoactorid(cur.getString(cur.getColumnIndex("video_actorid")));
		dlInfo.setPlaycount(cur.getString(cur.getColumnIndex("video_playcount")));
		dlInfo.setIntro(cur.getString(cur.getColumnIndex("video_intro")));
		dlInfo.setVideoDownloadPath(cur.getString(cur.getColumnIndex("video_downloadpath")));

		return dlInfo;
	}
}
