/*
 * Returns a fresh builder on every call, so no request settings carry over from one request to the
 * next.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

public class DefaultHttp extends AbsractWebFactory {
    @Override
    public OrgWebGet createGet() {
        return new OrgWebGet();
    }

    @Override
    public OrgWebPost createPost() {
        return new OrgWebPost();
    }

    @Override
    public OrgWebPostEncrypt createPostEncrypt() {
        return new OrgWebPostEncrypt();
    }
}
