/*
 * Hosts a game run by the Egret native player inside one activity and bridges the game's
 * JavaScript to Android services. On create it wipes cached game files when the installed version
 * code has risen and overlays a launch image. It then either shows the privacy screen on first run
 * or starts the player directly; accepting the privacy screen leads through permission checks to
 * SDK setup and getIntoGame. setExternalInterfaces maps each named JS message to a native handler,
 * and native results go back through callExternalInterface. Shared state sits in instance fields,
 * in the static instance and nativeAndroid, and in small SharedPreferences files for version,
 * first login, level and splash ad id.
 */
package com.talbetec.mz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.talbetec.mz.notifies.MyNotification;
import com.talbetec.mz.uitls.BaseActivity;
import com.talbetec.mz.uitls.GetDeviceIDUtensil;
import com.talbetec.mz.uitls.ScreenShotUtils;
import com.talbetec.mz.uitls.SecurityCheckUtil;
import com.talbetec.mz.uitls.TToast;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.NetworkInterface;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS callbacks and helper classes reach this activity through the static instance, which is
 * assigned in onCreate; getInstance returns null before that point.
 */
public class MainActivity extends BaseActivity {
    private final String TAG = "MainActivity";
    /**
     * Set in onCreate before any code that calls getInstance, including getIntoGame on the
     * non-first-run path.
     */
    private static MainActivity instance;
    private static final int REQUEST_SERVICE_PRIVACY_UI = 1;
    private static final int REQUEST_SP_DETAILS_UI = 2;
    /**
     * An empty splashAdID makes gotoTopOnSplashAd do nothing, so no splash ad can start until an
     * id has been loaded from prefs, config or the levelFive callback.
     */
    private String userId = "user123", splashAdID = "";
    private Context context = null;
    /**
     * Set by the jlyqInit JS callback when its message is empty; jlyqInit then reports a
     * registration instead of a login and clears the flag again.
     */
    private boolean isRegistered = false;
    private String newOaid = "", deviceId = "", androidId = "";
    /**
     * True after any activity other than MainActivity (and other than TTDelegateActivity) has
     * started; it suppresses the time-based splash ad the next time MainActivity starts, and is
     * reset there.
     */
    private boolean isAd = false;
    /**
     * Wall-clock milliseconds recorded when MainActivity last saved its instance state;
     * onActivityStarted measures time away from this value.
     */
    private long oldTime;
    private ImageView image;
    private ActionBar.LayoutParams params;
    public FrameLayout mExpressContainer;
    public FrameLayout mNativeContainer;
    public FrameLayout mBannerContainer;
    public static TToast tToast;
    /**
     * Holds the adDataReport value read from serverList.json in initEgretNativeAndroid; jlyqInit
     * goes past its early return only when this equals "0".
     */
    private String adDataReport = "";
    public String hotUpdateUrl = "", versionJsonUrl = "";
    private String forceUpdateUrl = "";
    /**
     * Installed version code, cached by updateLocalAppVersion and sent to JS as sendAppVersion.
     */
    private int appVersion = 0;
    private Vibrator vibrator;
    /**
     * Stays null until JS_startUpdate calls starHotUpdate, so reUpdate does nothing before the
     * first update has been started.
     */
    private HotUpdate hotUpdate = null;
    /**
     * gamePath becomes the files directory plus "/games/" plus the directory derived from
     * initGameUrl by getFileDirByUrl; it is both the preload path and the directory wiped on a
     * version bump.
     */
    private String gamePath = "", initGameUrl = "http://tool.egret-labs.org/Weiduan/game/index.html";
    public MyNotification myNotification = null;
    private String APPVERSION_KEY = "APPVERSION_KEY";
    private String APPVERSION_PREFERENCES = "appVersion";

    public static String APP_ID = "";
    public static String APP_SECRET = "";
    public static final int REQUEST_READ_PHONE_STATE = 0x001;
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 0x002;
    public static final int REQUEST_ACCESS_COARSE_LOCATION = 0x003;

    /**
     * A null value means no player is running; checkInftEgretNativeAndroid tests exactly this, and
     * runGameAfterHotUpdate sets it back to null so getIntoGame builds a new player.
     */
    public static EgretNativeAndroid nativeAndroid;
    public static boolean isInvite;
    private wxCollection wxColle;
    /**
     * Guards the one-time initUM/initSDK call; each path that performs it sets this to false, and
     * the setPermissionType JS callback sets it to true again.
     */
    private boolean isInitSDK = true;
    /**
     * Becomes false when the first result of the phone-state request is denied and is never set
     * back; the getPermission JS callback answers notPermission only in that state.
     */
    private boolean isPermission = true;
    public String androidVersion = "";
    private String LEVEL_NUMBER = "LEVEL_NUMBER";
    private String LV_NUM = "lvNum";
    private String SPLASH_ADID = "SPLASH_ADID";
    private String SPLASH_ID = "splashId";
    private String FirstLogin_ADID = "FirstLogin_ADID";
    private String FirstLogin_ID = "FirstLoginId";
    /**
     * True until JS_removeLoginIMG runs; while true, no splash ad is shown on return from
     * background and setPermissionEnd is not sent to JS.
     */
    private boolean islogin = true;
    /**
     * Set asynchronously by the cutout check posted in onCreate and reported to JS in the
     * JS_initGame handler.
     */
    private boolean isBangsScreen = false;
    /**
     * Wall-clock time of the last non-skipped activity start, exposed through getShowAdTime.
     */
    private long showAdTime = 0;

    private TopOnCollection topOnCollection = null;
    private boolean mIsFirstLoad = true;
    private boolean isCSJReg = false;
    private boolean isPermiss = false;

