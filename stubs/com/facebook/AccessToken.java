// Stand-in for the Facebook SDK's access token: it holds the signed-in account's id and email.
package com.facebook;

public class AccessToken {
    private final String userId;
    private final String email;

    public AccessToken(String userId, String email) {
        this.userId = userId;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }
}
