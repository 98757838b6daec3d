/*
 * Builds one request description for each kind of server call and hands it to a shared background
 * pool. Each public method fills a fresh Resource with a key from LetvTaskMark, a request type, a
 * URL and a protocol. It wraps the Resource with the caller's EventListener in a task and queues
 * it on ThreadPoolManager, returning at once without the reply. Task copies the Resource's key and
 * passes it to the listener's success or failure callback, so a listener shared by several
 * requests tells replies apart by that key. Images go through InflateImageTask, play-URL lookups
 * through GetRealPlayURLTask, one call through WeiboTask and the rest through ConnectionTask.
 */
package com.letv.android.client.music.event;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.EventListener;
import com.letv.android.client.music.net.ProtocolManager;
import com.letv.android.client.music.util.Constant;
import com.letv.android.client.music.util.LTConfiguration;
import com.letv.android.client.music.util.LetvTaskMark;
import com.letv.android.client.music.util.SysUtil;

import java.net.URLEncoder;
import java.util.Hashtable;

public class LetvTaskManager {
	/**
	 * Created lazily on the first getInstance call; the class holds no other state, so every
	 * caller shares one instance.
	 */
	private static LetvTaskManager instance;

	private LetvTaskManager() {

	}

	public static LetvTaskManager getInstance() {
		if (instance == null)
			instance = new LetvTaskManager();
		return instance;
	}

	/**
	 * The reply reaches eventListener later under CHECKUPDATE_KEY, never as a return value.
	 */
	public void docheckVersonUpdateTask(EventListener eventListener) {
		Resource r = new Resource();
		r.setKey(LetvTaskMark.CHECKUPDATE_KEY);
		r.setType(ProtocolManager.GET);
		r.setUrl(Constant.VERSION_INFO_URL);
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}
	
	/**
	 * Reports device and client details as query pairs on a fixed statistics URL; each pair is
	 * written as &name=value so it joins the parameters the base URL already ends with.
	 */
	public void dosendClientmessageTask(EventListener eventListener) {
		StringBuffer buf=new StringBuffer();
		// The listener must be a BaseActivity because its application context feeds the SysUtil
		// lookups; any other EventListener makes this cast throw ClassCastException before
		// anything is queued.
		BaseActivity baseActivity=(BaseActivity)eventListener;
		
		buf.append("&").append("os").append("=").append("android");
		// Spaces are stripped from most values because they are appended without URL encoding;
		// only resolution goes through URLEncoder.
		buf.append("&").append("source").append("=").append(LTConfiguration.getSource().replace(" ", ""));
		buf.append("&").append("imei").append("=").append(SysUtil.getIMEI(baseActivity.getApplicationContext()).replace(" ", ""));
		buf.append("&").append("imsi").append("=").append(SysUtil.getIMSI(baseActivity.getApplicationContext()).replace(" ", ""));
		buf.append("&").append("simsn").append("=").append(SysUtil.getSIMSerialNum(baseActivity.getApplicationContext()).replace(" ", ""));
		buf.append("&").append("osversion").append("=").append(android.os.Build.VERSION.RELEASE);
		// Build fields may be null, so each is checked and replaced with an empty value; the
		// SysUtil and LTConfiguration results are not checked, and a null from one of them would
		// throw NullPointerException at its replace call.
		buf.append("&").append("model").append("=").append(android.os.Build.MODEL != null ? android.os.Build.MODEL.replace(" ", "") : "");
		buf.append("&").append("board").append("=").append(android.os.Build.BOARD != null ? android.os.Build.BOARD.replace(" ", "") : "");
		buf.append("&").append("brand").append("=").append(android.os.Build.BRAND != null ? android.os.Build.BRAND.replace(" ", "") : "");
		buf.append("&").append("buildid").append("=").append(android.os.Build.ID != null ? android.os.Build.ID.replace(" ", "") : "");
		buf.append("&").append("display").append("=").append(android.os.Build.DISPLAY != null ? android.os.Build.DISPLAY.replace(" ", "") : "");
		buf.append("&").append("resolution").append("=").append(URLEncoder.encode(SysUtil.getMobileResolution(baseActivity.getApplicationContext())));
		buf.append("&").append("accesstype").append("=").append(SysUtil.getAccessType(baseActivity.getApplicationContext()));
		buf.append("&").append("macaddress").append("=").append(SysUtil.getWifiMacAddress(baseActivity.getApplicationContext()));
		buf.append("&").append("clientversion").append("=").append(SysUtil.getClientVersionName(baseActivity.getApplicationContext()).replace(" ", ""));
		buf.append("&").append("partner").append("=").append(LTConfiguration.getPartner().replace(" ", ""));
		
		Resource r = new Resource();
		// Both play-error reports use the same SENDMESSAGE_KEY, so the key alone does not tell the
		// listener which of the three calls answered.
		r.setKey(LetvTaskMark.SENDMESSAGE_KEY);
		r.setType(ProtocolManager.GET);
		// The final replace removes spaces left in values appended unstripped, such as osversion,
		// so the URL carries none; it is used as built with no further encoding.
		r.setUrl("http://app.music-vendor.example/android/index.php?mod=stat&ctl=info&act=add"+buf.toString().trim().replace(" ", ""));

		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}
	
