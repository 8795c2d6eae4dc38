package com.telriren;

public class NetworkConfig {
    public String key = decode("3d061406", 72);

    public int connectTimeout = 1000;
    public int readTimeout = 10000;
    public int maxRetries = Integer.MAX_VALUE;
    public int retryCount = 0;

    public String host = "";
    public String path = "";
    public String userAgent = "";
    public String proxyHost = "";
    public String proxyUser = "";
    public String proxyPassword = "";
    public String region = "";
    public String appId = "";

    public boolean debug = false;
    public boolean secure = false;
    public boolean useProxy = false;
    public boolean enabled = true;
    public boolean cacheEnabled = true;
    public boolean verifyCert = true;
    public boolean retry = true;
    public boolean logging = true;
    public boolean compress = true;
    public boolean keepAlive = true;
    public boolean followRedirect = true;
    public boolean gzip = true;
    public boolean http2 = true;
    public boolean sslEnabled = true;
    public boolean dnsCache = true;
    public boolean pinning = true;

    public int mode = 0;
    public String scheme = "";
    public String method = "";
    public String contentType = "";
    public String extra = "";
    public int errorCode = 0;

    // Decodes a hex string whose bytes are XOR-chained with a key derived from the seed.
    public static String decode(String hex, int seed) {
        // Any failure is caught and yields an empty string, including a hex string shorter than
        // two characters, where bytes[0] does not exist.
        try {
            // Two hex digits make one byte. An odd trailing digit is ignored.
            int len = hex.length() / 2;
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                // Input must be lowercase hex, because only these sixteen characters are looked up
                // and any other character makes indexOf return -1.
                bytes[i] = (byte) ((("0123456789abcdef".indexOf(chars[2 * i]) << 4) | "0123456789abcdef".indexOf(chars[2 * i + 1])));
            }
            int key = seed;
            // Only the low eight bits of key matter, since each xor is narrowed back to a byte.
            // For example, seed 72 (0x48) gives a key of 0x14.
            key ^= 0x5C;
            // The first byte gets a fixed mask instead of the key, and its result also starts the
            // chain.
            byte tmp = bytes[0] ^= 0x4E;
            for (int i = 1; i < len; ++i) {
                // Each output byte is out[i] = out[i-1] ^ in[i] ^ key, so bytes must be processed
                // strictly in order.
                tmp ^= bytes[i];
                tmp ^= key;
                bytes[i] = tmp;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String selectUrl(int isTest, String type) {
        // An isTest of 0 picks the first value of each pair. An unknown type returns an empty
        // string, and a null type throws.
        boolean isTestMode = isTest == 0;
        if (type.equals(decode("1b6f", 53))) {
            return isTestMode ? decode("26312d292e64382d772b73663b73623c34303d676d263c", 113) : decode("26203c383f75293c663a6262292a62732d25212c767c372d", 96);
        }
        if (type.equals(decode("083037", 120))) {
            return isTestMode ? decode("26332f2b2c663a2f642e67643971603e36323f656f243e", 115) : decode("26312d292e64382d662c6573383b73623c34303d676d263c", 113);
        }
        if (type.equals(decode("1d27", 111))) {
            return isTestMode ? decode("26574b4f48025e4b175f01005d15045a52565b010b405a", 23) : decode("263b2723246e32277b336d7932317968363e3a376d672c36", 123);
        }
        if (type.equals(decode("07737471", 34))) {
            return isTestMode ? decode("2645595d5a104c591f5410124f07164840444913195248", 5) : decode("26677b7f78326e7b3d7632256e6d25346a62666b313b706a", 39);
        }
        if (type.equals(decode("0d36", 103))) {
            return isTestMode ? decode("263b2723246e32276e31797d3c262e24363c67672c36", 123) : decode("26475b5f58124e5b175618054e4d05144a42464b111b504a", 7);
        }
        return "";
    }

    public static String selectHost(int isTest) {
        // Unlike selectUrl and selectHeader, here an isTest of 1 picks the first host.
        boolean isTestMode = isTest == 1;
        return isTestMode ? decode("611150554942595214005d4256505a56150618", 3) : decode("615213160a011a1157455b", 64);
    }

    public static String selectHeader(int isTest, String type) {
        // This follows the same rule as selectUrl: 0 picks the first value, and an unknown type
        // returns an empty string.
        boolean isTestMode = isTest == 0;
        if (type.equals(decode("1b55", 15))) {
            return isTestMode ? decode("26574b4f48025e4b114d15005d15045a52565b010b405a", 23) : decode("265a4642450f53461c40181853501809575f5b560c064d57", 26);
        }
        if (type.equals(decode("0d2d", 124))) {
            return isTestMode ? decode("265a4642450f53460a4b050d501809575f5b560c064d57", 26) : decode("26564a4e49035f4a064709145f5c14055b53575a000a415b", 22);
        }
        if (type.equals(decode("07050207", 84))) {
            return isTestMode ? decode("263b2723246e3227612a6e6c317968363e3a376d672c36", 123) : decode("262f3337307a2633753e7a6d26256d7c222a2e2379733822", 111);
        }
        if (type.equals(decode("1d60", 40))) {
            return isTestMode ? decode("2614080c0b411d08541c42431e56471911151842480319", 84) : decode("26031f1b1c560a1f430b55410a0941500e06020f555f140e", 67);
        }
        if (type.equals(decode("081512", 93))) {
            return isTestMode ? decode("26706c686f25796c276d24277a32237d75717c262c677d", 48) : decode("260b1713145e02175c165f4902014958060e0a075d571c06", 75);
        }
        return "";
    }

    public static String selectScheme(String type) {
        // The result does not depend on any test flag, so each type maps to a single value.
        if (type.equals(decode("0d1d", 76))) {
            return decode("2635292d2a603c2965246a652e3f77663830343963692238", 117);
        }
        if (type.equals(decode("082621", 110))) {
            return decode("2634282c2b613d28632960642f3e76673931353862682339", 116);
        }
        if (type.equals(decode("1b7c", 38))) {
            return decode("26061a1e19530f1a401c44561d0c44550b03070a505a110b", 70);
        }
        if (type.equals(decode("1d51", 25))) {
            return decode("265c4044430955401c540a0c47561e0f51595d500a004b51", 28);
        }
        if (type.equals(decode("071f181d", 78))) {
            return decode("261e0206014b1702440f4b4e05145c4d131b1f1248420913", 94);
        }
        return "";
    }

    public final boolean isKeyValid() {
        // The literal is the receiver of equals, so a null key gives false rather than throwing.
        return decode("3e3f2e3c", 114).equals(key);
    }
}
