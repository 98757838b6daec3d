/*
 * Holds constants used across the app: server URL templates, page size, region ids, three state
 * codes, and HTTP and thread-pool settings. Most URL templates carry positional %1$s-style slots
 * for String.format. Most also end with pcode and version query parameters, which are joined in
 * when the class is initialized.
 */
package com.letv.android.client.music.util;

public class Constant {

	/**
	 * 渠道号
	 */
	public static final String PCODE = LTConfiguration.getPcode();
	/**
	 * 用于数据统计的key
	 */
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	/**
	 * @description 获取视频列表URL
	 */
	public static final String VIDEO_URL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=androidphonemv20&ctl=videolist&act=index"; // 获取视频列表接口
	/**
	 * These URL strings are built at class initialization. PCODE comes from a method call, so it
	 * has to be declared above every URL that uses it, or those URLs would contain "null". VERSION
	 * is a compile-time constant, so it is inlined wherever it is declared.
	 */
	public static final String VIDEO_STAT_URL = "http://api.musicclient.example"
			+ "/android/index.php?mod=stat&ctl=videostat&act=add&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION; // 视频统计接口
	/**
	 * @description 获取明星列表
	 *              areaid为分类ID，start为起始位置，num为获取个数
	 */
	public static final String PERFORMER_URL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=androidphonemv20&ctl=starlist&act=index&areaid=%1$s&start=%2$s&num=%3$s&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;// 获取明星列表的URL
	/**
	 * @description 获取明星子列表
	 */
	public static final String PERFORMERCHILD_URL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=androidphonemv20&ctl=starvideo&act=index&id=%1$s&start=%2$s&num=%3$s&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;// 获取明星子列表的URL

	/**
	 * Takes one slot, the album id, for example String.format(SUBPLAYLIST_URL, id).
	 */
	public static final String SUBPLAYLIST_URL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=androidphonemv20&ctl=albumdetail&act=index&id=%1$s&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;// 点击专辑列表item后的实际播放列表的URL

	/**
	 * @description 推荐点播接口
	 */
	public static final String RECOMMAND_URL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=androidphonemv20&ctl=index&act=index&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;// 一个推荐的播放列表的URL

	/**
	 * @description 获取节目分类列表的URL
	 */
	public static final String VIDEO_AREA_URL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=androidphonemv20&ctl=type&act=index&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;
	/**
	 * @description 获取播放结束时相关的视频的url
	 */
	public static final String PLAYERFINISH_URL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=androidphonemv20&ctl=relatevideo&act=index&id=%1$s&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;

	/**
	 * @description 获取热门专辑URL 参数：start为起始位置，num为获取个数
	 */
	public static final String PLAYLISTHOT_URL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=androidphonemv20&ctl=playlist&act=hot&start=%1$s&num=%2$s&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;

	/**
	 * @description 获取推荐专辑URL start为起始位置，num为获取个数
	 */
	public static final String PLAYLISTRECOMMAND_URL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=androidphonemv20&ctl=playlist&act=recommend&start=%1$s&num=%2$s&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;

	/**
	 * @description 获取最新专辑URL start为起始位置，num为获取个数
	 */
	public static final String PLAYLISTNEW_URL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=androidphonemv20&ctl=playlist&act=new&start=%1$s&num=%2$s&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;

	/**
	 * @description 获取微博广场数据URL type为类型，start为起始位置，num为获取个数
	 */
	public static final String WEIBOSQUAREURL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=sinaweibo&ctl=weibouser&act=list&type=%1$s&start=%2$s&num=%3$s&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;

	/**
	 * @description 版本升级接口
	 */
	public static final String VERSION_INFO_URL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=version&ctl=upgrade&act=infov1&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;
	/**
	 * 软件推荐接口
	 */
	public static final String JINGPINURL = "http://api.musicclient.example"
	+ "/android/index.phtml?mod=androidphonemv20&ctl=soft&act=index&pcode="
	+ Constant.PCODE
	+ "&version=" + Constant.VERSION;
	
	/**
	 * 获取新浪微博的唯一标识号
	 */
	public static final String GET_SINA_REGISTER_NUM = "http://api.musicclient.example"
	+ "/android/index.phtml?mod=sinaweibo&ctl=wmsms&act=getwmsmsnum&pcode="
	+ Constant.PCODE
	+ "&version=" + Constant.VERSION;
	/**
	 * 搜索页接口
	 */
	public static final String SEARCH_URL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=androidphonemv20&ctl=hotwords&act=index&num=%1$s&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;
	
	/**
	 * 搜索结果页接口
	 */
	public static final String SEARCH_RESULT_URL = "http://api.musicclient.example"
			+ "/android/index.phtml?mod=androidphonemv20&ctl=search&act=index&keyword=%1$s&start=%2$s&num=%3$s&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;
	/**
	 * 意见反馈接口
	 */
	public static final String FREEDBACK_Url = "http://api.musicclient.example"
			+ "/android/index.php?mod=minfo&ctl=feedback&act=post&pcode="
			+ Constant.PCODE + "&version=" + Constant.VERSION;
	/**
	 * 一键激活码
	 */
	public static final String ONE_KEY_REG_CODE = "123987651034";
	/**
	 * Number of items fetched per page in infinite-scrolling lists. It is the value to pass as the
	 * num slot of the start/num templates.
	 */
	public final static int listnum = 10; // 无限滚动每页加载的视频个数
	/**
	 * 下载播放器软件的网址
	 */
	public final static String SOFT_DOWNLOAD = "http://mobile.musicclient.example"
			+ "/index.php?p=2";
	/**
	 * 统计接口
	 */
	public final static String STAT_URL = "http://app.musicclient.example"
			+ "/android/index.php?mod=stat&ctl=info&act=add";

	/**
	 * 获取视频播放页url
	 */
	public static final String LOADINGVIDEOPLAYER_URL = "http://phone.musicclient.example"
			+ "/clientapi/androidphonemv20/video/index/id/";
	/**
	 * Together with SI_ISCANWRITE_TRUE (1) and SI_ISCANWRITE_FALSE (2), this gives three distinct
	 * codes for yes, no and not yet known. None of them is 0.
	 */
	public static final int SI_ISCANWRITE_NULL = 3;
	// 微博配置文件名
	public static final String WEIBO_PREFERENCES = "WEIBO";
	public static final int SI_ISCANWRITE_TRUE = 1;
	public static final int SI_ISCANWRITE_FALSE = 2;

	/**
	 * Region ids for the areaid slot of PERFORMER_URL. For example, String.format(PERFORMER_URL,
	 * AREAID_CHINESE, 0, listnum) gives areaid=150&start=0&num=10.
	 */
	public static final int AREAID_KR_JP = 40; // 韩日地区id
	public static final int AREAID_EUROPE = 70; // 欧美地区id
	public static final int AREAID_CHINESE = 150; // 华语地区id

	/**
	 * 客户端版本号
	 */
	public static final String VERSION = "2.2";
	/**
	 * User-agent
	 */
	public static final String UserAgent = "Android/0.0.1";
	/**
	 * 连接超时设置
	 */
	public static final int ConnectionTimeout = 8 * 1000;
	/**
	 * 数据连接超时设置
	 */
	public static final int SocketTimeout = 10 * 1000;
	/**
	 * 最大连接总数
	 */
	public static final int MaxTotalConnections = 20;
	/**
	 * 线程池最小线程个数数
	 */
	public static final int minThreadNum = 2;
	/**
	 * 线程池最大线程个数数
	 */
	public static final int maxThreadNum = 5;
	/**
	 * 线程池存活时间
	 */
	public static final int aliveThreadTime = 3;

}
