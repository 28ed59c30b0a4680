/*
 * Deletes files and recreates empty ones, reporting each outcome as a boolean instead of throwing.
 */
package com.syrirex.ro.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * 删除文件；文件不存在也视为成功
     */
    public static boolean delete(String filePath) {
        // When StringUtils.isEmpty reports the path as empty, false is returned and no file is
        // touched.
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return !file.exists() || file.delete();
    }

    /**
     * 删除旧文件后新建空文件，父目录不存在时一并创建
     */
    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null) {
            return false;
        }
        // A file that exists but cannot be deleted stops here, so its old content is never kept.
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        // Missing parent directories are created first; if mkdirs fails, false is returned before
        // createNewFile is tried.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
