/*
 * Turns JSON strings from the music client's services into filled model objects, choosing both the
 * target type and the parse routine by an integer task key. doParser is the entry point:
 * getBaseInfo creates an empty model for the key, and doParserJson casts it and hands it to the
 * matching routine, which fills it in place through setters and item factory methods. Most
 * routines read a root object holding a data array, and several also read a total count. The
 * update, jingpin, search and loading-player routines read other shapes. Any parse failure
 * releases the partly filled model and surfaces as one exception naming the key.
 */
package com.letv.android.client.music.parser;

import com.letv.android.client.music.model.BaseInfo;
import com.letv.android.client.music.model.CheckUpdateInfo;
import com.letv.android.client.music.model.JingPinInfo;
import com.letv.android.client.music.model.LoadingVideoPlayerInfo;
import com.letv.android.client.music.model.PerformerChildInfo;
import com.letv.android.client.music.model.PerformerInfo;
import com.letv.android.client.music.model.PlaylistHotInfo;
import com.letv.android.client.music.model.RecommandInfo;
import com.letv.android.client.music.model.SearchInfo;
import com.letv.android.client.music.model.SubPlayListInfo;
import com.letv.android.client.music.model.VideoInfo;
import com.letv.android.client.music.model.VideoItem;
import com.letv.android.client.music.model.WeiboSquareInfo;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * JsonParser
 * letv逻辑的数据源为Json
 */ 

public class LetvJsonParser implements Parser{
	
	/**
	 * Single shared instance, created on the first call to getInstance. The parser keeps no
	 * per-call fields, so each result lives only in the BaseInfo built for that call.
	 */
	private static LetvJsonParser letvjsonParser = null;
	
	private LetvJsonParser(){}
	
	/** 获取LetvJsonParser实例 */
	public static LetvJsonParser getInstance(){
		// Created lazily on the first request; later calls return the same object.
		if(letvjsonParser == null) {
			letvjsonParser = new LetvJsonParser();
		}
		return letvjsonParser;
	}
	
	/** 对外接口 */
	@Override
	public Object doParser(int ikey, String strJson) throws Exception{
		
		// Key 0 is rejected here before any model is built, so callers get an error instead of a
		// null result for it.
		if(ikey == 0) throw new IllegalArgumentException("resource is null!");
		
		// A fresh model is built for each call. A non-zero key outside the mapping yields null
		// here, doParserJson then matches no branch, and null is returned as the result.
		BaseInfo baseInfo = getBaseInfo(ikey);
		try {	
			// Fills baseInfo in place, so returning it afterwards hands the caller the model
			// already populated and of the type that matches the key.
			doParserJson(ikey, strJson, baseInfo);
			return baseInfo;                           	
		} 
		catch (Exception e) {	
			e.printStackTrace();
			// baseInfo is null when the key had no mapping, so cleanup is skipped in that case.
			if(baseInfo != null){
				baseInfo.releaseResources();
			}
			// Callers receive only this message with the key; the underlying exception is reported
			// only through the printed stack trace.
			throw new Exception("parse json occur errors:"+ikey);
		}
	}
	
	/** 通过ikey获取对应的BaseInfo */
	private BaseInfo getBaseInfo(int ikey) throws RuntimeException{
		// Maps each task key to an empty model. Two pairs share a type: VIDEO_KEY and
		// SEARCH_RESULT_KEY both get VideoInfo, and PERFORMERCHILD_KEY and PLAYERFINISH_KEY both
		// get PerformerChildInfo; doParserJson routes each pair to the same routine. When adding a
		// key, change this chain and doParserJson together, or the model stays empty or the
		// routine receives null.
		BaseInfo bt = ikey == 0 ? null : 
					  ikey == LetvTaskMark.RECOMMAND_KEY ? new RecommandInfo() : 
					  ikey == LetvTaskMark.CHECKUPDATE_KEY ? new CheckUpdateInfo() : 
					  ikey == LetvTaskMark.PERFORMER_KEY ? new PerformerInfo() : 
					  LetvTaskMark.PERFORMERCHILD_KEY == ikey ? new PerformerChildInfo() : 
					  LetvTaskMark.VIDEO_KEY == ikey ? new VideoInfo() : 
					  LetvTaskMark.PLAYLISTHOT_KEY == ikey ? new PlaylistHotInfo() :
					  LetvTaskMark.LOADING_VIDEOPLAYER_KEY == ikey ? new LoadingVideoPlayerInfo() :	
					  LetvTaskMark.WEIBOSQUAREVIEW_KEY == ikey ? new WeiboSquareInfo() :
					  LetvTaskMark.JINGPINVIEW_KEY == ikey ? new JingPinInfo() :	
					  LetvTaskMark.SEARCH_RESULT_KEY == ikey ? new VideoInfo() :
					  LetvTaskMark.SUBPLAYLIST_KEY == ikey ? new SubPlayListInfo() :
					  LetvTaskMark.SEARCH_KEY == ikey?new SearchInfo():
					  LetvTaskMark.PLAYERFINISH_KEY == ikey ? new PerformerChildInfo() : null;
					  
		return bt;
	}
	
