/*
 * Supplies fixed version code, version name and package name, each the string "1".
 */
package com.orange.player.user;

public class User {


    //获取Code
    public String getVersionCode(){
        return "1";
    }
    //获取版本名
    public String getVersionName(){
        return "1";
    }

    public String getPackageName(){
        return "1";
    }
}
