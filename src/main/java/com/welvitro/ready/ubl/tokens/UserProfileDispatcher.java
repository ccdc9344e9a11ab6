/*
 * Keeps the signed-in user's profile in memory and in a locked file. acquireToken fetches the
 * profile from the user service and saves it; on failure, or when only loading is asked for, it
 * reads the stored file and then falls back to user fields from an external data token. A null or
 * disabled auth token clears both memory and file. refreshToken drops the stored file before
 * acquiring again.
 */
package com.welvitro.ready.ubl.tokens;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.ubl.UblConsts;
import com.welvitro.ready.ubl.exceptions.InvalidUserProfileException;
import com.welvitro.ready.ubl.services.DefaultUserService;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class UserProfileDispatcher implements TokenDispatcher<UserProfile, UserProfileDispatcher.Params> {
    public static class Params {
        private AuthToken authToken;
        private ExternalDataToken externalDataToken;
        /**
         * When true, acquireToken reads from storage only and never calls the user service.
         */
        private boolean shouldLoadOnly;

        public AuthToken getAuthToken() {
            return authToken;
        }

        public void setAuthToken(AuthToken authToken) {
            this.authToken = authToken;
        }

        public ExternalDataToken getExternalDataToken() {
            return externalDataToken;
        }

        public void setExternalDataToken(ExternalDataToken dataToken) {
            this.externalDataToken = dataToken;
        }

        public boolean isShouldLoadOnly() {
            return shouldLoadOnly;
        }

        public void setShouldLoadOnly(boolean shouldLoadOnly) {
            this.shouldLoadOnly = shouldLoadOnly;
        }
    }

    private static final Logger log = LoggerFactory.getLogger(UblConsts.LICENSE_LOG_NAME);

    private final UserProfileStorage storage = new UserProfileStorage();
    private UserProfile currentProfile;

    @Override
    public void acquireToken(Params params) {
        // A missing or disabled auth token removes the profile from memory and from disk.
        if (params.authToken == null || params.authToken.isDisabled()) {
            removeToken();
        }
        else if (params.isShouldLoadOnly()) {
            loadStoredProfile(params);
        }
        else if (!"API".equals(params.authToken.getType())) {
            // API tokens are not used for automatic profile loading
            storage.lock(true);
            try {
                final DefaultUserService userService = new DefaultUserService();
                AuthToken authToken = params.authToken;
                currentProfile = userService.getUserInfo(authToken);
                storage.save(currentProfile);
            } catch (IOException | InvalidUserProfileException e) {
                loadStoredProfile(params);
            } finally {
                storage.unlock();
            }
        }
    }

    @Override
    public void refreshToken(Params params) {
        // The file is removed first, so if the service call fails the fallback finds no stored
        // profile and can only use shared data.
        removeToken();
        acquireToken(params);
    }

    @Override
    public void releaseToken() {
        currentProfile = null;
    }

    @Override
    public void removeToken() {
        releaseToken();
        storage.lock(true);
        try {
            storage.remove();
        } finally {
            storage.unlock();
        }
    }

    @Override
    public UserProfile getToken() {
        return currentProfile;
    }

    /**
     * The strict flag is ignored; any profile held in memory counts as valid.
     */
    @Override
    public boolean isTokenValid(boolean strict) {
        return currentProfile != null;
    }

    @Override
    public boolean hasStoredToken() {
        return storage.isExists();
    }

    private void loadStoredProfile(Params params) {
        storage.lock(false);
        try {
            AuthToken authToken = params.authToken;
            currentProfile = storage.load(authToken);
        } finally {
            storage.unlock();
        }

        // A stored profile takes priority; shared data is read only when nothing was loaded.
        if(currentProfile != null) return;

        loadFromSharedData(params);
    }

    private void loadFromSharedData(Params params) {
        final ExternalDataToken externalDataToken = params.getExternalDataToken();
        if(externalDataToken == null) return;

        String userEmail = externalDataToken.getUserEmail();
        String userName = externalDataToken.getUserName();
        String userUUID = externalDataToken.getUserUUID();
        
        // All three of email, name and UUID must have content, otherwise nothing is loaded.
        if(StringUtils.hasContent(userEmail) && StringUtils.hasContent(userName) && StringUtils.hasContent(userUUID)) {
            // create can return null; save then refuses it, and currentProfile stays null.
            currentProfile = UserProfile.create(userName, userEmail, userUUID);
            storage.lock(true);
            try {
                storage.save(currentProfile);
            } finally {
                storage.unlock();
            }
            log.debug(String.format("%s token has been loaded from the shared data file.", "User-Profile"));
        }
    }
}
