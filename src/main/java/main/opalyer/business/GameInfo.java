/*
 * Holds one game session's guid, user id, token, version, index and base path, each set by the
 * constructor in argument order.
 */
package main.opalyer.business;

public class GameInfo {
    public String guid;
    public String userID;
    public String token;
    public String version;
    public String gindex;
    public String PathBase;
    public GameInfo(String _guid,String _user,String _token,String _ver,String _gindex,String _pathbase){
        guid = _guid;
        userID = _user;
        token = _token;
        version = _ver;
        gindex = _gindex;
        PathBase = _pathbase;
    }

}
