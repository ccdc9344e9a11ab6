/*
 * Collects one-run licence-server access from command-line arguments and tells which kind was
 * given. fromArguments scans option/value pairs into the fields, the has methods test which kinds
 * are filled in, and the clear methods null out one kind or all of them.
 */
package com.welvitro.ready.license;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.slm.SlmConsts;

/**
 * Licence-server access given on the command line for this run only: an access key (-K), an account
 * email and password (-U, -V), or a client id and secret (-ci, -cs).
 */
public class TemporaryAccessParams {
    private String accessKey;
    private String userLogin;
    private String userPassword;
    private String clientId;
    private String clientSecret;

    /**
     * Reads the options from the arguments, as "-K key" or "--accessKey key"; other arguments are left alone.
     */
    public static TemporaryAccessParams fromArguments(String[] args) {
        TemporaryAccessParams params = new TemporaryAccessParams();
        // Stops before the last argument, since an option there has no value; a trailing "-K" is
        // ignored.
        for (int i = 0; i + 1 < args.length; i++) {
            // Strips one or two leading dashes, so "-K", "--K" and "--accessKey" are compared
            // alike.
            String option = args[i].replaceFirst("^--?", "");
            String value = args[i + 1];
            if (is(option, SlmConsts.ACCESS_KEY_CLI_SHORT_OPTION, SlmConsts.ACCESS_KEY_CLI_LONG_OPTION)) {
                // A repeated option overwrites the field, so its last occurrence wins.
                params.accessKey = value;
            } else if (is(option, SlmConsts.USER_LOGIN_CLI_SHORT_OPTION, SlmConsts.USER_LOGIN_CLI_LONG_OPTION)) {
                params.userLogin = value;
            } else if (is(option, SlmConsts.USER_PASSWORD_CLI_SHORT_OPTION, SlmConsts.USER_PASSWORD_CLI_LONG_OPTION)) {
                params.userPassword = value;
            } else if (is(option, SlmConsts.CLIENT_ID_CLI_SHORT_OPTION, SlmConsts.CLIENT_ID_CLI_LONG_OPTION)) {
                params.clientId = value;
            } else if (is(option, SlmConsts.CLIENT_SECRET_CLI_SHORT_OPTION, SlmConsts.CLIENT_SECRET_CLI_LONG_OPTION)) {
                params.clientSecret = value;
            } else {
                // An unknown argument consumes only itself, so the scan tries the next one as an
                // option.
                continue;
            }
            // Skips the value just read; e.g. {"-U", "me", "-V", "pw"} sets login and password in
            // two iterations instead of treating "me" as an option.
            i++;
        }
        return params;
    }

    private static boolean is(String option, String shortOption, String longOption) {
        return option.equals(shortOption) || option.equals(longOption);
    }

    public boolean isSpecified() {
        return hasAccessKey() || hasCredentials() || hasClientCredentials();
    }

    public boolean hasAccessKey() {
        return StringUtils.hasContent(accessKey);
    }

    public boolean hasCredentials() {
        // Only the login is checked; a password may be absent.
        return StringUtils.hasContent(userLogin);
    }

    public boolean hasClientCredentials() {
        // Client access needs both id and secret; one of them alone counts as not given.
        return StringUtils.hasContent(clientId) && StringUtils.hasContent(clientSecret);
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void clearAccessKey() {
        accessKey = null;
    }

    public void clearClientCredentials() {
        clientId = null;
        clientSecret = null;
    }

    public void clear() {
        clearAccessKey();
        clearClientCredentials();
        userLogin = null;
        userPassword = null;
    }
}
