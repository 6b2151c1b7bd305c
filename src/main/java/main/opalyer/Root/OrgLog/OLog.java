/*
 * Wraps android.util.Log so each level prints only while MyApplication.isRelease is false; release
 * builds emit nothing through these methods.
 */
package main.opalyer.Root.OrgLog;

import android.util.Log;

import com.orange.player.MyApplication;

public class OLog {
	/**打印日志操作*/
	static public void d(String tag,String c){
		if (!MyApplication.isRelease)
			Log.d(tag, c);
	}
	static public void i(String tag,String c){
		if (!MyApplication.isRelease)
			Log.i(tag, c);
	}
	static public void w(String tag,String c){
		if (!MyApplication.isRelease)
			Log.w(tag, c);
	}
	static public void e(String tag,String c){
		if (!MyApplication.isRelease)
			Log.e(tag,c);
	}
	static public void v(String tag,String c){
		if (!MyApplication.isRelease)
			Log.v(tag,c);
	}
	
}