	/**
	 * errorData is appended raw to VIDEO_STAT_URL, so the caller must pass an already formed and
	 * encoded query string.
	 */
	public void dosendPlayErrormessageTask(EventListener eventListener, String errorData) {
		Resource r = new Resource();
		r.setKey(LetvTaskMark.SENDMESSAGE_KEY);
		r.setType(ProtocolManager.GET);
		r.setUrl(Constant.VIDEO_STAT_URL + errorData);
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}
	
	/**
	 * Sends the same report as a POSTFORPARAMS request: the table travels as the Resource's
	 * parameters and the URL carries none.
	 */
	public void dosendPlayErrormessageTask(EventListener eventListener, Hashtable<String ,String> params) {
		Resource r = new Resource();
		r.setKey(LetvTaskMark.SENDMESSAGE_KEY);
		r.setType(ProtocolManager.POSTFORPARAMS);
		r.setUrl(Constant.VIDEO_STAT_URL);
		r.setRequestProtocol(ProtocolManager.HTTP);
		// The Hashtable is stored as given, not copied, so the caller should not change it after
		// queuing.
		r.setRequestParams(params);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}

	
	public void dogetSubPlayListmessageTask(EventListener eventListener, String ablum_id) {
		Resource r = new Resource();
		r.setKey(LetvTaskMark.SUBPLAYLIST_KEY);
		r.setType(ProtocolManager.GET);
		// ablum_id fills the single format slot of SUBPLAYLIST_URL without encoding.
		r.setUrl(String.format(Constant.SUBPLAYLIST_URL, ablum_id));
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}

	public void dogetJingPinmessageTask(EventListener eventListener) {
		Resource r = new Resource();
		r.setKey(LetvTaskMark.JINGPINVIEW_KEY);
		r.setType(ProtocolManager.GET);
		r.setUrl(Constant.JINGPINURL);
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}

	public void dogetRecommandmessageTask(EventListener eventListener) {
		Resource r = new Resource();
		r.setKey(LetvTaskMark.RECOMMAND_KEY);
		r.setType(ProtocolManager.GET);
		r.setUrl(Constant.RECOMMAND_URL);
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}

	public void dogetWeiboSquareMessageTask(EventListener eventListener, int type, int start) {
		// num fixes the page size at 10; type, start and num fill the three format slots of
		// WEIBOSQUAREURL in that order.
		int num = 10;
		Resource r = new Resource();
		r.setKey(LetvTaskMark.WEIBOSQUAREVIEW_KEY);
		r.setType(ProtocolManager.GET);
		r.setUrl(String.format(Constant.WEIBOSQUAREURL, type, start, num));
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}

	public void dogetPlaylistMessageTask(EventListener eventListener, int type, int start) {
		int num = 10;
		Resource r = new Resource();
		// All three lists share PLAYLISTHOT_KEY, so the listener sees the same key whichever list
		// was asked for.
		r.setKey(LetvTaskMark.PLAYLISTHOT_KEY);
		r.setType(ProtocolManager.GET);
		// type 1 picks PLAYLISTHOT_URL, 2 picks PLAYLISTRECOMMAND_URL and 3 picks PLAYLISTNEW_URL;
		// any other value leaves the URL null and the task is still queued with it.
		if (1 == type) {
			r.setUrl(String.format(Constant.PLAYLISTHOT_URL, start, num));
		} else if (2 == type) {
			r.setUrl(String.format(Constant.PLAYLISTRECOMMAND_URL, start, num));
		} else if (3 == type) {
			r.setUrl(String.format(Constant.PLAYLISTNEW_URL, start, num));
		}
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}

	public void dogetPlayerFinishMessageTask(EventListener eventListener, String aritstid) {
		Resource r = new Resource();
		r.setKey(LetvTaskMark.PLAYERFINISH_KEY);
		r.setType(ProtocolManager.GET);
		r.setUrl(String.format(Constant.PLAYERFINISH_URL, aritstid));
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}

	public void dogetPerformerChildMessageTask(EventListener eventListener, String category, int offset) {
		// Page size is fixed at 10; category, offset and limit fill the format slots in that
		// order, and the performer call below follows the same pattern with area.
		int limit = 10;
		Resource r = new Resource();
		r.setKey(LetvTaskMark.PERFORMERCHILD_KEY);
		r.setType(ProtocolManager.GET);
		r.setUrl(String.format(Constant.PERFORMERCHILD_URL, category, offset, limit));
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}

	public void dogetPerformermessageTask(EventListener eventListener, String area, int offset) {
		int limit = 10;
		Resource r = new Resource();
		r.setKey(LetvTaskMark.PERFORMER_KEY);
		r.setType(ProtocolManager.GET);
		r.setUrl(String.format(Constant.PERFORMER_URL, area, offset, limit));
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}

