package com.telriren;

import android.content.Context;

import com.telriren.android.shell.common.HelperJNI;

import java.io.File;

public final class InitTask implements Runnable {

    public final String keyName;
    public final Context context;
    public final boolean enabled;
    public final boolean useCache;

    public InitTask(Context ctx, String name, boolean flag, boolean cache) {
        this.keyName = name;
        this.context = ctx;
        this.enabled = flag;
        this.useCache = cache;
    }

    @Override
    public final void run() {
        String imei;
        try {
            // These steps run in order, and an exception in any of them skips the remaining ones
            // and the native call.
            final String data = Settings2.getValue(1, keyName);
            SecureStorage.store(
                    context,
                    FileNameBuilder.build(useCache,
                            Settings2.decode("220e5750111b121504475a135700", 115)),
                    data
            );
            String k1 = Settings2.getValue(2, keyName);
            // Settings2.lock serializes writes to this file with any other code holding the same
            // lock.
            synchronized (Settings2.lock) {
                String basePath = context.getFilesDir().getAbsolutePath();
                String fileName = FileNameBuilder.build(useCache,
                        Settings2.decode("78175d0453", 32));
                File f = new File(basePath, fileName);
                FileSettings.write(f, k1);
            }

            // With enabled false, both writes still happen, but value 3 and the native call are
            // skipped.
            if (!enabled) return;
            imei = Settings2.getValue(3, keyName);
        } catch (Exception ex) {
            final String hex = "4f3e1f01170c594a060c0502135d40044d13";
            try {
                // This reads 18 bytes from 36 hex digits with the same chaining as
                // NetworkConfig.decode, but with mask 13 and seed 9 used directly.
                int num = 18;
                int seed = 9;
                int mask = 13;

                char[] chars = hex.toCharArray();
                byte[] bytes = new byte[num];
                int i = 0;
                while (i < num) {
                    bytes[i] = (byte) (("0123456789abcdef".indexOf(chars[i * 2]) << 4)
                            | "0123456789abcdef".indexOf(chars[i * 2 + 1]));
                    i++;
                }
                int tmp = bytes[0] ^ mask;
                bytes[0] = (byte) tmp;
                i = 1;
                while (i < num) {
                    tmp = tmp ^ bytes[i] ^ seed;
                    bytes[i] = (byte) tmp;
                    i++;
                }
                // The decoded text is not used.
                new String(bytes, "UTF-8");
            } catch (Exception ignored) {}
            // After logging, the task ends without reaching the native call.
            ErrorLogger.log(ex).toString();
            return;
        }

        try {
            // Any Throwable from the native call is swallowed, so it never leaves run.
            HelperJNI.₵₵₲¢₲₵₲₲¢¢¢₲₵(69, new Object[]{imei});
        } catch (Throwable ignored) {}
    }
}
