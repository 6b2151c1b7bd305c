/*
 * Callback contract for network results: success with a value, failure, completion.
 */
package main.opalyer.network;

public interface OnNetCallBack<T> {
    void onSuccess(T result);
    void onFailed();
    void onCompleted();
}
