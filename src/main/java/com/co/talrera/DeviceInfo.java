/*
 * Gathers device identifiers, telephony details and network state, with each getter querying an
 * Android system service through the shared static mContext. Most getters wrap the lookup in
 * try/catch and return a fixed fallback such as "", 0 or "0" instead of throwing. getDeviceID,
 * getDeviceImei and getDeviceIP chain lookups, falling through to the next source when one yields
 * nothing. getDeviceNetMode combines ConnectivityManager, the subscriber id prefix and
 * isFastMobileNetwork into one string code.
 */
package com.co.talrera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * mContext is static, so all DeviceInfo objects share the last non-null context given. Passing
 * null keeps the earlier context. Until one is set, most getters return "" or 0.
 */
public class DeviceInfo {
 
    protected static Context mContext = null;
 
    public DeviceInfo(final Context pContext){
        if(pContext == null){
            return;
        }
        mContext = pContext;
    }
    //获取MAC地址
    public String getMac(){
        // mContext is not null-checked here, so a null context throws inside the try and yields
        // "", as does any other failure.
        try{
            WifiManager wifiMng = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiMng.getConnectionInfo ();
            return info.getMacAddress();
        }catch(Exception e){
        }
        return "";
    }
    //获取AndroidId
    public String getAndroidId(){
        // This has no null guard, unlike most getters, so mContext must already be set;
        // getDeviceID checks that before calling it.
        return Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
 
    /*获取设备id，暂时规则为:
    * 1)如果取得到TELEPHONY_SERVICE则用之
    * 2)取不到则用AndroidId
    * 3)仍取不到则返回Mac地址*/
    public String getDeviceID(){
        if (null==mContext)
            return "";
 
 
        String deviceId = "";
        try{
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm!=null){
                deviceId  = tm.getDeviceId();
            }
        }catch(Exception e){
            deviceId  = "";
        }
 
        // TextUtils.isEmpty treats null and "" alike, so a null from getDeviceId or getAndroidId
        // also falls through to the next source. The final getMac result can itself be null.
        if(TextUtils.isEmpty(deviceId)){
            deviceId = getAndroidId();
            if(TextUtils.isEmpty(deviceId)){
                deviceId = getMac();
            }
        }
         
        return deviceId;
    }
 
    public String getDeviceImei(){
        if(null == mContext)  return "";
 
        // The fallback below runs only when getDeviceID came back empty, which means getAndroidId
        // and getMac were empty as well. It asks the TelephonyManager a second time and finally
        // uses Build.SERIAL.
        String cid = getDeviceID();
        if(null == cid || TextUtils.isEmpty(cid) )
        {
            // If getSystemService or getDeviceId throws, the catch leaves cid as the empty value
            // from getDeviceID.
            try{
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                if(tm != null){
                    cid = tm.getDeviceId();
                    if(null == cid || TextUtils.isEmpty(cid) )
                        cid = Build.SERIAL;
                }
                else {
                    cid = Build.SERIAL;
                }
            }catch(Exception e){
            }
        }
        return cid;
    }
     
    public String getDeviceImsi(){
        if(null == mContext)  return "";
 
        String imsi = "";
        try{
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // A null TelephonyManager throws here and the method returns "", while a null from
            // getSubscriberId is returned as is.
            imsi  = tm.getSubscriberId();
        }catch(Exception e){
        }
         
        return imsi;
    }
 
    public String getNetworkName(){
        if(null == mContext)
            return "";
        String ret = "";
        try{
            TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if(null == tm)
                return ret;
            ret = tm.getNetworkOperatorName();
        }catch(Exception e){
             
        }
    
        return ret;
    }
 
    public int getNetworkType(){
        if(null == mContext)
            return 0;
        int ret = 0;
        try{
            TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if(null == tm)
                return ret;
            // Returns the raw TelephonyManager network type constant, with 0 for no context, no
            // service or a failure; getPhoneType follows the same pattern.
            ret = tm.getNetworkType();
        }catch(Exception e){
             
        }
         
        return ret;
    }
     
    public int getPhoneType(){
        if(null == mContext)
            return 0;
        int ret=0;
        try{
            TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if(null == tm)
                return ret;
            ret = tm.getPhoneType();
        }catch(Exception e){
             
        }
         
        return ret;
    }
 
