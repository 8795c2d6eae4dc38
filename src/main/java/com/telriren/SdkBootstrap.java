package com.telriren;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

public abstract class SdkBootstrap {

    /**
     * Same hex-and-chained-XOR scheme as RemoteIdHelper.decrypt, but with the arguments in reverse
     * order and constants 0x44 and 0x51. A string encoded for one method does not decode with the
     * other.
     */
    public static String decrypt(int offset, String content) {
        try {
            String hex = "0123456789abcdef";
            int len = content.length() / 2;
            char[] chars = content.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; ++i) {
                int pos = i * 2;
                bytes[i] = (byte) (hex.indexOf(chars[pos]) << 4 | hex.indexOf(chars[pos + 1]));
            }
            byte xv = (byte) (0x44 ^ offset);
            bytes[0] = (byte) (0x51 ^ bytes[0]);
            for (int i = 1; i < len; ++i) {
                bytes[i] = (byte) (bytes[i] ^ bytes[i - 1] ^ xv);
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }        

    /**
     * An empty or unrecognized type does nothing; only the five listed types lead to any
     * reflective call.
     */
    public static void bootstrap(Application application, String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        String mappedValue = null;

        // The first matching type wins, and each type selects exactly one value.
        if (type.equals(decrypt(14,"025e"))) {
            mappedValue = decrypt(122,"39223e3a3d772b3e622a747a312860712f27232e747e352f");
        } else if (type.equals(decrypt(84,"0416"))) { 
            mappedValue = decrypt(52,"396c7074733965702a762e347f662e3f61696d603a307b61");
        } else if (type.equals(decrypt(1,"18484f4a"))) {
            mappedValue = decrypt(44,"3974686c6b217d682e65212c677e36277971757822286379");
        } else if (type.equals(decrypt(68,"171413"))) {
            mappedValue = decrypt(19,"394b5753541e42571c561f1358410918464e4a471d175c46");
        } else if (type.equals(decrypt(119,"123e"))) {
            mappedValue = decrypt(75,"39130f0b0c461a0f43024c4b001951401e16121f454f041e");
        }

        if (mappedValue != null) {

            try {
                String className = decrypt(62,"32767839207c7d7c7d6a7b7c7060607c7b3a3575706c677c7730366d68716f2d164d68716f");
                String methodName = decrypt(42,"22787f59586869756c4b497269");
                // The setter must run before the entry method; both share one try, so if the
                // setter fails the entry method is never called. Every reflection failure is
                // dropped silently.
                Method setterMethod = Class.forName(className).getDeclaredMethod(methodName, String.class);
                setterMethod.setAccessible(true);
                // A null receiver means the setter is static.
                setterMethod.invoke(null, mappedValue);

                String entryClassName = decrypt(42,"32626c2d34686968697e6f68647474686f2e216164787368632422797c657b3902597c657b");
                String entryMethodName = decrypt(39,"3864647e405d7e7f454c767e7c70");
                Object[] entryArgs = new Object[]{application, 0, decrypt(115,"642c2b2b28"), ApplicationInfoHelper.getAppInfo(application)};
                // The parameter types must match exactly (Context, int, String, String), and
                // entryArgs must follow the same order.
                Method entryMethod = Class.forName(entryClassName).getDeclaredMethod(entryMethodName, new Class[]{Context.class,int.class,String.class,String.class});
                
                entryMethod.setAccessible(true);
                entryMethod.invoke(null, entryArgs);
            } catch (Throwable e) {
            }
        }
    }
}
