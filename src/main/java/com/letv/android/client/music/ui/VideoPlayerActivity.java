/*
 * Plays one item of a shared queue of music videos full screen with MediaPlayer on a SurfaceView,
 * with overlay controls, a volume bar, a playlist Gallery, play modes, Weibo sharing, download and
 * add-to-list actions. onCreate binds views in initData. getIntentValue then picks item
 * currentplayValue (1-based) from the static playerInfo and either takes a downloaded file name
 * from DBManager or asks LetvTaskManager to resolve the play URL. The URL reaches updateUIAction,
 * showVideoPlayer registers the surface callback, and surfaceCreated runs startThread, which calls
 * startplay and createPlayer on a background thread. UI changes go as numbered messages through
 * mHandler into updateUIAction, including the one-second seek bar refresh and the five-second
 * controller auto-hide. Completion, errors and gallery taps switch items by copying a PlayerItem
 * into the same fields and recreating the surface and player.
 */
package com.letv.android.client.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import weibo4andriod.Configuration;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.AnDialog;
import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.NetstateReceiver;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.VerticalSeekBar;
import com.letv.android.client.music.event.ImageResource;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.DownLoadInfo;
import com.letv.android.client.music.model.PlayerInfo;
import com.letv.android.client.music.model.RecordInfo;
import com.letv.android.client.music.parser.DataBaseParser;
import com.letv.android.client.music.ui.weibo.WeiboShare;
import com.letv.android.client.music.util.DBManager;
import com.letv.android.client.music.util.DownloadFactory;
import com.letv.android.client.music.util.DownloadInfoUtil;
import com.letv.android.client.music.util.FlurryUtil;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;
import com.letv.android.client.music.util.ResourceErrorStatisticThread;
import com.letv.android.client.music.util.SysUtil;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * The activity registers itself as the MediaPlayer's prepared, buffering, completion and error
 * listener, as the SurfaceHolder callback and as the SurfaceView's touch listener, so these
 * callbacks all land on the shared fields below.
 */