	/** 解析Json */
	private void doParserJson(int ikey, String strJson, BaseInfo baseInfo) throws JSONException{
		
		if(ikey == 0) return;

		// Each cast relies on getBaseInfo having created the matching type for the same key. A key
		// with no branch leaves baseInfo untouched.
		if(ikey == LetvTaskMark.RECOMMAND_KEY) parseRecommandJson(strJson, (RecommandInfo)baseInfo);
		else if(ikey == LetvTaskMark.CHECKUPDATE_KEY) parseCheckUpdateJson(strJson, (CheckUpdateInfo)baseInfo);
		else if(ikey == LetvTaskMark.PERFORMER_KEY) parsePerformerJson(strJson, (PerformerInfo)baseInfo);
		else if(ikey == LetvTaskMark.PERFORMERCHILD_KEY) parsePerformerChildJson(strJson, (PerformerChildInfo)baseInfo);
		else if(ikey == LetvTaskMark.VIDEO_KEY) parseVideoJson(strJson, (VideoInfo)baseInfo);
		else if(ikey == LetvTaskMark.PLAYLISTHOT_KEY) parsePlaylistHotJson(strJson, (PlaylistHotInfo)baseInfo);
		else if(ikey == LetvTaskMark.LOADING_VIDEOPLAYER_KEY) parseLoadingVideoPlayerJson(strJson, (LoadingVideoPlayerInfo)baseInfo);
		else if(ikey == LetvTaskMark.WEIBOSQUAREVIEW_KEY) parseWeiboSquareLetvJson(strJson, (WeiboSquareInfo)baseInfo);
		else if(ikey == LetvTaskMark.JINGPINVIEW_KEY) parseJingPinJson(strJson, (JingPinInfo)baseInfo);
		else if(ikey == LetvTaskMark.SUBPLAYLIST_KEY) parseSubPlayListJson(strJson, (SubPlayListInfo)baseInfo);
		else if(ikey == LetvTaskMark.SEARCH_RESULT_KEY) parseVideoJson(strJson, (VideoInfo)baseInfo);
		else if(ikey == LetvTaskMark.SEARCH_KEY)parseSearchJson(strJson, (SearchInfo)baseInfo);
		else if(ikey == LetvTaskMark.PLAYERFINISH_KEY) parsePerformerChildJson(strJson, (PerformerChildInfo)baseInfo);
	}
	
    /** 不支持InputStream形式的数据 */
    @Override
	public Object doParser(int ikey, InputStream is) throws Exception {
		// Stream input is not parsed: every call returns null, so callers must pass the JSON as a
		// string.
		return null;
	}

    private void parseCheckUpdateJson(String strJson, CheckUpdateInfo checkUpdateInfo)
 			throws JSONException {
 		
 		// The update payload is one flat object. Each of the three fields is required, and a
 		// missing one throws JSONException, which doParser turns into its keyed failure.
 		JSONObject jsonobject = new JSONObject(strJson);
		checkUpdateInfo.setVersion(jsonobject.getString("version"));
		checkUpdateInfo.setDesc(jsonobject.getString("desc"));
		checkUpdateInfo.setApkurl(jsonobject.getString("apkurl"));
 	}
    
