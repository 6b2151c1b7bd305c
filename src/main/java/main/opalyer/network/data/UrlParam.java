/*
 * Collects query parameter name constants together with the helpers used to sign a query string.
 * ValuseToHash splits the string into DParamValue pairs, sorthash orders them by name,
 * getHashValues joins them back with "&", and getAndroidSalt supplies the salt that is appended
 * before hashing. getBaseUrlInfo fills a map with device and app values under the key constants.
 */
package main.opalyer.network.data;

import com.orange.player.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import main.opalyer.Root.nl.Salt;
import main.opalyer.rbrs.utils.DeviceUtils;
import main.opalyer.rbrs.utils.NetworkUtils;
import main.opalyer.rbrs.utils.PhoneUtils;

/**
 * 功能:v2的Url参数常量
 */

public class UrlParam {
    /**
     * 唯一设备ID
     */
    public static final String DECIEC_ID_KEY = "device_id";
    /**
     * 页码
     */
    public static final String PAGE = "page";
    /**
     * 记录数
     */
    public static final String LIMIT = "limit";
    /**
     * 系统版本号
     */
    public static final String SYSTEM_VERSION_KEY = "sv";
    /**
     * 加密Key
     */
    public static final String SKEY_KEY = "skey";
    /**
     * 网络类型名
     */
    public static final String NT_KEY = "nt";
    /**
     * 操作系统
     */
    public static final String OS = "os";
    /**
     * 设备防伪码
     */
    public static final String DEVICE = "device";
    /**
     * 当前更新包
     */
    public static final String VM = "vm";
    /**
     * 发布渠道
     */
    public static final String MARKET = "market";
    /**
     * 设备型号
     */
    public static final String DEVICE_CODE_KEY = "device_code";
    /**
     * 发布渠道
     */
    public static final String CHANNEL_KEY = "channel";

    public static final String UTF_8_KEY = "UTF-8";

    /**
     * token
     */
    public static final String TOKEN_KEY = "token";
    /**
     * auth
     */
    public static final String AUTH_KEY = "auth";
    /**
     * time
     */
    public static final String TS_KEY = "ts";
    /**
     * 当前版本号
     */
    public static final String ANDROID_CUR_VER = "android_cur_ver";

    public static final String SORT = "sort";//排序
    public static final String APPShopID = "11";

    /**
     * Header names for requests; X_ENV_VALUE is the value that goes with X_ENV.
     */
    public static final String X_SKEY = "x-skey";
    public static final String X_TS = "x-ts";
    public static final String X_SIGN = "x-sign";
    public static final String X_ENV = "x-env";
    public static final String X_ENV_VALUE = "android";
    public static  final String ACTION_KEY ="action";

    /**
     * 获取基础请求Uri的Hashmap数据源
     */
    public static void getBaseUrlInfo(final String sKey, HashMap<String, String> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }

        // Each put replaces any value the map already holds under the same key.
        hashMap.put(DEVICE_CODE_KEY, DeviceUtils.getModel());
        hashMap.put(SYSTEM_VERSION_KEY, PhoneUtils.getSystemVer());
        hashMap.put(NT_KEY, NetworkUtils.getNetWorkTypeName(MyApplication.AppContext));
        hashMap.put(ANDROID_CUR_VER, MyApplication.appInfo.getVersionName());
        hashMap.put(SKEY_KEY, "key");
        hashMap.put(CHANNEL_KEY, "chanl");
    }


    /**
     * Value 转换为Hash
     *
     * @param pa 所有值
     * @return 如果拆分后的长度小于等于0或出错时, 返回null
     */
    public static List<DParamValue> ValuseToHash(String pa) {
        try {
            List<DParamValue> list = new ArrayList<>();
            String[] pas = pa.split("&");
            // The length is 0 only when pa contains nothing but "&" characters, because split
            // drops trailing empty strings. An empty pa gives one empty pair instead.
            if (pas.length <= 0) {
                list = null;
            } else {
                for (int i = 0; i < pas.length; i++) {
                    list.add(new DParamValue(pas[i]));
                }
            }

            return list;
        } catch (Exception e) {
            // A null pa throws inside the try block and ends up here, so the method returns null.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 将参数值按参数名排序
     */
    public static <T> void sorthash(List<DParamValue> params) {
        // Sorts the list in place with String.compareTo, so names are ordered by UTF-16 code unit:
        // uppercase comes before lowercase, and a name comes before any longer name it is a prefix
        // of. Collections.sort is stable, so pairs with the same name keep their original relative
        // order. A null param throws.
        Collections.sort(params, new Comparator<DParamValue>() {
            @Override
            public int compare(DParamValue d1, DParamValue d2) {
                return d1.param.compareTo(d2.param);
            }
        });
    }

    /**
     * 将Hash表内的值转换为字符串
     */
    public static String getHashValues(List<DParamValue> params) {
        // For pairs a=1 and b=2 the result is "a=1&b=2"; an empty list gives "", and only the
        // first pair goes without a leading "&".
        String rs = "";
        int len = params.size();
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                rs += ("&" + params.get(i).getValues());
            } else {
                rs += params.get(i).getValues();
            }
        }

        return rs;
    }

    /**
     * Returns the salt from Salt that OrgWebPostEncrypt appends after the joined pairs before
     * taking the MD5 digest.
     */
    public static String getAndroidSalt() {
        return Salt.getAndroidSalt();
    }

}