    /**
     * Returns "0" for no context, no service, no active network, a type other than Wi-Fi or
     * mobile, or any exception. Wi-Fi gives "10", and mobile gives a two-digit code.
     */
    public String getDeviceNetMode(){
        if(null == mContext){
            return "0";
        }
 
        try{
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(null == cm){
                return "0";
            }
            NetworkInfo net_info = cm.getActiveNetworkInfo();
 
            if(null == net_info){
                return "0";
            }
 
            int type = net_info.getType();
            if(ConnectivityManager.TYPE_WIFI == type){
                return "10";
            }else if(ConnectivityManager.TYPE_MOBILE == type){
                TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
                if(null == tm){
                    return "0";
                }
 
                String IMSI = tm.getSubscriberId();
                String ret = "";
                // Mobile codes pair a slow and a fast value chosen by isFastMobileNetwork and
                // keyed by the IMSI prefix group, and an unmatched prefix or a null IMSI gives
                // "60" or "50". For example, an IMSI starting 46001 gives "61" on an LTE network
                // and "51" on EDGE.
                boolean IsFastNet = isFastMobileNetwork(mContext);
                if(IMSI != null){
                    if(IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")){
                        // 中国移动
                        if(IsFastNet){
                            ret = "63";
                        }else{
                            ret = "53";
                        }
                    }else if(IMSI.startsWith("46001")){
                        // 中国联通
                        if(IsFastNet){
                            ret = "61";
                        }else{
                            ret = "51";
                        }
                    }else if(IMSI.startsWith("46003")){
                        // 中国电信
                        if(IsFastNet){
                            ret = "62";
                        }else{
                            ret = "52";
                        }
                    }else{
                          if(IsFastNet){
                              ret = "60";
                          }else{
                              ret = "50";
                          }
                    }
                    return ret;
                }else{
                    if(IsFastNet){
                        ret = "60";
                    }else{
                        ret = "50";
                    }
                    return ret;
                }
                 
            }else{
                return "0";
            }
             
        }catch(Exception e){
            return "0";
        }
    }
     
    private boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
 
        if(null == telephonyManager){
            return false;
        }
        // Only the listed EVDO, HSPA, UMTS, EHRPD and LTE types count as fast. 1xRTT, CDMA, EDGE,
        // GPRS, iDEN, UNKNOWN and any type not listed return false, as does a missing
        // TelephonyManager.
        switch (telephonyManager.getNetworkType()) {
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            return false;
        case TelephonyManager.NETWORK_TYPE_CDMA:
            return false;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            return false;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            return true;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            return true;
        case TelephonyManager.NETWORK_TYPE_GPRS:
            return false;
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            return true;
        case TelephonyManager.NETWORK_TYPE_HSPA:
            return true;
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            return true;
        case TelephonyManager.NETWORK_TYPE_UMTS:
            return true;
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            return true;
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
            return true;
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            return true;
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return false;
        case TelephonyManager.NETWORK_TYPE_LTE:
            return true;
        // Unknown
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
        default:
            return false;
        }
    }
 
    public String getDeviceIP(){
        if(null == mContext)
            return "";
        String ret = "";
        try{
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if(null == wifiManager)
                return ret;
            WifiInfo wifiinfo = wifiManager.getConnectionInfo( );
            if(null == wifiinfo )
                return ret;
            //WIFI链接
            int ipv4 = wifiinfo.getIpAddress();
            // A non-zero Wi-Fi IPv4 address is used first. Zero means Wi-Fi has no address, so the
            // interface scan is tried next.
            if (ipv4 != 0) {  
                return intToIp(ipv4);
            }
            //GPRS链接
            ret = getLocalIpAddressV4();
        }catch(Exception e){
             
        }
         
        return ret;
    }
 
 
    private String getLocalIpAddressV4() {
        try {
            for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface.getNetworkInterfaces(); mEnumeration
                    .hasMoreElements();) {
                NetworkInterface intf = mEnumeration.nextElement();
                for (Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses(); enumIPAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIPAddr.nextElement();
                    // 如果不是回环地址
                    if (!inetAddress.isLoopbackAddress()) {
                        if(inetAddress instanceof Inet4Address){
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
             
        }
        return "127.0.0.1";
    }
 
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }
 
    //获得本地MAC地址
    public String getLocalMacAddress() {
        if(null == mContext)
            return "";
        try{
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if(null == wifi)
                return "";
            WifiInfo info = wifi.getConnectionInfo();
            if(null == info)
                return "";
            String result = info.getMacAddress();
            // Returns "" for no context, no service, no connection info or a failure, but a fixed
            // text rather than null when the platform reports no MAC.
            if(null == result){
                result = "Device dont have mac address";
            }
            return result;
        }catch(Exception e){
             
        }
         
        return "";
    }
 
    //获得SerialNumber
    public String getDeviceSerial(){
        // The catch returns a fixed text if reading Build.SERIAL throws.
        try {
                return Build.SERIAL;
        } catch (Exception e) {
                return "SDK8_No_Serial";
        }
    }
 
    public String getDeviceIccid(){
        // Returns the same value as getDeviceSerial, not a value read from the SIM.
        return getDeviceSerial();
    }
 
 
    //获取手机型号
    public String getOsBuildModel(){
        String model = Build.MODEL;
        BaseCode.LogMsg("MODEL"+model);
        return model;
    }
 
    //获取Android版本
    public String getOsBuildVersionRelease(){
        return Build.VERSION.RELEASE;
    }
 
    public String getOsBuildVersionSDK(){
        // Build.VERSION.SDK gives the API level as a string, such as "19".
        return Build.VERSION.SDK;
    }
 
    public String getVersionName(){
        if(null == mContext)
            return "";
        String ret = "";
        try{
            // Looks up this app's own package with flags 0. Any failure, such as a missing
            // package, is printed and "" is returned.
            ret = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        }catch(Exception e){
            System.out.println("getBinVersionName error:" + e.getMessage());
        }
        return ret;
    }
}