public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback, View.OnTouchListener
{

    /**
     * Milliseconds. Used as the controller auto-hide delay (5000), as DELAY_TIME / 5 = 1000 ms
     * before the controller is shown, and in startplay as the margin before the end within which a
     * saved resume point is ignored.
     */
    private static final int DELAY_TIME = 5000;

    /**
     * Built in initData around LearnGestureListener; release sets it to null, and onTouch then
     * consumes touches instead of calling it.
     */
    private GestureDetector gd;

    /**
     * Volatile because startThread's background thread assigns it through createPlayer while the
     * UI thread reads it; releaseMediaPlayer sets it to null before the old player is torn down.
     */
    private volatile MediaPlayer mMediaPlayer = null;

    /**
     * Stays null until showVideoPlayer fetches it and adds this activity as callback; item
     * switches reset it to null so the next showVideoPlayer adds the callback to the new surface
     * again.
     */
    private SurfaceHolder holder = null;

    private AudioManager audioManager = null;

    private DBManager dbManager = null;

    private RelativeLayout vpa_relative_loading = null;

    public FrameLayout vpa_rlt_frame;

    public ProgressBar default_progressbar;

    private ImageView default_image = null;

    private TextView vpa_loading_txtView_storage = null;

    private TextView vpa_rltlllr_txtView_song = null;

    private TextView vpa_rltlllr_txtView_singer = null;

    private Button vpa_loading_button_back = null;

    private RelativeLayout vpa_relative_playvideo = null;

    private RelativeLayout vpa_linear_playvideo_top = null;

    private LinearLayout vpa_linear_play = null;

    private Button vpa_button_top_back = null;

    private Button vpa_button_finish = null;

    private Button vpa_button_detail = null;

    private Button vpa_button_download = null;

    private Button vpa_button_model = null;

    private SurfaceView vpa_surfaceView = null;

    private RelativeLayout vpa_relative_bottom = null;

    private ImageView vpa_imgView_pause = null;

    private SeekBar vpa_seekBar_video;

    private TextView vpa_txtView_totaltime;

    private TextView vpa_txtView_currenttime;

    private ImageView vpa_button_voise = null;

    private LinearLayout vpa_linear_voiselinear = null;

    private VerticalSeekBar vpa_seekBar_voise = null;

    private LinearLayout vpn_linear_addto;

    private LinearLayout vpn_linear_weiboshare;

    private LinearLayout vpn_linear_model;

    private LinearLayout vpa_linear_albumContainer = null;

    private ImageView vpa_albumContainer_playlist = null;

    private LinearLayout vpa_linear_albumContainer_listContainer = null;

    private Gallery vpa_gallery_albumlist = null;

    /**
     * Fields of the item being played, copied from a PlayerItem by getIntentValue, getPlayItem and
     * the gallery click; history records, sharing, download and add-to-list read them from here.
     */
    private String videoid;

    private String stricon;

    private String videotitle;

    private String videosinger;

    private String strStory;

    private String strdetail;

    private String strplayurl;

    /**
     * Data source for createPlayer: either the resolved stream URL from updateUIAction or a local
     * file name from DBManager. createPlayer builds nothing while it is null or empty.
     */
    private String strrealplayurl;

    private String strdownloadurl;

    private String strsize;

    private String stractorid;

    /**
     * Set to true on every item switch so createPlayer builds a new player even though
     * mMediaPlayer may still be set; createPlayer clears it once a player is built.
     */
    private boolean ismodel = false;

    private RelativeLayout loadingLayout;

    private Bitmap loading_image;

    /**
     * Static queue shared across instances. This class only reads it, and each null check here
     * skips the queue logic.
     */
    public static PlayerInfo playerInfo;

    /**
     * 1-based index into playerInfo's video list, so item n sits at get(n - 1). Static, so release
     * resets it to 1 for the next instance.
     */
    public static int currentplayValue = 1;

    /**
     * Current play mode, 1 to 4, matching the four vpn_playtype_* values below; getPlayItem
     * branches on it and the model button cycles it.
     */
    public int playmodel = 1;

    /**
     * Last positive position in ms seen by getCurrentPosition; it is returned whenever the player
     * can't be queried. Reset to 0 on each item switch so the old item's position isn't reused.
     */
    private int videoplayTime = 0;

    private int vpn_playtype_order = 1;

    private int vpn_playtype_random = 2;

    private int vpn_playtype_onecircle = 3;

    private int vpn_playtype_circle = 4;

    private boolean isStoped = false;

    private Toast toast = null;

    /**
     * Set in surfaceDestroyed just before closeMe so that closeMe releases the player without
     * finishing the activity; surfaceCreated clears it.
     */
    public boolean surfaceDestory = false;

    public Weibo weibo;

    private boolean isPlaying = false;

    private int currentPlayPosition = 0;

    private int secondPlayPosition = 0;

    private int errorTime = 0;

    /**
     * Static guard read by every player accessor: false means releaseMediaPlayer has taken the
     * player, so getDuration, getCurrentPosition, seekTo, isPlaying, startplay and pauseplay leave
     * it alone. onCreate, onResume, surfaceCreated and startThread set it back to true.
     */
    public static boolean nonReleaeMediaPlayer = true;

    /**
     * Set in onStop and consumed once in onResume, which restores the play or pause UI after the
     * activity returns to the foreground.
     */
    private boolean activity_Stoped = false;

    private boolean activity_Pause;

    /**
     * The user's own pause choice from the play/pause button. onResume, startplay and a newly
     * built player check it so that coming back or recreating the player doesn't resume playback
     * by itself.
     */
    private boolean paly_Pause = false;

    /**
     * True when getIntentValue found a finished download. createPlayer then prepares
     * synchronously, and startplay posts the play, controller, scaling and seek bar messages
     * itself.
     */
    private boolean ISPLAY_LOCAL = false;

    /**
     * Message codes for mHandler, handled in updateUIAction next to the task result codes from
     * LetvTaskMark.
     */
    private static final int HIDE_VIDEO_CONTROLLER = 1201;

    private static final int SHOW_VIDEO_CONTROLLER = 1202;

    private static final int FULL_SCREEN = 1203;

    private static final int NOT_FULL_SCREEN = 1204;

    private static final int START_REFRESH_SEEKBAR = 1205;

    private static final int STOP_REFRESH_SEEKBAR = 1206;

    private static final int VIDEO_PLAY = 1207;

    private static final int VIDEO_PAUSE = 1208;

    /**
     * Video seek bar handler. Its max is the duration in ms (set in refreshSeekBar), so progress
     * is a position in ms.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromtouch) {
            // Example: progress 83500 gives 83, so the label shows 83 seconds, which stringForTime
            // formats.
            vpa_txtView_currenttime.setText(SysUtil.stringForTime(progress / 1000));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Dragging counts as interaction, so the five-second hide countdown starts again.
            sendRemoveControlMessage();
            int position = bar.getProgress();
            seekTo(position);
            // While paused, pauseplay won't run again to save the point, so the dragged position
            // is stored here as the resume point.
            if (null != mMediaPlayer && !mMediaPlayer.isPlaying()) {
                dbManager.updateTimePoint(videoid, bar.getProgress());
            }
        }
    };

    /**
     * Volume bar handler. Its progress is used directly as the STREAM_MUSIC volume index.
     */
    VerticalSeekBar.OnSeekBarChangeListener seekBarVoiseChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {

        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

        }

        @Override
        public void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser) {
            // Flags 0 change the volume without the system volume panel; the hardware-key path in
            // onKeyDown passes FLAG_SHOW_UI instead.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            setVolumDrawable(progress);
            sendRemoveControlMessage();
        }
    };

    /**
     * Tracks whether SHOW or HIDE_VIDEO_CONTROLLER ran last; a tap on the surface toggles on it.
     */
    private boolean mIsControllerShowed;

    /**
     * Toggled by FULL_SCREEN and NOT_FULL_SCREEN; a double tap flips between the two scalings
     * based on it.
     */
    private boolean mIsFullScreen;

    private int mDuration;

    /**
     * Latest buffering percent (0 to 100) from onBufferingUpdate, drawn as the seek bar's
     * secondary progress.
     */
    private int mCurrentBufferPercentage;

    /**
     * Display size in pixels from calcScreenSize, read once in initData; used as the full-screen
     * size and as the box for aspect fitting.
     */
    private int iscreenHeight;

    private int iscreenWidth;

    /**
     * Static cache of the duration in ms. getDuration reads the player only while isgetDuration is
     * false, and onPrepared sets it false so each newly prepared player is read once.
     */
    private static int imDuration = 0;

    private static boolean isgetDuration = true;

    /**
     * When true, getCurrentPosition returns the cached videoplayTime without touching the player.
     * closeMe sets it before releasing; onResume, surfaceCreated and getPlayItem clear it.
     */
    private static boolean isgetCurrentPosition = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LetvLog.e("Display", "onCreate");

        // Starts the stall checker 250 ms after creation; from then on it reposts itself every 500
        // ms.
        mHandler.postDelayed(playingChecker, 250);
        nonReleaeMediaPlayer = true;
        // initData must run first: it calls setContentView and creates dbManager, and
        // getIntentValue writes into those views and queries that database.
        initData();
        getIntentValue();
        // Runs after getIntentValue so the adapter can highlight the item at currentplayValue.
        initGallery();
        setVoiceSeekbar();
        // Sends the platform music app's service-command broadcast with command pause, so music
        // from that app stops while the video plays.
        Intent it = new Intent("com.android.music.musicservicecommand");
        it.putExtra("command", "pause");
        sendBroadcast(it);
        // The top bar, bottom bar and album container consume every touch, so a tap on their empty
        // areas doesn't fall through to the SurfaceView below, whose click would toggle the
        // controller.
        vpa_linear_playvideo_top.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        vpa_relative_bottom.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        vpa_linear_albumContainer.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    /**
     * Only sets the volume icon to match the current music volume; the vertical bar's progress is
     * set when it is opened.
     */
    private void setVoiceSeekbar() {
        int voiceSize = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setVolumDrawable(voiceSize);
    }

    /**
     * Wraps a gallery position into the list once position + 1 reaches the size. With 4 items: 2
     * stays 2, 3 gives 3 % 4 = 3, and 5 gives 1. getCount equals the size, so adapter positions
     * normally map to themselves.
     */
    private int getMposition(int position) {
        int mPosition = position;
        if ((position + 1) >= playerInfo.getvideoList().size()) {
            mPosition = position % playerInfo.getvideoList().size();
        }
        return mPosition;
    }

    /**
     * With one item or none the playlist button is hidden and no adapter is set; otherwise an
     * adapter and click handler are installed. It runs again after every item switch so the
     * highlight frame moves.
     */
    private void initGallery()
    {
        if (playerInfo != null)
        {
            if (playerInfo.getvideoList().size() <= 1)
            {
                vpa_albumContainer_playlist.setVisibility(View.GONE);
            } else
            {
                // Clears the selected state on the gallery and its children before the new adapter
                // is attached.
                vpa_gallery_albumlist.dispatchSetSelected(false);
                vpa_gallery_albumlist.setAdapter(new BaseAdapter()
                {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        FrameLayout fl = null;
                        ImageView iv = null;

                        int mPosition = VideoPlayerActivity.this.getMposition(position);
                        LetvLog.d("LHY", "position = " + position);
                        LetvLog.d("LHY", "mposition = " + mPosition);

                        // A fresh row is inflated; a recycled row has its thumbnail reset to the
                        // default drawable so the previous item's image doesn't show while the new
                        // one loads.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(VideoPlayerActivity.this).inflate(
                                    R.layout.videoplay_list_item, null);
                        } else {
                            fl = (FrameLayout) convertView.findViewById(R.id.videoplay_list_item_defaultimage);
                            iv = (ImageView) fl.findViewById(R.id.default_image);
                            iv.setImageResource(R.drawable.defaultimage);
                        }

                        if (fl == null) {
                            fl = (FrameLayout) convertView.findViewById(R.id.videoplay_list_item_defaultimage);
                        }

                        if (iv == null) {
                            iv = (ImageView) fl.findViewById(R.id.default_image);
                        }
                        ProgressBar pb = (ProgressBar) fl.findViewById(R.id.default_progressbar);
                        TextView tv = (TextView) convertView.findViewById(R.id.videoplay_list_item_txt_name);

                        // Uses the soft-reference cache first; on a miss LetvTaskManager loads the
                        // icon into the row's frame in the background.
                        Bitmap bitmap = InflateImageTask.getCacheImage(
                                playerInfo.getvideoList().get(mPosition).getStricon(),
                                InflateImageTask.CACHE_TYPE_SOFT);
                        if (bitmap != null) {
                            iv.setImageBitmap(bitmap);
                            pb.setVisibility(View.GONE);
                        } else {
                            LetvTaskManager.getInstance().dogetImageTask(
                                    VideoPlayerActivity.this,
                                    playerInfo.getvideoList().get(mPosition).getStricon(), fl);
                        }
                        tv.setText(playerInfo.getvideoList().get(mPosition).getVideotitle());
                        // currentplayValue is 1-based, so the row at mPosition is the playing item
                        // when mPosition + 1 equals it; an extra FIT_XY image is added over it as
                        // a frame.
                        if (currentplayValue == mPosition + 1) {
                            ImageView ivOutside = new ImageView(VideoPlayerActivity.this);
                            ivOutside.setBackgroundResource(R.drawable.writekuang);
                            ivOutside.setScaleType(ImageView.ScaleType.FIT_XY);
                            fl.addView(ivOutside);
                        }
                        return convertView;
                    }

                    @Override
                    public long getItemId(int position)
                    {
                        return position;
                    }

                    @Override
                    public Object getItem(int position)
                    {
                        return playerInfo.getvideoList().get(position);
                    }

                    @Override
                    public int getCount()
                    {
                        return playerInfo.getvideoList().size();
                    }
                });
                // A tap on the item already playing does nothing; any other tap runs the same item
                // switch as getPlayItem, but for the tapped position.
                vpa_gallery_albumlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        if (playerInfo != null)
                        {
                            // Clears the cached position so the new item doesn't start from the
                            // old one's point.
                            videoplayTime = 0;
                            int mPosition = VideoPlayerActivity.this.getMposition(position);
                            if (currentplayValue != mPosition + 1) {
                                currentplayValue = mPosition + 1;
                                ArrayList<PlayerInfo.PlayerItem> arrayListPlayer = playerInfo.getvideoList();

                                // Shows the loading screen and makes the surface GONE; the surface
                                // goes away with it, so surfaceDestroyed runs closeMe and releases
                                // the old player without finishing.
                                vpa_relative_loading.setVisibility(View.VISIBLE);
                                vpa_surfaceView.setVisibility(View.GONE);
                                vpa_relative_playvideo.setVisibility(View.GONE);
                                PlayerInfo.PlayerItem pi = arrayListPlayer.get(mPosition);
                                videoid = pi.getVideoid();
                                stricon = pi.getStricon();
                                loading_image = pi.getLoading_image();
                                if (loading_image == null)
                                {
                                    LetvTaskManager.getInstance().dogetImageTask(VideoPlayerActivity.this, stricon,
                                            vpa_rlt_frame);
                                } else
                                {
                                    default_image.setImageBitmap(loading_image);
                                    default_progressbar.setVisibility(View.GONE);
                                }
                                videotitle = pi.getVideotitle();
                                videosinger = pi.getVideosinger();
                                strStory = pi.getStrStory();
                                strdetail = pi.getStrdetail();
                                strplayurl = pi.getStrplayurl();
                                strdownloadurl = pi.getStrdownloadurl();
                                strsize = pi.getStrsize();
                                stractorid = pi.getStractorid();
                                if (videotitle != null)
                                {
                                    vpa_rltlllr_txtView_song.setText(videotitle);
                                }
                                if (videosinger != null)
                                {
                                    vpa_rltlllr_txtView_singer.setText(videosinger);
                                }
                                if (strStory != null)
                                {
                                    vpa_loading_txtView_storage.setText(strStory);
                                }
                                // ismodel forces a new player. Clearing the view and holder makes
                                // showVideoPlayer look the SurfaceView up again and add the
                                // callback again, so surfaceCreated starts the player for the new
                                // URL.
                                ismodel = true;
                                vpa_surfaceView = null;
                                holder = null;
                                // A finished download plays from its local file; any other item
                                // has its play URL resolved in the background, and the result
                                // comes back as GETREALPLAYURL_KEY.
                                if (videoid != null || "".equals(videoid))
                                {
                                    if (dbManager.isExistAndDownloadFinish(videoid) > 0)
                                    {
                                        // Sent as message 111 too, so the surface is shown again
                                        // only after hiding it has released the old player.
                                        sendMessage(LetvTaskMark.GETREALPLAYURL_KEY, dbManager.getFileName(videoid));
                                    } else
                                    {
                                        LetvTaskManager.getInstance().dogetRealPlayUrlTask(VideoPlayerActivity.this,
                                                strplayurl);
                                    }
                                }
                                // Stops the seek bar refresh until onPrepared of the new player
                                // starts it again.
                                sendMessage(STOP_REFRESH_SEEKBAR);
                                // Rebuilds the adapter so the highlight frame follows the new
                                // currentplayValue.
                                initGallery();
                            }
                        }

                    }
                });
            }
        }
    }
    
    /**
     * Drops view references. imDuration and currentplayValue are static, so they are reset here to
     * keep the next instance from showing this duration or starting at this queue's index.
     */
    @Override
    protected void release() {
        super.release();
        holder = null;
        gd = null;
        audioManager = null;
        dbManager = null;
        vpa_relative_loading = null;
        vpa_rlt_frame = null;
        default_progressbar = null;
        default_image = null;
        vpa_loading_txtView_storage = null;
        vpa_rltlllr_txtView_song = null;
        vpa_rltlllr_txtView_singer = null;
        vpa_loading_button_back = null;
        vpa_relative_playvideo = null;
        vpa_linear_playvideo_top = null;
        vpa_linear_play = null;
        vpa_button_top_back = null;
        vpa_button_finish = null;
        vpa_button_detail = null;
        vpn_linear_weiboshare = null;
        vpa_button_download = null;
        vpn_linear_addto = null;
        vpn_linear_model = null;
        vpa_button_model = null;
        vpa_surfaceView = null;
        vpa_relative_bottom = null;
        vpa_imgView_pause = null;
        vpa_seekBar_video = null;
        vpa_txtView_totaltime = null;
        vpa_txtView_currenttime = null;
        vpa_button_voise = null;
        vpa_linear_voiselinear = null;
        vpa_seekBar_voise = null;
        videoplayTime = 0;
        vpa_linear_albumContainer = null;
        vpa_albumContainer_playlist = null;
        vpa_linear_albumContainer_listContainer = null;
        vpa_gallery_albumlist = null;
        loading_image = null;
        imDuration = 0;
        currentplayValue = 1;
        toast = null;
    }
    

    @Override
    protected void onResume()
    {

        super.onResume();
        // releaseMediaPlayer may have cleared the static guard before the pause, so it is set
        // again for the player that comes with the new surface.
        nonReleaeMediaPlayer = true;
        isgetCurrentPosition = false;
        // A new connectivity receiver is registered on each resume, and onPause unregisters it, so
        // each registration has exactly one matching unregister.
        netreceiver = new NetstateReceiver();
        IntentFilter interfilter = new IntentFilter();
        interfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netreceiver, interfilter);

        if (SysUtil.DEBUG)
            Log.e("yzc", "onResume");

        // Not paused by the user: after a stop, VIDEO_PLAY after 100 ms hides the loading screen,
        // sets the pause icon and restarts the seek bar refresh, and the controller is shown after
        // 1000 ms.
        if (!paly_Pause)
        {
            if (activity_Pause)
            {

                activity_Pause = false;
            }

            // Item switches set the view to null, so it is looked up again before the surface
            // comes back.
            if (vpa_surfaceView == null)
            {
                vpa_surfaceView = (SurfaceView) findViewById(R.id.vpa_surfaceView);

            }
            if (SysUtil.DEBUG)
                Log.e("Display", "onResume");

            if (activity_Stoped)
            {
                activity_Stoped = false;
                sendMessage(VIDEO_PLAY, 100);
                // Drops a pending hide so the controller shown a second later isn't hidden by a
                // stale message.
                mHandler.removeMessages(HIDE_VIDEO_CONTROLLER);
                sendMessage(SHOW_VIDEO_CONTROLLER, DELAY_TIME / 5);
            }
        } else
        {
            // Paused by the user: the UI is restored in its paused form, and the stall checker is
            // stopped because a paused position never advances and would keep showing the loading
            // overlay.
            if (vpa_surfaceView == null)
            {
                vpa_surfaceView = (SurfaceView) findViewById(R.id.vpa_surfaceView);

            }
            if (activity_Stoped)
            {
                activity_Stoped = false;
               
                sendMessage(VIDEO_PAUSE);

                mHandler.removeMessages(HIDE_VIDEO_CONTROLLER);
                sendMessage(SHOW_VIDEO_CONTROLLER, DELAY_TIME / 5);
            }
            if (mHandler!=null){
                mHandler.removeCallbacks(playingChecker);
            }
            vpa_imgView_pause.setBackgroundResource(R.drawable.play);
            

        }

    }

    @Override
    protected void onPause()
    {

        // The receiver registered in onResume is unregistered here. The stall checker stops until
        // startplay or onError posts it again.
        activity_Pause = true;
        unregisterReceiver(netreceiver);
        mHandler.removeCallbacks(playingChecker);
        super.onPause();
        if (SysUtil.DEBUG)
            Log.e("yzc", "onPause");

    }

    @Override
    protected void onDestroy()
    {
        if (SysUtil.DEBUG)
            Log.e("yzc", "onDestroy");
        super.onDestroy();
        
        
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Read and cleared by onResume to restore the controller and play state.
        activity_Stoped = true;
        if (SysUtil.DEBUG)
            Log.e("yzc", "onStop");
    }

    /**
     * The player is taken out of mMediaPlayer and the flag cleared on the calling thread, so a
     * player that startThread builds next is neither released nor dropped here. The taken player
     * is stopped, reset and released on a background thread.
     */
    public void releaseMediaPlayer() {
        final MediaPlayer player = mMediaPlayer;
        if (null != player) {
            nonReleaeMediaPlayer = false;
            mMediaPlayer = null;
        }
        // The thread starts even when there was no player, and then does nothing. Any exception
        // from isPlaying, stop, reset or release is only printed.
        new Thread(){
            @Override
            public void run() {
                try {
                    if (null != player) {

                        if (player.isPlaying()) {
                            player.stop();
                        }
                        player.reset();
                        player.release();

                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * super is called first but its result is ignored: true is returned for every key, so all keys
     * are consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        super.onKeyDown(keyCode, event);
        // Only the first Back press closes; repeats from a held key are ignored. closeMe saves the
        // point, releases the player and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            closeMe();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            // Volume keys change STREAM_MUSIC with the system volume panel, then read the new
            // level back so the icon and the vertical bar match it.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            int voiceSize = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            setVolumDrawable(voiceSize);
            vpa_seekBar_voise.setProgress(voiceSize);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            int voiceSize = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            setVolumDrawable(voiceSize);
            vpa_seekBar_voise.setProgress(voiceSize);
        }
        return true;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        if (SysUtil.DEBUG)
            Log.e("Display", "onTouch");
        // After release has cleared the detector the touch is consumed; otherwise the detector
        // decides, and double taps reach LearnGestureListener.
        return gd == null ? true : gd.onTouchEvent(event);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if (SysUtil.DEBUG)
            Log.e("yzc", "surfaceChanged");
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        // Each new surface (first show, after an item switch, after returning to the foreground)
        // enables the guard and live position reads again and starts a player on a background
        // thread.
        nonReleaeMediaPlayer = true;
        if (SysUtil.DEBUG)
            Log.e("yzc", "surfaceCreated");
        isgetCurrentPosition = false;
        surfaceDestory = false;
        startThread();
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (SysUtil.DEBUG)
            Log.e("yzc", "surfaceDestroyed");
        // The flag must be set before closeMe, which then releases the player but skips finish();
        // the activity lives on while the surface is hidden or in the background.
        surfaceDestory = true;
        closeMe();
        isPlaying = false;
    }

    public void onCompletion(MediaPlayer mp)
    {
        if (SysUtil.DEBUG)
            Log.e("yzc", "onCompletion");

        // Picks and loads the next item by play mode, then stops the seek bar refresh until the
        // next player is prepared.
        getPlayItem();
        sendMessage(STOP_REFRESH_SEEKBAR);

    }

    /**
     * Picks the next item for the current play mode, loads its details and starts it. Order: at
     * the last item the activity finishes and PlayerFinishPage opens. Random: nextInt(size) + 1,
     * so for size 5 the value is 1 to 5. One-circle keeps currentplayValue, so the same item
     * replays. Circle wraps back to 1 after the last item.
     */
    public void getPlayItem()
    {
        videoplayTime = 0;
        isgetCurrentPosition = false;
        if (playerInfo != null)
        {
            ArrayList<PlayerInfo.PlayerItem> arrayListPlayer = playerInfo.getvideoList();
            if (playmodel == vpn_playtype_order)
            {
                if (currentplayValue >= arrayListPlayer.size())
                {
                    finish();
                    Intent intent = new Intent(this, PlayerFinishPage.class);
                    startActivity(intent);
                    return;
                } else
                {
                    currentplayValue++;
                }
            } else if (playmodel == vpn_playtype_random)
            {
                // A list of one item always gives 1.
                if (arrayListPlayer.size() > 1)
                {
                    Random random = new Random();
                    currentplayValue = random.nextInt(arrayListPlayer.size()) + 1;
                } else
                {
                    currentplayValue = 1;
                }

            } else if (playmodel == vpn_playtype_onecircle)
            {
                // One-circle leaves currentplayValue unchanged, so the same item is loaded again.
                LetvLog.e("Display", "vpn_playtype_onecircle111111" + currentplayValue);
            } else if (playmodel == vpn_playtype_circle)
            {
                if (currentplayValue < arrayListPlayer.size())
                {
                    currentplayValue++;
                } else
                {
                    currentplayValue = 1;
                }
            }

            // From here on the same loading steps as the gallery click run, using currentplayValue
            // - 1 because the index is 1-based.
            vpa_relative_loading.setVisibility(View.VISIBLE);
            vpa_surfaceView.setVisibility(View.GONE);
            vpa_relative_playvideo.setVisibility(View.GONE);
            PlayerInfo.PlayerItem pi = arrayListPlayer.get(currentplayValue - 1);
            videoid = pi.getVideoid();
            stricon = pi.getStricon();
            loading_image = pi.getLoading_image();
            if (loading_image == null)
            {
                LetvTaskManager.getInstance().dogetImageTask(VideoPlayerActivity.this, stricon, vpa_rlt_frame);
            } else
            {
                default_image.setImageBitmap(loading_image);
                default_progressbar.setVisibility(View.GONE);
            }
            videotitle = pi.getVideotitle();
            videosinger = pi.getVideosinger();
            strStory = pi.getStrStory();
            strdetail = pi.getStrdetail();
            strplayurl = pi.getStrplayurl();
            strdownloadurl = pi.getStrdownloadurl();
            strsize = pi.getStrsize();
            stractorid = pi.getStractorid();
            if (videotitle != null)
            {
                vpa_rltlllr_txtView_song.setText(videotitle);
            }
            if (videosinger != null)
            {
                vpa_rltlllr_txtView_singer.setText(videosinger);
            }
            if (strStory != null)
            {
                vpa_loading_txtView_storage.setText(strStory);
            }
            // ismodel and the cleared view and holder make the next surface build a new player for
            // this item.
            ismodel = true;
            vpa_surfaceView = null;
            holder = null;
            if (videoid != null || "".equals(videoid))
            {
                if (dbManager.isExistAndDownloadFinish(videoid) > 0)
                {
                    sendMessage(LetvTaskMark.GETREALPLAYURL_KEY, dbManager.getFileName(videoid));
                } else
                {
                    LetvTaskManager.getInstance().dogetRealPlayUrlTask(this, strplayurl);
                }
            }
            initGallery();
        }
    }

    public void onPrepared(MediaPlayer mp)
    {
        if (SysUtil.DEBUG)
            Log.e("yzc", "onPrepared");

        // Allows getDuration to read and cache this player's duration once.
        isgetDuration = false;
        // Null checks because release may already have cleared these views when the callback
        // arrives.
        if (vpa_imgView_pause != null)
        {
            vpa_imgView_pause.setBackgroundResource(R.drawable.pause);
        }
        if (vpa_relative_loading != null)
        {
            vpa_relative_loading.setVisibility(View.INVISIBLE);
        }
        // Runs startplay again now that the player is prepared; createPlayer builds nothing
        // because mMediaPlayer is set and ismodel is false. The START_REFRESH_SEEKBAR sent right
        // after refreshes at once and replaces the delayed one just posted.
        startRefreshSeekBar();   
        startplay();
        sendMessage(START_REFRESH_SEEKBAR);
        // Controller appears after 1000 ms and hides after 5000 ms; NOT_FULL_SCREEN sizes the
        // surface to the video's aspect ratio.
        sendMessage(SHOW_VIDEO_CONTROLLER, DELAY_TIME / 5);
        sendMessage(HIDE_VIDEO_CONTROLLER, DELAY_TIME);
        sendMessage(NOT_FULL_SCREEN);
        isPlaying = true;

    }

    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        if (SysUtil.DEBUG)
            Log.e("yzc", "onBufferingUpdate");
        // Stored for getBufferPercentage, which refreshSeekBar turns into the secondary progress.
        if (mp != null) {
            mCurrentBufferPercentage = percent;
        } else {
            mCurrentBufferPercentage = 0;
        }

    }

    /**
     * Only MEDIA_ERROR_UNKNOWN triggers a retry. errorTime only ever grows, so the first and
     * second unknown errors (counts 1 and 2) rebuild the player, and the third shows the exit
     * dialog. Returning true marks the error as handled, so MediaPlayer doesn't follow it with
     * onCompletion.
     */
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        if (SysUtil.DEBUG)
            Log.e("yzc", "onError");

        String errorType = "MEDIA_ERROR_UNKNOWN";
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            errorType = "MEDIA_ERROR_SERVER_DIED";
        } else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
            errorType = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
        } else if(what==MediaPlayer.MEDIA_ERROR_UNKNOWN)
        {
            errorType = "MEDIA_ERROR_UNKNOWN";
            // The player is taken and released first, so the retry below starts from mMediaPlayer
            // == null and createPlayer builds a new one.
            releaseMediaPlayer();
            
            errorTime++;
            if (errorTime < 3)
            {
                
                if (mHandler!=null){
                    // Restarts the stall checker at once so the loading overlay appears during the
                    // retry, and shows the controller for 3000 ms.
                    mHandler.removeCallbacks(playingChecker);
                    mHandler.postDelayed(playingChecker, 0);
                    mHandler.sendEmptyMessage(SHOW_VIDEO_CONTROLLER);
                    mHandler.sendEmptyMessageDelayed(HIDE_VIDEO_CONTROLLER, 3000);

                }
                
                // A retry returns here, before the statistic report; other error kinds and the
                // third unknown error are reported below.
                startThread();
                return true;
            } else
            {

                setDialogValue(getString(R.string.noPlay), getString(R.string.noPlayDetail), getString(R.string.exit),
                        null);
                showDialog(AnDialog.DIALOG_MESSAGE, AnDialog.SECONDDIALOG);
            }
        }

        new ResourceErrorStatisticThread(videoid, "2", videotitle, strplayurl, strplayurl, "play", errorType,
                getApplicationContext()).start();
        return true;
    }

    @Override
    public void updateUIAction(Message msg) throws Exception
    {
        // A failed Weibo send arrives as RESPONSE_ERROR whose obj is the task key as a string, and
        // only gets a toast. Every other message goes to BaseActivity first and then to the
        // switch.
        if (msg.what == LetvTaskMark.RESPONSE_ERROR && Integer.parseInt((String) msg.obj) == LetvTaskMark.WEIBO_SEND_KEY)
        {
            Toast.makeText(this, getString(R.string.sendFailure), Toast.LENGTH_SHORT).show();
        } else
        {
            super.updateUIAction(msg);
            switch (msg.what)
            {
            case LetvTaskMark.GETIMAGE_KEY:
                // Keeps the loaded cover so sharing and auto-sending can attach it.
                ImageResource resource = (ImageResource) msg.obj;
                loading_image = resource.getBitmap();

                break;
            // Carries either a URL resolved by LetvTaskManager or a local file name sent by an
            // item switch; showVideoPlayer makes the surface visible, and surfaceCreated then
            // starts the player.
            case LetvTaskMark.GETREALPLAYURL_KEY:
                strrealplayurl = (String) msg.obj;
                LetvLog.e("Display", "LOADING_VIDEOPLAYER_KEY" + strrealplayurl);
                showVideoPlayer();
                break;
            // A non-null result means login worked: a success dialog shows, and the share screen
            // opens with title, play URL and, when a cover exists, the cover as JPEG bytes at
            // quality 100.
            case LetvTaskMark.WEIBO_LOGIN_KEY:
                if (msg.obj != null)
                {

                    showMessageDialog(getString(R.string.WeiboLogin_Success_title),
                            getString(R.string.WeiboLogin_Password_message));
                    ObjectParcelable parcelable = new ObjectParcelable();
                    parcelable.map.put(WeiboShare.VIDEO_TITLE, videotitle + "-" + videosinger);
                    parcelable.map.put(WeiboShare.VIDEO_URL, strplayurl);
                    if (loading_image != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        loading_image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        parcelable.map.put(WeiboShare.VIDEO_IMG, baos.toByteArray());
                    }
                    startActivity(WeiboShare.class, parcelable);
                }
                break;
            // Opens the SMS composer addressed to the registration number the task returned.
            case LetvTaskMark.WEIBO_GET_REGISTERNUM_KEY:

                if (msg.obj != null)
                {
                    String registerNum = (String) msg.obj;
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + registerNum));
                    startActivity(intent);
                }
                break;
            case LetvTaskMark.WEIBO_SEND_KEY:

                if (msg.obj != null)
                {
                    Toast.makeText(this, getString(R.string.sendWeiboSucceed), Toast.LENGTH_SHORT).show();
                }
                break;
            // Hiding also closes the volume bar and the open playlist strip.
            case HIDE_VIDEO_CONTROLLER:
                LetvLog.e("Display", "HIDE_VIDEO_CONTROLLER");
                vpa_linear_playvideo_top.setVisibility(View.GONE);
                vpa_relative_bottom.setVisibility(View.GONE);
                vpa_seekBar_voise.setVisibility(View.GONE);
                vpa_linear_albumContainer.setVisibility(View.GONE);
                vpa_linear_albumContainer_listContainer.setVisibility(View.GONE);
                mIsControllerShowed = false;
                break;
            // Showing brings back only the bars and the album container; the volume bar and
            // playlist strip stay closed until their buttons are pressed.
            case SHOW_VIDEO_CONTROLLER:
                LetvLog.e("Display", "SHOW_VIDEO_CONTROLLER");
                vpa_linear_playvideo_top.setVisibility(View.VISIBLE);
                vpa_relative_bottom.setVisibility(View.VISIBLE);
                vpa_linear_albumContainer.setVisibility(View.VISIBLE);
                mIsControllerShowed = true;
                break;
            // Stretches the surface to the full screen size, whatever the video's aspect ratio.
            case FULL_SCREEN:
                LetvLog.e("Display", "FULL_SCREEN");
                setVideoScale(iscreenWidth, iscreenHeight);
                mIsFullScreen = true;
                break;
            case NOT_FULL_SCREEN:
                LetvLog.e("Display", "NOT_FULL_SCREEN");
                mIsFullScreen = false;
                int videoWidth = mMediaPlayer.getVideoWidth();
                int videoHeight = mMediaPlayer.getVideoHeight();
                int mWidth = iscreenWidth;
                int mHeight = iscreenHeight;
                LetvLog.w("Display", "mWidth = " + mWidth + " mHeight = " + mHeight);
                LetvLog.w("Display", "videoWidth = " + videoWidth + " videoHeight = " + videoHeight);
                // Fit the video into the screen while keeping its aspect ratio
                if (videoWidth > 0 && videoHeight > 0)
                {
                    // Example on an 800x480 screen: video 640x360 gives 640*480 = 307200 > 800*360
                    // = 288000, so the height becomes 800*360/640 = 450 and the surface is
                    // 800x450; video 480x480 gives 230400 < 384000, so the width becomes
                    // 480*480/480 = 480.
                    if (videoWidth * mHeight > mWidth * videoHeight)
                    {
                        mHeight = mWidth * videoHeight / videoWidth;
                    } else if (videoWidth * mHeight < mWidth * videoHeight)
                    {
                        mWidth = mHeight * videoWidth / videoHeight;
                    }
                }
                setVideoScale(mWidth, mHeight);
                break;
            // Each refresh schedules the next one 1000 ms later, so the bar updates once a second
            // until STOP_REFRESH_SEEKBAR removes the pending message.
            case START_REFRESH_SEEKBAR:
                refreshSeekBar();
                startRefreshSeekBar();
                break;
            case STOP_REFRESH_SEEKBAR:
                LetvLog.e("Display", "STOP_REFRESH_SEEKBAR");
                stopRefreshSeekBar();
                break;
            // Sets the UI for playing, hides the loading screen, restarts the refresh loop and the
            // hide countdown.
            case VIDEO_PLAY:
                LetvLog.e("Display", "VIDEO_PLAY");
                vpa_relative_loading.setVisibility(View.GONE);
                vpa_imgView_pause.setBackgroundResource(R.drawable.pause);
                startRefreshSeekBar();
                sendRemoveControlMessage();
                break;
            // Sets the UI for paused and stops the refresh loop, so the bar stays at the paused
            // position.
            case VIDEO_PAUSE:
                LetvLog.e("Display", "VIDEO_PAUSE");
                vpa_imgView_pause.setBackgroundResource(R.drawable.play);
                stopRefreshSeekBar();
                sendRemoveControlMessage();
                break;

            }
        }
    }

    @Override
    public void clickEvent(View view)
    {
        super.clickEvent(view);
        int value = view.getId();
        switch (value)
        {
        // A tap on the video toggles the controller; showing it also starts the five-second hide
        // countdown.
        case R.id.vpa_surfaceView:
            if (mIsControllerShowed) {
                sendMessage(HIDE_VIDEO_CONTROLLER);
            } else {
                sendMessage(SHOW_VIDEO_CONTROLLER);
                sendRemoveControlMessage();
            }
            break;
        // closeMe saves the point and releases the player; the explicit finish() also covers the
        // case where closeMe skipped it because the surface was destroyed.
        case R.id.vpa_loading_button_back:
            closeMe();
            finish();
            break;
        case R.id.vpa_button_top_back:
            closeMe();
            finish();
            break;
        // Ends playback and opens PlayerFinishPage.
        case R.id.vpa_button_finish:
            closeMe();
            finish();
            LetvLog.e("Display", "clickEvent  vpa_imgView_finish" + value);
            Intent intent = new Intent(this, PlayerFinishPage.class);
            startActivity(intent);
            break;
        case R.id.vpa_button_detail:
            ObjectParcelable Parcelabled = new ObjectParcelable();
            Parcelabled.map.put(DetailActivity.VIDEO_SONG, videotitle);
            Parcelabled.map.put(DetailActivity.VIDEO_SINGER, videosinger);
            Parcelabled.map.put(DetailActivity.VIDEO_DETAIL, strdetail);
            startActivity(DetailActivity.class, Parcelabled);
            break;
        // Logged in: stops the refresh loop and opens the share screen with "singer-title", the
        // play URL and the cover as JPEG. Otherwise starts Weibo OAuth authorization, and
        // AuthDialogListener opens the share screen once it completes.
        case R.id.vpn_linear_weiboshare:
            if (SysUtil.isLoginWeibo(this))
            {
                stopRefreshSeekBar();
                ObjectParcelable parcelable = new ObjectParcelable();
                parcelable.map.put(WeiboShare.VIDEO_TITLE, videosinger + "-" + videotitle);
                parcelable.map.put(WeiboShare.VIDEO_URL, strplayurl);
                if (loading_image != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    loading_image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    parcelable.map.put(WeiboShare.VIDEO_IMG, baos.toByteArray());
                }
                startActivity(WeiboShare.class, parcelable);
            } else
            {
                weibo = Weibo.getInstance();
                weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());
                weibo.setRedirectUrl("http://m.videoshare.example");
                weibo.authorize(this, new AuthDialogListener());
            }
            break;
        case R.id.vpa_button_download:
            LetvLog.e("Display", "vpa_button_download" + strdownloadurl);
            // Builds a download entry with default status and 0 for both byte counts; each result
            // code of DownloadFactory.downManagers shows its own message, and an item without a
            // download URL shows message 5.
            if (strdownloadurl != null && !"".equals(strdownloadurl))
            {
                DownLoadInfo dlinfo = DataBaseParser.getDownLoadInfo(videoid, videotitle, strplayurl, videosinger,
                        stricon, strStory, strdownloadurl, DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_DEFAULT, 0L, 0L, null, strsize, stractorid, "0", strdetail);
                int status = DownloadFactory.downManagers(this, dlinfo);
                if (status == DownloadFactory.CUR_STATE_FILEEXIST) {
                    showMessageDialog(getString(R.string.vpn_dowload_dialog_message0));
                } else if (status == DownloadFactory.CUR_STATE_INSERT_SUCCEED) {
                    FlurryUtil.reportEvent("Download Video", "VideoPlayerActivity", videosinger + "---" + videotitle);
                    showMessageDialog(getString(R.string.vpn_dowload_dialog_message1));
                } else if (status == DownloadFactory.CUR_STATE_INSERT_FAIL) {
                    showMessageDialog(getString(R.string.vpn_dowload_dialog_message2));
                } else if (status == DownloadFactory.CUR_STATE_SDONLY) {
                    showMessageDialog(getString(R.string.vpn_dowload_dialog_message3));
                } else if (status == DownloadFactory.CUR_STATE_SDNO_EXIST) {
                    showMessageDialog(getString(R.string.vpn_dowload_dialog_message4));
                }
            } else {
                showMessageDialog(getString(R.string.vpn_dowload_dialog_message5));
            }

            break;
        // Passes the current item's fields as extras so the list screen can store the item without
        // looking it up again.
        case R.id.vpn_linear_addto:
            Intent intent1 = new Intent(this, AddMusicToList.class);
            intent1.putExtra(CURRENT_VALUE, PERFORMER);
            intent1.putExtra("videoid", videoid);
            intent1.putExtra("title", videotitle);
            intent1.putExtra("actor", videosinger);
            intent1.putExtra("actorid", stractorid);
            intent1.putExtra("iconurl", stricon);
            intent1.putExtra("vdetail", strdetail);
            intent1.putExtra("story", strStory);
            intent1.putExtra("playurl", strplayurl);
            intent1.putExtra("downurl", strdownloadurl);
            intent1.putExtra("size", strsize);
            startActivity(intent1);
            break;
        case R.id.vpn_linear_model:
        case R.id.vpa_button_model:
            // Cycles 1 to 4: from 4, playmodel becomes 5, i wraps to 1, and setPlayModel(1) writes
            // 1 back to playmodel.
            playmodel++;
            int i = playmodel;
            if (i > 4) {
                i = 1;
            }
            setPlayModel(i);
            break;
        case R.id.vpa_linear_play:
        case R.id.vpa_imgView_pause:
            // paly_Pause records the user's choice so onResume and a rebuilt player keep it;
            // resuming also posts VIDEO_PLAY for the icon and the refresh loop.
            if (isPlaying())
            {
                paly_Pause = true;
                pauseplay();
            } else
            {
                paly_Pause = false;
                startplay();
                sendMessage(VIDEO_PLAY);
            }
            break;
        case R.id.vpa_linear_voiselinear:
        case R.id.vpa_button_voise:
            // When the volume bar opens, its progress is set to the current music volume.
            if (vpa_seekBar_voise.isShown())
            {
                vpa_seekBar_voise.setVisibility(View.GONE);
            } else
            {
                vpa_seekBar_voise.setVisibility(View.VISIBLE);
                vpa_seekBar_voise.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
            break;
        case R.id.vpa_albumContainer_playlist:
            // Toggles the playlist strip between GONE and VISIBLE.
            if (vpa_linear_albumContainer_listContainer.getVisibility() == View.GONE) {
                vpa_linear_albumContainer_listContainer.setVisibility(View.VISIBLE);
            } else {
                vpa_linear_albumContainer_listContainer.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Handles buttons of the dialog shown last: Weibo login and the exit dialog that onError and
     * getIntentValue show.
     */
    @Override
    public void dialogAction(int buttonType, Object object)
    {
        super.dialogAction(buttonType, object);
        if (andialog != null)
        {
            if (andialog.getType() == AnDialog.DIALOG_WEIBO_LOGIN)
            {

                // Positive: checks that account and password are both non-empty, then shows a
                // progress dialog and starts the login task with {account, password}; the result
                // comes back as WEIBO_LOGIN_KEY.
                if (buttonType == DialogInterface.BUTTON_POSITIVE)
                {
                    andialog.close();
                    View view = (View) object;
                    EditText edtLoginWeibo = (EditText) view.findViewById(R.id.edtUserName);
                    EditText edtWeiboKey = (EditText) view.findViewById(R.id.edtWeiboKey);
                    String account = edtLoginWeibo.getText().toString();
                    String password = edtWeiboKey.getText().toString();

                    if (account == null || "".equals(account)) // 账号为空
                    {
                        showMessageDialog(getString(R.string.WeiboLogin_Account_null));
                    } else if (password == null || "".equals(password)) // 密码为空
                    {
                        showMessageDialog(getString(R.string.WeiboLogin_Password_null));
                    } else
                    {
                        String[] values = new String[2];
                        values[0] = edtLoginWeibo.getText().toString();
                        values[1] = edtWeiboKey.getText().toString();
                        showConnectionDialog(getString(R.string.loadingDialogWeiboLogin));
                        LetvTaskManager.getInstance().dogetWeiboDataTask(VideoPlayerActivity.this, LetvTaskMark.WEIBO_LOGIN_KEY,
                                values);
                    }
                } else if (buttonType == DialogInterface.BUTTON_NEUTRAL)
                {
                    if (SysUtil.isSIMAvailable(this))
                    {
                        showConnectionDialog(getString(R.string.loadingDialogWeiboregister));
                        LetvTaskManager.getInstance().dogetWeiboDataTask(this, LetvTaskMark.WEIBO_GET_REGISTERNUM_KEY, null);
                    } else
                    {
                        showMessageDialog(getString(R.string.SIM_not_used));
                    }
                }
            } else if (andialog.getType() == AnDialog.DIALOG_MESSAGE)
            {

                // The exit dialog for a video that can't be played: confirming reports the failure
                // and closes the player.
                if (andialog.getId() == AnDialog.SECONDDIALOG)
                {
                    if (buttonType == DialogInterface.BUTTON_POSITIVE)
                    {
                        new ResourceErrorStatisticThread(videoid, "2", videotitle, strplayurl, strplayurl, "play",
                                "The Url of The video is null", getApplicationContext()).start();
                        finish();
                        
                    }
                }
            }
        }
    }

    /**
     * Callbacks of the Weibo OAuth dialog started from the share button.
     */
    class AuthDialogListener implements WeiboDialogListener
    {

        @Override
        public void onComplete(Bundle values)
        {
            String token = values.getString("access_token");
            String uid = values.getString("uid");
            Log.e("yzc", "onComplete= " + uid);
            // The token and uid are saved together with the consumer secret only when both are
            // present; the success dialog and share screen follow either way.
            if (token != null && uid != null)
            {
                SysUtil.saveTokenAndTokenSecret(VideoPlayerActivity.this, token, Configuration.getOAuthConsumerSecret(),
                        Long.parseLong(uid));
            }

            showMessageDialog(getString(R.string.WeiboLogin_Success_title),
                    getString(R.string.WeiboLogin_Password_message));
            ObjectParcelable parcelable = new ObjectParcelable();
            parcelable.map.put(WeiboShare.VIDEO_TITLE, videosinger + "-" + videotitle);
            parcelable.map.put(WeiboShare.VIDEO_URL, strplayurl);
            if (loading_image != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                loading_image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                parcelable.map.put(WeiboShare.VIDEO_IMG, baos.toByteArray());
            }
            startActivity(WeiboShare.class, parcelable);

        }

        @Override
        public void onError(DialogError e)
        {
            // Without network a generic no-network message shows; otherwise the dialog error's own
            // message.
            if (!hasInternet(VideoPlayerActivity.this))
            {
                Toast.makeText(getApplicationContext(), VideoPlayerActivity.this.getString(R.string.noNetAlert),
                        Toast.LENGTH_LONG).show();

            } else
            {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel()
        {
            Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e)
        {
            Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the item at currentplayValue and starts it. Without a parcelable, showVideoPlayer runs
     * with whatever URL is set.
     */
    private void getIntentValue()
    {
        ObjectParcelable parcelable = getParcelableIntent();
        if (parcelable != null)
        {
            if (playerInfo != null)
            {
                ArrayList<PlayerInfo.PlayerItem> arrayListPlayer = playerInfo.getvideoList();

                LetvLog.e("Display", "------------------------getIntentValue" + arrayListPlayer.size());

                // An empty list or an index outside 1..size returns before anything starts; for
                // example, 3 items with currentplayValue 4 or 0 stop here and the loading screen
                // stays.
                if (arrayListPlayer.size() == 0 || arrayListPlayer.size() < currentplayValue
                        || currentplayValue - 1 < 0)
                {
                    return;
                }
                PlayerInfo.PlayerItem pi = arrayListPlayer.get(currentplayValue - 1);
                videoid = pi.getVideoid();
                stricon = pi.getStricon();
                loading_image = pi.getLoading_image();
                if (loading_image == null)
                {
                    // Without a preloaded cover, the loading image is fetched into vpa_rlt_frame;
                    // otherwise it shows at once and the spinner is hidden.
                    LetvTaskManager.getInstance().dogetImageTask(VideoPlayerActivity.this, stricon, vpa_rlt_frame);
                } else
                {
                    default_image.setImageBitmap(loading_image);
                    default_progressbar.setVisibility(View.GONE);
                }
                videotitle = pi.getVideotitle();
                videosinger = pi.getVideosinger();
                strStory = pi.getStrStory();
                strdetail = pi.getStrdetail();
                strplayurl = pi.getStrplayurl();
                strdownloadurl = pi.getStrdownloadurl();
                strsize = pi.getStrsize();
                stractorid = pi.getStractorid();

            }
            if (videotitle != null)
            {
                vpa_rltlllr_txtView_song.setText(videotitle);
            }
            if (videosinger != null)
            {
                vpa_rltlllr_txtView_singer.setText(videosinger);
            }
            if (strStory != null)
            {
                vpa_loading_txtView_storage.setText(strStory);
            }
            if (videoid != null || "".equals(videoid))
            {
                DownLoadInfo currentInfo = dbManager.getReplayVideo(videoid);
                String currentVideoState = null;
                if (currentInfo != null)
                {
                    currentVideoState = currentInfo.getVideoState();
                }

                // Only a download record whose state equals "2" takes the local path: its file
                // name becomes the data source and the surface is shown at once, with no URL to
                // resolve.
                if (currentVideoState != null && currentVideoState.equals("2"))
                {
                    strrealplayurl = dbManager.getFileName(videoid);
                    if (strrealplayurl != null && !"".equals(strrealplayurl))
                    {
                        ISPLAY_LOCAL = true;
                        showVideoPlayer();
                    } else
                    {
                        // A local record without a file name, or an item without a play URL, gets
                        // the exit dialog instead of a player.
                        setDialogValue(getString(R.string.noPlay), getString(R.string.vpn_playerl_null),
                                getString(R.string.exit), null);
                        showDialog(AnDialog.DIALOG_MESSAGE, AnDialog.SECONDDIALOG);
                    }
                } else
                {
                    if (strplayurl != null && !"".equals(strplayurl))
                    {
                        ISPLAY_LOCAL = false;
                        // Remote items are resolved in the background; playback starts when
                        // GETREALPLAYURL_KEY comes back.
                        LetvTaskManager.getInstance().dogetRealPlayUrlTask(this, strplayurl);
                    } else
                    {
                        setDialogValue(getString(R.string.noPlay), getString(R.string.vpn_playerl_null),
                                getString(R.string.exit), null);
                        showDialog(AnDialog.DIALOG_MESSAGE, AnDialog.SECONDDIALOG);
                    }
                }

            }
        } else
        {
            showVideoPlayer();
        }
    }

    private void showVideoPlayer()
    {

        LetvLog.e("Display", "showVideoPlayer");
        // The playlist button is shown only for queues with more than one item, which matches
        // initGallery hiding it otherwise.
        if(playerInfo!=null)
        {
            if (playerInfo.getvideoList().size() > 1&&vpa_albumContainer_playlist!=null)
            {
                vpa_albumContainer_playlist.setVisibility(View.VISIBLE);
            }
        }
        
        if (vpa_surfaceView == null)
        {
            vpa_surfaceView = (SurfaceView) findViewById(R.id.vpa_surfaceView);
            LetvLog.e("Display", "vpa_surfaceView");
        }
        // Making the surface visible creates it, and surfaceCreated then starts the player.
        vpa_surfaceView.setVisibility(View.VISIBLE);
        // The callback is added only when a new holder is fetched, so one holder never gets this
        // activity as callback twice; item switches clear holder so the next surface is
        // registered.
        if (holder == null)
        {
            holder = vpa_surfaceView.getHolder();
            holder.addCallback(this);
            // Push-buffer type, which MediaPlayer needs to draw into this surface on early Android
            // versions; later versions set it by themselves.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            LetvLog.e("Display", "SURFACE_TYPE_PUSH_BUFFERS");
        }
    }

    public void initData()
    {
        // Full screen with the screen kept on. Screen size is read before the layout so aspect
        // fitting and full screen have the display's pixels.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        calcScreenSize();

        dbManager = new DBManager(getApplicationContext());
        setContentView(R.layout.videoplayeractivity);
        vpa_relative_loading = (RelativeLayout) findViewById(R.id.vpa_relative_loading);
        vpa_relative_playvideo = (RelativeLayout) findViewById(R.id.vpa_relative_playvideo);
        vpa_loading_txtView_storage = (TextView) findViewById(R.id.vpa_loading_txtView_storage);
        default_image = (ImageView) findViewById(R.id.default_image);
        default_progressbar = (ProgressBar) findViewById(R.id.default_progressbar);
        vpa_rlt_frame = (FrameLayout) findViewById(R.id.vpa_rlt_frame);
        vpa_loading_txtView_storage = (TextView) findViewById(R.id.vpa_loading_txtView_storage);
        vpa_rltlllr_txtView_song = (TextView) findViewById(R.id.vpa_rltlllr_txtView_song);
        vpa_rltlllr_txtView_singer = (TextView) findViewById(R.id.vpa_rltlllr_txtView_singer);
        vpa_loading_button_back = (Button) findViewById(R.id.vpa_loading_button_back);
        vpa_linear_playvideo_top = (RelativeLayout) findViewById(R.id.vpa_linear_playvideo_top);
        vpa_button_finish = (Button) findViewById(R.id.vpa_button_finish);
        vpa_button_top_back = (Button) findViewById(R.id.vpa_button_top_back);
        vpa_button_detail = (Button) findViewById(R.id.vpa_button_detail);
        vpn_linear_weiboshare = (LinearLayout) findViewById(R.id.vpn_linear_weiboshare);
        vpa_button_download = (Button) findViewById(R.id.vpa_button_download);
        vpn_linear_addto = (LinearLayout) findViewById(R.id.vpn_linear_addto);
        vpn_linear_model = (LinearLayout) findViewById(R.id.vpn_linear_model);
        vpa_button_model = (Button) findViewById(R.id.vpa_button_model);
        vpa_surfaceView = (SurfaceView) findViewById(R.id.vpa_surfaceView);
        vpa_relative_bottom = (RelativeLayout) findViewById(R.id.vpa_relative_bottom);
        vpa_imgView_pause = (ImageView) findViewById(R.id.vpa_imgView_pause);
        vpa_linear_play = (LinearLayout) findViewById(R.id.vpa_linear_play);
        vpa_seekBar_video = (SeekBar) findViewById(R.id.vpa_seekBar_video);
        vpa_txtView_totaltime = (TextView) findViewById(R.id.vpa_txtView_totaltime);
        vpa_txtView_currenttime = (TextView) findViewById(R.id.vpa_txtView_currenttime);
        vpa_seekBar_voise = (VerticalSeekBar) findViewById(R.id.vpa_seekBar_voise);
        vpa_button_voise = (ImageView) findViewById(R.id.vpa_button_voise);
        vpa_linear_voiselinear = (LinearLayout) findViewById(R.id.vpa_linear_voiselinear);
        vpa_seekBar_video.setOnSeekBarChangeListener(seekBarChangeListener);
        vpa_seekBar_voise.setOnSeekBarChangeListener(seekBarVoiseChangeListener);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        vpa_linear_albumContainer = (LinearLayout) findViewById(R.id.vpa_linear_albumContainer);
        vpa_albumContainer_playlist = (ImageView) findViewById(R.id.vpa_albumContainer_playlist);
        vpa_linear_albumContainer_listContainer = (LinearLayout) findViewById(R.id.vpa_linear_albumContainer_listContainer);
        vpa_gallery_albumlist = (Gallery) findViewById(R.id.vpa_gallery_albumlist);
        loadingLayout = (RelativeLayout) findViewById(R.id.video_loading);
        // Double taps on the surface reach LearnGestureListener through onTouch, which passes
        // touches to this detector.
        gd = new GestureDetector(this, new LearnGestureListener());
        vpa_loading_button_back.setOnClickListener(this);
        vpa_button_finish.setOnClickListener(this);
        vpa_button_top_back.setOnClickListener(this);
        vpa_button_detail.setOnClickListener(this);
        vpn_linear_weiboshare.setOnClickListener(this);
        vpa_button_download.setOnClickListener(this);
        vpn_linear_addto.setOnClickListener(this);
        vpn_linear_model.setOnClickListener(this);
        vpa_button_model.setOnClickListener(this);
        vpa_surfaceView.setOnClickListener(this);
        vpa_surfaceView.setOnTouchListener(this);
        vpa_imgView_pause.setOnClickListener(this);
        vpa_linear_play.setOnClickListener(this);
        vpa_button_voise.setOnClickListener(this);
        vpa_linear_voiselinear.setOnClickListener(this);
        vpa_albumContainer_playlist.setOnClickListener(this);
        // While the playlist is dragged, the pending hide is removed; on release it is posted
        // again for 5000 ms. Returning false lets the Gallery still scroll and take clicks.
        vpa_gallery_albumlist.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    removeMessage(HIDE_VIDEO_CONTROLLER);
                    break;
                case MotionEvent.ACTION_UP:
                    sendMessage(HIDE_VIDEO_CONTROLLER, DELAY_TIME);
                    break;
                case MotionEvent.ACTION_MOVE:
                    removeMessage(HIDE_VIDEO_CONTROLLER);
                    break;
                default:
                    break;
                }
                return false;
            }
        });
        reLayloutTop();

    }

    public void reLayloutTop()
    {
        // Uses the inherited screenWidth, not the iscreenWidth measured here: below 370 px, the
        // top-bar buttons get fixed small pixel sizes and margins so they fit.
        if (screenWidth < 370)
        {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50, 25);
            lp.leftMargin = 5;
            vpa_button_finish.setLayoutParams(lp);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(50, 25);
            lp1.leftMargin = 5;
            vpa_button_detail.setLayoutParams(lp1);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(50, 25);
            lp2.leftMargin = 5;
            vpn_linear_weiboshare.setLayoutParams(lp2);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(55, 25);
            lp3.leftMargin = 5;
            vpa_button_download.setLayoutParams(lp3);
            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(50, 25);
            lp4.leftMargin = 5;
            vpn_linear_addto.setLayoutParams(lp4);
            LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(20, 17);
            lp5.leftMargin = 10;
            vpa_button_model.setLayoutParams(lp5);
        }

    }

    private NetstateReceiver netreceiver;

    /**
     * Runs on a new thread because createPlayer can prepare a local file synchronously.
     */
    public void startThread()
    {
        new Thread() {
            public void run()
            {
                sendWeibo();
                FlurryUtil.reportEvent("Play Video", "VideoPlayerActivity", videosinger + "---" + videotitle);

                // Set again here because releaseMediaPlayer may have cleared the static guard
                // between surfaceCreated and this thread running.
                nonReleaeMediaPlayer = true;
                startplay();

            }
        }.start();
    }

    /**
     * Auto-posts the playing video to Weibo only when auto-send is on and the user is logged in;
     * the message text and the cover, which may be null, go to the task.
     */
    private void sendWeibo()
    {
        if (SysUtil.isWeiboAutoSend(this))
        {
            if (SysUtil.isLoginWeibo(this))
            {
                String str = SysUtil.generateWeiboMessage(this, videosinger + "-" + videotitle, null, strplayurl);
                ArrayList<Object> objects = new ArrayList<Object>();
                objects.add(str);
                objects.add(loading_image);
                LetvTaskManager.getInstance().dogetWeiboDataTask(this, LetvTaskMark.WEIBO_SEND_KEY, objects);
            }
        }
    }

    // ///////////////////player////////////////////

    public void startRefreshSeekBar() {
        // Removes before posting, so at most one refresh is pending, however often this is called.
        removeMessage(START_REFRESH_SEEKBAR);
        sendMessage(START_REFRESH_SEEKBAR, 1000);
    }

    private void stopRefreshSeekBar() {
        LetvLog.e("Display", "stopRefreshSeekBar");
        removeMessage(START_REFRESH_SEEKBAR);
    }

    /**
     * Does nothing without a player. Example: duration 200000 ms and buffer 40% give max 200000,
     * secondary progress 200000 * 40 / 100 = 80000, and a total label of 200 seconds.
     */
    private void refreshSeekBar() {

        int percent;
        int position, duration, showDuration, showPercent;
        if (mMediaPlayer != null) {
            if (vpa_relative_playvideo != null) {
                // Reveals the playback panel on the first refresh after the loading screen.
                vpa_relative_playvideo.setVisibility(View.VISIBLE);
            }
            position = getCurrentPosition();
            duration = getDuration();
            percent = getBufferPercentage();
            showDuration = duration / 1000;
            showPercent = duration * percent / 100;
            if (vpa_seekBar_video != null) {
                vpa_seekBar_video.setMax(duration);
                vpa_seekBar_video.setProgress(position);
                vpa_seekBar_video.setSecondaryProgress(showPercent);
            }
            if (vpa_txtView_totaltime != null) {
                vpa_txtView_totaltime.setText(SysUtil.stringForTime(showDuration));
            }
        }
    }

    /**
     * One Toast is reused, so quick taps replace its text instead of queueing toasts. Values 1 to
     * 4 set the mode, the button icon and the text.
     */
    private void setPlayModel(int value)
    {
        int strId = 0;
        if (toast == null)
        {
            toast = Toast.makeText(this, getString(R.string.vpn_playtype_order), Toast.LENGTH_SHORT);
        }
        if (value == 1)
        {
            strId = R.string.vpn_playtype_order;
            playmodel = 1;
            vpa_button_model.setBackgroundResource(R.drawable.playmodel_order);
        } else if (value == 2)
        {
            strId = R.string.vpn_playtype_random;
            playmodel = 2;
            vpa_button_model.setBackgroundResource(R.drawable.playmodel_random);
        } else if (value == 3)
        {
            strId = R.string.vpn_playtype_onecircle;
            playmodel = 3;
            vpa_button_model.setBackgroundResource(R.drawable.playmodel_onecircle);
        } else if (value == 4)
        {
            strId = R.string.vpn_playtype_circle;
            playmodel = 4;
            vpa_button_model.setBackgroundResource(R.drawable.playmodel_circle);
        }
        toast.setText(strId);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private void setTimeTextViewLocaton()
    {
    }

    /**
     * Reads the default display's pixel size at call time, in the orientation current then.
     */
    private void calcScreenSize()
    {
        Display display = getWindowManager().getDefaultDisplay();

        iscreenHeight = display.getHeight();
        iscreenWidth = display.getWidth();
        LetvLog.e("Display", "calcScreenSizescreenWidth" + iscreenWidth + "screenHeight" + iscreenHeight);
    }

    /**
     * Needs holder set by showVideoPlayer. Sets both the surface buffer size and the view's layout
     * size, in pixels.
     */
    private void setVideoScale(int width, int height)
    {

        LetvLog.e("Display", "setVideoScale");
        holder.setFixedSize(width, height);
        ViewGroup.LayoutParams lp = vpa_surfaceView.getLayoutParams();
        lp.height = height;
        lp.width = width;
        vpa_surfaceView.setLayoutParams(lp);
    }

    /**
     * Builds a player only when none exists or an item switch set ismodel, and only with a
     * non-empty data source.
     */
    public void createPlayer()
    {
        try
        {
            if (SysUtil.DEBUG)
                Log.e("yzc", "createPlayer");
            if (null == mMediaPlayer || ismodel)
            {
                if (!"".equals(strrealplayurl) && strrealplayurl != null)
                {

                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setScreenOnWhilePlaying(true);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setDataSource(strrealplayurl);
                    LetvLog.e("Display", "createPlayer" + strrealplayurl);
                    // Draws into the surface whose callback started this call.
                    mMediaPlayer.setDisplay(holder);
                    // A local file is prepared synchronously on the calling background thread; a
                    // stream is prepared asynchronously, and onPrepared starts it later.
                    if (ISPLAY_LOCAL)
                    {
                        mMediaPlayer.prepare();
                    } else
                    {
                        mMediaPlayer.prepareAsync();
                    }
                    // Listeners are attached after the prepare call; a local file's UI is started
                    // by startplay instead.
                    mMediaPlayer.setOnPreparedListener(this);
                    mMediaPlayer.setOnBufferingUpdateListener(this);
                    mMediaPlayer.setOnCompletionListener(this);
                    mMediaPlayer.setOnErrorListener(this);
                    // Cleared so later startplay calls reuse this player instead of building
                    // another.
                    ismodel = false;
                }
            }
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();

        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the resume point, releases the player, closes the detail and add-to-list screens, and
     * finishes unless the surface was destroyed.
     */
    private void closeMe()
    {
        try
        {
            // From here on getCurrentPosition returns the cached videoplayTime without touching
            // the player that is about to be released.
            isgetCurrentPosition = true;
            stopRefreshSeekBar();
            if (SysUtil.DEBUG)
                Log.e("yzc", "closeMe");
            // 如果播放位置时间大于0则把当前位置时间记录到
            if (getCurrentPosition() > 0 && dbManager != null)
            {
                dbManager.updateTimePoint(videoid, getCurrentPosition());
            }
            if (getCurrentPosition() > 0 && dbManager != null)
            {
                dbManager.updateTimePoint(videoid, getCurrentPosition());
            }
            // Clears mMediaPlayer here; the old player is released on its own thread.
            releaseMediaPlayer();
            deleteDetailandAddtoActivity();
            if (!surfaceDestory)
            {
                finish();
            }
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Walks the list backwards so remove(j) doesn't shift entries that are still to be visited.
     */
    private void deleteDetailandAddtoActivity()
    {
        if (activityList != null)
        {
            for (int j = activityList.size() - 1; j >= 0; j--)
            {
                Activity ba = activityList.get(j);
                if (ba instanceof DetailActivity || ba instanceof AddMusicToList)
                {
                    ba.finish();
                    activityList.remove(j);
                }
            }
        }

    }

    /**
     * Builds the player if needed, restarts the stall checker, then starts playback at the saved
     * point or from the start and records history.
     */
    public void startplay()
    {
        createPlayer();

        if (SysUtil.DEBUG)
            Log.e("yzc", "startplay");
        if (mHandler!=null){
            mHandler.removeCallbacks(playingChecker);
            mHandler.postDelayed(playingChecker, 250);
        }
        
        try
        {
            // Stops here when no player could be built or releaseMediaPlayer has taken it; the
            // check repeats before each start because another thread can release the player
            // meanwhile.
            if (null == mMediaPlayer|| !nonReleaeMediaPlayer)
            {
                return;
            }
            String playTime = SysUtil.getTime(new Date());
            if (dbManager.isRecordExist(videoid) > 0)
            {
                int time = dbManager.getVideoTime(videoid);
                // Example with duration 200000 ms: a saved point of 90000 is below 195000, so
                // playback resumes there; a saved point of 198000 is within the last 5000 ms, so
                // it starts from 0.
                if (!ismodel && time < (getDuration() - DELAY_TIME))
                {
                    if (null == mMediaPlayer|| !nonReleaeMediaPlayer)
                    {
                        return;
                    }
                    mMediaPlayer.start();
                    mMediaPlayer.seekTo(time);
                } else
                {
                    if (null == mMediaPlayer|| !nonReleaeMediaPlayer)
                    {
                        return;
                    }
                    mMediaPlayer.start();
                    mMediaPlayer.seekTo(0);
                }
                dbManager.updatePlayTime(videoid, playTime);
                // A new player after the user's pause, for example once the surface is back,
                // pauses again.
                if (paly_Pause)
                {
                    pauseplay();
                }
            } else
            {
                // No history yet: start at the cached position (0 after an item switch), then
                // insert a history record for the item.
                if (null == mMediaPlayer|| !nonReleaeMediaPlayer)
                {
                    return;
                }
                mMediaPlayer.start();
                mMediaPlayer.seekTo(getCurrentPosition());

                RecordInfo rcinfo = new RecordInfo();
                rcinfo.setAddtime(getCurrentPosition());
                rcinfo.setId(videoid);
                rcinfo.setName(videosinger);
                rcinfo.setSongtitle(videotitle);
                rcinfo.setStory(strStory);
                rcinfo.setRecord_actorid(stractorid);
                rcinfo.setRecord_size(strsize);
                rcinfo.setRecord_intro(strdetail);
                rcinfo.setRecord_downurl(strdownloadurl);
                rcinfo.setRecord_playcount("0");
                rcinfo.setLpurl(strplayurl);
                rcinfo.setImgurl(stricon);
                rcinfo.setRecord_playtime(playTime);
                dbManager.insertRecordData(rcinfo);
                // A first play after the user paused is paused again at once, and the icon shows
                // play.
                if (paly_Pause)
                {
                    if (null == mMediaPlayer)
                    {
                        return;
                    }
                    mMediaPlayer.pause();
                    vpa_imgView_pause.setBackgroundResource(R.drawable.play);
                }

            }

        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        

        // A locally prepared file gets no onPrepared here, so the play UI, controller, aspect
        // scaling and seek bar refresh are posted directly, unless the user paused.
        if (ISPLAY_LOCAL && !paly_Pause)
        {
            LetvLog.e("Display", "ISPLAY_LOCAL");
            sendMessage(VIDEO_PLAY);
            sendMessage(SHOW_VIDEO_CONTROLLER);
            sendMessage(NOT_FULL_SCREEN);
            sendMessage(START_REFRESH_SEEKBAR);
        }
        
    }

    /**
     * Stops the stall checker so the still position doesn't show the loading overlay, pauses if
     * playing, saves the point and updates the UI.
     */
    public void pauseplay()
    {

        if (SysUtil.DEBUG)
            Log.e("yzc", "pauseplay");
        if (mHandler!=null){
            mHandler.removeCallbacks(playingChecker);
        }
        if (mMediaPlayer != null && nonReleaeMediaPlayer && mMediaPlayer.isPlaying())
        {
            mMediaPlayer.pause();
          
        }
        if (getCurrentPosition() > 0 && dbManager != null)
        {
            dbManager.updateTimePoint(videoid, getCurrentPosition());
        }

        sendMessage(VIDEO_PAUSE);

    }

    /**
     * Reads the player only while isgetDuration is false, and caches the first value between 0 and
     * 180000000 exclusive, then stops reading. Example: a prepared player returning 215000 sets
     * imDuration to 215000; a 0 returns the old cached value and the player is read again next
     * time.
     */
    public int getDuration() {
        int timetemp = 0;
        try {

            if (mMediaPlayer != null&&nonReleaeMediaPlayer&&!isgetDuration) {
                timetemp = mMediaPlayer.getDuration();
                if (timetemp > 0 && timetemp < 180000000) {
                    imDuration = timetemp;
                    isgetDuration = true;
                }

            }
            return imDuration;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return imDuration;
    }

    /**
     * Only positive readings replace the cache, so a player that just started or was reset at 0
     * still reports the last known position.
     */
    public int getCurrentPosition()
    {
        if (mMediaPlayer!=null&&nonReleaeMediaPlayer&&!isgetCurrentPosition)
        {
            int playTime=mMediaPlayer.getCurrentPosition();
            Log.i("DDF", "refresh_getcurrentposition="+ playTime);
            if (playTime>0)
            {
                videoplayTime = playTime;
            }
            
            
        }
        
        return videoplayTime;
        
    }

    /**
     * Ignored without a player or after release.
     */
    public void seekTo(int msec)
    {
        if (mMediaPlayer!=null&& nonReleaeMediaPlayer){
            mMediaPlayer.seekTo(msec);  
            Log.i("DDF", "mMediaPlayer_seekto="+msec);
        }                

    }

    /**
     * False without a player or after release, which the play/pause button treats as paused.
     */
    public boolean isPlaying()
    {
        if (mMediaPlayer!=null&& nonReleaeMediaPlayer){
            return mMediaPlayer.isPlaying();
        }
       
        return false;
    }

    /**
     * 0 without a player, so a stale percent doesn't draw buffered progress.
     */
    public int getBufferPercentage()
    {
        return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
    }

    /**
     * Volume levels map to icons: 0, 1 to 5, 6 to 10 and 11 to 15; for example 7 shows voicebar2,
     * and a level above 15 leaves the icon as it was.
     */
    private void setVolumDrawable(int progress)
    {
        LetvLog.d("LHY", "setVolumDrawable_progress = " + progress);
        if (progress == 0)
        {
            vpa_button_voise.setBackgroundDrawable(getResources().getDrawable(R.drawable.voicebar));
        } else if (progress > 0 && progress <= 5)
        {
            vpa_button_voise.setBackgroundDrawable(getResources().getDrawable(R.drawable.voicebar1));
        } else if (progress > 5 && progress <= 10)
        {
            vpa_button_voise.setBackgroundDrawable(getResources().getDrawable(R.drawable.voicebar2));
        } else if (progress > 10 && progress <= 15)
        {
            vpa_button_voise.setBackgroundDrawable(getResources().getDrawable(R.drawable.voicebar3));
        }
    }

    private void sendRemoveControlMessage()
    {
        // Removes and reposts, so each interaction pushes the hide five seconds later instead of
        // keeping the first deadline.
        removeMessage(HIDE_VIDEO_CONTROLLER);
        sendMessage(HIDE_VIDEO_CONTROLLER, DELAY_TIME);
    }

    public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener
    {

        /**
         * A double tap switches between the full-screen stretch and the aspect-fitted size.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event)
        {
            LetvLog.e("Display", "double click");
            if (mIsFullScreen)
            {
                sendMessage(NOT_FULL_SCREEN);
            } else
            {
                sendMessage(FULL_SCREEN);
            }
            return true;
        }
    }

    /**
     * Samples of the stall checker: the latest position and the one from 500 ms earlier.
     */
    private int currentPlayPosition1 = 0;

    private int secondPlayPosition1 = 0;

    // Shows the loading overlay while the play position does not advance
    Runnable playingChecker = new Runnable()
    {
        @Override
        public void run()
        {
            // Example: samples 1000 then 1500 mean playback moves and the overlay hides; 1500 then
            // 1500, or 0, show it. On releases whose version starts with "4" it is hidden right
            // after being shown, so it never stays visible there.
            currentPlayPosition1 = getCurrentPosition();
            if(currentPlayPosition1 > 0 && currentPlayPosition1 != secondPlayPosition1)
            {
                secondPlayPosition1 = currentPlayPosition1;
                if(loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE)
                {
                    loadingLayout.setVisibility(View.GONE);
                }

            } else {
                if(loadingLayout != null && ((loadingLayout.getVisibility() == View.GONE)||(loadingLayout.getVisibility() == View.INVISIBLE)))

                {
                    loadingLayout.setVisibility(View.VISIBLE);
                    if (Build.VERSION.RELEASE.startsWith("4")) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }
            
            // Polls every 500 ms for as long as the handler exists; onPause, pauseplay and a
            // user-paused onResume stop it.
            if(mHandler!=null)
            {
                mHandler.postDelayed(playingChecker, 500);
            }
            
        }
    };

}
