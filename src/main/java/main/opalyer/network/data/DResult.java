/*
 * Holds an API reply's status, message and payload; checkOut forwards to the inherited check().
 */
package main.opalyer.network.data;

import main.opalyer.data.DataBase;

/**
 * 接口返回的通用数据: status, msg, data
 */
public class DResult extends DataBase {
    public int status;
    public String msg;
    public Object data;

    public void checkOut() {
        check();
    }
}
