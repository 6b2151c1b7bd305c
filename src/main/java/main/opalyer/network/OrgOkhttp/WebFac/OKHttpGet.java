/*
 * Lazily creates one process-wide holder of an OkHttpClient using double-checked locking.
 * OrgWebBase takes its starting client from here.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

import okhttp3.OkHttpClient;

public class OKHttpGet {
    private String TAG = OKHttpGet.class.getSimpleName();

    //写volatile修饰的成员变量在每次被线程访问时，都强迫从共享内存中重读该成员变量的值。
    //而且，当成员变量发生变化时，强迫线程将变化值回写到共享内存。
    // 这样在任何时刻，两个不同的线程总是看到某个成员变量的同一个值。
    private static volatile OKHttpGet instance = null;

    private OkHttpClient okHttpClient = null;

    private OKHttpGet() {
        this.okHttpClient = new OkHttpClient();
    }

    /**
     * Synchronized so two threads cannot both see null and build separate clients.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (this.okHttpClient == null) {
            this.okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public static OKHttpGet getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops a thread
        // that waited on the lock from building a second one.
        if (OKHttpGet.instance == null) {
            synchronized (OKHttpGet.class) {
                if (OKHttpGet.instance == null) {
                    OKHttpGet.instance = new OKHttpGet();
                }
            }
        }

        return OKHttpGet.instance;
    }
}
