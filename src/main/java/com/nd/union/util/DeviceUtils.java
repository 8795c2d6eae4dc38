/*
 * Collects device identifiers and attributes as strings, with each static method working on its
 * own; most catch failures and return an empty string or a fixed fallback instead of throwing.
 * getMac picks a MAC source by API level and falls back to a shell read. getImei mixes Build
 * fields with the secure Android ID, and replaces an unusable ID through createUniqueId, which
 * keeps a generated UUID in SharedPreferences and an internal file so it repeats across calls.
 * OAID and advertising ID lookups are passed through to the caller's callbacks.
 */
package com.nd.union.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.nd.device.NdDeviceUtils;
import com.nd.device.OAIDProxyInvoke;
import com.nd.union.util.advert.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {
    private final static String TAG = "TAG";

    public DeviceUtils() {
    }

    public static String getPackageName(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads "android_id" through Settings.System, not Settings.Secure as getImei does; any
     * exception gives an empty string.
     */
    public static String getAndroidId(Context context) {
        try {
            return Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getSerial(Context context) {
        String serial = "";

        try {
            // API 28 and later use Build.getSerial, which throws a SecurityException without the
            // phone-state permission; the exception is swallowed and the result becomes "unknow".
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                serial = android.os.Build.getSerial();
            } else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                serial = android.os.Build.SERIAL;
            } else {
                Class clazz = Class.forName("android.os.SystemProperties");
                serial = (String) clazz.getMethod("get", String.class).invoke(clazz, "ro.serialno");
            }
        } catch (Exception ignored) {
        }

        // An empty or null result from any branch becomes the literal "unknow".
        if (TextUtils.isEmpty(serial)) {
            serial = "unknow";
        }

        return serial;
    }

    /**
     * Returns a UUID string built from two hashes, not a hardware IMEI. The high half comes from a
     * digit string derived from Build fields, and the low half from the secure Android ID or a
     * stored fallback ID. The result stays the same while those inputs and the stored ID do not
     * change.
     */
    public static String getImei(Context context) {
        StringBuilder devIDShort = new StringBuilder("35");
        // Each field adds its hashCode % 10, which is negative when the hash is, so a hash of -23
        // appends "-3"; the prefix therefore has no fixed length.
        devIDShort.append(Build.BOARD.hashCode() % 10).append(Build.BRAND.hashCode() % 10).append(Build.CPU_ABI.hashCode() % 10).append(Build.DEVICE.hashCode() % 10).append(Build.DISPLAY.hashCode() % 10).append(Build.HOST.hashCode() % 10).append(Build.ID.hashCode() % 10).append(Build.MANUFACTURER.hashCode() % 10).append(Build.MODEL.hashCode() % 10).append(Build.PRODUCT.hashCode() % 10).append(Build.TAGS.hashCode() % 10).append(Build.TYPE.hashCode() % 10).append(Build.USER.hashCode() % 10);

        String androidId = "";

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception ignored) {
        }

        // An empty value, the text "unknown" or the one hard-coded ID is replaced by the ID from
        // createUniqueId.
        if (TextUtils.isEmpty(androidId) || TextUtils.equals("unknown", androidId) || TextUtils.equals("9774d56d682e549c", androidId)) {
            androidId = createUniqueId(context);
        }

        // Both int hashes are widened with sign extension, so a hash of -1 sets all 64 bits of its
        // half of the UUID.
        UUID uid = new UUID((long) devIDShort.toString().hashCode(), (long) androidId.hashCode());
        return uid.toString();
    }

    public static String getImsi() {
        return "";
    }

    public static String getMac(Context context) {
        String macAddress = null;
        // Below API 23 the WifiManager is asked, at exactly API 23 sysfs files are read, and later
        // levels scan the network interfaces.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = getMacAddressFromWifiManager(context);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            macAddress = getMacAddressFromFile();
        } else {
            macAddress = getMacAddressFromNetworkInterface();
        }
        // A null or empty result from the chosen source triggers the shell read, including the
        // null that the interface scan can return.
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getMacAddressFromCommand();
        }
        // The fixed placeholder address and null both end as an empty string.
        if (!"02:00:00:00:00:00".equals(macAddress) && macAddress != null) {
            return macAddress;
        } else {
            return "";
        }
    }

    // 获取本机WiFi mac地址
    private static String getMacAddressFromWifiManager(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            // Without ACCESS_WIFI_STATE the connection info is never queried and the result is
            // empty.
            if ((PackageManager.PERMISSION_GRANTED != context.checkPermission(
                    "android.permission.ACCESS_WIFI_STATE", android.os.Process.myPid(), android.os.Process.myUid()))
                    || wifi == null) {
                return "";
            }
            WifiInfo info = wifi.getConnectionInfo();
            return info.getMacAddress();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Android 7.0（包括）及以上 通过网络接口获取mac地址
     */
    private static String getMacAddressFromNetworkInterface() {
        String wifiAddress = "";
        try {
            String interfaceName = "wlan0";
            Enumeration<NetworkInterface> interfaces = NetworkInterface
                    .getNetworkInterfaces();
            // Stops at the first interface named wlan0 or eth0 in enumeration order; if none
            // matches, the result is the empty string.
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (interfaceName.equals(networkInterface.getName())
                        || "eth0".equals(networkInterface.getName())) {
                    byte[] addr = networkInterface.getHardwareAddress();
                    // A match without a hardware address returns null, not the empty string, and
                    // no later match is tried.
                    if (addr == null || addr.length == 0) {
                        return null;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        // Formatter's %X prints a negative byte as its unsigned value, so bytes
                        // {0x0A, -1} give "0A:FF:"; the trailing colon is removed below, and the
                        // result is lowercased to "0a:ff".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }

                    wifiAddress = buf.toString().toLowerCase(Locale.getDefault());
                    break;
                }
            }
            return wifiAddress;
        } catch (Throwable e) {
        }
        return "";
    }

    // 通过读取节点文件获取mac地址
    private static String getMacAddressFromFile() {
        // Paths are tried in order, and the first non-empty read is returned.
        String[] paths = {"/sys/class/net/wlan0/address",
                "/sys/class/net/eth0/address",
                "/sys/devices/virtual/net/wlan0/address"};

        for (int i = 0; i < paths.length; i++) {
            String address = FileUtils.readFile(paths[i]);
            if (!TextUtils.isEmpty(address)) {
                return address;
            }
        }
        return "";
    }

    // 用命令行获取mac地址
    public static String getMacAddressFromCommand() {
        String mac = "";
        BufferedReader br = null;
        InputStreamReader inputStreamReader = null;
        Process process;
        try {
            // Only the first line of the command's output is read; if there is no line, mac is
            // null and becomes an empty string below.
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            inputStreamReader = new InputStreamReader(process.getInputStream());
            br = new BufferedReader(inputStreamReader);
            mac = br.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != br)
                    br.close();
                if (null != inputStreamReader)
                    inputStreamReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mac != null) {
            mac = mac.trim();
        } else {
            mac = "";
        }

        return mac;
    }

    /**
     * Returns the same hard-coded value on every call.
     */
    public static String getIdfa() {
        return "19debdfe-66b8-4237-94ef-4e2ed5f313eb";
    }

    /**
     * Looks for an ID in order: SharedPreferences, then the internal file, then external storage;
     * the first non-empty one wins. A new random UUID is made only when all three are empty.
     * External storage is only read here, never written.
     */
    private static String createUniqueId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);

        String uniqueId = sp.getString("unique_id", null);
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }

        File deviceIdFile = null;
        try {
            File ndToolDir = new File(context.getFilesDir(), "nd_tool");

            if (!ndToolDir.exists()) {
                ndToolDir.mkdirs();
            }

            deviceIdFile = new File(ndToolDir, "device_id");

            if (deviceIdFile.exists()) {
                uniqueId = FileUtils.readFile(deviceIdFile);
            }
            // 内部文件没有时再读外部存储
            if (TextUtils.isEmpty(uniqueId)) {
                try {
                    File externalDeviceIdFile = FileUtils.getFile(Environment.getExternalStorageDirectory(), "/nd_tool/device_id");
                    if (externalDeviceIdFile.exists()) {
                        uniqueId = FileUtils.readFile(externalDeviceIdFile);
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            // deviceIdFile stays null when building the internal path threw. In that case only
            // SharedPreferences keeps the new ID.
            if (deviceIdFile != null) {
                FileUtils.writeFile(deviceIdFile, uniqueId);
            }
            // commit writes synchronously, so the new ID is stored before it is returned.
            sp.edit().putString("unique_id", uniqueId).commit();
        } else {
            // This branch is reached only with an ID read from a file. When prefs had no entry,
            // the found ID is copied into prefs and, if the file is absent, into the internal
            // file. An empty string already stored in prefs is not null, so it is left as is.
            String spId = sp.getString("unique_id", null);
            if (spId == null) {
                sp.edit().putString("unique_id", uniqueId).commit();
                if (deviceIdFile != null && !deviceIdFile.exists()) {
                    FileUtils.writeFile(deviceIdFile, uniqueId);
                }
            }
        }

        return uniqueId;
    }

    public static String getFirmwareVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * Forwards both outcomes of NdDeviceUtils.getOaid to callback; callback is used without a null
     * check, so it must not be null.
     */
    public static void getDeviceOAID(Context context, final OAIDProxyInvoke.InvokeCallback callback) {
        NdDeviceUtils.getOaid(context, new com.nd.device.OAIDProxyInvoke.InvokeCallback() {
            @Override
            public void onFailed(String errorMsg) {
                callback.onFailed(errorMsg);
            }

            @Override
            public void onSuccess(String oAID) {
                callback.onSuccess(oAID);
            }
        });
    }

    /**
     * A cached ID from AdvertisingIdClient is delivered at once; otherwise the result arrives
     * through requestAdId's callback. Both paths report code 0 and skip a null callback.
     */
    public static void getGoogleAdId(final Context context, final IUnionCallback callback) {
        String adId = AdvertisingIdClient.getInstance().getAdId(context);
        if (TextUtils.isEmpty(adId)) {
            AdvertisingIdClient.getInstance().requestAdId(context, new AdvertisingIdClient.GetAdIdCallback() {
                @Override
                public void onGetAdId(String googleAdId) {
                    if (callback != null) {
                        callback.onResult(0, googleAdId);
                    }
                }
            }, "");
        } else {
            if (callback != null) {
                callback.onResult(0, adId);
            }
        }
    }
}