    /** 二级页面 */
    private void parseSubPlayListJson(String strJson, SubPlayListInfo pfi) throws JSONException {
    	ArrayList<SubPlayListInfo.SubPlayListItem> videoList = pfi.getvideoList();
    
    	JSONObject jsonobject = new JSONObject(strJson);
    	// Unlike the other counted routines, this one keeps the total as a string through
    	// setInfoCount, so no numeric check happens here.
    	pfi.setInfoCount(jsonobject.getString("total"));
    	JSONArray jsonArray = jsonobject.getJSONArray("data");
 	
    	// Walks every element of data in order. An empty array adds nothing and is not an error.
    	for(int i=0; i!=jsonArray.length(); i++) {

	    	JSONObject jsonobj = jsonArray.getJSONObject(i);
	    	// Each item comes from the info object's own factory method and is filled before being
	    	// appended, so a row that fails midway is never added.
	    	SubPlayListInfo.SubPlayListItem vi = pfi.getSubPlayListItem();
	    	
	    	vi.setStrActor(jsonobj.getString("actor"));
	    	vi.setStrActorid(jsonobj.getString("actorid"));
	    	vi.setStrIcon(jsonobj.getString("icon"));
	    	vi.setStrPlaycount(jsonobj.getString("playcount"));
	    	vi.setStrTitle(jsonobj.getString("title"));
	    	// Here the item's vid is read from the id key, while recommendation rows read it from
	    	// vid.
	    	vi.setStrVid(jsonobj.getString("id"));  
	    	
	    	vi.setStrIntro(jsonobj.getString("intro"));
	    	vi.setStrStory(jsonobj.getString("story"));
	    	vi.setStrPlayURL(jsonobj.getString("playurl"));
	    	vi.setStrDownURL(jsonobj.getString("downurl"));
	    	vi.setStrSize(jsonobj.getString("size"));
	    	
	    	videoList.add(vi);
    	}
    }
    
    /** 精品 */
    private void parseJingPinJson(String strJson, JingPinInfo pfi) throws JSONException {
    	ArrayList<JingPinInfo.JingPinItem> videoList = pfi.getvideoList();
    
    	// This payload is a bare JSON array with no total, unlike the lists wrapped in an object.
    	JSONArray jsonArray = new JSONArray(strJson);
 	
    	for(int i=0; i!=jsonArray.length(); i++) {

	    	JSONObject jsonobj = jsonArray.getJSONObject(i);
	    	JingPinInfo.JingPinItem vi = pfi.getJingPinItem();
	    	
	    	vi.setStrAppUrl(jsonobj.getString("app_url"));
	    	vi.setStrIconUrl(jsonobj.getString("icon_url"));
	    	vi.setStrName(jsonobj.getString("name"));
	    	vi.setSlogan(jsonobj.getString("slogan"));
	    
	    	vi.setIntro(jsonobj.getString("intro"));

	    	videoList.add(vi);
    	}
    }
    
	private void parseRecommandJson(String strJson, RecommandInfo recommandInfo) throws JSONException {
		
		ArrayList<RecommandInfo.RecommandItem> videoList = recommandInfo.getvideoList();
    
        // Requires a root object with a data array; no total is read for recommendations.
        JSONObject jsonobject = new JSONObject(strJson);
		JSONArray jsonArray = jsonobject.getJSONArray("data");
 	
		for(int i=0; i!=jsonArray.length(); i++) {

	    	JSONObject jsonobj = jsonArray.getJSONObject(i);
	    	// Each row needs all thirteen fields below. One missing key aborts the whole parse,
	    	// including rows already added.
	    	RecommandInfo.RecommandItem vi = recommandInfo.getVideoItem();
	    	vi.setStrtag(jsonobj.getString("tag"));
	    	vi.setStractor(jsonobj.getString("actor"));
	    	vi.setStractorid(jsonobj.getString("actorid"));
	    	vi.setStrtitle(jsonobj.getString("title"));
	    	vi.setStricon(jsonobj.getString("icon"));
	    	vi.setStrbigicon(jsonobj.getString("bigicon"));
	    	vi.setStrvid(jsonobj.getString("vid"));
	    	vi.setStrtype(jsonobj.getString("type"));
	    	vi.setStrstory(jsonobj.getString("story")); 
	    	vi.setStrintro(jsonobj.getString("intro")); 
	    	vi.setStrplayurl(jsonobj.getString("playurl")); 
	    	vi.setStrdownurl(jsonobj.getString("downurl")); 
	    	vi.setStrsize(jsonobj.getString("size")); 
	    	videoList.add(vi);
		}
    }
	
