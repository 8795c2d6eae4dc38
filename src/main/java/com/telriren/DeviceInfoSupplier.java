package com.telriren;

import android.text.TextUtils;

import com.telriren.android.shell.common.HelperJNI;

import org.json.JSONObject;

/**
 * device info
 */
public final class DeviceInfoSupplier implements InfoSupplier {
    @Override
    public final Object get() {
        String[] envKeys = DeviceInfoCollector.mEnvKeys;
        JSONObject result = new JSONObject();
        // Each key goes to the native helper in turn, and the result stores a value under the
        // key's position ("0", "1", …), so reordering or inserting keys changes what every later
        // index means.
        String[] keys = {DeviceInfoCollector.decrypt("6a04041e595e06164e5b170e14430d185d15120206", 125),
                DeviceInfoCollector.decrypt("6a67677d3a3d65752d2a767d666d302c", 30),
                DeviceInfoCollector.decrypt("6a64647e393e66762e3c776b7b72", 29),
                DeviceInfoCollector.decrypt("6a3e3e2463643c2c74643f130d222b2815023c3d313b38", 71),
                DeviceInfoCollector.decrypt("6a4d4d5710174f5f070a4b5d56", 52),
                DeviceInfoCollector.decrypt("6a46465c1b1c44540c1b41635a5366014f5a1f57504044", 63),
                DeviceInfoCollector.decrypt("6a2222387f78203068732536233b31", 91),
                DeviceInfoCollector.decrypt("6a56564c0b0c54441c12555b404c484e4a5741", 47),
                DeviceInfoCollector.decrypt("715905014a53584f4d060b4b4e525942490e1b504c5c55", 58),
                DeviceInfoCollector.decrypt("623e3b272c082a5269253c26160a2528", 79),
                DeviceInfoCollector.decrypt("62393c202b0f2d556e223b21110e2325272e0104343d37", 72),
                DeviceInfoCollector.decrypt("717d213e627d6b7176773a236c6f7b7367627761677777", 30),
                DeviceInfoCollector.decrypt("733436203b3b267b7f3926202a6a662c", 95),
                DeviceInfoCollector.decrypt("736f6d7b60607d203c7b777b40147b7a7d7d", 4),
                DeviceInfoCollector.decrypt("737b796f74746934286f636f54496e6e6e", 16),
                DeviceInfoCollector.decrypt("72574b5b181e560b0b44494d797f414f4b5450", 61),
                DeviceInfoCollector.decrypt("72677b6b282e663b317c74484872786e696e7e", 13),
                DeviceInfoCollector.decrypt("71227e73323f24273c313a3e28", 65),
                DeviceInfoCollector.decrypt("6a3f3f2562653d2d75672c302060653a25273b", 70)};
        for (int i = 0; i < keys.length; ++i) {
            try {
                Object ret = HelperJNI.₵₵₲¢₲₵₲₲¢¢¢₲₵(52, new Object[]{keys[i]});
                if (ret != null) {
                    // A non-String result throws ClassCastException here, which the catch below
                    // turns into the end of the loop.
                    String value = (String) ret;
                    // Null or empty values are skipped, so the indices in the result can have
                    // gaps.
                    if (!TextUtils.isEmpty(value)) {
                        result.put(String.valueOf(i), value);
                    }
                }
            } catch (Exception e) {
                // stop collecting on the first failure, keep what was gathered so far
                break;
            }
        }

        // Returns null rather than "{}" when nothing was collected.
        return result.length() > 0 ? result.toString() : null;
    }
}
