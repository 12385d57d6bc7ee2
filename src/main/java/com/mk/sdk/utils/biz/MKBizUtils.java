/*
 * Static helpers for the SDK. They cover logging gated by MkConstant flags, device identifiers, a
 * persistent client id, network, carrier and screen descriptions, asset properties, the APK
 * channel and emulator checks. setMkClientUUID keeps one generated id both in SharedPreferences
 * and in a file on external storage, and restores either copy from the other when one is empty.
 * getImei falls back to the SharedPreferences copy. Many helpers catch exceptions and return "",
 * 0, null or false instead of throwing.
 */
package com.mk.sdk.utils.biz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.welbelix.permission.MkPermissionHandler;
import com.mk.sdk.common.MkConstant;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @des sdk常用工具类
 */
public class MKBizUtils {
    /**
     * sdk私有日志打印
     *
     * @param text
     */
    public static void mkPrivateLogE(String text) {
        // Writes at debug level, and only while ISMKPRIVATELOG is on.
        if (MkConstant.ISMKPRIVATELOG) {
            MkLog.d(text);

        }
    }

    /**
     * 后台日志打印
     *
     * @param text
     */
    public static void mkManagerLogE(String text) {
        if (MkConstant.ISMKMANAGERLOG) {
            MkLog.i(text);
        }
    }

    /**
     * 线上线下都会打印
     *
     * @param text
     */
    public static void mLogE(String text) {
        // MkLog.e is called every time; ISMKLOG adds a second copy through android.util.Log under
        // the tag MkSDK.
        MkLog.e(text);
        if (MkConstant.ISMKLOG) {
            Log.e("MkSDK", text);
        }
    }

