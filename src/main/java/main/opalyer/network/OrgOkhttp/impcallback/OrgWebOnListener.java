package main.opalyer.network.OrgOkhttp.impcallback;

/**
 * 功能:网络请求的回调接口
 */
public interface OrgWebOnListener<T> {

    /**
     * 成功
     */
    void onSuccess(T t);

    /**
     * 失败
     */
    void onFailed(T t);
}
