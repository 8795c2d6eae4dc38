/*
 * Reads and writes UTF-8 text files through commons-io. Reads report failure by returning null;
 * writes report it only in the log, so a caller never learns of a failed write.
 */
package com.nd.union.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    public static File getFile(File dir, String path) {
        // The path is resolved under dir.
        return new File(dir, path);
    }

    public static String readFile(String path) {
        return readFile(new File(path));
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readFile(File file) {
        try {
            // Any IOException, including a missing file, becomes null, so callers must check for
            // null before using the text.
            return org.apache.commons.io.FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeFile(File file, String text) {
        try {
            org.apache.commons.io.FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The failure is only logged; nothing is thrown or returned.
            LogUtils.w("cannot write " + file + ": " + e);
        }
    }
}
