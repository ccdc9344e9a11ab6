/*
 * Holds JSON properties read from and written to a file in the user's home: an auth token and its
 * type, a machine id, and the signed-in user's email, name and id. Public readers return empty
 * strings, or NONE for the type, when a key is missing. Setters are package-private, so only code
 * in this package changes the values. Unreadable JSON is swallowed, so callers get a token with
 * whatever was read instead of an error.
 */
package com.welvitro.ready.slm.tokens.external;

import com.welvitro.ready.slm.tokens.JsonBasedToken;
import com.welvitro.ready.slm.tokens.auth.AuthTokenType;
import com.welvitro.ready.ubl.exceptions.TokenException;

/**
 * Data shared with the vendor's other desktop tools through a file in the user's home: the signed-in
 * account and the machine id.
 */
public class ExternalDataToken extends JsonBasedToken {
    private static final String AUTH_TOKEN_KEY = "authToken";
    private static final String AUTH_TOKEN_TYPE_KEY = "authTokenType";
    private static final String HOST_UUID_KEY = "hostUUID";
    private static final String USER_EMAIL_KEY = "userEmail";
    private static final String USER_NAME_KEY = "userName";
    private static final String USER_UUID_KEY = "userUUID";

    /**
     * Empty token, used when no file has been read.
     */
    ExternalDataToken() {
    }

    /**
     * If the JSON is malformed, the properties keep whatever setJsonProperties set before failing,
     * and the exception is dropped so loading never fails.
     */
    ExternalDataToken(String json) {
        try {
            setJsonProperties(json);
        } catch (TokenException ignored) {
        }
    }

    /**
     * Empty override so read errors from the JSON layer are not reported.
     */
    @Override
    protected void onReadJsonDataError(TokenException error) {
    }

    public String getAuthToken() {
        return getString(AUTH_TOKEN_KEY, "");
    }

    void setAuthToken(String authToken) {
        setString(AUTH_TOKEN_KEY, authToken);
    }

    public AuthTokenType getAuthTokenType() {
        // A missing key gives AuthTokenType.NONE.
        return getEnum(AUTH_TOKEN_TYPE_KEY, AuthTokenType.class, AuthTokenType.NONE);
    }

    void setAuthTokenType(AuthTokenType type) {
        setEnum(AUTH_TOKEN_TYPE_KEY, type);
    }

    public String getHostUUID() {
        return getString(HOST_UUID_KEY, "");
    }

    void setHostUUID(String hostUuid) {
        setString(HOST_UUID_KEY, hostUuid);
    }

    public String getUserEmail() {
        return getString(USER_EMAIL_KEY, "");
    }

    public String getUserName() {
        return getString(USER_NAME_KEY, "");
    }

    public String getUserUUID() {
        return getString(USER_UUID_KEY, "");
    }

    /**
     * All three are set together; passing nulls, as the dispatcher's removeToken does, clears the
     * user.
     */
    void setUser(String email, String name, String uuid) {
        setString(USER_EMAIL_KEY, email);
        setString(USER_NAME_KEY, name);
        setString(USER_UUID_KEY, uuid);
    }
}
