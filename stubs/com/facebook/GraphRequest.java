// Stand-in for the Facebook SDK's Graph request (no Graph server here): the "me" request answers
// on the main thread from the access token: id, email and ids_for_business. A token without a
// user id is refused: the callback gets no object, as the SDK gives on an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * The bundle is ignored in this stub, unlike the SDK, which sends it as the request's
     * parameters.
     */
    public void setParameters(Bundle parameters) {
        // the stand-in always answers the fields the app asks for
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken.getUserId().isEmpty()) {
                    callback.onCompleted(null, new GraphResponse());
                    return;
                }
                JSONObject me = new JSONObject();
                try {
                    me.put("id", accessToken.getUserId());
                    me.put("email", accessToken.getEmail());
                    JSONArray ids = new JSONArray().put(new JSONObject().put("id", accessToken.getUserId()));
                    me.put("ids_for_business", new JSONObject().put("data", ids));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
