/*
 * Reads string bodies cached on external storage under AvgOrange/httpcache, and can delete that
 * whole directory. Each key has one file, named by the key's MD5 plus "_o". OrgWebBase.writeCache
 * writes the files with the same naming.
 */
package main.opalyer.network.OrgOkhttp.Cache;

import android.os.Environment;

import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.rbrs.OWRFile;
import main.opalyer.rbrs.utils.EncryptUtils;
import main.opalyer.rbrs.utils.FileUtils;

public class OkHttpCache {
    public  static  final String OK_CACHE_PATH=Environment.getExternalStorageDirectory()+"/AvgOrange/httpcache/";
    /**
     * Seven days in seconds: 86400 × 7 = 604800.
     */
    public static final int MAX_CACHE_TIME=86400*7;
    public static final String FILE_EX="_o";
    private static  String TAG=OkHttpCache.class.getSimpleName();
    /**
     * Returns "" when the file is absent or reading throws, so callers test the result for
     * emptiness rather than null.
     */
    public  static String getCache(String key){
        String result="";
        try {
            OLog.d(TAG, "getCache key" + key);
            String fileName = EncryptUtils.encryptMD5ToString(key)+FILE_EX;
            String fPath = OK_CACHE_PATH + fileName;
            if (FileUtils.isFileExists(fPath)) {
                OWRFile read = new OWRFile(fPath);
                result = read.read_string();
                OLog.d(TAG, result);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  result;
    }

    public  static void  clearCache(){
        FileUtils.deleteDir(OK_CACHE_PATH);
    }
}
