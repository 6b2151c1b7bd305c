/*
 * isFileExists treats null as absent and is also true for directories; deleteDir wraps the path
 * and delegates to OWRFile.deleteDir.
 */
package main.opalyer.rbrs.utils;

import java.io.File;

import main.opalyer.rbrs.OWRFile;

public class FileUtils {
    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /**
     * 删除目录及其内容
     */
    public static boolean deleteDir(String dirPath) {
        return OWRFile.deleteDir(new File(dirPath));
    }
}
