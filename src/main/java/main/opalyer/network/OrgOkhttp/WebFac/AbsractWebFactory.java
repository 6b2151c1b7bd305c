/*
 * Abstract factory that hands out a GET, a plain POST and an encrypted POST request builder.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

public abstract class AbsractWebFactory {
    abstract public OrgWebGet createGet();
    abstract public OrgWebPost createPost();
    abstract public OrgWebPostEncrypt createPostEncrypt();
}
