/*
 * Holds one name=value pair of a query string; it can parse the pair from text and render it back
 * in the same form.
 */
package main.opalyer.network.data;

public class DParamValue {
    public String param;
    public String value;

    public DParamValue() {
        param = "";
        value = "";
    }

    public DParamValue(String param, String value) {
        this.param = param;
        this.value = value;
    }

    public String getValues() {
        return param + "=" + value;
    }

    /**
     * Only a split into exactly two parts keeps the value. "a", "a=" (split drops the trailing
     * empty part) and "a=b=c" all give an empty value, and a null pv leaves both fields null.
     */
    public DParamValue(String pv) {
        try {
            String[] pvs = pv.split("=");
            if (pvs.length == 2) {
                param = pvs[0];
                value = pvs[1];
            } else {
                param = pvs[0];
                value = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
