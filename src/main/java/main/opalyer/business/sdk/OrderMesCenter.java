/*
 * EventBus message pairing a type id with a payload; OrderNetWork posts orderId with the order
 * string, or empty.
 */
package main.opalyer.business.sdk;

public class OrderMesCenter {
    public static final String orderId = "ORDERID";
    public String messageId;
    public Object obj;

    public OrderMesCenter(String messageId, Object obj) {
        this.messageId = messageId;
        this.obj = obj;
    }
}