    public static MainActivity getInstance() {
        return instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        mExpressContainer = this.findViewById(R.id.express_container);
        mNativeContainer = this.findViewById(R.id.native_container);
        mBannerContainer = this.findViewById(R.id.banner_container);
        // Must be assigned before getIntoGame below, because getIntoGame calls getInstance().
        MainActivity.instance = this;
        this.context = this;
        // 刷新游戏APP版本号
        this.gamePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/games/";
        this.gamePath += MainActivity.getFileDirByUrl(this.initGameUrl);
        // Runs before the player exists, so a version bump deletes the cached files before
        // preloadPath is handed to the player.
        this.updateLocalAppVersion(this.gamePath);
        // 初始化Toast
        tToast = new TToast<>(this);

        // The ad helper receives this activity so it can use the containers and JS bridge later;
        // onDestroy calls adDestroy on it.
        topOnCollection = new TopOnCollection();
        topOnCollection.setGameActivity(this);

        wxColle = new wxCollection();

        // A stored splash id takes priority; only when none is stored is the config file
        // consulted, and getServerListSplashId persists what it finds through setSplashAdID.
        splashAdID = getSplashAdID();
        Log.i(TAG,"0805 020");
        if(splashAdID.equals("")) {
            Log.i(TAG,"0805 018");
            getServerListSplashId();
            Log.i(TAG,"0805 019");
        }
        Log.i(TAG,"0805 021");

        // APP_ID is later passed to regToWX in initEgretNativeAndroid and returned to JS by the
        // getAppID handler.
        APP_ID = "YOUR_WX_APP_ID";
        APP_SECRET = "YOUR_WX_APP_SECRET";
        // An empty first-login value means the privacy screen has never been accepted; acceptance
        // eventually calls updateFirstLoginID("1"), so later launches take the else branch and
        // start the player at once.
        if(getFirstLogin().equals("")){
            Log.i(TAG,"0805 013");
            showServiceprivacyUI(); // 协议链接弹窗监听逻辑
            Log.i(TAG,"0805 014");
        }else {
            Log.i(TAG,"0805 015");
            getIntoGame();
            Log.i(TAG,"0805 016");
        }
        //启动游戏资源加载页面
        startGame();
        // Registered on the Application, so the callbacks fire for every activity in the app;
        // onDestroy unregisters them.
        appActivityListener();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮

        androidVersion = String.valueOf(Build.VERSION.SDK_INT);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // 获取刘海屏信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = this.getWindow().getDecorView();
            // Posted to the decor view so it runs after the window is attached;
            // getRootWindowInsets returns null for a detached view.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets == null) {
                        return;
                    }
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout == null) {
                        return;
                    }
                    List<Rect> rects = displayCutout.getBoundingRects();
                    // A null or empty bounding-rect list leaves isBangsScreen false; any rectangle
                    // marks the screen as having a cutout.
                    if (rects == null || rects.size() <= 0) {
                    } else {
                        isBangsScreen = true;
                    }
                }
            });
        }
    }


    /**
     * Safe to call more than once: the player is only built when nativeAndroid is null, so the
     * several permission paths that call this do not create a second player.
     */
    public void getIntoGame() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
                // On API 28 and later a WebView data directory cannot be shared between processes,
                // so any process other than the main one (named after the package) gets its own
                // suffix before a WebView is used.
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
        }
            if (!MainActivity.getInstance().checkInftEgretNativeAndroid())
            {
                //初始化==================
                MainActivity.getInstance().initEgretNativeAndroid();
            }
    }

    private Application.ActivityLifecycleCallbacks activityCallbacks;

    /**
     * Tracks app background time and ad activities to decide when returning to MainActivity should
     * show a splash ad of type "102".
     */
    private void appActivityListener(){
        this.getApplication().registerActivityLifecycleCallbacks(activityCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                Log.i(TAG,"onActivityCreated Activity name="+activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                Log.i(TAG,"onActivityStarted Activity name="+activity.getLocalClassName()+", isAd="+isAd);
                // The contains test also matches the equals case; any activity whose local class
                // name includes MainActivity is treated as the main screen.
                if (activity.getLocalClassName().equals("MainActivity") || activity.getLocalClassName().contains("MainActivity")) {
                     Log.i(TAG,"onActivityStarted oldTime="+oldTime+", isAd="+isAd);
                    if (!isAd) {
                        // Elapsed seconds by integer division, e.g. a gap of 45,500 ms gives 45,
                        // which passes the 30-second check; 29,999 ms gives 29 and shows nothing.
                        int entertime = Long.valueOf(System.currentTimeMillis() - oldTime).intValue() / 1000;
                        if (entertime >= 30) {
                             Log.i(TAG,"showSplash:new");
                            // The splash is shown only after the game has removed its login image,
                            // so a return during initial loading does not trigger an ad.
                            if(!islogin) {
                                gotoTopOnSplashAd("102");
                            }
                        }
                    }
                    // Reset on every MainActivity start, so only the gap directly after an ad
                    // activity is skipped.
                    isAd = false;
                }  else if (activity.getLocalClassName().equals("com.bytedance.sdk.openadsdk.activity.TTDelegateActivity")) {
                    Log.i(TAG,"onActivityStarted Activity name="+activity.getLocalClassName()+", isAd="+isAd);
                    return;
                } else {
                    // Any other activity started in the app counts as an ad screen, so returning
                    // from it does not trigger another splash.
                    isAd = true;
                }

                updateShowAdTime();
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Log.i(TAG,"onActivityResumed Activity name="+activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Log.i(TAG,"onActivityPaused Activity name="+activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                Log.i(TAG,"onActivityStopped Activity name="+activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                Log.i(TAG,"onActivitySaveInstanceState Activity name="+activity.getLocalClassName());
                // oldTime is only refreshed for MainActivity, when it saves state on its way to
                // the background.
                if (activity.getLocalClassName().equals("MainActivity") || activity.getLocalClassName().contains("MainActivity")) {
                    oldTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                Log.i(TAG,"onActivityDestroyed Activity name="+activity.getLocalClassName());
            }
        });
    }

    private static String getFileDirByUrl(String url) {
        int index = url.lastIndexOf('/');
        String temp = url.substring(0, index + 1);
        return temp.replaceFirst("://", "/").replace(":", "#0A");
    }


    public boolean checkInftEgretNativeAndroid() {
        if (MainActivity.nativeAndroid != null) return true;
        return false;
    }

    /*!
     * 初始化游戏相关信息
     */
    private void initEgretNativeAndroid() {

        Log.i(TAG,"jin_ru initEgretNativeAndroid()");
        // nativeAndroid is assigned before the GL ES check, so checkInftEgretNativeAndroid reports
        // true even when this method returns early below.
        nativeAndroid = new EgretNativeAndroid(this);
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        Log.i(TAG,"0805 017");
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;

        // 设置预加载路径
        nativeAndroid.config.preloadPath = this.gamePath;

        // The JS handlers are registered before initialize runs the page.
        this.setExternalInterfaces();

        // 加载游戏的白鹭index.html 页面
        if (!nativeAndroid.initialize(this.initGameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.FILL;

        //白鹭引擎添加父节点
        mNativeContainer.addView(nativeAndroid.getRootFrameLayout());
        wxColle.regToWX(this,APP_ID);
        initNotification();

        //获取adDataReport上报开关
        String jsonData = getFromAssets("game/resource/globleconfig/serverList.json");
        try {
            JSONObject json = new JSONObject(jsonData);
            String content = json.get("adDataReport").toString();
            adDataReport = content;
        }catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG,"li_kai initEgretNativeAndroid()");
    }

    private void initNotification() {
        // On the CJ pack myNotification stays null.
        if(AFApplication.getInstance().isCJPack()) return;
        this.myNotification = new MyNotification(this);
    }

    /*!
     * 游戏加载时显示的启动页
     */
    private void startGame() {
        // The params use WRAP_CONTENT with FILL gravity; this method overwrites the params field
        // each time it runs.
        params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.FILL;

        image = new ImageView(this);
        // CENTER_CROP fills the screen with the background drawable and crops whatever overflows.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        image.setImageResource(R.drawable.login_background);
        //添加启动图片
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        // On API 28 and later, for one manufacturer only, the layout extends under the status bar
        // and into the short-edge cutout so the launch image covers the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && TextUtils.equals(manufacturer, "xiaomi")) {
            View decorView = getWindow().getDecorView();
            int flag =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(flag);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        // addContentView stacks the image above the existing layout; each call adds a new
        // ImageView and repoints the image field, so gameStartEnd hides only the most recent one.
        addContentView(image, params);
    }

    /*!
     * 更新本地app version
     */
    private void updateLocalAppVersion(String gamePath) {
        // Example: stored version "12" and installed 13 wipe the cached game directory and store
        // "13"; equal versions keep the cache. A first run compares against 0, so any positive
        // version code wipes the directory.
        int appV = this.getAppVersion(this);
        this.appVersion = appV;
        int locatVersion = this.getLocatAppVersion();
        if (appV > locatVersion) {
            File filepath = new File(gamePath);
            this.deleteFile(filepath);
        }
        this.updateAppVersionCode(appV);
    }

    /*!
     * 删除本地暂存的游戏文件
     */
    public void deleteFile(File filepath) {

        // Depth-first: each subdirectory is emptied before the directory itself is deleted, since
        // File.delete does not remove a non-empty directory.
        if (filepath != null && filepath.exists()) {
            File[] files = filepath.listFiles();
            for (File file : files) {
                String name = filepath.getName();
                System.out.println(name);
                if (file.isDirectory()) {
                    deleteFile(file);
                } else {
                    file.delete();
                }
            }
            filepath.delete();
        }
    }

    /**
     * 获取 App 的APP版本号
     *
     * @return 返回App的版本号
     */
    public int getAppVersion(Context context) {
        // Returns 0 if the package lookup fails; on API 28 and later the long version code is cast
        // to int, keeping its low 32 bits.
        int versioncode = 0;

        try {
            PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // 这里的apk版本信息
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versioncode =(int) pi.getLongVersionCode();
            } else {
                versioncode = pi.versionCode;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (java.lang.NoSuchMethodError e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    /*!
     * 更新app version 到本地
     */
    private void updateAppVersionCode(int a_appVersionCode) {
        // commit writes synchronously, so the new version is on disk before the player starts.
        SharedPreferences sp = context.getSharedPreferences(this.APPVERSION_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String versioncode = Integer.toString(a_appVersionCode);
        editor.putString(this.APPVERSION_KEY, versioncode);
        editor.commit();
    }

    /*!
     * 获取存到本地的app version版本
     */
    private int getLocatAppVersion() {
        // Returns 0 when nothing is stored or the stored text fails to parse, so a missing value
        // always counts as older than a real version code.
        int locatAppVersionCode = 0;
        try {

            SharedPreferences sp = context.getSharedPreferences(this.APPVERSION_PREFERENCES, Activity.MODE_PRIVATE);
            String appVersionCode = sp.getString(this.APPVERSION_KEY, "");
            if (appVersionCode != "") {
                locatAppVersionCode = Integer.parseInt(appVersionCode);
            }

        } catch (Exception e) {
            Log.i("", "Exception " + e.toString());

        }
        return locatAppVersionCode;
    }

    /**
     * Read later by the JS_openWebView handler, which opens this URL in an external viewer.
     */
    public void setForceUpdateUrl(String url) {
        this.forceUpdateUrl = url;
    }

    /**
     * 去掉game开始页图片
     */
    public void gameStartEnd() {
        // Hides the launch image once the game reports it is ready; called from JS_removeLoginIMG.
        image.setVisibility(View.GONE);
    }



    /**
     * show=true requests a splash ad of type "101"; the gotoOpenAd JS handler passes false only
     * when its message is exactly "1".
     */
    public void gotoOpenAd(boolean show) {
        Log.i(TAG, "0805 027");
        if(show) {
            Log.i(TAG, "0805 028");
            gotoTopOnSplashAd("101");
        }
        Log.i(TAG, "0805 029");
    }
    /*!
     * 启动热更新
     */
    public void starHotUpdate(String urls) {
        // The message must hold two parts split on '|' (escaped because split takes a regex), e.g.
        // "version.json|hotupdate" gives versionJsonUrl "version.json" and hotUpdateUrl
        // "hotupdate".
        String[] list = urls.split("\\|");
        this.versionJsonUrl = list[0];
        this.hotUpdateUrl = list[1];
        //  创建更新器
        this.hotUpdate = new HotUpdate(this, this.gamePath, this.hotUpdateUrl, this.versionJsonUrl);
        //  开始更新
        this.hotUpdate.doLoadGame();
    }

    public void reUpdate() {
        if (this.hotUpdate != null) {
            this.hotUpdate.doLoadGame();
        }
    }
    /**
     * Tears down the running player, removes its view and nulls nativeAndroid so that getIntoGame
     * builds a fresh one from the updated files.
     */
    public void runGameAfterHotUpdate() {

        Log.v("MainActivity", "runGameAfterHotUpdate");
        if (MainActivity.getInstance().checkInftEgretNativeAndroid()) {
            MainActivity.nativeAndroid.exitGame();
            mNativeContainer.removeView(MainActivity.nativeAndroid.getRootFrameLayout());
            MainActivity.nativeAndroid = null;
        }
        // runGame
        try {
            // Blocks the calling thread for 200 ms between tearing down the old player and
            // creating the new one.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // getIntoGame adds the new player view and startGame then overlays a new launch image,
        // which stays until the game calls JS_removeLoginIMG again.
        this.getIntoGame();
        this.startGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "MainActivity:onPause==============");
        AFApplication.getInstance().isCQPack();
        // Pause and resume are forwarded only while a player exists; before init or after a failed
        // GL check these do nothing extra.
        if (MainActivity.getInstance().checkInftEgretNativeAndroid()) {
            Log.i(TAG,"0805 001");
            MainActivity.nativeAndroid.pause();
            Log.i(TAG,"0805 002");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "MainActivity:onResume==============");
        if (MainActivity.getInstance().checkInftEgretNativeAndroid()) {
            Log.i(TAG,"0805 003");
            MainActivity.nativeAndroid.resume();
            Log.i(TAG,"0805 004");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // The back key is always consumed; the game decides what to do through
            // isCloseForAndroid and can answer with closeForAndroid, which calls closeActivity.
            case KeyEvent.KEYCODE_BACK:
                if (MainActivity.getInstance().checkInftEgretNativeAndroid()) {
                    MainActivity.nativeAndroid.callExternalInterface("isCloseForAndroid", "");
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /*!
     * 设置JS事件监听
     */
    private void setExternalInterfaces() {

        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Echo handler: whatever JS sends is returned through sendToJS with a fixed
                // prefix.
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e("MainActivity", "Get @onState: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e("MainActivity", "Get @onError: " + message);
            }
        });

        // JS初始化，初始化完成，返回更细
        nativeAndroid.setExternalInterface("JS_initGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                Log.i(TAG,"0805 022");
                Log.i("0624", "JS_initGame");
                // Sent as "language-COUNTRY|elapsedRealtime", e.g. "en-US|123456"; the timestamp
                // is milliseconds since boot, not wall-clock time.
                String currentL = getCurrentLanguage();
                long timeStamp = SystemClock.elapsedRealtime();
                // 系统语言
                nativeAndroid.callExternalInterface("sendSysLanToJS", currentL + "|" + timeStamp);
                Log.i(TAG,"0805 058");
                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    Log.i(TAG,"0805 059");
                    AFApplication.getInstance().getWtSDK().isRiskUser();
                    Log.i(TAG,"0805 060");
                }
                // Only reported if the posted cutout check from onCreate has already run and found
                // a cutout.
                if(isBangsScreen){
                    nativeAndroid.callExternalInterface("isBangsScreen", "");
                }
                nativeAndroid.callExternalInterface("sendAppVersion", String.valueOf(appVersion));
                nativeAndroid.callExternalInterface("setChannelID", AFApplication.getInstance().getChannelID());
                Log.i(TAG,"0805 024");
            }
        });

        // 启动热更新
        nativeAndroid.setExternalInterface("JS_startUpdate", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message must be "versionUrl|hotUpdateUrl" as parsed by starHotUpdate.
                starHotUpdate(message);

            }
        });

        // 重新热更新
        nativeAndroid.setExternalInterface("JS_reUpdate", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                    reUpdate();
            }
        });

        nativeAndroid.setExternalInterface("JS_openWebView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // The JS message is ignored; the URL comes from setForceUpdateUrl, and any
                    // exception such as no activity handling the URI is only logged.
                    openWebView(forceUpdateUrl);
                } catch (Exception e) {
                    Log.v("EgretNative", "JS_openWebView Exception" + e);
                    e.printStackTrace();
                }
            }
        });

        // refreshGame
        nativeAndroid.setExternalInterface("JS_restart", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // Rebuilds the player and launch image as described in runGameAfterHotUpdate;
                    // exceptions are logged rather than passed back to JS.
                    runGameAfterHotUpdate();
                } catch (Exception e) {
                    Log.v("EgretNative", "JS_restart Exception" + e);
                    e.printStackTrace();
                }
            }
        });

        // 去掉game开始页图片
        nativeAndroid.setExternalInterface("JS_removeLoginIMG", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(TAG,"0805 025");
                Log.i("0624", "JS_removeLoginIMG");
                try {
                    // Clearing islogin enables the return-from-background splash ad and the
                    // setPermissionEnd notice in onRequestPermissionsResult.
                    islogin = false;
                    gameStartEnd();
                    Log.i(TAG,"0805 026");
                } catch (Exception e) {
                    Log.v("EgretNative", "JS_removeLoginIMG Exception" + e);
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("uploadEventDoc", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message is split on '|' and the whole array goes to sendEvent, e.g.
                // "levelUp|3|gold" gives three entries with the event name first.
                String[] list = message.split("\\|");
                if(list[0] == null || list[0] == "") return;
                AFApplication.getInstance().sendEvent(list);
            }
        });

        //获取WX的TOKEN
        nativeAndroid.setExternalInterface("getWXCode", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                loginWX();
            }
        });
        nativeAndroid.setExternalInterface("closeForAndroid", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(TAG,"closeForAndroid");
                closeActivity();
            }
        });
        nativeAndroid.setExternalInterface("jlyqInit", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i("0624", "jlyqInit s = " + message);
                // An empty message marks this as a registration, so jlyqInit reports register and
                // purchase events instead of a login.
                if (message == null || message.equals("")) {
                    isRegistered = true;
                }
                jlyqInit();
            }
        });
        nativeAndroid.setExternalInterface("cpszc", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                AFApplication.getInstance().isCQPack();
            }
        });

        nativeAndroid.setExternalInterface("withdrawalLog", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i("withdrawalLog", "s = " + message);
                // Expected format is "cash|desc|id", e.g. "12.5|daily|42" gives cash 12.5, desc
                // "daily" and id "42"; fewer than three parts are ignored, and only the WT pack
                // with an SDK reports it.
                if (message == null || message.equals("")) {
                    return;
                }
                Log.i("withdrawalLog", "s1 = " + message);
                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    Log.i("withdrawalLog", "s2 = " + message);
                    String[] list = message.split("\\|");
                    if(list.length >= 3) {
                        Log.i("withdrawalLog", "s3 = " + message);
                        float cash = new Float(list[0]);
                        String desc = list[1];
                        String id = list[2];
                        AFApplication.getInstance().getWtSDK().onWithdraw(desc, cash,id);
                    }
                }
            }
        });

        nativeAndroid.setExternalInterface("customizeEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }
                // The message becomes an event name with value "1", only on the CQ or Fy pack, and
                // jlyqEvent still drops it unless jlyqInit completed its full setup.
                AFApplication instance = AFApplication.getInstance();
                if (instance.isCQPack() || instance.isFyPack()) {
                    jlyqEvent(message,"1");
                }
            }
        });
                nativeAndroid.setExternalInterface("getPermission", new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String message) {
                        // The game learns of a refusal only through this reply; nothing is sent
                        // while permission has not been denied.
                        if(!isPermission) {
                            nativeAndroid.callExternalInterface("notPermission", "");
                        }
                    }
                });
        nativeAndroid.setExternalInterface("levelFive", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Level 5 is stored whatever the message holds; a non-empty message also becomes
                // the splash ad id through setSplashAdID.
                updatePlayerLv(5);
                if (message == null || message.equals("")) {
                    Log.e("MainActivity","SplashAd id is null");
                }else {
                    setSplashAdID(message);
                }
            }
        });
        nativeAndroid.setExternalInterface("getAppID", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Replies with APP_ID and a fixed platform tag joined by ';'.
                nativeAndroid.callExternalInterface("setAppID", APP_ID + ";" + "andriod");
            }
        });
        nativeAndroid.setExternalInterface("OpenId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }
                // The open id is stored before loginEvent reads it, so the WT SDK receives the new
                // id with user event 2.
                getInstance().setOpenId(message);
                getInstance().loginEvent(2);
            }
        });
        nativeAndroid.setExternalInterface("Nickname", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }
                getInstance().setNickname(message);
            }
        });
        nativeAndroid.setExternalInterface("loginCount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                loginCount();
            }
        });
        nativeAndroid.setExternalInterface("setPermissionType", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                if (message == null || message.equals("")) {
                    return;
                }
                // Re-arms the one-time SDK init so getPermission can run it again; the message is
                // the backValue, where "1" asks the system for missing permissions.
                isInitSDK = true;
                getPermission(message);
                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().requestPermissionsIfNeed(MainActivity.instance);
                }
            }
        });

        nativeAndroid.setExternalInterface("effectVibration", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }
                // The message must be a decimal long, as parsed here, and is passed to
                // tToast.effectVibration with the system vibrator.
                tToast.effectVibration(vibrator,Long.parseLong(message));
            }
        });
        nativeAndroid.setExternalInterface("aliSDKToAndroid", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Replies with the session string held by AFApplication, whatever its current
                // value.
                nativeAndroid.callExternalInterface("sendByAliSDKToLocal",AFApplication.getInstance().getAliSession());
            }
        });
        nativeAndroid.setExternalInterface("screenShot", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i("shotBitmap", "shotBitmap = " + message);
                // The message is decoded to a Bitmap by ScreenShotUtils, then scanFile saves it to
                // private storage and publishes it to the gallery.
                Bitmap shotBitmap = ScreenShotUtils.stringToBitmap(message);
                scanFile(getInstance(), shotBitmap);
            }
        });
        nativeAndroid.setExternalInterface("callWX", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                playWx();
                Log.i("callWX", "callWX");
            }
        });
        nativeAndroid.setExternalInterface("applyInstall", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }
                // Non-empty messages are passed on as the type; "2" additionally opens the
                // install-permission settings when permission is missing.
                applyInstall(message);
            }
        });


        nativeAndroid.setExternalInterface("isRiskUser", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
                    AFApplication.getInstance().getWtSDK().isRiskUser();
                }
            }
        });

        nativeAndroid.setExternalInterface("gotoOpenAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Only the exact message "1" skips the ad; null, empty and every other value
                // request a splash of type "101".
                if (message == null || message.equals("") || !message.equals("1")) {
                    Log.i(TAG,"0805 023");
                    gotoOpenAd(true);
                }else {
                    Log.i(TAG,"0805 023");
                    gotoOpenAd(false);
                }
            }
        });

        // These helpers register their own JS interfaces after the ones above, on the same
        // nativeAndroid.
        wxColle.initWxForEgret();
        if (topOnCollection != null)
            topOnCollection.initEgretForTopon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG,"0805 008");
        // Code 996 is the one used by gotoSetApplyInstall; its result is ignored here, and the
        // game checks permission again through applyInstall.
        if (requestCode == 996) {

        } else if (requestCode == REQUEST_SERVICE_PRIVACY_UI) {
            Log.i(TAG,"0805 009");
            // ClickBtn decides the next step: "1" and "2" open the details screen with that type,
            // "3" closes the app, "4" starts the permission and SDK flow with backValue "1".
            String stringExtra = data.getStringExtra("ClickBtn");
            if (stringExtra.equals("1") || stringExtra.equals("2")) {
                getInstance().showSPDetailsUI(stringExtra);
            } else if (stringExtra.equals("3")) {
                getInstance().closeActivity();
            } else if (stringExtra.equals("4")) {
                getInstance().getPermission("1");
            }
        } else if (requestCode == REQUEST_SP_DETAILS_UI) {
            Log.i(TAG,"0805 010");
            // Returning from the details screen reopens the privacy screen, so the user is sent
            // back to the accept or decline choice.
            getInstance().showServiceprivacyUI();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callbacks live on the Application, so they must be removed here or they would keep
        // firing for later activities and hold this instance.
        getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
        if(topOnCollection != null)
            topOnCollection.adDestroy();
    }

    private boolean isJlyqInit = false;

    @SuppressLint({"HardwareIds", "MissingPermission"}) private void jlyqInit() {
        TelephonyManager tm = (TelephonyManager)  this.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony id is read only with READ_PHONE_STATE granted and on API 28 or lower;
        // otherwise deviceId keeps its previous value.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = tm.getImei();
            } else {
                deviceId = tm.getDeviceId();
            }
        }
        // Falls back to ANDROID_ID when the telephony id is null or empty.
        if (deviceId == null || deviceId.equals("")) {
            deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),  Settings.Secure.ANDROID_ID);
        }
        // Nothing past this point runs unless the config value adDataReport is exactly "0".
        if (!adDataReport.equals("0")) return;
        AFApplication instance = AFApplication.getInstance();
        // The CQ pack only sets the user id and clears the registration flag; isJlyqInit stays
        // false, so jlyqEvent drops events on this pack.
        if (instance.isCQPack()) {
            AppLog.setUserUniqueID(deviceId);
            if (isRegistered) {
                isRegistered = false;
            }
            return;
        }
        String appid = getServerListStr("jlyqAppid");
        String appname = getServerListStr("jlyqAppName");
        // Both config keys must be present and non-empty; getServerListStr returns "" for a
        // missing key, which stops setup here.
        if (appid.equals("") || appname.equals("")) {
            return;
        }
        InitConfig config = new InitConfig(appid, instance.channelID);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAppName(appname);
        AppLog.setUserUniqueID(deviceId);
        AppLog.init(this, config);
        // Set only after init, so jlyqEvent can tell whether events may be sent.
        isJlyqInit = true;
        // A registration sends a register event plus a fixed purchase event and clears the flag;
        // every other call reports a login.
        if (isRegistered) {
            GameReportHelper.onEventRegister("wechat", true);
            GameReportHelper.onEventPurchase("gift", "flower", "008", 1, "wechat","¥", true, 1);
            isRegistered = false;
        }else {
            GameReportHelper.onEventLogin("wechatlogin", true);
        }
    }

    private void jlyqEvent(String eventName, String eventValue){
        // Empty names or values, or a call before jlyqInit completed, are silently dropped.
        if(eventName == null || eventName.equals("") || eventValue == null || eventValue.equals("")) return;
        if(!isJlyqInit) return;
        Log.i(TAG,"jlyqEvent begin");
        AppLog.onEvent(eventName, eventValue);
    }

    private void cpsJlyqInit() {
        if (AFApplication.getInstance().isCQPack()) {
            return;
        }
    }

    private void openWebView(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    public void closeActivity() {
        if (MainActivity.getInstance().checkInftEgretNativeAndroid()) {
            MainActivity.nativeAndroid.exitGame();
        }
        this.finish();
        // Killing the process after finish also discards the static instance and nativeAndroid, so
        // the next launch starts from onCreate with fresh state.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private String getCurrentLanguage() {
        // Produces language and country joined by '-', e.g. "en-US"; the country part may be
        // empty, giving "en-".
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    private void loginWX() {
        this.wxColle.loginForWX(this);
    }
    public void setWXid(JSONObject jsonObj) {
        this.wxColle.setWXid(jsonObj,this);
    }
    public void loginCount() {
        AFApplication instance = AFApplication.getInstance();
        if (instance.isCQPack()) {
            instance.isKsUp();
        }
        instance.isCQPack();
    }
    public void logAction(String action) {
        AFApplication instance = AFApplication.getInstance();
        if (instance.isCQPack()) {
            return;
        }
    }

    /**
     * Gathers device identifiers and screen data and pushes them to the game; the OAID arrives
     * separately and asynchronously through getOaid.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void getNewImei() {
        Log.i(TAG, "getNewImei()");
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = tm.getImei();
            } else {
                deviceId = tm.getDeviceId();
            }
        }
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String udid = GetDeviceIDUtensil.getUniqueId(this);
        getOaid();
        String mac = getMac(getInstance());

        // The integer result of the emulator check is sent to JS as its decimal string.
        int isEmu = new SecurityCheckUtil().check(getInstance());
        float width = getInstance().getResources().getDisplayMetrics().widthPixels;
        float height = getInstance().getResources().getDisplayMetrics().heightPixels;
        // Nothing is pushed if the player does not exist yet; the values are still kept in
        // deviceId and androidId for SDK init.
        if (MainActivity.getInstance().checkInftEgretNativeAndroid()) {
            // 手机IMEI
            MainActivity.nativeAndroid.callExternalInterface("setImei", deviceId);
            Log.i(TAG, "getNewImei() setImei = " + deviceId);
            // AndroidId
            MainActivity.nativeAndroid.callExternalInterface("setAndroidId", androidId);
            Log.i(TAG, "getNewImei() setAndroidId = " + androidId);
            // 设备唯一标示
            MainActivity.nativeAndroid.callExternalInterface("setUdid", udid);
            Log.i(TAG, "getNewImei() setUdid = " + udid);
            // MAC地址
            if (mac != null) {
                MainActivity.nativeAndroid.callExternalInterface("macId", mac);
                Log.i(TAG, "getNewImei() macId = " + mac);
            }
            // Android版本号
            MainActivity.nativeAndroid.callExternalInterface("setAndroidVersion", androidVersion);
            MainActivity.nativeAndroid.callExternalInterface("simulator", "" + isEmu);
            // Width and height are floats, so the string looks like "1080.0;2340.0".
            MainActivity.nativeAndroid.callExternalInterface("pixels", width + ";" + height);
        }
    }
    /**
     * Builds a ';'-terminated list of missing permissions, e.g. both missing gives
     * "android.permission.READ_PHONE_STATE;android.permission.WRITE_EXTERNAL_STORAGE;".
     */
    private void getPermission(String backValue) {
        String reqPer = "";
        int phoneState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        if (phoneState != PackageManager.PERMISSION_GRANTED) {
            reqPer = reqPer + "android.permission.READ_PHONE_STATE;";
        }
        int storage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storage != PackageManager.PERMISSION_GRANTED) {
            if (!reqPer.equals("")) {
                reqPer = reqPer + "android.permission.WRITE_EXTERNAL_STORAGE;";
            } else {
                reqPer = "android.permission.WRITE_EXTERNAL_STORAGE;";
            }
        }
        Log.i(TAG,"0805 035");
        // With nothing missing, identifiers are gathered, the SDKs are set up once, first login is
        // marked done and the player starts, all without a system dialog.
        if (reqPer.equals("")) {
            getNewImei();
            Log.i(TAG,"0805 036");
            if(isInitSDK){
                Log.i(TAG,"0805 037");
                AFApplication.getInstance().initUM();
                AFApplication.getInstance().initSDK(androidId);
                isInitSDK = false;
                // Storing "1" makes getFirstLogin non-empty, so later launches skip the privacy
                // screen.
                this.getInstance().updateFirstLoginID("1");
                this.getIntoGame();
                Log.i(TAG,"0805 040");
            }
            Log.i(TAG,"0805 041");
            return;
        }
        Log.i(TAG,"0805 042");
        // split drops the trailing empty piece, so the example list gives two permission names;
        // the request uses the phone-state code, so every answer arrives in that case of
        // onRequestPermissionsResult.
        String[] strings = reqPer.split(";");
        if (strings.length > 0 && backValue.equals("1")) {
            Log.i(TAG,"0805 043");
            ActivityCompat.requestPermissions(MainActivity.getInstance(), strings, REQUEST_READ_PHONE_STATE);
        } else {
            // With backValue other than "1" the SDKs are set up without asking, but first login is
            // not marked and getIntoGame is not called on this path.
            Log.i(TAG,"0805 044");
            if(isInitSDK){
                Log.i(TAG,"0805 045");
                AFApplication.getInstance().initUM();
                AFApplication.getInstance().initSDK(androidId);
                isInitSDK = false;
                Log.i(TAG,"0805 046");
            }
            Log.i(TAG,"0805 047");
        }
    }

    /**
     * 权限返回结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                // Only grantResults[0] is checked, which belongs to the first permission in the
                // requested array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "onRequestPermissionsResult REQUEST_READ_PHONE_STATE PERMISSION_GRANTED");
                    Log.i(TAG,"0805 048");
                } else //respond you if not get the permission. 如果用户没有获取此权限，我们进行提示
                {
                    Toast.makeText(this, "权限已被用户拒绝", Toast.LENGTH_SHORT).show();
                    isPermission = false;
                }
                Log.i(TAG,"0805 049");
                if(isPermission){
                    Log.i(TAG,"0805 050");
                    //初始化SDK获取IMEI
                    getInstance().getNewImei();
                    Log.i(TAG,"0805 051");
                }

                // Runs whether or not permission was granted, so the SDKs start, first login is
                // recorded and the player is built even after a refusal.
                if(isInitSDK){
                    Log.i(TAG,"0805 052");
                    isInitSDK = false;
                    AFApplication.getInstance().initUM();
                    AFApplication.getInstance().initSDK(androidId);
                    this.getInstance().updateFirstLoginID("1");
                    Log.i(TAG,"0805 053");
                    this.getIntoGame();
                    Log.i(TAG,"0805 056");
                }
                Log.i(TAG,"0805 057");
                break;
            case REQUEST_WRITE_EXTERNAL_STORAGE :
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG,"REQUEST_WRITE_EXTERNAL_STORAGE:true");
                } else{
                    Log.i(TAG,"权限已被用户拒绝");
                }
                break;
            case REQUEST_ACCESS_COARSE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG,"REQUEST_ACCESS_COARSE_LOCATION:true");
                } else{
                    Log.i(TAG,"权限已被用户拒绝");
                }
                break;
            default:
                break;
        }

        // Tells the game the permission flow has finished, but only once the login image is gone
        // and a player exists.
        if(!islogin) {
            if(MainActivity.getInstance().checkInftEgretNativeAndroid()) {
                nativeAndroid.callExternalInterface("setPermissionEnd", "");
            }
        }

        if(AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
            // The WT SDK sees every permission result, whichever request code it carries.
            AFApplication.getInstance().getWtSDK().onRequestPermissionResult(this, requestCode, permissions, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void updateFirstLoginID(String adid){
        // Stored in its own preferences file; "1" is the only value written in this class.
        SharedPreferences sp = context.getSharedPreferences(FirstLogin_ADID, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(FirstLogin_ID, adid);
        editor.commit();
    }
    /*!
     * 获取是不是第一次登陆
     */
    private String getFirstLogin() {
        // Returns "" when nothing is stored or reading fails, which onCreate treats as first run.
        String firstLoginId = "";
        try {

            SharedPreferences sp = context.getSharedPreferences(FirstLogin_ADID, Activity.MODE_PRIVATE);
            firstLoginId = sp.getString(FirstLogin_ID, "");
            if (firstLoginId == "" || firstLoginId.equals("")) {
                firstLoginId = "";
            }

        } catch (Exception e) {
            Log.i("", "Exception " + e.toString());
        }
        return firstLoginId;
    }

    private void updatePlayerLv(int lv){
        // The level is stored as its decimal string, e.g. 5 becomes "5".
        SharedPreferences sp = context.getSharedPreferences(LEVEL_NUMBER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String v = Integer.toString(lv);
        editor.putString(LV_NUM, v);
        editor.commit();
    }
    private int getPlayerLv(){
        // Returns 0 when no level is stored or the stored text fails to parse.
        int playerLv = 0;
        try {
            SharedPreferences sp = context.getSharedPreferences(LEVEL_NUMBER, Activity.MODE_PRIVATE);
            String v = sp.getString(LV_NUM, "");
            if(v != "") {
                playerLv = Integer.parseInt(v);
            }
        } catch (Exception e) {
            Log.i("", "Exception " + e.toString());
        }
        return playerLv;
    }
    public void updateSplashAdID(String adid){
        // Persists the resolved splash id so the next onCreate can use it without reading the
        // config file.
        SharedPreferences sp = context.getSharedPreferences(SPLASH_ADID, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SPLASH_ID, adid);
        editor.commit();
    }
    /*!
     * 获取存到本地的开屏广告ID
     */
    private String getSplashAdID() {
        // Returns "" when nothing is stored or reading fails, which makes onCreate fall back to
        // the config file.
        String adid = "";
        try {
            SharedPreferences sp = context.getSharedPreferences(SPLASH_ADID, Activity.MODE_PRIVATE);
            adid = sp.getString(SPLASH_ID, "");
            if (adid == "" || adid.equals("")) {
                adid = "";
            }
        } catch (Exception e) {
            Log.i("", "Exception " + e.toString());
        }
        return adid;
    }

    /**
     * 拉起开屏广告
     */
    private void gotoTopOnSplashAd(String type) {
        // 给渠道包 进行 游戏开屏广告  区分
        if(AFApplication.getInstance().isCJPack()) return;
        Log.i(TAG,"0805 030");
        // The CJ pack and an empty splash id both leave without starting the ad; otherwise
        // TopOnSplash receives the id and the type ("101" on request, "102" on return from
        // background).
        if (!splashAdID.equals("")) {
            Log.i(TAG,"0805 031");

            Intent intent = new Intent(this, TopOnSplash.class);
            intent.putExtra("splash_rit", splashAdID);
            intent.putExtra("splash_type", type);
            startActivity(intent);
        }
        Log.i(TAG,"0805 032");
    }
    public FrameLayout getmExpressContainer() {
        return mExpressContainer;
    }

    public FrameLayout getmBannerContainer() {
        return mBannerContainer;
    }

    public void updateShowAdTime(){
        // Recorded from onActivityStarted for every start it does not skip, and readable through
        // getShowAdTime.
        showAdTime = System.currentTimeMillis();
    }

    public boolean getIsFirstLoad() {
        return mIsFirstLoad;
    }

    public void setIsFirstLoad(boolean mIsFirstLoad) {
        this.mIsFirstLoad = mIsFirstLoad;
    }

    public String getProcessName() {
        // Scans running processes for this pid and returns its name, or "" when no entry matches,
        // in which case getIntoGame treats the process as not the main one.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return "";
    }
    public void adShowlogForCq(String adsourceID, int whichAd) {
        if(AFApplication.getInstance().isCQPack()) {
            if (adDataReport.equals("1") && whichAd == 1) {
                String channelID = AFApplication.getInstance().channelID;
                if (channelID.equals("ks_1210_5_hxqs")) return;

            }
        }
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getNickname() {
        return mNickname;
    }

    private String mOpenId = "";
    private String mNickname = "";
    private int mSex = 0;
    private String getFromAssets(String fileName) {
        // Lines are joined without separators, which is harmless for JSON; any read failure
        // returns "".
        String result = "";
        try {
            InputStreamReader inputReader =new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder sb = new StringBuilder();
            String line="";
            while((line = bufReader.readLine()) != null)
                sb.append(line);
            bufReader.close();
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }

    /**
     * Rereads and parses serverList.json on every call; a missing file, invalid JSON or missing
     * key all return "".
     */
    public String getServerListStr(String key) {
        String jsonData = getFromAssets("game/resource/globleconfig/serverList.json");
        if(jsonData.equals("")) return "";
        String content = "";
        try {
            JSONObject json = new JSONObject(jsonData);
            content = json.get(key).toString();
        }catch (JSONException e) {
            e.printStackTrace();
            content = "";
        }
        if(content.equals("")) return "";
        return content;
    }

    /*!
     * 从配置文件获取开屏广告ID
     */
    private void getServerListSplashId() {
        String jsonData = getFromAssets("game/resource/globleconfig/serverList.json");
        if(jsonData.equals("")) return;
        String content = "";
        try {
            JSONObject json = new JSONObject(jsonData);
            // Missing key or bad JSON ends here with no splash id set; a found value goes through
            // setSplashAdID, which also stores it.
            content = json.get("toponOpenScreenAdId").toString();
        }catch (JSONException e) {
            e.printStackTrace();
            content = "";
        }
        if(content.equals("")) return;
        setSplashAdID(content);
    }

    public static IWXAPI getIwxapi() {
        return wxCollection.getNewIwxapi();
    }
    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setOpenId(String openId) {
        this.mOpenId = openId;
    }

    public void loginEvent(int id) {
        if (AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null) {
            AFApplication.getInstance().getWtSDK().setUserId(mOpenId);
            AFApplication.getInstance().getWtSDK().onUserEvent(id);
        }
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public void setSex(int sex) {
        this.mSex = sex;
    }

    public long getShowAdTime() {
        return showAdTime;
    }

    public void setSplashAdID(String splashAdID) {
        // On the WT pack with an SDK the argument must be an integer string, since it is parsed
        // and mapped to an id by the SDK; otherwise the value is used as given. Either way the
        // result is kept in the field and in prefs.
        String ret = splashAdID;
        if (AFApplication.getInstance().isWTPack() && AFApplication.getInstance().getWtSDK() != null){
            int lv = Integer.parseInt(splashAdID);
            ret = AFApplication.getInstance().getWtSDK().getSplashId(lv,"");
        }
        this.splashAdID = ret;
        updateSplashAdID(ret);
        Log.i("adList"," splashAdID = " + this.splashAdID);
    }

    public void setIsAd(){
        // Lets other classes clear isAd so the next MainActivity start is judged only by elapsed
        // time.
        isAd = false;
    }
    private static boolean isExecTab(String filePath) {
        Process p = null;
        try {
            // Reads the first line of "ls -l" and checks the owner execute position, e.g.
            // "-rwxr-xr-x" has 'x' at index 3 and returns true, "-rw-r--r--" returns false; 's'
            // (setuid) also counts.
            p = Runtime.getRuntime().exec("ls -l " + filePath);
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = br.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return false;
    }
    private void getOaid(){
        // The identifier arrives in the callback, possibly later; newOaid is sent to JS only if
        // the SDK supports it and a player exists at that time.
        int nres = MdidSdkHelper.InitSdk(this, true,new IIdentifierListener() {
        @Override
        public void OnSupport(boolean b, IdSupplier idSupplier) {
            if (idSupplier != null) {
                if (idSupplier.isSupported()) {
                    newOaid = idSupplier.getOAID();
                    if (MainActivity.getInstance().checkInftEgretNativeAndroid()) {
                        MainActivity.nativeAndroid.callExternalInterface("setOaid", newOaid);
                    }
                }
            }
        }
    });
    String msg = "";
    // Each known return code from InitSdk is mapped to a log message; other codes log only the
    // number.
    if(nres == 1008612){
        msg = "不支持的设备";
    } else if(nres == 1008611){
        msg = "不支持的设备厂商";
    } else if(nres == 1008613){
        msg = "加载配置文件出错";
    } else if(nres == 1008614){
        msg = "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
    } else if(nres == 1008615){
        msg = "反射调用出错";
    }
    Log.d(TAG,"return value: " + String.valueOf(nres) + msg);
}
    public static String getMacDefault(Context context) {
        String mac ;
        if (context == null) {
            return "";
        }
        // Returns "" for a null context and null when no connection info is available; a found
        // address is upper-cased.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    public static String getMacAddress() {
        String mac = null;
        //"wlan0" 是一个无线网络接口的网络名称
        String command = "cat /sys/class/net/wlan0/address" ;
        //java代码编译时会检查 Java 程序是否能够处理异常，如果不能则编译报错
        //IO读写 时可能有错误产生，所以要捕获
        try {
            // Runs a shell cat of the wlan0 sysfs address file and keeps the first line, trimmed;
            // null is returned if the command gives no output or fails.
            Process p = Runtime.getRuntime().exec(command);
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line!=null){
                line = input.readLine();
                if (line!= null){
                    mac = line.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mac;
    }

    private static String getMacFromHardware(){
        try {
            // Only the interface named wlan0 is used; if it is absent the loop finishes and null
            // is returned.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface nif : all){
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null){
                    return null;
                }

                StringBuilder res = new StringBuilder();
                for (byte b : macBytes){
                    // Each byte is formatted as two upper-case hex digits plus ':', e.g. bytes
                    // 0x00, 0x1A, 0xF0 build "00:1A:F0:", and the trailing ':' is removed below.
                    res.append(String.format("%02X:", b));
                }

                if (res.length() > 0){
                    res.deleteCharAt(res.length() - 1);
                }
                return res.toString();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return  null ;
    }

    private String getMac(Context context){
        String strMac = "";
        // Android 6.0之前（不包括6.0）
        if(Build.VERSION.SDK_INT <Build.VERSION_CODES.M) {
            strMac = getMacDefault(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            strMac = getMacAddress();
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            strMac = getMacFromHardware();
        } else {
            strMac = "";
        }
        return strMac;
    }

    public void playWx(){
        //判断手机是否安装微信

        if (!wxCollection.isWeixinAvilible(this)) {
            tToast.showSToast("您未安裝微信客戶端或未登录微信");
        }else {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            this.startActivity(intent);
        }
    }

    public void saveBitmap(Bitmap bitmap,String fileName) {
        // The file goes into the app's private files directory, replacing any existing file with
        // the same name.
        String subFolderPath = this.getFilesDir().getPath() + "/" + fileName;
        File file = new File(subFolderPath);
        if (file.exists()) {
            file.delete();
        }
        Log.i("shotBitmap", "shotBitmap1111 = " + subFolderPath);
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            Log.i("shotBitmap", "shotBitmap2222");
            // The bitmap is encoded as JPEG at quality 90; the stream is flushed, closed and the
            // file inserted into MediaStore only when compress succeeds.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                Log.i("shotBitmap", "shotBitmap3333");
                MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), fileName, null);
                Log.i("shotBitmap", "shotBitmap4444");

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("shotBitmap", "shotBitmap5555");
        // The scan broadcast is sent even when writing failed, pointing at the private path.
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + subFolderPath)));
    }

    public void scanFile(Context context, Bitmap bitmap) {
        // The fixed name means each screenshot overwrites the previous one in private storage
        // before it is published.
        saveBitmap(bitmap,"bwdfw" + ".png");
        String subFolderPath = this.getFilesDir().getPath() + "/" + "bwdfw" + ".png";
        File file = new File(subFolderPath);
        String mimeType = getMimeType(file);
        // On API 29 and later the file is copied into a new MediaStore entry under DCIM; on older
        // versions the media scanner is asked to index the private file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String fileName = file.getName();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

                ContentResolver resolver = context.getContentResolver();
                Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                if (insertUri != null) {
                    try (OutputStream os = resolver.openOutputStream(insertUri);
                         FileInputStream fis = new FileInputStream(file)) {
                        FileUtils.copy(fis,os);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        } else {
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{mimeType}, null);
        }
    }
    public static String getMimeType(File file) {
        // The MIME type comes only from the file name extension, e.g. "shot.png" gives
        // "image/png"; unknown extensions give null.
        FileNameMap filenameMap = URLConnection.getFileNameMap();
        return filenameMap.getContentTypeFor(file.getName());
    }

    public void applyInstall(String type){
        // Only API 26 and later reply to JS; result is 1 when the app may request package
        // installs, else 0, sent as "type;result", e.g. "2;0".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int result = 0;
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                result = 1;
            } else {
                if (type.equals("2")) {
                    getInstance().gotoSetApplyInstall();
                }
            }
            if (MainActivity.getInstance().checkInftEgretNativeAndroid()) {
                MainActivity.nativeAndroid.callExternalInterface("applyInstall", type + ";" + result);
            }
        }
    }
    public void gotoSetApplyInstall() {
        Uri packageURI = Uri.parse("package:"+ this.getPackageName());
        // Opens the per-app unknown-sources settings page with code 996, whose result
        // onActivityResult ignores.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 996);
    }
    /**
     * 打开隐私政策和协议
     */
    public void showServiceprivacyUI(){
        Log.i(TAG,"0805 011");
        // Started for a result so onActivityResult can act on the ClickBtn choice.
        Intent intent = new Intent(getApplicationContext(), ServicePrivacyUI.class);
        this.startActivityForResult(intent, REQUEST_SERVICE_PRIVACY_UI);
        Log.i(TAG,"0805 012");

    }

    public void showSPDetailsUI(String type){
        Intent intent = new Intent(getApplicationContext(), SPDetailsUI.class);
        // The type ("1" or "2" from the privacy screen) is passed on; returning from this screen
        // reopens the privacy screen.
        intent.putExtra("type", type);
        this.startActivityForResult(intent, REQUEST_SP_DETAILS_UI);
    }
}
