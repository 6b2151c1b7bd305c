/*
 * Builds the standard OBB paths under external storage for the requested main and patch versions.
 * It returns only those that exist as regular files, main first, so the result holds zero, one or
 * two paths.
 */
package main.opalyer.rbrs;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * 读取扩展资源包(OBB)
 */
public class ReadEXT {
    /**
     * 外部存储 Android/obb/包名/ 下已存在的 main 与 patch 扩展文件路径
     *
     * @param mainVersion  main 包版本号, 0 表示不找
     * @param patchVersion patch 包版本号, 0 表示不找
     */
    public static String[] getAPKExpansionFiles(Context context, int mainVersion, int patchVersion) {
        String packageName = context.getPackageName();
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        ArrayList<String> files = new ArrayList<>();
        if (mainVersion > 0) {
            // For package com.example.game and version 7, the name is main.7.com.example.game.obb
            // inside Android/obb/com.example.game.
            File main = new File(obbDir, "main." + mainVersion + "." + packageName + ".obb");
            if (main.isFile()) {
                files.add(main.getPath());
            }
        }
        if (patchVersion > 0) {
            File patch = new File(obbDir, "patch." + patchVersion + "." + packageName + ".obb");
            if (patch.isFile()) {
                files.add(patch.getPath());
            }
        }
        return files.toArray(new String[0]);
    }
}