	/** 在线视频 */
    private void parseVideoJson(String strJson, VideoInfo videoInfo) throws JSONException {
    	
    	ArrayList<VideoItem> videoList = videoInfo.getvideoList();
        JSONObject jsonobject = new JSONObject(strJson);
 	    JSONArray jsonArray = jsonobject.getJSONArray("data");
 	
    	for(int i=0; i!=jsonArray.length(); i++) {

	    	JSONObject jsonobj = jsonArray.getJSONObject(i);
	    	VideoItem vi = videoInfo.getVideoItem();
	    	vi.setStrsong(jsonobj.getString("title"));
	    	vi.setStractor(jsonobj.getString("actor"));
	    	vi.setStractorid(jsonobj.getString("actorid"));
	    	vi.setStrplaycount(jsonobj.getString("playcount"));
	    	// The video id is read from the id key, matching the sub-playlist rows.
	    	vi.setStrvid(jsonobj.getString("id"));  
	    	vi.setStricon(jsonobj.getString("icon"));
	    	vi.setStrintro(jsonobj.getString("intro"));
	    	vi.setStrstory(jsonobj.getString("story"));
	    	vi.setStrplayurl(jsonobj.getString("playurl"));
	    	vi.setStrdownurl(jsonobj.getString("downurl"));
	    	vi.setStrsize(jsonobj.getString("size"));
	    	
	    	videoList.add(vi);
    	}
    	
    	/** 项目总数 */
    	String total = jsonobject.getString("total");
    	// The total is read as a string after the list is built and converted with
    	// Integer.parseInt, so "25" becomes 25. A non-numeric value raises NumberFormatException,
    	// which doParser also catches as a parse failure.
    	videoInfo.setTotal(Integer.parseInt(total));
    }
    
    /** 搜索关键字 */
    private void parseSearchJson(String strJson, SearchInfo searchkeyInfo) throws JSONException {
    
    	ArrayList<SearchInfo.SearchWord> searchkeyList = searchkeyInfo.getsearchkeyList();
        // Search keywords arrive as a bare array of objects, and each one contributes only its
        // keyword field.
        JSONArray jsonArray = new JSONArray(strJson);
 	
    	for(int i=0; i!=jsonArray.length(); i++) {

	    	JSONObject jsonobj = jsonArray.getJSONObject(i);
	    	// SearchWord instances come from a static factory on SearchInfo, not from the
	    	// searchkeyInfo instance.
	    	SearchInfo.SearchWord sw = SearchInfo.getSearchWord();
	    	sw.setSearch_word_name(jsonobj.getString("keyword"));
	    	
	    	searchkeyList.add(sw);
    	}
    }
    
    private void parseLoadingVideoPlayerJson(String strJson, LoadingVideoPlayerInfo loadingvideoplayerInfo) throws JSONException {
    
    	JSONObject jsonobject = new JSONObject(strJson);
		// The player details sit in a single nested data object, not an array, so only one set of
		// fields is filled.
		JSONObject jsonobj = jsonobject.getJSONObject("data");
		
    	loadingvideoplayerInfo.setStrstory(jsonobj.getString("story")); 
    	loadingvideoplayerInfo.setStrintro(jsonobj.getString("intro")); 
    	loadingvideoplayerInfo.setStrplayurl(jsonobj.getString("playurl")); 
    	loadingvideoplayerInfo.setStrdownurl(jsonobj.getString("downurl")); 
    	loadingvideoplayerInfo.setStrstory(jsonobj.getString("story")); 

    }

    /** 广场 */
    private void parseWeiboSquareLetvJson(String strJson, WeiboSquareInfo pfi) throws JSONException {
    	ArrayList<WeiboSquareInfo.WeiboSquareItem> videoList = pfi.getvideoList();
    
    	JSONObject jsonobject = new JSONObject(strJson);
    	// total is read as an int; getInt fails the whole parse if it is absent or not numeric.
    	pfi.setTotal(jsonobject.getInt("total"));
    	JSONArray jsonArray = jsonobject.getJSONArray("data");
 	
    	for(int i=0; i!=jsonArray.length(); i++) {

	    	JSONObject jsonobj = jsonArray.getJSONObject(i);
	    	WeiboSquareInfo.WeiboSquareItem vi = pfi.getWeiboSquareItem();
	    	// Every user field is read with getString and is required, so one missing field in any
	    	// row aborts the parse of the whole page.
	    	vi.setAllow_all_act_msg(jsonobj.getString("allow_all_act_msg"));
	    	vi.setCity(jsonobj.getString("city"));
	    	
	    	vi.setCreated_at(jsonobj.getString("created_at"));
	    	vi.setDescription(jsonobj.getString("description"));
	    	vi.setDomain(jsonobj.getString("domain"));
	    	vi.setFavourites_count(jsonobj.getString("favourites_count"));
	    	vi.setFollowers_count(jsonobj.getString("followers_count"));
	    	
	    	vi.setFollowing(jsonobj.getString("following"));
	    	vi.setFriends_count(jsonobj.getString("friends_count"));
	    	vi.setGender(jsonobj.getString("gender"));
	    	vi.setGeo_enabled(jsonobj.getString("geo_enabled"));
	    	vi.setId(jsonobj.getString("id"));
	    	
	    	vi.setLocation(jsonobj.getString("location"));
	    	vi.setName(jsonobj.getString("name"));
	    	vi.setProfile_image_url(jsonobj.getString("profile_image_url"));
	    	vi.setProvince(jsonobj.getString("province"));
	    	vi.setScreen_name(jsonobj.getString("screen_name"));
	    	
	    	vi.setStatuses_count(jsonobj.getString("statuses_count"));
	    	vi.setUrl(jsonobj.getString("url"));
	    	vi.setVerified(jsonobj.getString("verified"));
	    	
	    	videoList.add(vi);
    	}
    }
    
