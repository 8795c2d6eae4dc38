/*
 * Creates any missing parent directories of a path and returns the same File; the file itself is
 * never created.
 */
package com.nd.overseas.util;

import java.io.File;

public class FileUtils {

    /**
     * 根据路径创建文件所在的父目录
     * @param path 文件路径
     */
    public static File getOrCreateFile(String path) {
        File file = new File(path);
        return getOrCreateFile(file);
    }

    /**
     * 文件不存在时创建其父目录
     * @param file 文件
     */
    public static File getOrCreateFile(File file){
        if(!file.exists()){
            File pFile = file;
             // mkdirs creates the whole missing chain, so the loop stops at the next ancestor,
             // which by then exists.
             do {
                pFile = pFile.getParentFile();
            } while(pFile != null && !pFile.exists() && pFile.mkdirs());
        }

        return file;
    }
}
