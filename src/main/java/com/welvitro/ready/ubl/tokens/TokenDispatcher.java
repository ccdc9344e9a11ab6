package com.welvitro.ready.ubl.tokens;

import javax.annotation.Nullable;

public interface TokenDispatcher<T, P> {
    /**
     * Acquire a token from the backend or from certain cache place.
     * Finds existent valid token or acquires a new one.
     * Warning! This implementation is not thread safe.
     *
     * @param params
     * @throws Exception
     */
    void acquireToken(P params) throws Exception;

    /**
     * Telling the second's guy about the active time for the acquired token.
     * The second's guy resets the inactivity timer that is necessary for automatic
     * token releasing in case of inactivity.
     * Warning! This implementation is not thread safe.
     *
     * @param params
     * @throws Exception
     */
    void refreshToken(P params) throws Exception;

    /**
     * Release the acquired token in proper destination, stops all the timers related to this token,
     * inform the second's guy about locked token releasing.
     * Warning! This implementation is not thread safe.
     *
     * @throws Exception
     */
    void releaseToken() throws Exception;

    /**
     * Removes the token from the given destination.
     * Doesn't change any state, doesn't inform second's guy.
     * No exceptions are raised.
     * Warning! This implementation is not thread safe.
     */
    void removeToken();

    /**
     * Null until a token has been acquired, and again after release or removal.
     */
    @Nullable T getToken();

    /**
     * Implementations may ignore the strict flag; UserProfileDispatcher checks only that a token
     * is held.
     */
    boolean isTokenValid(boolean strict);

    /**
     * Checks only that stored data exists, not that it parses or is valid.
     */
    boolean hasStoredToken();
}
