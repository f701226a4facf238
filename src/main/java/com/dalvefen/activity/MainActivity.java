/*
 * Runs the main flight screen. It shows live video from HnDevice and an AMap map with the phone's
 * position and the aircraft's position, and it shows telemetry kept in one GPSProtocal object that
 * it shares with UdpHelper. Button taps, the on-screen sticks and the AI broadcasts write commands
 * into that object, and Timer tasks send it as packets: control data every 300 ms, plus follow,
 * surround or waypoint data while those modes need them. The response broadcasts make the screen
 * re-read the object through refreshRealTimeOne, refreshRealTimeTwo and responseRemoteControl,
 * which can in turn start photos, recordings, follow or surround. A one-shot command is set to 1
 * and put back to 0 a second later on the main thread, so the packets built in that second carry
 * it.
 */
package com.dalvefen.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dalvefen.R;
import com.dalvefen.adapter.DaTouTieAdapter;
import com.dalvefen.data.AppData;
import com.dalvefen.data.Waypoint;
import com.dalvefen.fragment.FragmentFactory;
import com.dalvefen.mywidget.MyBatteryView;
import com.dalvefen.mywidget.PagerTab;
import com.dalvefen.mywidget.RockerButton;
import com.dalvefen.udp.GPSProtocal;
import com.dalvefen.udp.UdpHelper;
import com.dalvefen.utils.GPSUtil;
import com.dalvefen.utils.UIUtils;
import com.hsn.hn_photovideo_ftp.base.PhotoVideoChooseActivity;
import com.ihunuo.hnmjpeg.Listener.HNMjpegListener;
import com.ihunuo.hnmjpeg.ai.AiThread;
import com.ihunuo.hnmjpeg.device.HnDevice;
import com.ihunuo.hnmjpeg.opengl.OpenGLUtils;
import com.ihunuo.hnmjpeg.opengl2.imgvideo.HsnImgVideoView;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "CC_MainActivity";
    /**
     * Gesture classifier, loaded in onCreate, started when a gesture mode is switched on and
     * stopped when it is switched off or the activity is destroyed.
     */
    private AiThread aiThread;
    /**
     * Set by getWindowDisplay on each resume: 0.8 below 300 dpi, otherwise 1.0. It is public and
     * static so other classes can read it.
     */
    public static float scale = 1;
    /**
     * Main-thread handler used for the AI re-attach loop, work posted from HNListener, the delayed
     * step of the view swap, the gpsMode pulse and the 3 s stop guard.
     */
    private Handler handler = new Handler();
    /**
     * Second main-thread handler that carries the one-second resets of command flags, the 2 s
     * recording start delay, the debounce release and the recording clock's UI ticks; nothing
     * removes its callbacks, so pending resets still run after a mode is closed.
     */
    private Handler mHandler2 = new Handler();
    //    ------------------------------------信息布局---------------------------------------------------
    private static SharedPreferences preferences; //用于保存设置
    private TextView tvTemp;
    private TextView tv_tip;
    private TextView tv_Altitude;
    private TextView tv_High;
    private TextView tv_Distance;
    private TextView tv_Speed_H;
    private TextView tv_Speed_V;
    private TextView tv_Yaw;
    private TextView tv_latitude;
    private TextView tv_longitude;
    private TextView tv_stats;
    private TextView tv_pitch;
    private TextView tv_roll;
    private TextView tv_satellite;  //卫星个数
    private MyBatteryView bs_power;
    private TextView tv_dianchi;
    private TextView feijimodel;
    /**
     * Six-decimal formatter for the aircraft latitude and longitude, e.g. 22.5 prints as
     * 22.500000.
     */
    private DecimalFormat df;
    private TextView tv_state_suo;
    private ImageView current_mode;
    /**
     * Chooses what iv_take_photos does: a photo when true, a recording toggle when false; the
     * current_mode button flips it and swaps its icon.
     */
    private boolean isPhotoMode = true;

    //    ------------------------------------屏切换参数---------------------------------------------------
    private LinearLayout ll_media;
    private TextureMapView mapView;
    /**
     * Video surface handed to hnDevice.start; mapToBig and playToBig swap its size and stacking
     * with mapView.
     */
    private HsnImgVideoView mplay;
    /**
     * Layout params copied from the map and video views in onCreate, then edited in place by the
     * swap methods, so each swap only changes width, height, gravity and margins.
     */
    private FrameLayout.LayoutParams mParams_map;
    private FrameLayout.LayoutParams mParam_mPlay;
    /**
     * True while the video fills the screen and the map is the 140 x 80 dp inset; helperView taps
     * use it to pick the swap direction.
     */
    private boolean isMapSmall = true;
    /**
     * Blocks another mapToBig while the 100 ms deferred step of the last one is still pending.
     */
    private boolean isCanChange = true;
    private HNListener hnListener;
    /**
     * True from a successful start in toggleRecordingSub until its stop. It also keeps the
     * sticker, music and album screens from opening.
     */
    private boolean isRecording = false;//判断录像状态
    /**
     * Set while the 2 s wait after command 5 runs, so further start requests in that window are
     * dropped.
     */
    private boolean isRecordingDelayed2Second = false;//判断录像状态
    /**
     * Becomes true 3 s after a recording starts; toggleRecordingSub ignores stop requests before
     * then.
     */
    private boolean canStopRecording = false;
    private ImageView fyd_gps_jtqh;  //镜头切换
    private ImageView iv_take_photos;
    private TextView mCountdown;
    /**
     * One-second debounce for toggleRecordingSub. Each accepted call clears it and a delayed post
     * sets it again.
     */
    private boolean isCanTouch = true;
    /**
     * Seconds recorded so far. The count timer advances it, and showing or hiding the recording UI
     * resets it to 0.
     */
    private static int recordTimeCount;
    //    ------------------------------------更多按钮---------------------------------------------------
    private LinearLayout ll_more;
    private ImageView fyd_gps_home;
    //    ------------------------------------控制---------------------------------------------------
    private LinearLayout ll_kongzhi;
    private ImageView iv_kongzhi;

    //    ------------------------------------大头贴---------------------------------------------------
    private ImageView fyd_gps_datoutie, iv_photo_datoutie;
    /**
     * Screen position of the last marker placed by finger drawing. A new marker is placed only
     * after the finger moves more than 25 px from it on either axis. It starts at 0,0, so the
     * first move to any point more than 25 px from the top-left corner qualifies.
     */
    private float x = 0, y = 0;

    //    ------------------------------------抖音功能参数---------------------------------------------------
    private LinearLayout ll_douying;
    private ImageView fyd_gps_douying;
    private TextView tv_douying;

    private ImageView fyd_gps_ai_talkphoto;
    private ImageView fyd_gps_ai_video;

    private ImageView fyd_gps_caozuo;

    private ImageView fyd_gps_album;

    private LinearLayout ll_RockerButton;
    private RockerButton m_rockerbutton1;
    private RockerButton m_rockerbutton2;
    private FrameLayout fl_kedu; //控制面

    private ImageView fyd_gps_setting;

    //    ------------------------------------校准---------------------------------------------------
    private LinearLayout ll_UVA_jiaozhun;
    private TextView tv_jiaozhun_downmap;
    private TextView jiaozhun_quxiao;

    //    ------------------------------------航点设置---------------------------------------------------
    private LinearLayout ll_hangdian_setting;

    //    ------------------------------------VR---------------------------------------------------
    private ImageView fyd_gps_vr, vr_btn1, vr_btn2;
    private RelativeLayout rl_title_state;
    private View helperView;
    //    ------------------------------------开关按钮---------------------------------------------------
    private ImageView fyd_gps_follow;
    private ImageView fyd_gps_surround;
    private ImageView fyd_gps_suo;
    private ImageView fyd_gps_fanhang;
    private ImageView fyd_gps_waypoint;

    private ImageView fyd_gps_qifei;
    private ImageView fyd_gps_camera_surround;
    private ImageView fyd_gps_video_surround;


    //    ------------------------------------环绕按钮---------------------------------------------------
    private LinearLayout ll_surround_toolbar;
    private ImageView fyd_gps_dingwei;  //环绕定位
    private ImageView fyd_gps_delete_dingwei;
    private ImageView fyd_gps_up_dingwei;
    private ImageView iv_huangrao_1;
    private ImageView iv_huangrao_2;
    private LinearLayout ll_huangrao_1;

    //    ------------------------------------航点按钮---------------------------------------------------
    private ImageView fyd_gps_camera_miaodian;
    private ImageView fyd_gps_video_miaodian;
    private LinearLayout ll_miaodian_jiemian;
    private LinearLayout ll_pencil;
    private LinearLayout ll_hangdian_delete;
    private ImageView fyd_gps_pencil;
    private ImageView fyd_gps_delete;
    private ImageView fyd_gps_up;
    private ImageView fyd_gps_pencil_1;
    private ImageView fyd_gps_pencil_3;
    private ImageView iv_delete_1;
    private ImageView iv_delete_2;

    //    ------------------------------------航点设置参数---------------------------------------------------
    private TextView tv_hangdian;
    private TextView tv_remain_time;
    private SeekBar sb_remain_time;

    //高德地图
    private AMap aMap;
    /**
     * Aircraft icon on the map; refreshRealTimeTwo removes it and adds it again on every update.
     */
    private Marker planeMarker;//飞行器图标
    /**
     * Latest non-zero fix from locationClient in the map's coordinate frame. Both values stay 0
     * until the first fix, and checkGps treats 0,0 as no position.
     */
    private double longitude;
    private double latitude;
    /**
     * One MarkerOptions builder is shared by the waypoint markers and the aircraft marker, so each
     * user sets both icon and position before adding a marker.
     */
    private MarkerOptions markerOption;
    private UiSettings uiSettings;
    /**
     * Waypoints to send, holding the converted coordinates from transformLatlng. In waypoint mode
     * waypointList, markerList and markerIdList grow and shrink together at the same index, and
     * polylineList holds one line fewer. In surround mode only the single centre marker and its ID
     * are kept, and waypointList stays empty.
     */
    private List<Waypoint> waypointList = new ArrayList<>();
    private List<Marker> markerList = new ArrayList<>(); //航点集合（用于UI显示）
    private List<String> markerIdList = new ArrayList<>();//航点ID集合
    private List<Polyline> polylineList = new ArrayList<>();

    private RelativeLayout rl_map_lxhd;//显示图标
    //地球坐标系（用于存储）
    private LatLng udpLatLng;

    /**
     * Location client whose fixes fill latitude and longitude every 2 s. Those map-frame
     * coordinates centre the camera and the 60 m circle and feed transformLatlng.
     */
    private AMapLocationClient locationClient = null;

    private Matrix matrix;
    private GPSUtil gpsUtil;//手机gps信息

    //mars
    public static boolean map_center_in_foreign;
    /**
     * Index of the waypoint being uploaded. The waypoint timer resends waypointList[num_send]
     * until a matching acknowledgement advances it.
     */
    private int num_send = 0;  //用于航点数据的发送
    /**
     * Index of the waypoint whose hover time the seek bar edits; addMarker and onMarkerClick set
     * it.
     */
    private int num_select = 0;  //用于当前航点选中NUM
    /**
     * Timers for the stick packets and the recording clock. Each start method cancels the old
     * timer first, so only one of each runs.
     */
    private Timer mControlTimerTask;
    private Timer mCountTimeTask;
    /**
     * Image-transfer device, created in initHnDevice and released in onDestroy; it is static so it
     * can be reached from outside this instance.
     */
    public static HnDevice hnDevice;

    /**
     * Seek bar ceilings read from settings in initSetting. They are public and static, so they can
     * be read and changed from outside this class.
     */
    public static int surroundRadiusMax;// 环绕半径最大值
    public static int waypointTimeMax;// 航点时间最大值
    public static int waypointHeightMax;// 航线离地高度最大值

    private ViewPager mViewPager;
    private PagerTab mPagerTab;
    private LinearLayout ll_setting;

    /**
     * initParam overwrites this from the speed preference, so the true here only holds until
     * onCreate. The control timer copies it into fastMode on every tick.
     */
    public static boolean isFastMode = true;
    private MyAdapter mAdapter;
    /**
     * This class never sets it; the control timer copies it into cFMode on every tick.
     */
    public static boolean isCFMode;

    /**
     * One builder reused by every confirm dialog, so each call overwrites its title, message and
     * buttons.
     */
    private AlertDialog.Builder normalDialog;
    private ProgressDialog progressDialog;

    /**
     * Read from preferences in initMap with a default of 10; this class only stores it.
     */
    public static int Point_sampling_accuracy;
    /**
     * Last flyMode seen by refreshRealTimeOne, so the screen reacts only when the aircraft reports
     * a new mode. It starts at 0.
     */
    private int flyModeState;
    private boolean isCaozuo = false;
    private boolean isFollow = false;
    private boolean isSurround = false;
    private boolean isWaypoint = false;
    /**
     * True while the aircraft is taken to be flying. The take-off and landing dialogs set it, and
     * each refreshRealTimeOne overwrites it from armed.
     */
    private boolean isFly = false;
    private boolean isSerialPencil = false;
    /**
     * Lets only the first valid location fix move the camera.
     */
    private boolean isFirst = true;
    /**
     * Lets the waypoint timer send; the receiver clears it once the last waypoint is acknowledged.
     */
    private boolean isRunWaypointThread = true;
    /**
     * Edge latches for aircraft and remote triggers. Each is cleared after acting on a 1 and set
     * again when its trigger returns to 0, so a trigger held high acts once. isCanTakePhoto is
     * shared by the aircraft photo trigger and the remote photo trigger.
     */
    private boolean isCanTakePhoto = true;
    private boolean isCanRecording = true;
    private boolean isCanFollow = true;
    /**
     * The 60 m limit around the phone's map fix, used by both waypoint and surround modes; taps
     * and drawn points outside it are rejected.
     */
    private Circle circle;
    /**
     * State shared with UdpHelper from onCreate. The activity writes commands and stick values
     * into it and reads telemetry fields back after the response broadcasts.
     */
    private GPSProtocal gpsProtocal = new GPSProtocal();

    /**
     * Calibration request read by the control timer: 1 and 2 each raise one calibration flag for a
     * second, after which it returns to 0. This class never sets it to a non-zero value.
     */
    public static int send_function_state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initParam must run before initMap and initSetting, which read its preferences. initView
        // and initMap must run before the layout-param copies below, which need mplay and mapView.
        // initHnDevice must run before the tvTemp assignment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initParam();
        initView();
        initMap(savedInstanceState); //高德地图
        initSetting();
        initHnDevice(); //图传设备
        initGps(); //手机GPS数据

        mParams_map = new FrameLayout.LayoutParams(mapView.getLayoutParams());
        mParam_mPlay = new FrameLayout.LayoutParams(mplay.getLayoutParams());
        aiThread=new AiThread(this);
        aiThread.initClassifier();
        // Hands the shared GPSProtocal to UdpHelper, which the timer tasks call to send packets
        // built from it.
        UdpHelper.getInstance().initUdp(this,gpsProtocal);
        hnDevice.tvTemp=tvTemp;
    }

    @Override
    protected void onResume() {
        // Re-applies the sticker and music selections made in other screens each time the activity
        // returns. DaTouTieAdapter.chooseNum -1 and DouYingActivity.chooseNum below 0 mean nothing
        // is selected.
        getWindowDisplay();
        if (DaTouTieAdapter.chooseNum > -1) {
            iv_photo_datoutie.setVisibility(View.VISIBLE);
            iv_photo_datoutie.setBackgroundResource(AppData.datoutieList[DaTouTieAdapter.chooseNum]);
        } else {
            iv_photo_datoutie.setVisibility(View.GONE);
        }
        if (DouYingActivity.chooseNum >= 0) {
            ll_douying.setVisibility(View.VISIBLE);
            tv_douying.setText(DouYingActivity.musicName[DouYingActivity.chooseNum]);
        }
        if (DaTouTieAdapter.chooseNum > -1) {
            hnDevice.isTalkPhotoDaTouTie(DaTouTieAdapter.chooseNum > -1, OpenGLUtils.getBitmapFromResource(getResources(), AppData.datoutieList[DaTouTieAdapter.chooseNum]));
        } else {
            hnDevice.isTalkPhotoDaTouTie(false, null);
        }
        if (hnDevice != null) {
            hnDevice.Resume();
        }
        super.onResume();
        mapView.onResume();
        // The receiver is registered on every resume and unregistered in onPause, so broadcasts
        // update the screen only while it is in the foreground. From API 33 it is registered as
        // not exported, so other apps' broadcasts do not reach it.
        IntentFilter intentFilter = new IntentFilter("com.ihunuo.shift.ai.photo");
        intentFilter.addAction("com.ihunuo.shift.ai.video");
        intentFilter.addAction("com.hunuo.map_standard");
        intentFilter.addAction("com.hunuo.map_statellite");
        intentFilter.addAction("com.hunuo.response.surround");
        intentFilter.addAction("com.hunuo.response.waypoint");
        intentFilter.addAction("com.hunuo.response.one");
        intentFilter.addAction("com.hunuo.response.two");
        intentFilter.addAction("com.hunuo.response.remote.control");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
        // Restarts the stick packet timer. startControlTimerTask cancels any earlier timer first,
        // so repeated resumes keep a single one.
        startControlTimerTask();
    }

    @Override
    protected void onPause() {
        // Pausing the device and removing the receiver undo the matching steps of onResume.
        if (hnDevice != null) {
            hnDevice.Pause();
        }
        unregisterReceiver(broadcastReceiver);
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state and has to be given the bundle.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Clears the sticker choice so the next launch of this screen starts without one.
        DaTouTieAdapter.chooseNum = -1;
        cancelControlTimerTask();
        cancelCountTimerTask();
        cancelFollowTimerTask();
        cancelSurroundTimerTask();
        cancelWaypointTimerTask();
        // The AI loop is stopped and runnableAi removed before the device is released; otherwise
        // runnableAi would set the flag to true again within a second.
        if(aiThread!=null){
            aiThread.stopRunning();
            handler.removeCallbacks(runnableAi);
            if (hnDevice!=null&&hnDevice.hnSocketMjpegUDP!=null){
                hnDevice.hnSocketMjpegUDP.aiThreadFlag=false;
            }
        }
        if (hnDevice != null) {
            hnDevice.release();
        }
        super.onDestroy();
        UdpHelper.getInstance().stop();
        mapView.onDestroy();
        locationClient.onDestroy();
    }

    /**
     * Receives the actions added in onResume. It runs on the main thread, so it can update views
     * directly.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                //-------------  照相
                case "com.ihunuo.shift.ai.photo":
                    // The two AI actions act only in the matching gesture mode, so a photo
                    // broadcast during gesture recording does nothing.
                    if (gestureState == 1) {
                        if (DaTouTieAdapter.chooseNum > -1) {
                            hnDevice.isTalkPhotoDaTouTie(DaTouTieAdapter.chooseNum > -1, OpenGLUtils.getBitmapFromResource(getResources(), AppData.datoutieList[DaTouTieAdapter.chooseNum]));
                        }
                        hnDevice.talkPhoto(true);
                        Log.d("TAG", "onReceive: write 07  2222222");
                        hnDevice.hnTcpSend(4);
                        showToast(getResources().getString(R.string.takephoto));
                    }
                    break;
                //-------------  录像
                case "com.ihunuo.shift.ai.video":
                    if (gestureState == 2) {
                        toggleRecording();
                    }
                    break;
                //-------------  标准地图
                case "com.hunuo.map_standard":
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                    break;
                //-------------  卫星地图
                case "com.hunuo.map_statellite":
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                    break;
                //      ---------------* 应答广播数据
                case "com.hunuo.response.surround":
                    Log.i("应答环绕数据", "收到广播");
                    // Surround acknowledgement: pulses circleFly for one second and stops the
                    // surround upload, which also closes the progress dialog.
                    gpsProtocal.circleFly = 1;
                    mHandler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gpsProtocal.circleFly = 0;
                        }
                    }, 1000);
                    cancelSurroundTimerTask();
                    break;
                case "com.hunuo.response.waypoint":
                    // Waypoint acknowledgement. num_send advances only when the echoed index is
                    // the one being sent, so repeated or stale acks are ignored; a missing extra
                    // gives -1, which never matches. With 3 waypoints, acks 0, 1 and 2 take
                    // num_send to 3, the list size, so it resets to 0, sending stops and pointFly
                    // is pulsed.
                    int num = intent.getIntExtra("num", -1); //接受参数
                    Log.i("应答航点数据---NUM： ", num + "-----num_send： " + num_send + "------waypointList: " + waypointList.size());
                    if (num_send == num) {
                        num_send++;
                    }
                    if (num_send == waypointList.size()) {
                        num_send = 0;
                        isRunWaypointThread = false;
                        gpsProtocal.pointFly = 1;
                        mHandler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gpsProtocal.pointFly = 0;
                            }
                        }, 1000);
                        cancelWaypointTimerTask();
                    }
                    break;
                case "com.hunuo.response.one":
                    refreshRealTimeOne(); //app定时读取一级
                    break;
                case "com.hunuo.response.two":
                    refreshRealTimeTwo(); //app定时读取二级
                    break;
                case "com.hunuo.response.remote.control":
                    responseRemoteControl(); //遥控器应答
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //   ------------------------  飞行参数
            case R.id.fyd_gps_home:
                finish();
                break;
            case R.id.fyd_gps_jtqh:
                // Sends device command 26. The button is visible only while the device reports the
                // flag checked under request type 28.
                hnDevice.hnTcpSend(26);
                break;
            //   ------------------------  相机模式切换
            case R.id.current_mode:
                if (isPhotoMode) {
                    current_mode.setImageResource(R.drawable.current_recording);
                } else {
                    current_mode.setImageResource(R.drawable.current_photo);
                }
                isPhotoMode = !isPhotoMode;
                break;
            //   ---------------------  控制
            case R.id.iv_kongzhi:
                // The more panel gets its background only while the control row is open;
                // hideLlkongzhi removes both.
                if (ll_kongzhi.getVisibility() == View.GONE) {
                    ll_more.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_control_more));
                    ll_kongzhi.setVisibility(View.VISIBLE);
                } else {
                    hideLlkongzhi();
                }
                break;
            case R.id.jiaozhun_quxiao:
                ll_UVA_jiaozhun.setVisibility(View.GONE);
                break;
            case R.id.iv_take_photos:
                if (isPhotoMode) {
                    takePhoto();
                } else {
                    toggleRecording();
                }
                break;
            //   ---------------------  VR相关切换
            case R.id.helperView:
                if (isMapSmall) {
                    mapToBig();
                } else {
                    playToBig();
                }
                break;
            //   ---------------------  app开关按钮
            case R.id.fyd_gps_waypoint:
                // Waypoint mode needs checkGps to pass. Opening it first closes follow or
                // surround. closeFollow leaves isFollow unchanged, so it is flipped here, while
                // closeSurround clears isSurround itself. isWaypoint is flipped at the end for
                // both opening and closing.
                if (checkGps()) {
                    if (isWaypoint) {
                        closeWaypoint();
                    } else {
                        if (isFollow) {
                            closeFollow();
                            isFollow = !isFollow;
                        } else if (isSurround) {
                            closeSurround();
                        }
                        cancelGpsMode();
                        feijimodel.setText(R.string.feiji_model_2);
                        fyd_gps_waypoint.setBackground(ContextCompat.getDrawable(this, R.drawable.fyd_gps_waypoint_n));
                        // The circle is centred on the current map fix; taps outside it add no
                        // waypoint.
                        addCircle();
                        ll_miaodian_jiemian.setVisibility(View.VISIBLE);
                        setRightButtonHide();
                        hideCaoZuo();
                        if (isMapSmall) {
                            mapToBig();
                        }
                    }
                    hideLlkongzhi();
                    isWaypoint = !isWaypoint;
                }
                break;
            case R.id.fyd_gps_surround:
                // Surround needs the same GPS checks. openSurroundMode and closeSurround set
                // isSurround themselves, so it is not flipped here.
                if (checkGps()) {
                    if (isSurround) {
                        closeSurround();
                    } else {
                        openSurroundMode();
                    }
                    hideLlkongzhi();
                }
                break;
            case R.id.fyd_gps_follow:
                followMode();
                break;
            case R.id.fyd_gps_suo:
                // Locking and unlocking send the same one-second lockUnlock pulse; armed only
                // picks the dialog text.
                showNormalDialog(gpsProtocal.armed == 0 ? getResources().getString(R.string.jiesuo) : getResources().getString(R.string.shangsuo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gpsProtocal.lockUnlock = 1;
                        mHandler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gpsProtocal.lockUnlock = 0;
                            }
                        }, 1000);
                    }
                });
                break;
            case R.id.fyd_gps_fanhang:
                // Going home and cancelling it use the same goHome pulse; goHomeStatu only picks
                // the dialog text.
                int stringId = gpsProtocal.goHomeStatu == 0 ? R.string.fanhang : R.string.quxiaofanhang;
                showNormalDialog(getResources().getString(stringId), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gpsProtocal.goHome = 1;
                        mHandler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gpsProtocal.goHome = 0;
                            }
                        }, 1000);
                    }
                });
                break;
            case R.id.fyd_gps_qifei:
                // isFly picks landing or take-off. Confirming sets it, but refreshRealTimeOne
                // overwrites it from armed, so later telemetry decides which dialog the button
                // opens.
                if (isFly) {
                    showNormalDialog(getResources().getString(R.string.yijianxiajiang), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isFly = false;
                            gpsProtocal.autoLand = 1;
                            mHandler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gpsProtocal.autoLand = 0;
                                }
                            }, 1000);
                        }
                    });
                } else {
                    showNormalDialog(getResources().getString(R.string.qifei), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isFly = true;
                            gpsProtocal.autoTakeoff = 1;
                            mHandler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gpsProtocal.autoTakeoff = 0;
                                }
                            }, 1000);
                        }
                    });
                }
                break;
            //   ---------------------  八按钮功能
            case R.id.fyd_gps_dingwei:
                ll_huangrao_1.setVisibility(ll_huangrao_1.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            // Centres the map and clears earlier points, then places the surround centre at the
            // aircraft's reported position, converted to the map frame.
            case R.id.iv_huangrao_1:
                ll_huangrao_1.setVisibility(View.GONE);
                mapMoveToCenter();
                removeMarkerAndLine();
                addMarker(airGpsLocationConvert());
                break;
            // Centres the map and clears the points so a new centre can be tapped.
            case R.id.iv_huangrao_2:
                ll_huangrao_1.setVisibility(View.GONE);
                mapMoveToCenter();
                removeMarkerAndLine();
                break;
            case R.id.fyd_gps_delete_dingwei:
                removeMarkerAndLine();
                break;
            case R.id.fyd_gps_up_dingwei:
                // Starts the surround upload and shows the progress dialog. The dialog closes when
                // the upload times out after 5 s or when the acknowledgement arrives.
                startSurroundTimerTask();
                showProgressDialog();
                break;
            // Both mode toolbars share the photo and record actions with the main shutter.
            case R.id.fyd_gps_video_miaodian:
            case R.id.fyd_gps_video_surround:
                toggleRecording();
                break;
            case R.id.fyd_gps_camera_surround:
            case R.id.fyd_gps_camera_miaodian:
                takePhoto();
                break;
            case R.id.fyd_gps_pencil:
                ll_pencil.setVisibility(ll_pencil.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.fyd_gps_delete:
                ll_hangdian_delete.setVisibility(ll_hangdian_delete.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.fyd_gps_up:
                // The upload needs at least one marker. The progress dialog closes once all
                // waypoints are acknowledged or the upload is cancelled.
                if (markerList.size() > 0) {
                    startWaypointTimerTask();
                    showProgressDialog();
                } else {
                    showToast(getResources().getString(R.string.qingtianjiahangdian));
                }
                break;
            //   ---------------------  抖音功能
            case R.id.fyd_gps_douying:
                // The music, sticker and album screens cannot be opened during a recording.
                if (isRecording) {
                    showToast(getString(R.string.stopvideo));
                } else {
                    startActivity(new Intent(MainActivity.this, DouYingActivity.class));
                }
                break;
            // Tapping the music label clears the choice, but not during a recording, which still
            // uses that choice.
            case R.id.ll_douying:
                if (!isRecording) {
                    ll_douying.setVisibility(View.INVISIBLE);
                    DouYingActivity.chooseNum = -1;
                }
                break;
            case R.id.fyd_gps_setting:
                ll_setting.setVisibility(ll_setting.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            // VR first returns the video to full size, then hides the map and every panel over it.
            // vr_btn1 and vr_btn2 restore the map and the title bar but leave the closed panels
            // hidden.
            case R.id.fyd_gps_vr:
                if (!isMapSmall) {
                    playToBig();
                }
                hnDevice.setIsVR(true);
                vr_btn1.setVisibility(View.VISIBLE);
                vr_btn2.setVisibility(View.VISIBLE);
                ll_setting.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
                rl_title_state.setVisibility(View.GONE);
                ll_hangdian_setting.setVisibility(View.GONE);
                ll_UVA_jiaozhun.setVisibility(View.GONE);
                break;
            case R.id.vr_btn1:
            case R.id.vr_btn2:
                hnDevice.setIsVR(false);
                vr_btn1.setVisibility(View.GONE);
                vr_btn2.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                rl_title_state.setVisibility(View.VISIBLE);
                break;
            // Deleting all points also closes the settings panel, which may show one of them.
            case R.id.iv_delete_1:
                ll_hangdian_delete.setVisibility(View.GONE);
                ll_hangdian_setting.setVisibility(View.GONE);
                removeMarkerAndLine();
                break;
            case R.id.iv_delete_2:
                // Removes the last marker, its ID and its waypoint, plus the last line, keeping
                // the counts at n and n-1. With a single marker there is no line to remove. The
                // settings panel closes with the waypoint it shows.
                if (markerList.size() > 0) {
                    int lastIndex = markerList.size() - 1;
                    if (num_select == lastIndex) {
                        ll_hangdian_setting.setVisibility(View.GONE);
                    }
                    markerList.get(lastIndex).remove();
                    markerList.remove(lastIndex);
                    markerIdList.remove(lastIndex);
                    if (lastIndex < waypointList.size()) {
                        waypointList.remove(lastIndex);
                    }
                }
                if (polylineList.size() > 0) {
                    polylineList.get(polylineList.size() - 1).remove();
                    polylineList.remove(polylineList.size() - 1);
                }
                break;
            // Finger drawing: centres the camera, turns map gestures off and raises the drawing
            // overlay, so moves add markers instead of panning.
            case R.id.fyd_gps_pencil_1:
                isSerialPencil = true;
                ll_pencil.setVisibility(View.GONE);
                mapMoveToCenter();
                closeMapGestures();
                break;
            // Tap mode: hides the overlay and turns map gestures back on.
            case R.id.fyd_gps_pencil_3:
                isSerialPencil = false;
                ll_pencil.setVisibility(View.GONE);
                mapMoveToCenter();
                openMapGestures();
                break;
            case R.id.fyd_gps_datoutie:
                if (isRecording) {
                    showToast(getString(R.string.stopvideo));
                } else {
                    startActivity(new Intent(MainActivity.this, DaTouTieActivity.class));
                }
                break;
            case R.id.fyd_gps_album:
                if (isRecording) {
                    showToast(getString(R.string.stopvideo));
                } else {
                    Intent intent = new Intent(MainActivity.this, PhotoVideoChooseActivity.class);
                    // Tells the album screen whether the device reports a TF card.
                    intent.putExtra("isTF", hnDevice.getTFCardStatus());
                    startActivity(intent);
                }
                break;
            case R.id.fyd_gps_caozuo:
                if (isCaozuo) {
                    hideCaoZuo();
                } else {
                    showCaoZuo();
                }
                break;
            case R.id.fyd_gps_ai_talkphoto:
                // The two gesture modes exclude each other, and each refuses to start while the
                // other is on. Turning one on sets the device flag, starts the classifier and
                // posts runnableAi; turning it off clears the flag, stops the classifier and
                // removes runnableAi.
                if (gestureState == 2) {
                    showToast(getResources().getString(R.string.qingxianguanbishoushiluxiang));
                    break;
                }
                if (gestureState == 1) {
                    gestureState = 0;
                    fyd_gps_ai_talkphoto.setBackgroundResource(R.drawable.fyd_gps_douying_ai_talkphoto_f);
                    hnDevice.hnSocketMjpegUDP.aiThreadFlag=false;

                    aiThread.stopRunning();
                    handler.removeCallbacks(runnableAi);
                } else {
                    gestureState = 1;
                    fyd_gps_ai_talkphoto.setBackgroundResource(R.drawable.fyd_gps_douying_ai_talkphoto_n);
                    hnDevice.hnSocketMjpegUDP.aiThreadFlag=true;

                    aiThread.start();
                    handler.post(runnableAi);
                }
                break;
            case R.id.fyd_gps_ai_video:
                if (gestureState == 1) {
                    showToast(getResources().getString(R.string.qingxianguanbishoushipaizhao));
                    break;
                }
                if (gestureState == 2) {
                    gestureState = 0;
                    fyd_gps_ai_video.setBackgroundResource(R.drawable.fyd_gps_douying_ai_video_f);
                    hnDevice.hnSocketMjpegUDP.aiThreadFlag=false;
                    aiThread.stopRunning();
                    handler.removeCallbacks(runnableAi);
                } else {
                    gestureState = 2;
                    fyd_gps_ai_video.setBackgroundResource(R.drawable.fyd_gps_douying_ai_video_n);
                    hnDevice.hnSocketMjpegUDP.aiThreadFlag=true;

                    aiThread.start();
                    handler.post(runnableAi);
                }
                break;
        }
    }

    private int gestureState = 0;//手势：0，无手势；1，拍照手势；2，录像手势；

    /**
     * Ends follow or waypoint mode first, flipping their flags because their close methods do not.
     * It then draws the circle, shows the surround toolbar, hides the right-hand buttons and the
     * sticks, and enlarges the map. It runs from the surround button and when the aircraft reports
     * flyMode 3.
     */
    private void openSurroundMode() {
        isSurround = true;
        if (isFollow) {
            closeFollow();
            isFollow = !isFollow;
        } else if (isWaypoint) {
            closeWaypoint();
            isWaypoint = !isWaypoint;
        }
        feijimodel.setText(R.string.feiji_model_4);
        fyd_gps_surround.setBackground(ContextCompat.getDrawable(this, R.drawable.fyd_gps_surround_n));
        addCircle();
        ll_surround_toolbar.setVisibility(View.VISIBLE);
        setRightButtonHide();
        hideCaoZuo();
        if (isMapSmall) {
            mapToBig();
        }
    }

    /**
     * Toggles follow mode behind checkGps. Opening it ends surround or waypoint mode, starts the
     * follow timer and hides the sticks. closeFollow leaves isFollow unchanged, so the flip at the
     * end covers both directions. The aircraft's follow trigger also calls this.
     */
    private void followMode() {
        if (checkGps()) {
            if (isFollow) {
                closeFollow();
            } else {
                if (isSurround) {
                    closeSurround();
                } else if (isWaypoint) {
                    closeWaypoint();
                    isWaypoint = !isWaypoint;
                }
                feijimodel.setText(R.string.feiji_model_3);
                fyd_gps_follow.setBackground(ContextCompat.getDrawable(this, R.drawable.fyd_gps_follow_n));
                startFollowTimerTask();
                hideCaoZuo();
            }
            hideLlkongzhi();
            isFollow = !isFollow;
        }
    }

    private void initParam() {
        // Settings come from the private setting file; isFastMode is false when the speed key is
        // absent.
        preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        isFastMode = preferences.getBoolean("speed", false);
        normalDialog = new AlertDialog.Builder(this);
        progressDialog = new ProgressDialog(this);
        df = new DecimalFormat("#0.000000");
        matrix = new Matrix();
    }

    private void initView() {
        tvTemp = findViewById(R.id.tvTemp);
        tv_tip = findViewById(R.id.tv_tip);
        ll_media = findViewById(R.id.ll_media);
        mplay = findViewById(R.id.mplay);
        ll_more = findViewById(R.id.ll_more);
        fyd_gps_jtqh = findViewById(R.id.fyd_gps_jtqh);
        fyd_gps_jtqh.setOnClickListener(this);
        iv_take_photos = findViewById(R.id.iv_take_photos);
        iv_take_photos.setOnClickListener(this);
        current_mode = findViewById(R.id.current_mode);
        current_mode.setOnClickListener(this);
        fyd_gps_home = findViewById(R.id.fyd_gps_home);
        fyd_gps_home.setOnClickListener(this);
        iv_kongzhi = findViewById(R.id.iv_kongzhi);
        iv_kongzhi.setOnClickListener(this);
        ll_kongzhi = findViewById(R.id.ll_kongzhi);
        fyd_gps_datoutie = findViewById(R.id.fyd_gps_datoutie);
        fyd_gps_datoutie.setOnClickListener(this);
        iv_photo_datoutie = findViewById(R.id.iv_photo_datoutie);
        ll_douying = findViewById(R.id.ll_douying);
        ll_douying.setOnClickListener(this);
        tv_douying = findViewById(R.id.tv_douying);
        mCountdown = findViewById(R.id.countdown);
        fyd_gps_douying = findViewById(R.id.fyd_gps_douying);
        fyd_gps_douying.setOnClickListener(this);
        fyd_gps_ai_talkphoto = findViewById(R.id.fyd_gps_ai_talkphoto);
        fyd_gps_ai_talkphoto.setOnClickListener(this);
        fyd_gps_ai_video = findViewById(R.id.fyd_gps_ai_video);
        fyd_gps_ai_video.setOnClickListener(this);
        fyd_gps_caozuo = findViewById(R.id.fyd_gps_caozuo);
        fyd_gps_caozuo.setOnClickListener(this);
        ll_RockerButton = findViewById(R.id.ll_RockerButton);
        m_rockerbutton1 = findViewById(R.id.m_rockerbutton1);
        m_rockerbutton2 = findViewById(R.id.m_rockerbutton2);
        fl_kedu = findViewById(R.id.fl_kedu);
        fyd_gps_setting = findViewById(R.id.fyd_gps_setting);
        fyd_gps_setting.setOnClickListener(this);
        ll_UVA_jiaozhun = findViewById(R.id.ll_UVA_jiaozhun);
        tv_jiaozhun_downmap = findViewById(R.id.tv_jiaozhun_downmap);
        jiaozhun_quxiao = findViewById(R.id.jiaozhun_quxiao);
        jiaozhun_quxiao.setOnClickListener(this);
        ll_hangdian_setting = findViewById(R.id.ll_hangdian_setting);
        ll_hangdian_setting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        fyd_gps_album = findViewById(R.id.fyd_gps_album);
        fyd_gps_album.setOnClickListener(this);
        fyd_gps_vr = findViewById(R.id.fyd_gps_vr);
        fyd_gps_vr.setOnClickListener(this);
        vr_btn1 = findViewById(R.id.vr_btn1);
        vr_btn1.setOnClickListener(this);
        vr_btn2 = findViewById(R.id.vr_btn2);
        vr_btn2.setOnClickListener(this);
        rl_title_state = findViewById(R.id.rl_title_state);
        helperView = findViewById(R.id.helperView);
        helperView.setOnClickListener(this);
        fyd_gps_follow = findViewById(R.id.fyd_gps_follow);
        fyd_gps_follow.setOnClickListener(this);
        fyd_gps_surround = findViewById(R.id.fyd_gps_surround);
        fyd_gps_surround.setOnClickListener(this);
        fyd_gps_suo = findViewById(R.id.fyd_gps_suo);
        fyd_gps_suo.setOnClickListener(this);
        fyd_gps_fanhang = findViewById(R.id.fyd_gps_fanhang);
        fyd_gps_fanhang.setOnClickListener(this);
        fyd_gps_waypoint = findViewById(R.id.fyd_gps_waypoint);
        fyd_gps_waypoint.setOnClickListener(this);
        fyd_gps_qifei = findViewById(R.id.fyd_gps_qifei);
        fyd_gps_qifei.setOnClickListener(this);
        //-------------------- 飞行数据
        tv_Altitude = findViewById(R.id.tv_Altitude);
        tv_High = findViewById(R.id.tv_High);
        tv_Distance = findViewById(R.id.tv_Distance);
        tv_Speed_H = findViewById(R.id.tv_Speed_H);
        tv_Speed_V = findViewById(R.id.tv_Speed_V);
        tv_satellite = findViewById(R.id.tv_satellite);
        tv_latitude = findViewById(R.id.tv_latitude);
        tv_longitude = findViewById(R.id.tv_longitude);
        tv_stats = findViewById(R.id.tv_stats);
        tv_pitch = findViewById(R.id.tv_pitch);
        tv_roll = findViewById(R.id.tv_roll);
        tv_Yaw = findViewById(R.id.tv_Yaw);
        tv_dianchi = findViewById(R.id.tv_dianchi);
        bs_power = findViewById(R.id.bs_power);
        feijimodel = findViewById(R.id.feijimodel);
        tv_state_suo = findViewById(R.id.tv_state_suo);

        //环绕按钮
        ll_surround_toolbar = findViewById(R.id.ll_surround_toolbar);
        fyd_gps_camera_surround = findViewById(R.id.fyd_gps_camera_surround);
        fyd_gps_camera_surround.setOnClickListener(this);
        fyd_gps_video_surround = findViewById(R.id.fyd_gps_video_surround);
        fyd_gps_video_surround.setOnClickListener(this);
        fyd_gps_dingwei = findViewById(R.id.fyd_gps_dingwei);
        fyd_gps_dingwei.setOnClickListener(this);
        fyd_gps_delete_dingwei = findViewById(R.id.fyd_gps_delete_dingwei);
        fyd_gps_delete_dingwei.setOnClickListener(this);
        fyd_gps_up_dingwei = findViewById(R.id.fyd_gps_up_dingwei);
        fyd_gps_up_dingwei.setOnClickListener(this);
        ll_huangrao_1 = findViewById(R.id.ll_huangrao_1);
        ll_huangrao_1.setOnClickListener(this);
        iv_huangrao_1 = findViewById(R.id.iv_huangrao_1);
        iv_huangrao_1.setOnClickListener(this);
        iv_huangrao_2 = findViewById(R.id.iv_huangrao_2);
        iv_huangrao_2.setOnClickListener(this);

        //航点按钮
        ll_miaodian_jiemian = findViewById(R.id.ll_miaodian_jiemian);
        ll_pencil = findViewById(R.id.ll_pencil);
        ll_hangdian_delete = findViewById(R.id.ll_hangdian_delete);
        fyd_gps_camera_miaodian = findViewById(R.id.fyd_gps_camera_miaodian);
        fyd_gps_camera_miaodian.setOnClickListener(this);
        fyd_gps_video_miaodian = findViewById(R.id.fyd_gps_video_miaodian);
        fyd_gps_video_miaodian.setOnClickListener(this);
        fyd_gps_pencil = findViewById(R.id.fyd_gps_pencil);
        fyd_gps_pencil.setOnClickListener(this);
        fyd_gps_delete = findViewById(R.id.fyd_gps_delete);
        fyd_gps_delete.setOnClickListener(this);
        fyd_gps_up = findViewById(R.id.fyd_gps_up);
        fyd_gps_up.setOnClickListener(this);
        fyd_gps_pencil_1 = findViewById(R.id.fyd_gps_pencil_1);
        fyd_gps_pencil_1.setOnClickListener(this);
        fyd_gps_pencil_3 = findViewById(R.id.fyd_gps_pencil_3);
        fyd_gps_pencil_3.setOnClickListener(this);
        iv_delete_1 = findViewById(R.id.iv_delete_1);
        iv_delete_1.setOnClickListener(this);
        iv_delete_2 = findViewById(R.id.iv_delete_2);
        iv_delete_2.setOnClickListener(this);

//        航点设置
        tv_hangdian = findViewById(R.id.tv_hangdian);
        tv_remain_time = findViewById(R.id.tv_remain_time);
        sb_remain_time = findViewById(R.id.sb_remain_time);
        sb_remain_time.setOnSeekBarChangeListener(this);
    }

    /**
     * The map view must get onCreate before getMap. The camera starts at zoom 19, and the click,
     * camera and marker listeners all route to this activity; the blue dot and the location client
     * are set up here too.
     */
    private void initMap(Bundle savedInstanceState) {
        Point_sampling_accuracy = preferences.getInt("Point_sampling_accuracy", 10);
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        setMapLanguage();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        markerOption = new MarkerOptions();
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        addBluePoint();
        initLocationClient();
        MapsInitializer.loadWorldGridMap(true);

        //--------------------------------------------连续画航点
        rl_map_lxhd = findViewById(R.id.rl_map_lxhd);
        // Drawing overlay, shown only in pencil mode. It consumes every touch so the map beneath
        // does not pan.
        rl_map_lxhd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each move is converted to map coordinates and kept only if it lies inside the
                // circle and more than 25 px from the last placed point on either axis. With the
                // last point at (100, 100), a finger at (120, 130) passes on y, since 30 > 25. At
                // most 27 markers are placed.
                if (isSerialPencil && event.getAction() == MotionEvent.ACTION_MOVE) {
                    float x2 = event.getX();
                    float y2 = event.getY();
                    Point point = new Point((int) x2, (int) y2);
                    LatLng latlng = aMap.getProjection().fromScreenLocation(point);
                    //判断是否在圆内
                    if (circle.contains(latlng)) {
                        //判断移动距离是否超过25像素
                        boolean b = (Math.abs(x2 - x) > 25 || Math.abs(y2 - y) > 25);
                        Log.d("ccc", "onTouch: x:" + (x2 - x) + " y:" + (y2 - y));
                        if (isSerialPencil && b) {
                            x = x2;
                            y = y2;
                            Point point2 = new Point((int) x, (int) y);
                            LatLng latlng2 = aMap.getProjection().fromScreenLocation(point2);
                            if (circle.contains(latlng2)) {
                                if (isWaypoint && markerList.size() < 27) {
                                    addMarker(latlng2);
                                }
                            } else {
                                showToast(getResources().getString(R.string.chaochufanwei));
                            }
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Map labels follow the first system locale: Chinese gives zh_cn and every other language en.
     * From API 24 the first entry of the locale list is used.
     */
    private void setMapLanguage() {
        Locale l;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            l = LocaleList.getDefault().get(0);
        } else {
            l = Locale.getDefault();
        }
        String language = l.getLanguage();
        if (language.equals("zh")) {
            aMap.setMapLanguage("zh_cn");
        } else {
            aMap.setMapLanguage("en");
        }
    }

    /**
     * Continuous high-accuracy updates every 2 s, with a 30 s network timeout, address lookup,
     * Wi-Fi scanning and cached fixes allowed.
     */
    private void initLocationClient() {
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        locationClient.setLocationOption(mOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A fix at exactly 0,0 is ignored, so the fields keep the last real position. The
                // first accepted fix centres the camera once.
                if (aMapLocation.getLatitude() != 0 || aMapLocation.getLongitude() != 0) {
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    if (isFirst) {
                        isFirst = false;
                        mapMoveToCenter();
                    }
                }
                Log.i("经纬度CCCCCC", "onLocationChanged: 纬    度    : " + aMapLocation.getLatitude());
                Log.i("经纬度CCCCCC", "onLocationChanged: 经    度    : " + aMapLocation.getLongitude());
                Log.i("经纬度CCCCCC", "onLocationChanged: 纬    度    : " + latitude + "经    度    : " + longitude);
            }
        });
        locationClient.startLocation();
    }

    //添加园
    private void addCircle() {
        // Only one circle exists, so any previous one is removed first. It has a 60 m radius
        // around the current map fix, a red 8 px outline and a transparent fill.
        if (circle != null) {
            circle.remove();
        }
        circle = aMap.addCircle(new CircleOptions().center(new LatLng(latitude, longitude))
                .radius(60)
                .strokeColor(Color.RED)
                .fillColor(Color.argb(0, 1, 1, 1))
                .strokeWidth(8));
    }

    //添加marker
    private void addMarker(LatLng latlng) {
        // In waypoint mode the icon is picked from the current count, so 0 gives fyd_gps_1 and 26
        // gives fyd_gps_27. A waypoint is stored with that count as its index, and a blue line
        // joins the previous last marker to the new one before the marker is appended.
        if (isSurround) {
            // In surround mode only the first marker is kept, as the circle centre, and its
            // converted position is what the surround upload sends. Each call opens the radius
            // panel.
            if (markerList.size() == 0) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_1)));
                markerOption.position(latlng);
                Marker marker = aMap.addMarker(markerOption);
                markerList.add(marker);
                markerIdList.add(marker.getId());
                transformLatlng(latlng);
                gpsProtocal.circleGpsLat = udpLatLng.latitude;
                gpsProtocal.circleGpsLon = udpLatLng.longitude;
            }
            Log.i("MarkerID-----", markerList.get(0).getId() + "");
            showHangdianSetting();
        } else {
            if (markerList.size() == 0) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_1)));
            } else if (markerList.size() == 1) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_2)));
            } else if (markerList.size() == 2) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_3)));
            } else if (markerList.size() == 3) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_4)));
            } else if (markerList.size() == 4) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_5)));
            } else if (markerList.size() == 5) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_6)));
            } else if (markerList.size() == 6) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_7)));
            } else if (markerList.size() == 7) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_8)));
            } else if (markerList.size() == 8) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_9)));
            } else if (markerList.size() == 9) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_10)));
            } else if (markerList.size() == 10) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_11)));
            } else if (markerList.size() == 11) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_12)));
            } else if (markerList.size() == 12) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_13)));
            } else if (markerList.size() == 13) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_14)));
            } else if (markerList.size() == 14) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_15)));
            } else if (markerList.size() == 15) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_16)));
            } else if (markerList.size() == 16) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_17)));
            } else if (markerList.size() == 17) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_18)));
            } else if (markerList.size() == 18) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_19)));
            } else if (markerList.size() == 19) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_20)));
            } else if (markerList.size() == 20) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_21)));
            } else if (markerList.size() == 21) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_22)));
            } else if (markerList.size() == 22) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_23)));
            } else if (markerList.size() == 23) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_24)));
            } else if (markerList.size() == 24) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_25)));
            } else if (markerList.size() == 25) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_26)));
            } else if (markerList.size() == 26) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fyd_gps_27)));
            }
            markerOption.position(latlng);
            Marker marker = aMap.addMarker(markerOption);
            // addWaypoint runs before the marker is appended, so markerList.size() here is the new
            // point's zero-based index.
            addWaypoint(latlng, markerList.size(), marker.getId());
            // The line starts at the marker that was last before this one, so the first point gets
            // none.
            if (markerList.size() > 0) {
                LatLng latLng = markerList.get(markerList.size() - 1).getPosition();
                Polyline routeOverlay = aMap.addPolyline(new PolylineOptions().
                        add(latLng, latlng).width(6).color(Color.BLUE));
                polylineList.add(routeOverlay);
            }
            markerList.add(marker);
            markerIdList.add(marker.getId());
            Log.i("MarkerID-----", markerList.get(markerList.size() - 1).getId() + "");
            num_select = markerIdList.size() - 1;
            // During finger drawing the panel stays closed so it does not cover the map.
            if (!isSerialPencil) {
                showHangdianSetting();
            }
        }
    }

    /**
     * Opens the panel for the current mode: the radius, with surroundRadiusMax as its ceiling, or
     * the hover time of waypoint num_select, labelled from 1. setMax comes before setProgress so
     * the value is not clamped to the old ceiling. If the value changes, setProgress reaches
     * onProgressChanged, which writes the same value back.
     */
    private void showHangdianSetting() {
        if (isSurround) {
            ll_hangdian_setting.setVisibility(View.VISIBLE);
            tv_hangdian.setText(R.string.surround_param);
            int time = gpsProtocal.circleRadius;
            tv_remain_time.setText(getResources().getString(R.string.radius) + "  " + time + "m");
            sb_remain_time.setMax(surroundRadiusMax);
            sb_remain_time.setProgress(time);
        } else {
            // The 27th marker raises the count to 27 before this runs, so the panel does not open
            // for it.
            if (markerList.size() < 27) {
                ll_hangdian_setting.setVisibility(View.VISIBLE);
                tv_hangdian.setText(getResources().getString(R.string.hangdian) + (num_select + 1));
                int time = waypointList.get(num_select).pointTime;
                tv_remain_time.setText(getResources().getString(R.string.remain_time) + "  " + time + "s");
                sb_remain_time.setMax(waypointTimeMax);
                sb_remain_time.setProgress(time);
            }
        }
    }

    //显示航点设置
    private void showHangdianSetting(int index) {
        // Panel for a tapped waypoint: the same layout as the waypoint branch above, but for the
        // given index.
        ll_hangdian_setting.setVisibility(View.VISIBLE);
        tv_hangdian.setText(getResources().getString(R.string.hangdian) + (index + 1));
        int time = waypointList.get(index).pointTime;
        tv_remain_time.setText(getResources().getString(R.string.remain_time) + "  " + time + "s");
        sb_remain_time.setMax(waypointTimeMax);
        sb_remain_time.setProgress(time);
    }

    /**
     * Stores the point as converted by transformLatlng, so the phone must already have a GPS fix.
     * The index and marker ID tie the waypoint to its marker.
     */
    private void addWaypoint(LatLng latlng, int index, String markerID) {
        transformLatlng(latlng);
        Waypoint waypoint = new Waypoint();
        waypoint.pointGpsLon = udpLatLng.longitude;
        waypoint.pointGpsLat = udpLatLng.latitude;
        waypoint.pointNum = index;
        waypoint.markerId = markerID;
        waypointList.add(waypoint);
    }

    //添加蓝点
    private void addBluePoint() {
        // Shows the phone's position as a rotating icon with no outline and a translucent blue
        // accuracy disc, refreshed every 4 s.
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);//定位蓝点类型
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));//设置定位图标
        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置定位蓝点精度圆圈的边框颜色
        myLocationStyle.strokeWidth(0);// 设置定位蓝点精度圆圈的边框宽度
        myLocationStyle.radiusFillColor(Color.argb(50, 0, 0, 180));
        myLocationStyle.interval(4000);//设置连续定位模式下的定位间隔(毫秒)
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);//启动显示定位蓝点
    }

    private void initSetting() {
        // The three ceilings are stored as strings, and each must parse as an integer or parseInt
        // throws; each defaults to 60.
        waypointHeightMax = Integer.parseInt(preferences.getString("et_high", "60")); //离地高度
        waypointTimeMax = Integer.parseInt(preferences.getString("et_time", "60"));//悬停时间
        surroundRadiusMax = Integer.parseInt(preferences.getString("et_radius", "60"));//环绕半径
        ll_setting = findViewById(R.id.ll_setting);
        mPagerTab = findViewById(R.id.pager_tab);
        mViewPager = findViewById(R.id.viewpager);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mPagerTab.setViewPager(mViewPager);
        mPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Tapping the setting overlay closes it, announces the close with a broadcast and restores
        // immersive full screen.
        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_setting.setVisibility(View.GONE);
                sendBroadcast(new Intent("com.ihunuo.ll_setting_gone"));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }

    /**
     * Pages of the settings pager: one per name in R.array.tab_names, each built by
     * FragmentFactory for its position.
     */
    class MyAdapter extends FragmentPagerAdapter {
        /**
         * The names load when initSetting builds the adapter, when the activity's resources are
         * available.
         */
        private String mTabNames[] = getResources().getStringArray(R.array.tab_names);

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabNames[position];
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentFactory.createFragment(position);
        }

        @Override
        public int getCount() {
            return mTabNames.length;
        }
    }

    /**
     * Runs every second while a gesture mode is on. It re-attaches the classifier to the device's
     * UDP socket and keeps its flag true, until the mode ends or the activity is destroyed and the
     * runnable is removed.
     */
    Runnable runnableAi = new Runnable() {
        @Override
        public void run() {
            if (hnDevice!=null){
                hnDevice.hnSocketMjpegUDP.aiThread=aiThread;
                hnDevice.hnSocketMjpegUDP.aiThreadFlag=true;
            }
            handler.postDelayed(runnableAi, 1000);
        }
    };


    //---------------------图传设备区-------------------------------
    private void initHnDevice() {
        // Starts the device feeding mplay, with callbacks going to HNListener. The buffer count
        // comes from the launching intent's bufferNum extra, 0 if absent.
        hnListener = new HNListener();
        hnDevice = new HnDevice(this);
        hnDevice.startJLVideo(2);
        hnDevice.setBufferNum(getIntent().getIntExtra("bufferNum", 0));
        hnDevice.start(mplay, hnListener);
        hnDevice.setSaveMediaPath(AppData.Path_Photo_Video_Save);
        hnDevice.setSurfaceBg(this.getResources(), R.mipmap.aibg);
    }

    //---------------------手机GPS区-------------------------------
    private void initGps() {
        // Seeds the follow coordinates from the phone's GPS fix, if one exists, so the first
        // follow packet carries a position.
        gpsUtil = new GPSUtil(this);
        gpsUtil.openGPSSettings();
        if (gpsUtil.getmLocation() != null) {
            gpsProtocal.followGpsLon = gpsUtil.getmLocation().getLongitude();
            gpsProtocal.followGpsLat = gpsUtil.getmLocation().getLatitude();
        }
    }

    //---------------------飞行器区-------------------------------
    private void refreshRealTimeOne() {
        //环绕
        if (flyModeState != gpsProtocal.flyMode) {
            // flyMode is handled only when it changes. Entering 3 opens surround mode if the GPS
            // checks pass, and leaving 3 closes it if it is open. flyModeState records the new
            // mode even when checkGps fails, so a failed open is not retried until the mode
            // changes again.
            if (gpsProtocal.flyMode == 3) {
                if (!isSurround) {
                    if (checkGps()) {
                        openSurroundMode();
                    }
                }
            } else {
                if (flyModeState == 3 && isSurround) {
                    closeSurround();
                }
            }
            hideLlkongzhi();
            flyModeState = gpsProtocal.flyMode;
        }

        // armed 0 shows the locked state and any other value shows unlocked; armed 2 also marks
        // the aircraft as flying below.
        if (gpsProtocal.armed == 0) {
            tv_state_suo.setText(getResources().getString(R.string.suoorfei));
            fyd_gps_suo.setBackground(ContextCompat.getDrawable(this, R.drawable.fyd_gps_suo_f));
        } else {
            tv_state_suo.setText(getResources().getString(R.string.suoorfei2));
            fyd_gps_suo.setBackground(ContextCompat.getDrawable(this, R.drawable.fyd_gps_suo_n));
        }
        //起飞降落
        if (gpsProtocal.armed == 2) {
            fyd_gps_qifei.setBackground(ContextCompat.getDrawable(this, R.drawable.fyd_fps_jiangluo));
            isFly = true;
        } else {
            fyd_gps_qifei.setBackground(ContextCompat.getDrawable(this, R.drawable.fyd_gps_qifei));
            isFly = false;
        }

        //校准状态
        if (gpsProtocal.insCalib != 0) {
            // Any non-zero calibration status closes the calibration panel.
            ll_UVA_jiaozhun.setVisibility(View.GONE);
        }

        //            返航状态 --  0：默认     其他：返航
        if (gpsProtocal.goHomeStatu == 0) {
            fyd_gps_fanhang.setBackground(ContextCompat.getDrawable(this, R.drawable.fyd_gps_fanhang_f));
            tv_tip.setVisibility(View.GONE);
        } else {
            fyd_gps_fanhang.setBackground(ContextCompat.getDrawable(this, R.drawable.fyd_gps_fanhang_n));
            tv_tip.setText(R.string.returning);
            tv_tip.setVisibility(View.VISIBLE);
        }

        //              GPS卫星数量
        tv_satellite.setText(gpsProtocal.gpsNum + "N/S");
        tv_latitude.setText(getResources().getString(R.string.beiwei) + df.format(gpsProtocal.airplaneLat));
        tv_longitude.setText(getResources().getString(R.string.dongjing) + df.format(gpsProtocal.airplaneLon));
        //              GPS状态 1：良好  其他：差
        if (gpsProtocal.gpsFine == 1) {
            tv_stats.setText(R.string.gPSIsOK);
            tv_stats.setTextColor(getResources().getColor(R.color.main_title_text));
        } else {
            tv_stats.setText(R.string.gps_states_no);
            tv_stats.setTextColor(getResources().getColor(R.color.red));
        }
        //                姿态角度
        tv_pitch.setText(getResources().getString(R.string.pitch) + ":" + gpsProtocal.attitudePitch + "°");
        tv_roll.setText(getResources().getString(R.string.roll) + ":" + gpsProtocal.attitudeRoll + "°");
        tv_Yaw.setText(getResources().getString(R.string.yaw1) + ":" + gpsProtocal.attitudeYaw + "°");
        //              电池电量百分比
        tv_dianchi.setText(getResources().getString(R.string.dianliang) + gpsProtocal.batVal + "%");
        bs_power.setPower(gpsProtocal.batVal);

        // Aircraft photo trigger: photo_response1 at 1 takes one photo, and the latch is re-armed
        // by a different field, photo, returning to 0.
        if (gpsProtocal.photo_response1 == 1) {
            if (isCanTakePhoto) {
                takePhoto();
                isCanTakePhoto = false;
            }
        } else if (gpsProtocal.photo == 0) {
            isCanTakePhoto = true;
        }
        Log.i("TAG", "gpsProtocal.camera: " + gpsProtocal.camera);
        // camera 1 toggles recording once. The latch re-arms only when camera is 0, so other
        // values leave it as it is.
        if (gpsProtocal.camera == 1) {//  1：录像       0：默认
            Log.i("TAG", "gpsProtocal.camera:--------------- 1");
            if (isCanRecording) {
                toggleRecording();
                isCanRecording = false;
            }
        } else if (gpsProtocal.camera == 0) {
            isCanRecording = true;
        }
        // rF_follow 1 toggles follow once; any other value re-arms the latch.
        if (gpsProtocal.rF_follow == 1) {
            if (isCanFollow) {
                followMode();
                isCanFollow = false;
            }

        } else {
            isCanFollow = true;
        }
    }

    /**
     * Telemetry values arrive in tenths, so an altitude of 125 shows as 12.5 m. The aircraft
     * marker is rebuilt on each call with its icon rotated by attitudeYaw minus 90 degrees, so a
     * yaw of 90 leaves the icon unrotated.
     */
    private void refreshRealTimeTwo() {
        //        -------------------------------------------------GPS 信息
        //              高度
        tv_High.setText(String.format("%s%.1f%s", getResources().getString(R.string.high), gpsProtocal.altitude / 10f, "m"));
        //              相对家距离
        tv_Distance.setText(String.format("%s%.1f%s", getResources().getString(R.string.distance), gpsProtocal.distance / 10f, "m"));
        //              地速
        tv_Speed_H.setText(String.format("%s%.1f%s", getResources().getString(R.string.speed_h), gpsProtocal.speed / 10f, "m"));
        //              上升下降
        tv_Speed_V.setText(String.format("%s%.1f%s", getResources().getString(R.string.speed_v), gpsProtocal.velocity / 10f, "m"));
        //地图标记
        if (planeMarker != null) {
            planeMarker.remove();
        }
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.gps_point_fly);
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        matrix.setRotate(gpsProtocal.attitudeYaw - 90);
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(bmp));
        markerOption.position(airGpsLocationConvert());
        planeMarker = aMap.addMarker(markerOption);
    }

    //地标到火标
    public LatLng airGpsLocationConvert() {
        // Converts the aircraft's reported GPS coordinates into the map's frame with AMap's
        // converter, so its marker lines up with the map tiles.
        CoordinateConverter converter = new CoordinateConverter(this);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(gpsProtocal.airplaneLat, gpsProtocal.airplaneLon));
        return converter.convert();

    }

    /**
     * Remote photo acts once per press and shares its latch with the aircraft trigger. Recording
     * starts when remote_recording is 1 and nothing is recording, and stops when it is 0 during a
     * recording; stopping also re-arms the start latch.
     */
    private void responseRemoteControl() {
        if (gpsProtocal.remote_photo == 1) {
            if (isCanTakePhoto) {
                takePhoto();
                isCanTakePhoto = false;
            }
        } else if (gpsProtocal.remote_photo == 0) {
            isCanTakePhoto = true;
        }
        if (gpsProtocal.remote_recording == 1 && !isRecording) {
            if (isCanRecording) {
                toggleRecording();
                isCanRecording = false;
            }
        } else if (gpsProtocal.remote_recording == 0 && isRecording) {
            isCanRecording = true;
            toggleRecording();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Marker taps select a waypoint for editing only in waypoint mode; other markers, such as
        // the aircraft's, select nothing. Returning true suppresses the map's default marker
        // handling.
        if (markerIdList.contains(marker.getId()) && !isSurround && isWaypoint) {
            String markerId = marker.getId();
            num_select = markerIdList.indexOf(markerId);
            showHangdianSetting(num_select);
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // While the settings panel is open, a map tap only closes it. Otherwise a tap adds a
        // waypoint in waypoint mode, inside the circle and below 27 markers, or the surround
        // centre in surround mode.
        if (ll_hangdian_setting.getVisibility() == View.VISIBLE) {
            ll_hangdian_setting.setVisibility(View.GONE);
        } else {
            if (isWaypoint || isSurround) {
                if (circle.contains(latLng)) {
                    if (markerList.size() < 27) {
                        addMarker(latLng);
                    }
                }
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        map_center_in_foreign = cameraPosition.isAbroad;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The single seek bar edits the surround radius or the selected waypoint's hover time,
        // depending on the mode; the panel has already set its ceiling.
        switch (seekBar.getId()) {
            case R.id.sb_remain_time:
                if (isSurround) {
                    gpsProtocal.circleRadius = progress;
                    tv_remain_time.setText(getResources().getString(R.string.radius) + "  " + gpsProtocal.circleRadius + "m");
                } else {
                    //取航点的时间
                    waypointList.get(num_select).pointTime = progress;
                    tv_remain_time.setText(getResources().getString(R.string.remain_time) + "  " + waypointList.get(num_select).pointTime + "s");
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }



    /**
     * Device callbacks. Of these, the TCP request and TCP creation callbacks act, and the others
     * at most log. UI work is posted to the main-thread handler or run with runOnUiThread.
     */
    private class HNListener implements HNMjpegListener {
        @Override
        //拍照成功
        public void takePhotoSuccssed(Bitmap bitmap) {

        }

        @Override
        public void videoDecodeSuccssed() {
            Log.d("TAG", "videoDecodeSuccssed: ");
        }

        @Override
        //MJPEG 硬解回调 yuv数据
        public void decodeYuvSusscced(byte[] resultData, int stride, int height) {

        }

        @Override
        //UDP数据回调
        public void revDataHNSocketUDP(byte[] datas, int size) {

        }

        @Override
        //TCP数据回调
        public void revDataHNSocketTCP(int requestType) {
            // Request codes: 1 opens dialog 5, which exits the app; 3 toggles recording; 16, 17
            // and 20 open dialogs 6, 7 and 8; 18 takes a photo with any chosen sticker; 28 shows
            // or hides the lens button; 5 sets photo size 6 when the Wi-Fi size mode is 4.
            if (requestType == 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNormalDialog(5);
                    }
                });
            } else if (requestType == 5) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                if (hnDevice.getWifiSizeMode() == 4) {
                    hnDevice.setIsTalkPhotoSize(6);
                }
            } else if (requestType == 3) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        toggleRecording();
                    }
                });
            } else if (requestType == 4) {
            } else if (requestType == 14) {
                if (hnDevice.hnTCP != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            } else if (requestType == 16) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNormalDialog(6);
                    }
                });
            } else if (requestType == 17) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNormalDialog(7);
                    }
                });
            } else if (requestType == 18) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DaTouTieAdapter.chooseNum > -1) {
                            hnDevice.isTalkPhotoDaTouTie(DaTouTieAdapter.chooseNum > -1, OpenGLUtils.getBitmapFromResource(getResources(), AppData.datoutieList[DaTouTieAdapter.chooseNum]));
                        }
                        hnDevice.talkPhoto(true);
                        Log.d("TAG", "run: write 07   111111");
                        hnDevice.hnTcpSend(4);
                        showToast(getResources().getString(R.string.takephoto));
                        UIUtils.shootSound(MainActivity.this);
                    }
                });
            } else if (requestType == 20) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNormalDialog(8);
                    }
                });
            } else if (requestType == 21
                    || requestType == 22
                    || requestType == 23 || requestType == 24
                    || requestType ==25 ) {
                // Codes 21 to 26 set the photo size to the code minus 21, so 21 gives 0 and 26
                // gives 5.
                hnDevice.setIsTalkPhotoSize(requestType - 21);
            } else if (requestType == 26) {
                hnDevice.setIsTalkPhotoSize(requestType - 21);
            } else if (requestType ==28) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hnDevice.hnTCP.shuangJingTouFlag) {
                            fyd_gps_jtqh.setVisibility(View.VISIBLE);
                        } else {
                            fyd_gps_jtqh.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void createHNTCPSusscced(int tcpIndex) {
            // Sends commands 8 and 10 with 60 ms pauses, which blocks the calling thread for about
            // 120 ms; an interrupt skips whatever remains.
            Log.d("测试线程", "createHNTCPSusscced: " + Thread.currentThread().getName());
            try {
                Thread.sleep(60);
                hnDevice.hnTcpSend(8);
                Thread.sleep(60);
                hnDevice.hnTcpSend(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a photo only when the device accepts it, then sends command 4 with the toast and the
     * shutter sound; otherwise it shows the connection message.
     */
    private void takePhoto() {
        if (hnDevice.talkPhoto(true)) {
            Log.d("TAG", "takePhoto: write 07  33333");
            hnDevice.hnTcpSend(4);
            showToast(getResources().getString(R.string.takephoto));
            UIUtils.shootSound(this);
        } else {
            showToast(getResources().getString(R.string.connectinformation));
        }
    }

    private void toggleRecording() {
        // Without a TF card the device is not told anything and the toggle goes straight to
        // toggleRecordingSub. With a card, a Wi-Fi link is required first.
        if (hnDevice.getTFCardStatus()) {
            if (hnDevice.hnSocketMjpegUDP.isConnectWifi()) {
                if (isRecording) {
                    toggleRecordingSub();
                } else {
                    // Starting with a card sends command 5 and waits 2 s before recording
                    // locally. The flag drops any further start requests during that wait.
                    if (!isRecordingDelayed2Second) {
                        isRecordingDelayed2Second = true;
                        hnDevice.hnTcpSend(5);
                        mHandler2.postDelayed(() -> {
                            toggleRecordingSub();
                            isRecordingDelayed2Second = false;
                        }, 2000);
                    }
                }
            } else {
                showToast(getResources().getString(R.string.connectinformation));
            }
        } else {
            toggleRecordingSub();
        }
    }

    /**
     * Performs the actual start or stop behind a one-second debounce that applies to stops too. A
     * start plays any chosen music through the device audio path, starts device recording and, on
     * success, shows the clock and allows stopping after 3 s. A stop ends the music, clears the
     * music choice, stops device recording, hides the clock and sends command 6.
     */
    private void toggleRecordingSub() {
        if (isCanTouch) {
            isCanTouch = false;
            mHandler2.postDelayed(() -> isCanTouch = true, 1000);
        } else {
            Log.e("TAG", "未开启录像，操作过于频繁");
            return;
        }

        if (!isRecording) {
            if (DouYingActivity.chooseNum >= 0) {
                playMusic(DouYingActivity.chooseNum);
                hnDevice.hnSocketMjpegUDP.isVoice=true;
            }else {
                hnDevice.hnSocketMjpegUDP.isVoice=false;
            }
            if (hnDevice.startStopRecording(true)) {
                isRecording = true;
                UIUtils.startAlarm(this);
                showRecordingUI();
                startCountTimerTask();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canStopRecording = true;
                    }
                }, 3000);
                iv_take_photos.setImageResource(R.drawable.take_photos_n);
            } else {
                showToast(getResources().getString(R.string.connectinformation));
            }
        } else {
            if (canStopRecording) {
                if (DouYingActivity.chooseNum >= 0) {
                    stopMusic(DouYingActivity.chooseNum);
                    ll_douying.setVisibility(View.INVISIBLE);
                    DouYingActivity.chooseNum = -1;
                }
                hnDevice.startStopRecording(false);
                hideRecordingUI();
                cancelCountTimerTask();
                isRecording = false;
                canStopRecording = false;
                hnDevice.hnTcpSend(6);
                iv_take_photos.setImageResource(R.drawable.take_photos);
            }
        }
    }

    /**
     * Copies the chosen raw track to palyMusic.aac under AppData.Path_H264_Save, deleting any old
     * copy first, and has the device decode and play that file.
     */
    private void playMusic(int position) {
        byte[] bytes = getFromRaw(DouYingActivity.musicRaw[position], 1f);
        UIUtils.deleteFile(AppData.Path_H264_Save + "palyMusic.aac");
        UIUtils.write(AppData.Path_H264_Save + "palyMusic.aac", bytes, 0, bytes.length);
        Log.d("ccc", "playMusic: bytes.length=" + bytes.length);
        hnDevice.hnSocketMjpegUDP.decodePlayAudioAAC(AppData.Path_H264_Save + "palyMusic.aac");
    }

    /**
     * Releases the device's AAC decoder, which ends playback of the track.
     */
    private void stopMusic(int position) {
        hnDevice.hnSocketMjpegUDP.releaseDecodeAudioAAC();
    }

    /**
     * Resets the count before showing the clock; the count timer fills in the text.
     */
    private void showRecordingUI() {
        recordTimeCount = 0;
        mCountdown.setVisibility(View.VISIBLE);
    }

    private void hideRecordingUI() {
        recordTimeCount = 0;
        mCountdown.setText("00:00");
        mCountdown.setVisibility(View.INVISIBLE);
    }


    /**
     * Sets scale from screen density: 240 dpi gives 0.8, while 300 dpi and above, such as 480,
     * give 1.0.
     */
    public void getWindowDisplay() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        if (densityDpi < 300) {
            scale = 0.8f;
        } else if (densityDpi < 500) {
            scale = 1.0f;
        } else {
            scale = 1.0f;
        }
    }

    /**
     * Reads a raw resource into memory. A frequency of 1 or more returns all of it; below 1 keeps
     * that fraction of the bytes, so 1000 bytes at 0.5 gives 500. Any exception returns null.
     */
    public byte[] getFromRaw(int id, float frequency) {
        InputStream in = null;
        try {
            in = getResources().openRawResource(id);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            if (frequency >= 1.0f) {
                return buffer;
            } else {
                int i = (int) (length * frequency);
                byte[] bufNew = new byte[i];
                System.arraycopy(buffer, 0, bufNew, 0, i);
                return bufNew;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //地图放大，视频画面缩小
    private void mapToBig() {
        // Map to full screen, video to a 140 x 80 dp inset 10 dp from the bottom-left. The video
        // is hidden and only raised and shown 100 ms later, which puts it above the full-size map;
        // isCanChange blocks another swap until then. The settings panel is closed as well.
        if (isCanChange) {
            isCanChange = false;
            isMapSmall = false;
            Log.d("BitmapUtils", "maptoback: " + "maptoback");
            mParams_map.width = FrameLayout.LayoutParams.MATCH_PARENT;
            mParams_map.height = FrameLayout.LayoutParams.MATCH_PARENT;
            mParams_map.leftMargin = 0;
            mParams_map.bottomMargin = 0;
            mapView.setLayoutParams(mParams_map);
            mParam_mPlay.width = UIUtils.dip2px(140);
            mParam_mPlay.height = UIUtils.dip2px(80);
            mParam_mPlay.gravity = Gravity.BOTTOM;
            mParam_mPlay.leftMargin = UIUtils.dip2px(10);
            mParam_mPlay.bottomMargin = UIUtils.dip2px(10);
            mplay.setLayoutParams(mParam_mPlay);
            mapView.bringToFront();
            iv_photo_datoutie.bringToFront();
            mplay.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mplay.bringToFront();
                    mplay.setVisibility(View.VISIBLE);
                    isCanChange = true;
                }
            },100);
            Log.e("BitmapUtils", "maptoback: " + "mSurfaceView.bringToFront()");
            ll_hangdian_setting.setVisibility(View.GONE);
        }
    }

    //视频画面放大，地图缩小
    private void playToBig() {
        // Reverse swap with no guard: the video goes to full screen and the map to the inset. The
        // map is raised last so the inset stays above the video and the sticker.
        isMapSmall = true;
        mParam_mPlay.width = FrameLayout.LayoutParams.MATCH_PARENT;
        mParam_mPlay.height = FrameLayout.LayoutParams.MATCH_PARENT;
        mParam_mPlay.leftMargin = 0;
        mParam_mPlay.bottomMargin = 0;
        mplay.setLayoutParams(mParam_mPlay);
        mParams_map.width = UIUtils.dip2px(140);
        mParams_map.height = UIUtils.dip2px(80);
        mParams_map.gravity = Gravity.BOTTOM;
        mParams_map.leftMargin = UIUtils.dip2px(10);
        mParams_map.bottomMargin = UIUtils.dip2px(10);
        mapView.setLayoutParams(mParams_map);
        mplay.bringToFront();
        iv_photo_datoutie.bringToFront();
        mapView.bringToFront();
    }

    /**
     * Recording clock, ticking every second on the main handler. With music chosen it stops the
     * recording once the count reaches that track's length. The stop may be refused by the 3 s or
     * 1 s guard in toggleRecordingSub; it is then tried again on the next tick, since the count
     * stays at or above the length.
     */
    private void startCountTimerTask() {
        cancelCountTimerTask();
        mCountTimeTask = new Timer();
        mCountTimeTask.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler2.post(new Runnable() {
                    @Override
                    public void run() {
                        recordTimeCount++;
                        mCountdown.setText(formatTime(recordTimeCount));
                        if (DouYingActivity.chooseNum >= 0) {
                            int time = DouYingActivity.musicTime[DouYingActivity.chooseNum];
                            if (recordTimeCount >= time) {
                                toggleRecording();
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Cancelling an already cancelled Timer has no further effect.
     */
    private void cancelCountTimerTask() {
        if (mCountTimeTask != null) {
            mCountTimeTask.cancel();
        }
    }

    /**
     * Minutes and seconds up to 3600 s, hours above that: 125 gives 02:05, 3725 gives 01:02:05,
     * and 3600 itself gives 60:00.
     */
    private String formatTime(int time) {
        if (time > 3600) {
            int second = time % 60;
            int minute = time % 3600 / 60;
            int hour = time / 3600;

            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            int second = time % 60;
            int minute = time / 60;
            return String.format("%02d:%02d", minute, second);
        }
    }

    //    控制----杆数据 应答-
    private void startControlTimerTask() {
        // Starting 500 ms in and then every 300 ms, on the timer thread, the sticks are read,
        // scaled and clamped, written into gpsProtocal with the mode and calibration flags, and
        // sent as one control packet.
        cancelControlTimerTask();
        mControlTimerTask = new Timer();
        mControlTimerTask.schedule(new TimerTask() {
            // Throttle passes through unchanged. Yaw, pitch and roll are halved around the centre
            // value 128: an offset of 255 gives (255 - 128) * 0.5 + 128 = 191 after truncation,
            // and 0 gives 64. Every value is then clamped to 0..255.
            @Override
            public void run() {
                //                    油门
                int thro = m_rockerbutton1.getmOffsety() - 128 + 128;
//                左右--- 偏航
                int yaw = (int) ((m_rockerbutton1.getmOffsetx() - 128) * 0.5f + 128);
//                前后--- 俯仰
                int pitch = (int) ((m_rockerbutton2.getmOffsety() - 128) * 0.5f + 128);
//                左右--- 横滚
                int roll = (int) ((m_rockerbutton2.getmOffsetx() - 128) * 0.5f + 128);

                //限制在0-255之间
                if (thro > 255) {
                    thro = 255;
                } else if (thro < 0) {
                    thro = 0;
                }
                if (yaw > 255) {
                    yaw = 255;
                } else if (yaw < 0) {
                    yaw = 0;
                }
                if (pitch > 255) {
                    pitch = 255;
                } else if (pitch < 0) {
                    pitch = 0;
                }
                if (roll > 255) {
                    roll = 255;
                } else if (roll < 0) {
                    roll = 0;
                }
                gpsProtocal.thro = thro;
                gpsProtocal.yaw = yaw;
                gpsProtocal.pitch = pitch;
                gpsProtocal.roll = roll;

                //                    模式---- 快慢

                if (isFastMode) {
                    gpsProtocal.fastMode = 1;
                } else {
                    gpsProtocal.fastMode = 0;

                }
                //                    CF模式
                if (isCFMode) {
                    gpsProtocal.cFMode = 1;
                } else {
                    gpsProtocal.cFMode = 0;
                }
                //                   水平状态校准
                if (send_function_state == 1) {
                    // A calibration request holds its flag at 1 until the first posted reset runs
                    // a second later, and that reset also clears send_function_state; packets sent
                    // in between carry the flag.
                    gpsProtocal.levelCor = 1;
                    mHandler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gpsProtocal.levelCor = 0;
                            send_function_state = 0;
                        }
                    }, 1000);
                }

//                   磁力计校准
                else if (send_function_state == 2) {
                    gpsProtocal.magCor = 1;
                    mHandler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gpsProtocal.magCor = 0;
                            send_function_state = 0;
                        }
                    }, 1000);
                }

                UdpHelper.getInstance().sendControlData(gpsProtocal.getControlData());
            }
        }, 500, 300);
    }

    private void cancelControlTimerTask() {
        if (mControlTimerTask != null) {
            mControlTimerTask.cancel();
        }
    }

    /**
     * Follow, surround and waypoint timers run only while their mode needs them, and each start
     * cancels the previous timer.
     */
    private Timer mFollowTimerTask;

    //跟随----跟随数据，上报手机经纬度
    private void startFollowTimerTask() {
        // Pulses followMe for one second, then sends follow data every 200 ms from the start. It
        // refreshes the phone's coordinates when GPSUtil has a fix and otherwise resends the last
        // ones.
        cancelFollowTimerTask();
        mFollowTimerTask = new Timer();
        gpsProtocal.followMe = 1;
        mHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                gpsProtocal.followMe = 0;
            }
        }, 1000);
        mFollowTimerTask.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i("发送数据---跟随数据----", "----");
                if (gpsUtil.getmLocation() != null) {
                    gpsProtocal.followGpsLon = gpsUtil.getmLocation().getLongitude();
                    gpsProtocal.followGpsLat = gpsUtil.getmLocation().getLatitude();
                }
                UdpHelper.getInstance().sendFollowData(gpsProtocal.getFollowData());
            }
        }, 0, 200);

    }

    private void cancelFollowTimerTask() {
        if (mFollowTimerTask != null) {
            mFollowTimerTask.cancel();
        }
    }

    private Timer mSurroundTimerTask;
    private Timer mWaypointTimerTask;

    //环绕----- 第一次航点环绕数据，上报经纬度
    private void startSurroundTimerTask() {
        // Sends surround data every 200 ms starting at 500 ms and stops after 5 s, which is about
        // 23 packets, or sooner if the surround acknowledgement arrives.
        cancelSurroundTimerTask();
        mSurroundTimerTask = new Timer();
        mSurroundTimerTask.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i("发送数据---环绕数据----", "----");
                UdpHelper.getInstance().sendSurroundData(gpsProtocal.getSurroundData());
            }
        }, 500, 200);
        mHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelSurroundTimerTask();
            }
        }, 5000);
    }

    /**
     * Also closes the progress dialog, so a timeout, an acknowledgement and a mode change each
     * hide it.
     */
    private void cancelSurroundTimerTask() {
        progressDialog.dismiss();
        if (mSurroundTimerTask != null) {
            mSurroundTimerTask.cancel();
        }
    }

    //航点----第一次航点设置数据，上报经纬度
    private void startWaypointTimerTask() {
        // Resends the current waypoint every 300 ms starting at 500 ms. The receiver advances
        // num_send on the main thread while this task reads it on the timer thread, so one
        // waypoint repeats until it is acknowledged.
        cancelWaypointTimerTask();
        // The flag is re-armed here because a finished upload sets it to false from the broadcast
        // receiver; every upload starts from the first waypoint.
        isRunWaypointThread = true;
        num_send = 0;
        mWaypointTimerTask = new Timer();
        mWaypointTimerTask.schedule(new TimerTask() {
            @Override
            public void run() {
                if (waypointList.size() > 0) {
                    if (isRunWaypointThread) {
                        Log.i("发送数据---发送一次航点数据:num----", "" + num_send);
                        UdpHelper.getInstance().sendWaypointData(gpsProtocal.getWaypointData(waypointList.get(num_send)));
                    }
                }
            }
        }, 500, 300);
    }

    private void cancelWaypointTimerTask() {
        progressDialog.dismiss();
        if (mWaypointTimerTask != null) {
            mWaypointTimerTask.cancel();
        }
    }

    /**
     * Stops the upload, removes the circle and all points, hides the waypoint panels, restores the
     * right-hand buttons, ends finger drawing, turns map gestures back on and pulses gpsMode. The
     * caller flips isWaypoint.
     */
    private void closeWaypoint() {
        feijimodel.setText(R.string.feiji_model_1);
        cancelWaypointTimerTask();
        fyd_gps_waypoint.setBackground(ContextCompat.getDrawable(this, R.drawable.fyd_gps_waypoint_f));
        circle.remove();
        removeMarkerAndLine();
        ll_hangdian_setting.setVisibility(View.GONE);
        ll_miaodian_jiemian.setVisibility(View.GONE);
        ll_pencil.setVisibility(View.GONE);
        ll_hangdian_delete.setVisibility(View.GONE);
        setRightButtonShow();
        isSerialPencil = false;
        cancelGpsMode();
        openMapGestures();
    }

    /**
     * Clears isSurround itself and sets circleNumber to 1. The circle stays when waypoint mode is
     * on, since both modes use it.
     */
    private void closeSurround() {
        Log.d(TAG, "closeSurround: 关闭环绕");
        isSurround = false;
        feijimodel.setText(R.string.feiji_model_1);
        cancelSurroundTimerTask();
        fyd_gps_surround.setBackground(getResources().getDrawable(R.drawable.fyd_gps_surround_f));
        gpsProtocal.circleNumber = 1;
        removeMarkerAndLine();
        ll_hangdian_setting.setVisibility(View.GONE);
        ll_surround_toolbar.setVisibility(View.GONE);
        ll_huangrao_1.setVisibility(View.GONE);
        if (!isWaypoint) {
            setRightButtonShow();
            circle.remove();
        }
        cancelGpsMode();
    }

    /**
     * Stops the follow packets, restores the icon and pulses gpsMode; the caller flips isFollow.
     */
    private void closeFollow() {
        feijimodel.setText(R.string.feiji_model_1);
        cancelFollowTimerTask();
        fyd_gps_follow.setBackground(getResources().getDrawable(R.drawable.fyd_gps_follow_f));
        cancelGpsMode();
    }

    /**
     * gpsMode is pulsed like the other commands but on handler rather than mHandler2; both run on
     * the main thread.
     */
    private void cancelGpsMode() {
        gpsProtocal.gpsMode = 1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gpsProtocal.gpsMode = 0;
            }
        }, 1000);
    }

    /**
     * Removes every map marker and line and empties all four lists, keeping their indexes aligned
     * for the next points.
     */
    private void removeMarkerAndLine() {
        markerIdList.clear();
        for (Marker m : markerList) {
            m.remove();
        }
        markerList.clear();
        for (Polyline polyline : polylineList) {
            polyline.remove();
        }
        polylineList.clear();
        waypointList.clear();
    }

    /**
     * Passes the phone's GPS fix, the location client's fix and the map point to
     * UIUtils.transformGCJ2WGS and leaves the result in udpLatLng, which the callers read right
     * after. It needs a GPS fix from gpsUtil.
     */
    private void transformLatlng(LatLng fylatlng) {
        //根据手机GPS坐标（地球）和定位坐标（火星），将地图上点的火星坐标转换为地球坐标
        udpLatLng = UIUtils.transformGCJ2WGS(new LatLng(gpsUtil.getmLocation().getLatitude(), gpsUtil.getmLocation().getLongitude()), new LatLng(latitude, longitude), fylatlng);
        //打印
        Log.e("ddd", "run: 火星坐标：" + fylatlng.latitude + " " + fylatlng.longitude);
        Log.e("ddd", "run: 地球坐标：" + udpLatLng.latitude + " " + udpLatLng.longitude);
    }

    /**
     * Confirm dialog: the given listener runs on confirm, and cancel only closes it.
     */
    private void showNormalDialog(String message, DialogInterface.OnClickListener onClickListener) {
        normalDialog.setTitle(R.string.dialog_tip).setMessage(message).setPositiveButton(R.string.confirm, onClickListener).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Device dialogs by flag. For 5, either button ends every activity in the task, asks the
     * system to restart the package and ends the process. 6 and 7 only close. 8 sends command 21
     * on confirm and 22 on cancel.
     */
    private void showNormalDialog(final int flag) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (flag == 5) {
            builder.setMessage(getString(R.string.zhanyong));
        } else if (flag == 6) {
            builder.setMessage(getString(R.string.sdcarderror));
        } else if (flag == 7) {
            builder.setMessage(getString(R.string.sdcardfull));
        } else if (flag == 8) {
            builder.setMessage(getString(R.string.format_sd));
        }
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (flag == 5) {
                    finishAffinity();
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    am.restartPackage(getPackageName());
                    System.exit(0);
                    return;
                }
                if (flag == 6 | flag == 7) {
                    dialog.dismiss();
                } else if (flag == 8) {
                    hnDevice.hnTcpSend(21);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (flag == 5) {
                    finishAffinity();
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    am.restartPackage(getPackageName());
                    System.exit(0);
                    return;
                }
                if (flag == 6 | flag == 7) {
                    dialog.dismiss();
                } else if (flag == 8) {
                    hnDevice.hnTcpSend(22);
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Upload progress dialog: touching outside closes it, and the cancel methods for both uploads
     * dismiss it.
     */
    private void showProgressDialog() {
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setTitle(R.string.dialog_tip);
        progressDialog.setMessage(getResources().getString(R.string.zhengzaichuanshushujv));
        progressDialog.show();
    }

    /**
     * Centres on the location client's fix at zoom 19 with no tilt or rotation, animating over 100
     * ms; that fix is 0,0 before the first one arrives.
     */
    private void mapMoveToCenter() {
        //                                                  经纬度，  级别（越大越精确），  倾斜角度， 偏离角度       动画时间       动画回调
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 19, 0, 0)), 100, null);
    }

    /**
     * Closes the control row and resets its icon and the more panel's background.
     */
    private void hideLlkongzhi() {
        ll_kongzhi.setVisibility(View.GONE);
        iv_kongzhi.setBackgroundResource(R.drawable.fyd_gps_kongzhi_f);
        ll_more.setBackground(null);
    }

    /**
     * Hides both sticks and marks them closed for the caozuo toggle.
     */
    private void hideCaoZuo() {
        isCaozuo = false;
        ll_RockerButton.setVisibility(View.GONE);
        m_rockerbutton1.setVisibility(View.GONE);
        m_rockerbutton2.setVisibility(View.GONE);
        fyd_gps_caozuo.setBackground(ContextCompat.getDrawable(this, R.drawable.fyd_gps_caozuo_f));
    }

    private void showCaoZuo() {
        isCaozuo = true;
        ll_RockerButton.setVisibility(View.VISIBLE);
        m_rockerbutton1.setVisibility(View.VISIBLE);
        m_rockerbutton2.setVisibility(View.VISIBLE);
        fyd_gps_caozuo.setBackground(ContextCompat.getDrawable(this, R.drawable.fyd_gps_caozuo_n));
    }

    /**
     * Pencil mode: map gestures off, with the drawing overlay shown on top to catch moves.
     */
    private void closeMapGestures() {
        uiSettings.setAllGesturesEnabled(false);
        rl_map_lxhd.setVisibility(View.VISIBLE);
        rl_map_lxhd.bringToFront();
    }

    private void openMapGestures() {
        uiSettings.setAllGesturesEnabled(true);
        rl_map_lxhd.setVisibility(View.GONE);
    }

    /**
     * Modes that need the map hide the media column and the lock button; closing those modes shows
     * both again.
     */
    private void setRightButtonHide() {
        ll_media.setVisibility(View.GONE);
        fyd_gps_suo.setVisibility(View.GONE);
    }

    private void setRightButtonShow() {
        ll_media.setVisibility(View.VISIBLE);
        fyd_gps_suo.setVisibility(View.VISIBLE);
    }

    /**
     * GPS gate for the flight modes. The location client's fix and the phone's GPS fix must both
     * be non-zero and GPSUtil must count at least 20 satellites; then the aircraft must report
     * gpsFine 1. Each failure shows its own dialog and returns false.
     */
    private boolean checkGps() {
        if ((latitude == 0 && longitude == 0) || (gpsUtil.mlocation.getLatitude() == 0 && gpsUtil.mlocation.getLongitude() == 0) || gpsUtil.mSatelliteCount < 20) {
            new AlertDialog.Builder(this).setTitle(R.string.dialog_tip).setMessage(R.string.the_phone_gps_states_no)
                    .setPositiveButton(R.string.confirm, null).show();
            return false;
        }
        if (gpsProtocal.gpsFine == 1) {
            return true;
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.dialog_tip).setMessage(R.string.gps_states_no)
                    .setPositiveButton(R.string.confirm, null).show();
            return false;
        }
    }
}
