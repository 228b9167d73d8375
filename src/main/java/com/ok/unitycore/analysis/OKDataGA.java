/*
 * Collects analytics events into a JSON envelope and posts each one to a report endpoint chosen by
 * the oversea flag given to init. init sends an Init event, sends device hardware data until
 * accepted once, starts a 5-second timer and registers activity lifecycle callbacks; clear sends
 * Exit and undoes these. Callers stage fields with addData, then commit adds standard fields and
 * posts. Foreground time accrues in milliseconds, persists in SharedPreferences and is reported as
 * whole seconds. Failed posts are buffered, flushed to length-prefixed cache files, and resent in
 * batches after a later post succeeds.
 */
package com.ok.unitycore.analysis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ok.unitycore.core.OKSDK;
import com.ok.unitycore.core.Utils;
import com.ok.unitycore.core.device.DeviceInfo;
import com.ok.unitycore.core.http.HttpDataTask;
import com.ok.unitycore.core.http.HttpError;
import com.ok.unitycore.core.http.HttpRequest;
import com.ok.unitycore.core.http.HttpResponse;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OKDataGA {
    /**
     * Quiet period after the last failure before the timer tick flushes buffered failures to a
     * file. For example, a failure at 100,000 ms is flushed on the first tick after 110,000 ms.
     */
    private final static int MAX_SAVE_FAILED_SPACE_TIME = 10000;
    /**
     * Caps both the in-memory failure list, which flushes once it holds more than 20 entries, and
     * the records per cache file, after which a new file is started.
     */
    private final static int MAX_LOG_PER_FILE = 20;
    private static OKDataGA s_Instance;
    private Context mContext;
    private String mAppkey;
    private String mAppVersion;
    private String mAppBuild;
    /**
     * These base addresses can be overridden through JVM system properties, and each endpoint path
     * below is appended to both bases.
     */
    private final static String URL = System.getProperty("okdataga.url", "https://analytics.example");
    private final static String OVERSEA_URL = System.getProperty("okdataga.oversea.url", "https://analytics-overseas.example");
    private final static String VERSION = "1";
    private final static String REPORTURL = URL + "/api/report/log";
    private final static String OVERSEA_REPORTURL = OVERSEA_URL + "/api/report/log";
    private final static String REPORTLISTURL = URL + "/api/report/log-list";
    private final static String OVERSEA_REPORTLISTURL = OVERSEA_URL + "/api/report/log-list";
    private final static String DEVICEURL = URL + "/api/report/device-data";
    private final static String OVERSEA_DEVICEURL = OVERSEA_URL + "/api/report/device-data";
    /**
     * Accrued online milliseconds above which addOnlineTime reports at once instead of only
     * persisting the value.
     */
    private static long REPORTOLTPER = 30 * 1000;

    private boolean mIsOversea;
    /**
     * Path of the cache file whose batch post is in flight. While it is non-null, tryFailedReport
     * starts no other batch.
     */
    private String mRetryReportPath;
    /**
     * Path of the cache file still open for appending. tryFailedReport skips it so that a
     * half-filled file is not sent.
     */
    private String mCacheFailedPath;
    private RandomAccessFile mCacheAccessFile;
    /**
     * Records already written to the open file, counted against MAX_LOG_PER_FILE.
     */
    private int mFailedNumInFile;
    /**
     * Reused envelope: "version" is set once, and "message" is overwritten on each commit with the
     * event serialized as a string.
     */
    private JSONObject mPostJson;
    /**
     * Fields staged by addData for the next commit. commit nulls it afterwards, so each event
     * starts empty.
     */
    private JSONObject mDataJson;
    private List<byte[]> mFailedCacheList;
    private byte[] mTmpByte;
    /**
     * Elapsed-realtime of the newest unflushed failure, or -1 when none is waiting; a successful
     * flush resets it.
     */
    private long mLastFailedTime = -1;

    /**
     * Makes a second init a no-op, and makes commit and clear no-ops before init or after clear.
     */
    private boolean mIsWorking;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    private Timer mTimer;
    private long mOLTStartTime; // 在线时长(online-time)开始时间戳
    private long mOnlineTime;   // 在线时长(online-time)累加时长


    /**
     * Keys in the SharedPreferences file named by the app key: a flag set once device info is
     * accepted, and the online milliseconds not yet reported.
     */
    private final static String DEVICERECORD = "deivce_Record";
    private final static String ONLINETIME = "online_time";

    public static OKDataGA getInstance() {
        if (s_Instance == null) {
            s_Instance = new OKDataGA();
        }
        return s_Instance;
    }

    /**
     * The Exit commit must come first, because commit returns early once mIsWorking is false. It
     * must also precede nulling mContext, because commit reads SharedPreferences through it when
     * it deducts reported seconds.
     */
    public void clear() {
        // 初始化未成功，直接返回
        if (!mIsWorking) {
            return;
        }

        // 发送退出数据
        commit(OKDataGAType.Exit);

        mIsWorking = false;
        ((Application) mContext.getApplicationContext()).unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        mContext = null;

        // Cancelling the timer and setting the mark to -1 stop further accrual; a later init
        // recreates both.
        mTimer.cancel();
        mTimer = null;
        mOLTStartTime = -1;

        OKSDK.log("success");
    }


    /**
     * While working, repeat calls return at once, so the app key and oversea flag from the first
     * call stay in force until clear.
     */
    public void init(Context context, String appkey, boolean oversea) {
        // 已经初始化，直接返回
        if (mIsWorking) {
            return;
        }
        // The flag is set before the Init commit below so that commit's own guard does not drop
        // it. The bundle id is staged before that commit, so it rides only in the Init event.
        mIsWorking = true;
        mIsOversea = oversea;
        mContext = context;
        mAppkey = appkey;
        // Foreground time is counted from init, before any resume callback arrives.
        mOLTStartTime = SystemClock.elapsedRealtime();
        // Dots are stripped from the version name, so "1.2.3" becomes "123".
        mAppVersion = DeviceInfo.getInstance().getAppVersion().replace(".", "");
        mAppBuild = DeviceInfo.getInstance().getAppBuild();
        SharedPreferences okSharedPreferences = mContext.getSharedPreferences(mAppkey, Context.MODE_PRIVATE);
        // Restores milliseconds left unreported by an earlier run, so a partial second carries
        // over.
        mOnlineTime = okSharedPreferences.getLong(ONLINETIME, 0);
        // 添加包名
        addData(OKDataGAParam.BundleId, DeviceInfo.getInstance().getBundleIdentifier());
        // 提交初始化事件数据
        commit(OKDataGAType.Init);
        // 上报设备信息
        reportDeviceInfo();
        // 开启定时器
        mTimer = new Timer();
        // java.util.Timer ticks on its own background thread, at once and then every 5000 ms, and
        // hands each tick to the main thread, where events are built and the lifecycle callbacks,
        // clear and the report callbacks run.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> calcuOnlineTime());
            }
        }, 0, 5000);

        // 注册activity生命周期回调接口
        mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                OKSDK.log("onActivityCreated: %s", activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                OKSDK.log("onActivityStarted: %s", activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 记录在线时长(online-time) 开始时间
                mOLTStartTime = SystemClock.elapsedRealtime();
                OKSDK.log("onActivityResumed: %s", activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // 退后台 上报在线时长 清空开始时间 事件
                calcuOnlineTime();
                // calcuOnlineTime has just banked the time up to the pause. Setting the mark to -1
                // marks the app as in the background, so timer ticks add nothing until the next
                // resume.
                mOLTStartTime = -1;
                // Reports only past 10,000 ms. For example, 12,300 ms sends 12 s and keeps 300 ms,
                // while 8,000 ms stays persisted for later.
                if (mOnlineTime > 10 * 1000) {
                    commit(OKDataGAType.OnlineTime);
                }
                OKSDK.log("onActivityPaused: %s", activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                OKSDK.log("onActivityStopped: %s", activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                OKSDK.log("onActivitySaveInstanceState: %s", activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                OKSDK.log("onActivityDestroyed: %s", activity);
                // Compares object identity with the init context, so teardown happens only when
                // that exact activity is destroyed; other activities only log.
                if (activity == mContext) {
                    clear();
                }
            }
        };
        ((Application) mContext.getApplicationContext()).registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        OKSDK.log("success");
    }

    // 计算在线时长
    public void calcuOnlineTime() {
        // 计算在线时长(online-time)
        long now = SystemClock.elapsedRealtime();
        // 当 mOLTStartTime 大于零，表明程序在运行（不在后台）,计算当前时长
        if (mOLTStartTime > 0) {
            // 累加
            addOnlineTime(now - mOLTStartTime);
            // 更新在线时长(online-time)开始时间戳
            mOLTStartTime = now;
        }
        // 计算有没有日志在落盘的过程中
        if (mLastFailedTime > 0 && Math.abs(mLastFailedTime - now) > MAX_SAVE_FAILED_SPACE_TIME) {
            // 如果离最后一次失败的时刻大于10s后,将日志存入文件
            saveFailedToFile();
        }
    }

    // 累加在线时长并存储
    public void addOnlineTime(long time) {
        // Receives the milliseconds since the last mark. For example, a stored 28,000 plus a 5,000
        // ms tick gives 33,000, which is over 30,000, so commit sends 33 s and keeps 0. A total of
        // 20,000 is only persisted.
        OKSDK.log("%d addOnlineTime: %d", mOnlineTime, time);
        mOnlineTime += time;
        // 30秒主动上报在线时长
        if (mOnlineTime > REPORTOLTPER) {
            // On this branch commit persists the remainder itself after deducting the seconds it
            // reports.
            commit(OKDataGAType.OnlineTime);
        } else {
            // 保存
            SharedPreferences okSharedPreferences = mContext.getSharedPreferences(mAppkey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = okSharedPreferences.edit();
            editor.putLong(ONLINETIME, mOnlineTime);
            // commit() writes synchronously, so the value is on disk before this method returns.
            editor.commit();
        }
    }

    // 添加数据
    public void addData(String key, String value) {
        // A JSONException is logged and the field is dropped. A repeated key overwrites the
        // earlier value.
        try {
            if (null == mDataJson) {
                mDataJson = new JSONObject();
            }
            mDataJson.put(key, value);
        } catch (JSONException e) {
            Log.d("[OKSDK]", e.toString());
        }
    }

    // 提交数据
    public void commit(OKDataGAType type) {
        // 初始化未成功，直接返回
        if (!mIsWorking) {
            return;
        }
        // Standard fields are put after the caller's fields, so they overwrite any caller field
        // with the same key.
        OKSDK.log("start %s", type.toString());
        DeviceInfo deviceData = DeviceInfo.getInstance();

        // The event's numeric code is sent as a string; for example, OnlineTime becomes "300".
        addData(OKDataGAParam.TYPE, String.valueOf(type.getValue()));   // 事件
        addData(OKDataGAParam.GAMEKEY, mAppkey);   // AppKey
        addData(OKDataGAParam.APPVERSION, mAppVersion);                         // 游戏版本
        addData(OKDataGAParam.APPBUILD, mAppBuild);                         // 游戏Build版本
        addData(OKDataGAParam.DEVICEMODEL, deviceData.getDeviceModel());        // 设备型号
        addData(OKDataGAParam.DEVICEBRAND, deviceData.getDeviceBrand());        // 设备品牌
        addData(OKDataGAParam.DEVICESYSTEM, deviceData.getDeviceSystem());      // 设备系统版本
        addData(OKDataGAParam.ADID, deviceData.getGAID());                      // 安卓广告ID
        addData(OKDataGAParam.MAC, deviceData.getMacAddress());             // mac地址
        // Unix time in seconds.
        addData(OKDataGAParam.TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000));   // 时间戳
        addData(OKDataGAParam.DEVICEID, deviceData.getUniqueIdentifier());      // 唯一性标识

        // 在线时长(online-time) 在线时长(second=秒)向下取整
        int duration = (int) (mOnlineTime / 1000);
        // Floored to whole seconds: 4,999 ms sends "4", and 999 ms sends "0" with nothing
        // deducted.
        addData(OKDataGAParam.ONLINETIME, String.valueOf(duration));
        // Only the reported seconds are deducted. For example, 31,500 ms reports 31 and keeps 500,
        // which is then persisted.
        if (duration > 0) {
            // 扣除已上报的整秒时长
            mOnlineTime -= duration * 1000;
            // 保存
            SharedPreferences okSharedPreferences = mContext.getSharedPreferences(mAppkey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = okSharedPreferences.edit();
            editor.putLong(ONLINETIME, mOnlineTime);
            editor.commit();
        }
        // 网络情况 1:wifi  2:流量网络
        switch (DeviceInfo.getInstance().getNetType()) {
            case NetWifi:
                addData(OKDataGAParam.NET, "1");
                break;
            case Net2G:
            case Net3G:
            case Net4G:
            case NetMobile:
                addData(OKDataGAParam.NET, "2");
                break;
            // Network types not listed above leave "net" out of the event.
            default:
                break;
        }
        try {
            if (null == mPostJson) {
                mPostJson = new JSONObject();
                mPostJson.put("version", VERSION);
            }
            // The event object is nested as a JSON string inside "message", not as an object.
            mPostJson.put("message", mDataJson.toString());
        } catch (JSONException e) {
            OKSDK.log("error:%s", e.toString());
        }
        // Cleared even if the post later fails, because the HTTP callback saves the failed body
        // separately.
        mDataJson = null;
        byte[] data = mPostJson.toString().getBytes();
        httpReport(data);
    }

    /**
     * A success calls tryFailedReport, so cached failures are resent only after a live post has
     * gone through. A failure queues the exact request body that was sent.
     */
    private void httpReport(byte[] jsonhttpdata) {
        HttpRequest request = new HttpRequest(mIsOversea? OVERSEA_REPORTURL : REPORTURL);
        request.setHttpMethod("POST");
        request.setJsonHttpBody(jsonhttpdata);
        HttpDataTask task = new HttpDataTask();
        task.setCallback(new HttpDataTask.Callback() {
            @Override
            public void didCompletion(HttpDataTask task, byte[] data, HttpResponse response, HttpError error) {
                if (error != null) {
                    saveFailedReport(task.getRequest().getHttpBody());
                } else {
                    tryFailedReport();
                }
            }
        });
        task.start(request);
    }

    /**
     * Up to 20 bodies stay in memory, and the 21st triggers an immediate flush. Otherwise the
     * timer flushes once 10 s pass without a new failure.
     */
    private void saveFailedReport(byte[] data) {
        if (null == mFailedCacheList) {
            mFailedCacheList = new ArrayList<byte[]>();
        }
        mFailedCacheList.add(data);
        // 记录日志失败的时刻
        mLastFailedTime = SystemClock.elapsedRealtime();
        // 列表长度是否装满
        if (mFailedCacheList.size() <= MAX_LOG_PER_FILE) {
            return;
        }
        // 装满了 保存到文件
        saveFailedToFile();
    }

    /**
     * Each record is a 4-byte length, big-endian as ByteBuffer's default order, followed by the
     * raw bytes, appended through a region mapped past the file's end. The loop runs until the
     * list is empty and opens a new randomly named file under report_cache in the app's external
     * files directory whenever none is open.
     */
    private void saveFailedToFile() {
        if (null == mFailedCacheList) {
            return;
        }
        try {
            while (!mFailedCacheList.isEmpty()) {
                if (null == mCacheAccessFile) {
                    File pathFile = new File(OKSDK.getContext().getExternalFilesDir(null).getAbsolutePath() + "/report_cache");
                    if (!pathFile.exists()) {
                        pathFile.mkdir();
                    }
                    File file;
                    // Draws random UUID names until one that does not exist yet is found.
                    while (true) {
                        file = new File(pathFile.getAbsolutePath() + "/report_" + UUID.randomUUID().toString());
                        if (!file.exists()) {
                            break;
                        }
                    }
                    // 记录当前文件的名字  防止此日志重发
                    mCacheFailedPath = file.getAbsolutePath();
                    mCacheAccessFile = new RandomAccessFile(file, "rw");
                    mFailedNumInFile = 0;
                }
                // 还可以添加日志数量
                int free = MAX_LOG_PER_FILE - mFailedNumInFile;
                // 本次可以添加的日志数量
                int canSave = Math.min(free, mFailedCacheList.size());
                // 建立映射空间
                int totalSpace = 0;
                // Sizes are summed from the head of the list before writing. For example, records
                // of 100 and 250 bytes need 2*4+350 = 358 bytes.
                for (int i = 0; i < canSave; ++i) {
                    totalSpace += Integer.BYTES;
                    totalSpace += mFailedCacheList.get(i).length;
                }
                // Mapping beyond the current length grows the file to length+totalSpace.
                MappedByteBuffer mappedByteBuffer = mCacheAccessFile.getChannel().map(FileChannel.MapMode.READ_WRITE, mCacheAccessFile.length(), totalSpace);
                for (int i = 0; i < canSave; ++i) {
                    // Always takes index 0 and removes it, so the list drains in order and matches
                    // the sizes summed above.
                    byte[] data = mFailedCacheList.get(0);
                    mappedByteBuffer.putInt(data.length);
                    mappedByteBuffer.put(data);
                    mFailedCacheList.remove(0);
                    mFailedNumInFile++;
                }
                // 存成功
                mLastFailedTime = -1;
                // 如果这个文件沾满了 关闭此文件 清除缓存（第二次会重新创建文件）
                if (mFailedNumInFile >= MAX_LOG_PER_FILE) {
                    mCacheFailedPath = null;
                    mCacheAccessFile.close();
                    mCacheAccessFile = null;
                }
            }
        } catch (IOException e) {
            // Entries not yet written stay in the list for a later flush.
            e.printStackTrace();
        }
    }

    // 从文件中读取日志记录并上报
    private void tryFailedReport() {
        // Allows only one batch in flight at a time.
        if (null != mRetryReportPath) {
            return;
        }
        try {
            File pathFile = new File(OKSDK.getContext().getExternalFilesDir(null).getAbsolutePath() + "/report_cache");
            // 文件不存在 直接返回
            if (!pathFile.exists()) {
                return;
            }
            // 获取目录文件列表
            File[] files = pathFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    return name.contains("report_");
                }
            });

            if (null == files) {
                return;
            }

            for (int n = 0; n < files.length; ++n) {
                File file = files[n];
                // 需要上报的文件
                mRetryReportPath = file.getAbsolutePath();
                // 是当前未完成的日志文件 继续下一个
                if (mRetryReportPath.equalsIgnoreCase(mCacheFailedPath)) {
                    mRetryReportPath = null;
                    continue;
                }
                RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
                FileChannel fileChannel = accessFile.getChannel();
                // The whole file is mapped, and records are read until no bytes remain.
                MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, accessFile.length());
                if (null == mTmpByte) {
                    // A 5 KB scratch buffer reused for every record and file, grown for a longer
                    // record.
                    mTmpByte = new byte[5 * 1024];
                }
                JSONArray array = new JSONArray();
                while (mappedByteBuffer.hasRemaining()) {
                    // Reads the length prefix written by saveFailedToFile, then that many bytes as
                    // one envelope string.
                    int length = mappedByteBuffer.getInt();
                    if (length > mTmpByte.length) {
                        mTmpByte = new byte[length];
                    }
                    mappedByteBuffer.get(mTmpByte, 0, length);
                    // Decoded with the platform default charset, the same one getBytes used when
                    // the record was written.
                    String data = new String(mTmpByte, 0, length);
                    array.put(data);
                }
                JSONObject obj = new JSONObject();
                // The batch body has the form {"message_list": [envelope strings]}.
                Utils.setJsonValue(obj, "message_list", array);
                accessFile.close();
                // 上报
                httpFailedReport(obj.toString().getBytes());
                // Sends one file per call; the success callback calls again for the next file.
                break;
            }
        } catch (Exception e) {
            // On a read or parse error the guard is cleared so that a later successful report can
            // retry; the file stays on disk.
            mRetryReportPath = null;
            e.printStackTrace();
        }
    }

    /**
     * On success the sent file is deleted and tryFailedReport runs again, chaining through the
     * cache directory until no file is left or a post fails. On failure the file is kept and only
     * the guard is cleared.
     */
    private void httpFailedReport(byte[] jsonhttpdata) {
        HttpRequest request = new HttpRequest(mIsOversea? OVERSEA_REPORTLISTURL : REPORTLISTURL);
        request.setHttpMethod("POST");
        request.setJsonHttpBody(jsonhttpdata);
        HttpDataTask task = new HttpDataTask();
        task.setCallback(new HttpDataTask.Callback() {
            @Override
            public void didCompletion(HttpDataTask task, byte[] data, HttpResponse response, HttpError error) {
                if (null == error) {
                    OKSDK.log("try success");
                    // 如果上报成功 删除文件 重新尝试上报
                    if (null != mRetryReportPath) {
                        File file = new File(mRetryReportPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    mRetryReportPath = null;
                    // 尝试上报下一个文件
                    tryFailedReport();
                } else {
                    mRetryReportPath = null;
                    OKSDK.log("try error:%s", error.getDescription());
                }
            }
        });
        task.start(request);
    }

    // 上报设备信息
    private void reportDeviceInfo() {
        // The flag is set only after the server accepts the data, so every init resends it until
        // then.
        SharedPreferences okSharedPreferences = mContext.getSharedPreferences(mAppkey, Context.MODE_PRIVATE);
        boolean complete = okSharedPreferences.getBoolean(DEVICERECORD, false);
        if (!complete) {
            JSONObject data = new JSONObject();
            try {
                DeviceInfo deviceData = DeviceInfo.getInstance();
                JSONObject obj = new JSONObject();
                obj.put(OKDataGAParam.DEVICEMODEL, deviceData.getDeviceModel());            // 设备型号
                obj.put(OKDataGAParam.DEVICEBRAND, deviceData.getDeviceBrand());            // 设备品牌
                // Apart from model and brand, the keys here are literal strings rather than
                // OKDataGAParam constants.
                obj.put("deviceSystemVersion", deviceData.getDeviceSystem());               // 系统版本
                obj.put("soc", deviceData.getSOC());                                        // SOC
                obj.put("gpuName", deviceData.getGPUName());                                // GPU名
                obj.put("processor", deviceData.getCPUProcessor());                         // CPU
                obj.put("cpuMaxFreq", deviceData.getCPUMaxFreqKHz());                       // CPU频率
                obj.put("board", deviceData.getDeviceBoard());                              // 板
                obj.put("ram", deviceData.getTotalRAM());                                   // RAM
                obj.put("hardware", deviceData.getHardWare());                              // 硬件
                obj.put("screenMetrics", deviceData.getScreenMetrics());                    // 屏幕参数
                obj.put("screenSize", deviceData.getScreenSize());                          // 屏幕尺寸
                obj.put("openGLESVersion", deviceData.getGLVersion());                      // OpenGLES版本

                // Same envelope shape as event reports: "version" plus a "message" holding the
                // device object as a string.
                data.put("version", VERSION);
                data.put("message", obj.toString());

            } catch (JSONException e) {
                OKSDK.log("error:%s", e.toString());
            }

            // Posted directly: a failure here is only logged, never cached for retry.
            HttpRequest request = new HttpRequest(mIsOversea? OVERSEA_DEVICEURL : DEVICEURL);
            request.setHttpMethod("POST");
            request.setJsonHttpBody(data.toString().getBytes());
            HttpDataTask task = new HttpDataTask();
            task.setCallback(new HttpDataTask.Callback() {
                @Override
                public void didCompletion(HttpDataTask task, byte[] data, HttpResponse response, HttpError error) {
                    if (null != error) {
                        OKSDK.log("report error : %s", error.getDescription());
                    } else {
                        // 设备信息上报成功
                        SharedPreferences.Editor editor = okSharedPreferences.edit();
                        editor.putBoolean(DEVICERECORD, true);
                        editor.commit();
                    }
                }
            });

            task.start(request);
        }
    }
}
