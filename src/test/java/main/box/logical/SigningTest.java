/*
 * Checks request signing and parameter handling: LSign builds an uppercase MD5 over the sorted,
 * filled key=value pairs plus a trailing key=salt pair. DParamValue and UrlParam split, sort and
 * join query strings. getBaseUrlInfo fills a map with the device and version fields.
 */
package main.box.logical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalravik.sdkfor58play.util.ExtrasUtils;
import com.orange.independent.AppTestRunner;
import com.orange.player.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import main.opalyer.network.data.DParamValue;
import main.opalyer.network.data.UrlParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SigningTest {
    @Test
    public void getSignSortsAndKeepsOnlyFilledPairs() {
        // Of these entries only "b=2" and "a=1" have both a name and a value, so the signed text
        // is "a=1&b=2&key=s": sorted, then the key pair appended last.
        List<String> list = new ArrayList<>(Arrays.asList("b=2", "a=1", "c=", "=3", "d"));
        assertEquals(LSign.getFileMD5("a=1&b=2&key=s").toUpperCase(), LSign.GetSign(list, "key", "s"));
        assertTrue(LSign.isCheckSign("a=1"));
        assertFalse(LSign.isCheckSign("a="));
        assertFalse(LSign.isCheckSign("=1"));
        assertFalse(LSign.isCheckSign("a"));
        // Both MD5 helpers must give the same lowercase hex digest; GetSign uppercases it.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", LSign.getFileMD5("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ExtrasUtils.MD5("abc"));
    }

    @Test
    public void paramValuesSplitSortAndJoin() {
        assertEquals("1", new DParamValue("a=1").value);
        // A part with more than one '=' keeps no value at all.
        assertEquals("", new DParamValue("a=b=c").value);
        assertEquals("a", new DParamValue("a=").param);
        assertEquals("", new DParamValue("a=").value);

        // The bare "c" becomes the pair c with an empty value, so after sorting the join reads
        // "a=1&b=2&c=".
        List<DParamValue> list = UrlParam.ValuseToHash("b=2&c&a=1");
        UrlParam.sorthash(list);
        assertEquals("a=1&b=2&c=", UrlParam.getHashValues(list));
        assertNull(UrlParam.ValuseToHash(null));
    }

    @Test
    public void baseUrlInfoFillsTheDeviceAndVersionFields() {
        // getBaseUrlInfo reads from MyApplication.AppContext, so it is set before the call.
        MyApplication.AppContext = RuntimeEnvironment.getApplication();
        HashMap<String, String> map = new HashMap<>();
        UrlParam.getBaseUrlInfo("ignored", map);
        assertEquals(MyApplication.appInfo.getVersionName(), map.get(UrlParam.ANDROID_CUR_VER));
        assertEquals("key", map.get(UrlParam.SKEY_KEY));
        assertEquals("chanl", map.get(UrlParam.CHANNEL_KEY));
        assertEquals("mobile", map.get(UrlParam.NT_KEY));
        // Exactly six entries are expected; the four checked here are the version, key, channel
        // and network type.
        assertEquals(6, map.size());
    }
}