    /** 热门歌单 */
	private void parsePlaylistHotJson(String strJson, PlaylistHotInfo pfi) throws JSONException {
		
		ArrayList<PlaylistHotInfo.PlaylistHotItem> videoList= pfi.getvideoList();
        JSONObject jsonobject = new JSONObject(strJson);
        // The count is read before the array, so a missing total fails the parse before any item
        // is built.
        pfi.setTotal(jsonobject.getInt("total"));
		JSONArray jsonArray = jsonobject.getJSONArray("data");
 	
		for(int i=0; i!=jsonArray.length(); i++) {

	    	JSONObject jsonobj = jsonArray.getJSONObject(i);
	    	PlaylistHotInfo.PlaylistHotItem vi = pfi.getPlaylistHotItem();
	    	
	    	vi.setStrAlbumID(jsonobj.getString("aid"));
	    	vi.setStrTitle(jsonobj.getString("title"));
	    	vi.setStrActorName(jsonobj.getString("actor"));
	    	vi.setStrCount(jsonobj.getString("count"));
	    	vi.setStrIconURL(jsonobj.getString("icon"));

	    	videoList.add(vi);
		}
    }
    
    /** 明星子节目 */
	private void parsePerformerChildJson(String strJson, PerformerChildInfo pfi) throws JSONException {
		
		ArrayList<PerformerChildInfo.PerformerChildItem> videoList = pfi.getvideoList();
		// The list is emptied first, so this routine, shared by the performer-child and
		// player-finish keys, never appends to items the info object already holds.
		videoList.clear();
		
        JSONObject jsonobject = new JSONObject(strJson);
        pfi.setTotal(jsonobject.getInt("total"));
        
        /** staricon可能不存在 */
        try {
        	// staricon is optional. If reading it fails, the error is only logged and the star
        	// icon is left unset, while total and data stay required.
        	pfi.setStarIcon(jsonobject.getString("staricon"));
        }catch(Exception e) {
        	LetvLog.e("DEV", "LetvJsonParser_ParsePerformerChildJson_no_staricon");
        }

		JSONArray jsonArray = jsonobject.getJSONArray("data");
 	
		for(int i=0; i!=jsonArray.length(); i++) {

	    	JSONObject jsonobj = jsonArray.getJSONObject(i);
	    	PerformerChildInfo.PerformerChildItem vi = pfi.getPerformerChildItem();
	    	
	    	vi.setStrVideoID(jsonobj.getString("id"));
	    	vi.setStrTitle(jsonobj.getString("title"));
	    	vi.setStrActorName(jsonobj.getString("actor"));
	    	vi.setStrActorID(jsonobj.getString("actorid"));
	    	vi.setStrPlayCount(jsonobj.getString("playcount"));
	    	vi.setStrIconURL(jsonobj.getString("icon"));
	    	vi.setStrIntro(jsonobj.getString("intro"));
	    	vi.setStrStory(jsonobj.getString("story"));
	    	vi.setStrPlayURL(jsonobj.getString("playurl"));
	    	vi.setStrDownURL(jsonobj.getString("downurl"));
	    	vi.setStrSize(jsonobj.getString("size"));

	    	videoList.add(vi);
		}
    }
	
	/** 明星 */
	private void parsePerformerJson(String strJson, PerformerInfo pfi) throws JSONException {
		
		ArrayList<PerformerInfo.PerformerItem> videoList = pfi.getvideoList();
        JSONObject jsonobject = new JSONObject(strJson);
        // The performer list carries a required integer total ahead of its data array, and each
        // row keeps only actor, icon and id.
        pfi.setTotal(jsonobject.getInt("total"));
		JSONArray jsonArray = jsonobject.getJSONArray("data");
 	
		for(int i=0; i!=jsonArray.length(); i++) {

	    	JSONObject jsonobj = jsonArray.getJSONObject(i);
	    	PerformerInfo.PerformerItem vi = pfi.getPerformerItem();
	    	
	    	vi.setStrActor(jsonobj.getString("actor"));
	    	vi.setStrIcon(jsonobj.getString("icon"));
	    	vi.setStrId(jsonobj.getString("id"));
	    	videoList.add(vi);
		}
    }
}