	public void dogetVideomessageTask(EventListener eventListener, int stype, int offset) {
		Resource r = new Resource();
		r.setKey(LetvTaskMark.VIDEO_KEY);
		r.setType(ProtocolManager.GET);
		// Built inline rather than from Constant: stype becomes areaid, offset becomes start and
		// num is fixed at 10, so stype 3 with offset 20 ends the query with
		// areaid=3&orderby=&date=&start=20&num=10.
		String url = "http://app.m.music-vendor.example/android/index.phtml?mod=androidphonemv20&ctl=videolist&act=index&cid=66&areaid="
				+ stype + "&orderby=&date=&start=" + offset + "&num=" + 10;
		r.setUrl(url);
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}

	public void dogetSearchmessageTask(EventListener eventListener) {
		Resource r = new Resource();
		r.setKey(LetvTaskMark.SEARCH_KEY);
		r.setType(ProtocolManager.GET);
		// The fixed argument 10 is the only value put into SEARCH_URL.
		r.setUrl(String.format(Constant.SEARCH_URL, 10));
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}

	public void dogetSearchResultmessageTask(EventListener eventListener, String search_key,
			int currentStartIndex) {
		Resource r = new Resource();
		r.setKey(LetvTaskMark.SEARCH_RESULT_KEY);
		r.setType(ProtocolManager.GET);
		// The one-argument URLEncoder.encode uses the platform default charset; the start index
		// and a fixed 10 fill the next two slots.
		r.setUrl(String.format(Constant.SEARCH_RESULT_URL, URLEncoder.encode(search_key), currentStartIndex,
				10));
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}

	public void dogetLoadingVideoPlayerTask(EventListener eventListener, String vid) {
		Resource r = new Resource();
		r.setKey(LetvTaskMark.LOADING_VIDEOPLAYER_KEY);
		r.setType(ProtocolManager.GET);
		// vid becomes the last path segment without encoding.
		r.setUrl("http://phone.music-vendor.example/clientapi/androidphonemv20/video/index/id/" + vid);
		r.setRequestProtocol(ProtocolManager.HTTP);
		ConnectionTask ct = new ConnectionTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}

	public void dogetImageTask(EventListener eventListener, String url, ImageView imageView) {
		// Defaults config to false.
		dogetImageTask(eventListener,url,imageView,false);
	}
	
	public void dogetImageTask(EventListener eventListener, String url, ImageView imageView,Boolean config) {
		ImageResource r = new ImageResource();
		r.setKey(LetvTaskMark.GETIMAGE_KEY);
		// request protocol: 1 = https, 0 = http
		if (url.toLowerCase().startsWith("https")) {
			r.setRequestProtocol(ProtocolManager.HTTPS);
		}else{
			r.setRequestProtocol(ProtocolManager.HTTP);
		}
		r.setType(ProtocolManager.GET);
		r.setImageView(imageView);
		r.setUrl(url);
		// setImageQuality is called on the class, not on the task, so the choice is applied before
		// the task object is created.
		InflateImageTask.setImageQuality(config);
		InflateImageTask ct = new InflateImageTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}
	
	public void dogetImageTask(EventListener eventListener, String url, FrameLayout imageFrame) {
		dogetImageTask(eventListener,url,imageFrame,false);
	}
	
	public void dogetImageTask(EventListener eventListener, String url, FrameLayout imageFrame,Boolean config) {
		ImageResource r = new ImageResource();
		r.setKey(LetvTaskMark.GETIMAGE_KEY);
		// A null url queues nothing, and the listener gets no callback.
		if(url != null){
			if (url.toLowerCase().startsWith("https")) {
				r.setRequestProtocol(ProtocolManager.HTTPS);
			}else{
				r.setRequestProtocol(ProtocolManager.HTTP);
			}
			r.setType(ProtocolManager.GET);
			r.setFrame(imageFrame);
			r.setUrl(url);
			InflateImageTask.setImageQuality(config);
			InflateImageTask ct = new InflateImageTask(eventListener, r);
			ThreadPoolManager.getInstance().addTask(ct);
		}
	}


	/**
	 * The url is always fetched as HTTP whatever its scheme, and GetRealPlayURLTask handles the
	 * reply.
	 */
	public void dogetRealPlayUrlTask(EventListener eventListener, String url){
		Resource r = new Resource();
		r.setKey(LetvTaskMark.GETREALPLAYURL_KEY);
		r.setType(ProtocolManager.GET);
		r.setUrl(url);
		r.setRequestProtocol(ProtocolManager.HTTP);
		GetRealPlayURLTask ct = new GetRealPlayURLTask(eventListener, r);
		ThreadPoolManager.getInstance().addTask(ct);
	}
	
	public void dogetWeiboDataTask(EventListener eventListener, int resourceId, Object obj) {
		// No URL, type or protocol is set, so the Resource keeps its constructor defaults;
		// resourceId becomes the key and obj travels as the request object for WeiboTask.
		Resource resource = new Resource();
		resource.setKey(resourceId);
		resource.setObject(obj);
		WeiboTask ct = new WeiboTask(eventListener, resource);
		ThreadPoolManager.getInstance().addTask(ct);
	}

}