    /**
     * 获取MAC地址
     *
     * @param context 上下文对象
     * @return MAC地址
     */
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Returns whatever WifiInfo reports; no permission check is made here.
        WifiInfo info = wifi.getConnectionInfo();
        //local mac
        return info.getMacAddress();
    }

    /**
     * @return android id
     */
    public static String getAndroidId(Context mContext) {

        String ANDROID_ID = "";
        try {

            // Any exception leaves the empty string, so callers get "" rather than an error, and a
            // null lookup result is returned as null.
            ANDROID_ID = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return ANDROID_ID;
    }


    /**
     * 从SP中获取uuid
     */
    private static String getClientUUID4SP(Context context) {
        return (String) MKSharedPreferencesUtils.getParam(context, "client_uuid", "");
    }

    /**
     * 保存uuid到SP
     */
    private static void setClientUUID4SP(Activity activity, String uuidStr) {
        MKSharedPreferencesUtils.setParam(activity, "client_uuid", uuidStr);
    }

    /**
     * 设置UUID
     *
     * @param activity
     */
    public static void setMkClientUUID(Activity activity) {
        String uuid4SP = getClientUUID4SP(activity);
        String uuid4File = readUUID4LocalFile(activity);
        // The three branches cover the cases where at least one copy is empty. When both copies
        // are set, nothing is written, even if they differ. Example: SP empty, file "mkab…" gives
        // SP the file value. Without read permission the file counts as empty, and without write
        // permission the file copy is never written.
        if (TextUtils.isEmpty(uuid4SP) && TextUtils.isEmpty(uuid4File)) {
            //没有缓存的uuid，不能被获取
            String uuidStr = createMkUUID(activity);
            setClientUUID4SP(activity, uuidStr);
            writeUUID2LocalFile(activity, uuidStr);
        } else if (TextUtils.isEmpty(uuid4SP) && !TextUtils.isEmpty(uuid4File)) {
            //SP存储被清理
            setClientUUID4SP(activity, uuid4File);
        } else if (!TextUtils.isEmpty(uuid4SP) && TextUtils.isEmpty(uuid4File)) {
            //file存储被清理
            writeUUID2LocalFile(activity, uuid4SP);
        }
    }

    /**
     * 创建UUID
     *
     * @param activity
     * @return
     */
    private static String createMkUUID(Activity activity) {
        UUID uuid = UUID.randomUUID();
        // The id is "mk" plus the 32 hex characters of the MD5 of a random UUID string, 34
        // characters in all.
        return "mk" + md5(uuid.toString());
    }

    /**
     * 读取本地uuid文件
     *
     * @param activity
     * @return
     */
    private static String readUUID4LocalFile(Activity activity) {
        String readString = "";
        boolean hasReadPermission = MkUtil.checkReadStoragePermission(activity);
        if (hasReadPermission) {
            // The path is the external storage root, then ROOT_PATH, facno and mkfssdk.cfg.
            // readUUID4LocalFile and writeUUID2LocalFile each build this path separately, so the
            // two must change together.
            String stroageAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            String rootPath = stroageAbsolutePath + MkConstant.ROOT_PATH + File.separator + "facno" + File.separator;
            String rootFileName = "mkfssdk.cfg";
            String absolutePath = rootPath + rootFileName;
            readString = MkUtil.readerFile(absolutePath);
        }
        return readString;
    }

    /**
     * 写入uuid到文件.
     *
     * @param activity
     */
    private static void writeUUID2LocalFile(Activity activity, String uuidStr) {
        boolean hasWritePermission = MkUtil.checkWriteStoragePermission(activity);
        if (hasWritePermission) {
            String stroageAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            String rootPath = stroageAbsolutePath + MkConstant.ROOT_PATH + File.separator + "facno" + File.separator;
            String rootFileName = "mkfssdk.cfg";
            MkUtil.writeTxtFile(uuidStr, rootPath, rootFileName);
        }
    }

    /**
     * @param ctx
     * @return 是不是Android M 的手机
     */
    public static boolean isMarshmallow(Context ctx) {
        // Android m SDK_INT为23
        boolean isMarshmallow = false;
        try {
            // True for M and for every later level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isMarshmallow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMarshmallow;
    }

    /**
     * @return imei
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Activity activity) {
        mkPrivateLogE("getImei");
        String imei = "";
        try {
            imei = getPhoneIMEI(activity);
            // An empty device id (no READ_PHONE_STATE, or an exception) falls back to the SP
            // client id. That id is "" until setMkClientUUID has stored one.
            if (TextUtils.isEmpty(imei)) {
                imei = getClientUUID4SP(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * imei是否有权限
     */
    public static boolean hasGetImeiPermission(Activity act) {

        if (MkPermissionHandler.getInstance().checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE)) {
            return true;
        }
        return false;
    }

    public static String getPhoneIMEI(Activity activity) {

        String deviceId = "";
        try {
            TelephonyManager telephonyManager;
            // Without READ_PHONE_STATE, as MkPermissionHandler reports it, "" is returned and
            // getDeviceId is never called.
            if (!hasGetImeiPermission(activity)) {
                return deviceId;
            }
            telephonyManager = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 获取MD5
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed as that
            // encoding's bytes. Empty or null input returns "" before any hashing.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255, and single-digit hex gets a leading
                // zero, so each byte becomes two characters. For example, -1 gives "ff" and 10
                // gives "0a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void getImage() {

    }


    /**
     * 获取asset下的配置文件
     *
     * @param context
     * @return
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assets_properties_file) {
        Map<String, String> config = null;
        try {
            Properties pro = new Properties();
            // The stream is closed by try-with-resources; a missing asset or any other failure
            // makes the method return null.
            try (InputStream in = context.getAssets().open(assets_properties_file)) {
                pro.load(in);
            }
            config = new HashMap<String, String>();

            // Keys and values are trimmed. If two keys match after trimming, only the first one
            // met in entrySet order is kept, and that is hash-table order, not file order.
            for (Map.Entry<Object, Object> entry : pro.entrySet()) {
                String keyStr = entry.getKey().toString().trim();
                String keyValue = entry.getValue().toString().trim();
                if (!config.containsKey(keyStr)) {
                    config.put(keyStr, keyValue);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            config = null;
        }
        return config;
    }

    /**
     * 生成固定长度随机字符串（包括0-9 a-z A-Z）
     *
     * @param length
     * @return
     */
    public static String getRandomString(int length) {
        // The string has 62 characters, and nextInt(62) picks each index from 0 to 61. A length of
        // 0 or less gives "".
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int num = random.nextInt(62);
            buf.append(str.charAt(num));
        }
        return buf.toString();
    }

    /**
     * 获取运营商
     *
     * @return
     */
    public static int getOperators(Activity context) {
        // 0 means unknown: no permission, a null subscriber id, or a prefix in none of the lists.
        // Both the MkUtil check and the ActivityCompat check must pass before the id is read.
        // getOperators4Str maps 1, 2 and 3 to carrier names.
        int name = 0;
        boolean readPhoneStatePermission = MkUtil.checkReadPhoneStatePermission(context);
        if (!readPhoneStatePermission) {
            return name;
        }
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String IMSI = mTm.getSubscriberId();
            if (IMSI == null) {
                name = 0;
            } else {
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                    name = 1;
                } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                    name = 2;
                } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                    name = 3;
                }
            }
        }
        return name;
    }

    public static String getOperators4Str(Activity activity) {
        // The default label covers code 0 and every other unmatched code.
        String str = "未知";
        int newState = getOperators(activity);
        switch (newState) {
            case 1:
                //移动
                str = "中国移动";
                break;
            case 2:
                //联通
                str = "中国联通";
                break;
            case 3:
                //电信
                str = "中国电信";
                break;
            default:
                break;
        }
        return str;
    }

    public static String getScreenDensity_ByResources(Context cx) {
        DisplayMetrics mDisplayMetrics = cx.getResources().getDisplayMetrics();
        int screenWidth = mDisplayMetrics.widthPixels;
        int screenHeight = mDisplayMetrics.heightPixels;
        float density = mDisplayMetrics.density;
        int densityDpi = mDisplayMetrics.densityDpi;
        mkPrivateLogE("Screen Ratio: " + "[" + screenWidth + "x" + screenHeight + "]," + "density=" + density + ",densityDpi=" + densityDpi);
        mkPrivateLogE("Screen mDisplayMetrics: " + mDisplayMetrics);
        // Density and densityDpi are only logged; the result holds pixel width and height, e.g.
        // "{1080, 2340}".
        return "{" + screenWidth + ", " + screenHeight + "}";
    }

    public static String getAPNType(Context context) {
        String netType = "";
        // 获取网络服务
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);// 获取网络状态
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // A null active network returns the no-network label before any type checks.
        if (networkInfo == null) {
            netType = "没有网络";
            return netType;
        }

        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Because && binds tighter than ||, the roaming test applies to LTE and to the last
            // subtype in each later group. For example, roaming UMTS still gives "3G", while
            // roaming EVDO_0 falls to "2G". Every unmatched mobile subtype and every network that
            // is neither Wi-Fi nor mobile also gives "2G".
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !mTelephony.isNetworkRoaming()) {
                netType = "4G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !mTelephony.isNetworkRoaming()) {
                netType = "3G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    && !mTelephony.isNetworkRoaming()) {
                netType = "2G";
            } else {
                netType = "2G";
            }
        } else {
            netType = "2G";
        }
        return netType;
    }

    public static String getChannelFromApk(Context context, String channelKey) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // The first APK entry whose name starts with "META-INF/" + channelKey is used. The channel
        // is the text after that name's first underscore. Example: key "ch", entry
        // "META-INF/ch_abc_1" gives "abc_1". An underscore inside the key moves the cut point. No
        // match, no underscore, or only a trailing one gives "", because split drops trailing
        // empty parts.
        String key1 = "META-INF/" + channelKey;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();

                if (entryName.startsWith(key1)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            // IO errors go only to the manager log, which is gated by a flag; ret stays "".
            mkManagerLogE("e -  " + e);
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    mkManagerLogE("e -  " + e);
                }
            }
        }
        String[] split = ret.split("_");
        String channel = "";
        if (split != null && split.length >= 2) {
            channel = ret.substring(split[0].length() + 1);
        }
        return channel;
    }



    /**
     * 检测当前系统，是否有虚拟机的特征
     *
     * @param context
     * @return true:為模拟器
     */
    public static Boolean isVirtualMachine(Context context) {
        try {
            // Either heuristic being true reports an emulator; an exception, such as a failed
            // sensor lookup, gives false.
            if (notHasLightSensorManager(context) || isFeatures()) {
                return true;
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return false;
    }



    /**
     *检测传感器是否存在，不存在则为虚拟机
     *
     * @param context
     * @return
     */
    public static Boolean notHasLightSensorManager(Context context) {
        SensorManager sensor = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        // A device without a default light sensor is counted as an emulator.
        Sensor mLight = sensor.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (mLight == null) {
            return true;
        }
        return false;
    }

    public static boolean isFeatures() {

        // "vbox" and "test-keys" are matched against the fingerprint lowercased in the default
        // locale. Every other test is case-sensitive.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase(Locale.getDefault()).contains("vbox")
                || Build.FINGERPRINT.toLowerCase(Locale.getDefault()).contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }



}
