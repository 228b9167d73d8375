/*
 * Gathers app and device facts on demand from the package manager, Build fields, system services,
 * display metrics and kernel files, caching none of them. Getters that need a context take
 * OKSDK's, so OKSDK.setContext, which SDKCenter.init calls, must run first. Kernel files are read
 * through readLines, which turns a read failure into no lines, so the CPU getters then fall back
 * to an empty string or zero.
 */
package com.ok.unitycore.core.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ok.unitycore.core.OKSDK;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

/**
 * What the analytics report says about the app and the device, read from the device through
 * OKSDK's context. A value that cannot be read here is empty.
 */
public class DeviceInfo {
    /**
     * The connection kinds getNetType reports; NetMobile is a cellular link whose subtype fits
     * none of the generations listed there.
     */
    public enum NetType {
        NetNone,
        NetWifi,
        Net2G,
        Net3G,
        Net4G,
        NetMobile,
    }

    private static DeviceInfo sInstance;

    /**
     * Created lazily on first call; the instance holds no state, so every getter reads the device
     * afresh.
     */
    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    private Context context() {
        return OKSDK.getContext();
    }

    /**
     * The checked not-found failure is rethrown unchecked as IllegalStateException, so callers
     * need no try block.
     */
    private PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAppVersion() {
        return packageInfo().versionName;
    }

    public String getAppBuild() {
        return String.valueOf(packageInfo().getLongVersionCode());
    }

    public String getBundleIdentifier() {
        return context().getPackageName();
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceSystem() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The advertising id comes from Google Play services, which this build does not carry.
     */
    public String getGAID() {
        return "";
    }

    public String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // An absent wlan0 interface, or one without a hardware address, gives an empty string.
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            for (byte b : mac) {
                // %02X prints a negative byte as its unsigned value, so each byte becomes two
                // uppercase hex digits, joined by colons with no leading one.
                text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return text.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    public String getUniqueIdentifier() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public NetType getNetType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as none.
        if (info == null || !info.isConnected()) {
            return NetType.NetNone;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.NetWifi;
        }
        // Links that are neither Wi-Fi nor mobile, such as Ethernet, also report NetNone.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetType.NetNone;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetType.Net2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetType.Net3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetType.Net4G;
            // Subtypes not listed above, newer generations included, fall to the generic mobile
            // value.
            default:
                return NetType.NetMobile;
        }
    }

    public String getSOC() {
        // Build.SOC_MODEL exists only from API 31 (VERSION_CODES.S); older devices give an empty
        // string.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Build.SOC_MODEL : "";
    }

    /**
     * The GPU name needs a current GL context, which only the game's render thread holds.
     */
    public String getGPUName() {
        return "";
    }

    public String getCPUProcessor() {
        // ARM kernels name the processor "Processor" or the board "Hardware"; x86 says "model name".
        for (String line : readLines(new File("/proc/cpuinfo"))) {
            int colon = line.indexOf(':');
            // A line without a colon gets an empty key, which matches no name, so substring never
            // runs with colon at -1; the first matching line wins.
            String key = colon < 0 ? "" : line.substring(0, colon).trim();
            if (key.equals("Processor") || key.equals("model name") || key.equals("Hardware")) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }

    public long getCPUMaxFreqKHz() {
        long max = 0;
        // The filter keeps only numbered core directories such as cpu0 or cpu7, leaving out
        // siblings like cpufreq and cpuidle.
        File[] cpus = new File("/sys/devices/system/cpu").listFiles((dir, name) -> name.matches("cpu\\d+"));
        if (cpus != null) {
            for (File cpu : cpus) {
                for (String line : readLines(new File(cpu, "cpufreq/cpuinfo_max_freq"))) {
                    // Keeps the highest maximum over all cores; cores whose file cannot be read
                    // add nothing, so with none readable the result stays 0.
                    max = Math.max(max, Long.parseLong(line.trim()));
                }
            }
        }
        return max;
    }

    public String getDeviceBoard() {
        return Build.BOARD;
    }

    public long getTotalRAM() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager().getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    public String getHardWare() {
        return Build.HARDWARE;
    }

    /**
     * Width x height in pixels, then the density in dpi.
     */
    public String getScreenMetrics() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels + " " + dm.densityDpi + "dpi";
    }

    /**
     * The diagonal in inches.
     */
    public String getScreenSize() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        // Dividing by the float xdpi and ydpi gives each side in inches: 1080 and 2400 pixels at
        // 400 dpi are 2.7 and 6.0, a 6.58-inch diagonal.
        double inches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        // Locale.ROOT keeps the decimal point a dot whatever the user's locale, so 6.58 becomes
        // "6.6".
        return String.format(Locale.ROOT, "%.1f", inches);
    }

    public String getGLVersion() {
        return activityManager().getDeviceConfigurationInfo().getGlEsVersion();
    }

    private ActivityManager activityManager() {
        return (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static List<String> readLines(File file) {
        try {
            // Any IOException, a missing or unreadable file included, gives an empty list instead.
            return Files.readAllLines(file.toPath());
        } catch (IOException e) {
            return List.of();
        }
    }
}
