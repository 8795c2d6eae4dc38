package com.telriren;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

/**
 * connect remote binder service to fetch device id
 */
public class RemoteIdHelper {

    static {
        decrypt("182927666c2d252d2e2c6e6a2a2f333823286f6c2f3b786a2032786228242e3f382a2a29327962223f3432392a2867422d0037363223383f3f222c0b08121332213a2f23", 124);
        decrypt("4b303030303030302d2d3030302d2d3030302d2d3030302d2d3030303030303030303030", 105);
    }

    /**
     * Turns hex pairs into bytes, then XORs each byte with the already decoded byte before it and
     * a mask taken from offset, e.g. offset 124 (0x7c) gives mask 0x59 ^ 0x7c = 0x25. An odd
     * trailing character is ignored; empty input fails on bytes[0] and returns "".
     */
    public static String decrypt(String content, int offset) {
        try {
            String hex = "0123456789abcdef";
            int len = content.length() / 2;
            char[] chars = content.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; ++i) {
                int pos = i * 2;
                bytes[i] = (byte) (hex.indexOf(chars[pos]) << 4 | hex.indexOf(chars[pos + 1]));
            }
            byte xv = (byte) (0x59 ^ offset);
            bytes[0] = (byte) (0x7b ^ bytes[0]);
            for (int i = 1; i < len; ++i) {
                bytes[i] = (byte) (bytes[i] ^ bytes[i - 1] ^ xv);
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }
        
    public RemoteIdHelper() {
    }

    public static String fetchRemoteId(Context context) {
        // The wait on binderQueue below ends only when the connection callback runs, and Android
        // delivers that callback on the main thread, so waiting on it there would never return.
        if (context == null || Looper.getMainLooper() == Looper.myLooper()) {
            return "";
        }

        // Without the permission a fixed fallback value is returned, distinct from the "" used for
        // other failures.
        if (!PermissionChecker.hasPermission(context,decrypt("1877793832737b737072303474716d667d763132716526256e6c647f617b617d7a3b147e606d76",34))) {
            decrypt("3a75424347564d4a4a57597e7d777f555c5b4a04185942031e511f0045474f544a504a5651",9);
            return decrypt("4b7b7b7b7b7b7b7b66667b7b7b66667b7b7b66667b7b7b66667b7b7b7b7b7b7b7b7b7b7b",34);
        }

        final BinderConnection binderConnection = new BinderConnection();

        try {
            Intent mIntent = new Intent(decrypt("18454b0a004149414240020646435f544f440300435714064c5e140e44484253544646455e15145f5e4d56434f02344e5c5a4f",16));
            mIntent.setPackage(decrypt("18717f3e34757d757674363272776b607b7037347763",36));
            // If binding is refused, nothing is waited for and "" is returned.
            if (context.bindService(mIntent,
                    binderConnection,
                    Context.BIND_AUTO_CREATE)) {
                IBinder binder = null;

                // the connected binder can only be taken once
                if (!binderConnection.taken) {
                    binderConnection.taken = true;
                    try {
                        // This blocks until the connection hands over a binder; an interrupt or
                        // other failure leaves binder null, and BinderProxy is still built with
                        // it.
                        binder = binderConnection.binderQueue.take();
                    } catch (Exception e) {
                        binder = null;
                    }
                }

                BinderProxy binderProxy = new BinderProxy(binder);

                if (binderProxy.isRestricted()) {
                    decrypt("3a794e4f4b5a4146465b5572717b735950574608185713125d47081d515c5f440b085a4f5e545e5b551a5c5c",5);
                    // When the proxy reports a restriction, a second fixed fallback value is
                    // returned instead of an id.
                    return decrypt("4b707070707070706d6d7070706d6d7070706d6d7070706d6d7070707070707070707070",41);
                } else {
                    decrypt("3a54636266776c6b6b76785f5c565e747d7a6b252477676623307c717269262577627379737678",40);
                    return binderProxy.getId();
                }
            } else {
                return "";
            }

        } catch (Throwable e) {

            return "";
        } finally {
            try {
                // Runs on every path, including when binding failed; unbinding a connection that
                // was never bound throws IllegalArgumentException, so errors here are dropped.
                context.unbindService(binderConnection);
            } catch (Throwable e) {
            } 
        }
    }
}
