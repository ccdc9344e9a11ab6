/*
 * Authorization token whose fields live in JSON properties. It is built either by parsing a stored
 * JSON string or from a raw value and a type. The temporary flag and the indeterminate error are
 * plain fields outside the JSON, so they are never part of parsed text, and a token made by
 * createToken(String) is always non-temporary. An indeterminate token carries the marker value as
 * its token string and is recognised by comparing against that value.
 */
package com.welvitro.ready.slm.tokens.auth;

import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.slm.tokens.JsonBasedToken;
import com.welvitro.ready.slm.tokens.Token;

/**
 * Class that represents authorization token.
 */
public class AuthToken extends JsonBasedToken {
    private final static String TOKEN_KEY = "token";
    private final static String TYPE_KEY = "type";
    private final static String USERNAME_KEY = "username";
    private final static String ACCESS_TOKEN_KEY = "access_token";
    private final static String REFRESH_TOKEN_KEY = "refresh_token";
    private final static String EXPIRES_IN_KEY = "expires_in";

    private final boolean temporary;
    private String indeterminateStateError;

    private AuthToken(String tokenValue, boolean temporary) throws TokenException {
        // The declared TokenException can only come from parsing the whole JSON text here.
        setJsonProperties(tokenValue);
        this.temporary = temporary;
    }

    private AuthToken(String value, AuthTokenType type, boolean temporary) {
        // Starts from empty properties so that only the token and type keys are set.
        clearJsonProperties();
        setString(TOKEN_KEY, value);
        setEnum(TYPE_KEY, type);
        this.temporary = temporary;
    }

    public static AuthToken createToken(String tokenValue) throws TokenException {
        return new AuthToken(tokenValue, false);
    }

    public static AuthToken createToken(final String tokenValue, final AuthTokenType type) {
        return new AuthToken(tokenValue, type, false);
    }

    public static AuthToken createTemporaryToken(String tokenValue) throws TokenException {
        return new AuthToken(tokenValue, true);
    }

    /**
     * Package-private; API tokens are always temporary and typed API.
     */
    static AuthToken createApiToken(String tokenValue) {
        return new AuthToken(tokenValue, AuthTokenType.API, true);
    }

    public static AuthToken createIndeterminateToken(String indeterminateStateError) {
        AuthToken token = new AuthToken(Token.INDETERMINATE_TOKEN, AuthTokenType.NONE, false);
        token.indeterminateStateError  = indeterminateStateError;
        return token;
    }

    @Override
    public boolean isIndeterminate() {
        return Token.INDETERMINATE_TOKEN.equals(getToken());
    }

    @Override
    public boolean isTemporary() {
        return temporary;
    }

    /**
     * The token key wins. Without it the access_token value is returned with a Bearer prefix, so
     * {"access_token":"abc"} gives "Bearer abc". When neither key is present the result is an
     * empty string.
     */
    public String getToken() {
        String tokenValue = getString(TOKEN_KEY, "");
        if (tokenValue.isEmpty()) {
            String accessTokenValue = getString(ACCESS_TOKEN_KEY, "");
            return accessTokenValue.isEmpty() ? "" : "Bearer " + accessTokenValue;
        }
        return tokenValue;
    }

    public String getRefreshToken() {
        return getString(REFRESH_TOKEN_KEY, "");
    }

    public String getExpiresIn() {
        // A missing expires_in yields "0".
        return String.valueOf(getInt(EXPIRES_IN_KEY, 0));
    }

    public String getUsername() {
        return getString(USERNAME_KEY, "");
    }

    public AuthTokenType getType() {
        return getEnum(TYPE_KEY, AuthTokenType.class, AuthTokenType.NONE);
    }

    public String getIndeterminateStateError() {
        return indeterminateStateError;
    }

}
