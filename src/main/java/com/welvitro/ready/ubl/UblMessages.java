/*
 * Gathers the user-facing and log texts for the license client in one constants interface, whose
 * fields are implicitly public static final. Names ending in S, or with S between words, mark %s
 * placeholders for String.format, listed in argument order. Some texts are HTML, and some are
 * built at initialization from other constants or from HttpUtils.prepareLink.
 */
package com.welvitro.ready.ubl;

import com.eviware.soapui.impl.support.HttpUtils;
import com.welvitro.ready.core.ReadyApiCoreModule;

public interface UblMessages {
	// Messages
	String FORMAT_DIALOG_S_MESSAGE_S_REASON_S_QUESTION = "%s\n\n%s\n\n%s";
	String FORMAT_DIALOG_S_MESSAGE_S_REASON = "%s\n\n%s";
	/**
	 * The log form uses single line breaks and ends with a newline, unlike the two dialog forms
	 * above it.
	 */
	String FORMAT_LOG_S_MESSAGE_S_REASON = "%s\n%s\n";
	/**
	 * The first argument is the exception's type and the second its message, giving "Caused by:"
	 * on its own line, then "Type: message".
	 */
	String FORMAT_CAUSED_BY_S_EXCEPTION_S_MESSAGE = "Caused by:\n%s: %s";

	String ERROR_INVALID_AUTH_TOKEN = "Invalid authentication data.";
	String ERROR_UNEXPECTED_SERVER_ERROR_OCCURRED = "An unexpected server error occurred.";
	/**
	 * Concatenated with the core module's product name, so the text follows any change to that
	 * name.
	 */
	String ERROR_NO_LICENSE_SERVER_CONNECTION = "Unable to connect to the license server.\n"
			+ "Please check your computer connected to the network.\n"
			+ "Please check " + ReadyApiCoreModule.READY_API_NAME + " proxy settings.";

	String AUTHORIZATION_TOKEN_NAME = "Authorization";
	String FINGERPRINT_TOKEN_NAME = "Client-Info";
	String USER_PROFILE_TOKEN_NAME = "User-Profile";
	/**
	 * The module name fills the placeholder: "Abc" gives "Abc-License".
	 */
	String MODULE_S_LICENSE_TOKEN_NAME = "%s-License";

	/**
	 * 256 bits is 32 bytes of key material.
	 */
	String ERROR_AES_KEY_LENGTH = "Key length should be equal 256 bits.";
	/**
	 * Despite its ERROR_ prefix, the text reads as a notice that data is being initialized.
	 */
	String ERROR_NO_SML_DATA_FOUND = "Initializing SML data.";
	String ERROR_S_LOAD_SML_DATA = "Unable to load SML data. Error: %s";

	String ERROR_S_SAVE_SML_DATA = "Unable to save SML data. Error: %s";
	String ERROR_S_SAVE_SML_DATA_FALLBACK_ENCRYPTION_FAILED = "Unable to encrypt SML data. Error: %s";
	String ERROR_S_LOAD_SML_DATA_FALLBACK_DECRYPTION_FAILED = "Unable to decrypt SML data. Error: %s";

	/**
	 * The file comes first and the error text second.
	 */
	String ERROR_LOAD_TOKEN_FROM_FILE_S_ERROR_S = "Unable to load a token from %s. Error: %s";
	String MESSAGE_REMOVING_TOKEN_FILE_S = "Removing token file %s.";
	String ERROR_SAVE_TOKEN_TO_FILE_S_ERROR_S = "Unable to save a token into %s. Error: %s";

	String WARNING_UNABLE_UNLOCK_TOKEN_FILE_ERROR_S = "Unable to unlock token file. Error: %s";
	String MESSAGE_TOKEN_S_LOADED_FROM_SHARED_DATA_FILE = "%s token has been loaded from the shared data file.";
	/**
	 * The token kind comes first and the error text second.
	 */
	String ERROR_UNABLE_TO_CREATE_TOKEN_S_FROM_LOADED_DATA_ERROR_S = "Unable to construct %s token from the stored data. Error: %s";

	String ERROR_GENERATE_FINGERPRINT = "Unable to generate a unique client id.";

	String UNKNOWN_USER_NAME = "Unknown User";
	String ERROR_ACQUIRE_USER_PROFILE = "Unable to acquire the current user profile.";

	String MESSAGE_PASSWORD_CHANGED = "Your password was changed successfully.";
	String TITLE_PASSWORD_RESET = "Reset Password";
	String ASK_PASSWORD_RESET = "Continue with current password reset?";
	String MESSAGE_PASSWORD_RESET = "Your password was reset successfully.\nCheck your e-mail for instructions.";
	String ERROR_CHANGE_PASSWORD = "Unable to change the password.";
	String ERROR_RESET_PASSWORD = "Unable to reset the password.";
	String ERROR_EMPTY_PASSWORD = "Password can not be empty.";
	String ERROR_LOGIN_NEEDED_TO_CHANGE_PASSWORD = "You have to be logged in before the password change.";
	String ERROR_LOGIN_NEEDED_TO_RESET_PASSWORD = "You have to be logged in before the password reset.";

	/**
	 * Wrapped in HTML tags so that a component rendering HTML shows a bold heading and a
	 * paragraph. The single %s is the number of hours left.
	 */
	String WARNING_NO_NETWORK_S_HOURS_TILL_EXPIRATION = "<html><b>Unable to connect to the SmartBear license" +
			" server.</b><p>%s hour(s) left till your licensed session will expired.</p></html>";

	String ERROR_UNABLE_LOGIN_WITH_ACCESS_KEY = "Unable to login using specified command-line access key.";
	String ERROR_UNABLE_LOGIN_WITH_CREDENTIALS = "Unable to login using specified command-line credentials.";
	String MESSAGE_ACCESS_KEY_USED = "Logged in using specified command-line access key.";
	String MESSAGE_CREDENTIALS_USED = "Logged in using specified command-line credentials.";

	String ERROR_PROCESSING_TOKEN = "An error occurred while processing an authorization token.";
	String ERROR_LOGIN = "Unable to log in.";
	String ERROR_INVALID_CREDENTIALS = "The e-mail or password is incorrect.";
	String TITLE_LOGIN_DIALOG = "ReadyAPI: Login required";
	String ERROR_MAIN_WINDOW_NOT_INITIALIZED = "Main window is not initialized.";

	String INFO_S_USER_NAME_HAS_LOGGED_IN = "%s has logged in.";
	String INFO_S_USER_NAME_HAS_LOGGED_OUT = "%s has logged out.";
	String MESSAGE_LOGOUT_DIALOG = "Are you sure you want to log out?\nNote: your licensed session will be terminated\nIf you want to log in back it may require to re-enter your credentials.";
	String TITLE_LOGOUT_DIALOG = "Log out";
	String TOOLTIP_LOGOUT = "Log out";
	String TOOLTIP_LOGIN = "Log in with your Smartbear ID or SwaggerHub credentials";

	String START_TRIAL_ACTION_NAME = "Activate Trial License";
	String START_TRIAL_ACTION_DESCRIPTION = "Starts a new trial from inside " + ReadyApiCoreModule.READY_API_NAME;

	String ERROR_STARTING_TRIAL = "Unable to start a trial.";
	String ERROR_TRIAL_USER_ALREADY_EXIST = "You are trying to start a trial for an existing user.";
	String MESSAGE_USER_ALREADY_EXIST = "It looks like you have an account already.\n" +
					"Please use your SmartBear ID or SwaggerHub credentials in order to proceed.";
	String ERROR_TRIAL_USER_ALREADY_ACTIVATED = "It looks like you are using the installer that has already been used.\n" +
					"To get a new trial version, please visit our website to download a new installer.";
	String ERROR_LICENSE_ALREADY_EXIST = "You are trying to start a trial for a user who already has a license.";
	String TITLE_GET_TRIAL_DIALOG = "ReadyAPI: Create new trial licenses";
	String ERROR_ACTIVATE_TRIAL_LICENSE = "Unable to activate the trial license.";
	/**
	 * The module goes first and the reason second. A period is added after the reason, so the
	 * reason passed in should not end with one.
	 */
	String ERROR_ACTIVATE_TRIAL_FOR_MODULE_S_REASON_S = "Failed to install the license for %s.\n\n%s.";
	String TRIAL_SUPPORT_CAPTION = "SmartBear Support";
	String TRIAL_SUPPORT_LINK = "https://support.welvitro.com";
	/**
	 * Three placeholders in order: the module, the support caption, and the link.
	 */
	String ERROR_TRIAL_NOT_ALLOWED_FOR_S_MODULE_S_SUPPORT_S_LINK = "The Trial license for %s could not be installed.\n" +
					"This might be due to the earlier use of the Trial or Pro license.\n" +
					"Please contact %s for help.\n%s";
	/**
	 * Calls HttpUtils.prepareLink, so it is not a compile-time constant. The call runs once, when
	 * UblMessages is initialized on first use of such a field.
	 */
	String ERROR_TRIAL_NOT_ALLOWED_CONTACT_SUPPORT = "The Trial license could not be installed.\n" +
					"This might be due to the earlier use of the Trial or Pro license.\n" +
					"Please contact " + HttpUtils.prepareLink(TRIAL_SUPPORT_CAPTION, TRIAL_SUPPORT_LINK) + " for help.";
	String ERROR_UNKNOWN_PRODUCT_CONTACT_SUPPORT = "A license for unknown product has been requested.\n" +
					"Please contact " + HttpUtils.prepareLink(TRIAL_SUPPORT_CAPTION, TRIAL_SUPPORT_LINK) + " for help.";
	String ERROR_ACQUIRE_S_MODULE_LICENSE = "Unable to acquire a license for the %s module.";
	String ERROR_NO_LICENSE_FOUND = "No licenses available.";
	String ERROR_LICENSE_LOCK_FAILED = "It looks like the license is used on another machine.";
	String ERROR_ALL_LICENSES_EXPIRED = "All your licenses have expired.\nPlease contact the responsible person for updated licenses.";
	String ERROR_CLIENT_TIME_DIFFERS = "The current date and time on your computer differ significantly from the world date and time.\n"
					+ "Most likely, the date settings have been changed on your computer.\nPlease fix your date and time settings or contact your system administrator.";

	String MSG_ENTER_LOGIN = "Login required.\nEnter your e-mail or leave it empty if you want to skip logging in:";
	String MSG_ENTER_PASSWORD = "Enter your password:";

	String ERROR_PROCESSING_TOKEN_KEY_FILE = "An error occurred while processing the key data file.";
	String ERROR_LICENSED_SESSION_EXPIRED = "Your licensed session has expired.";
	/**
	 * The placeholder takes the earliest allowed start time.
	 */
	String ERROR_LICENSED_SESSION_IN_S_FUTURE = "Your licensed session can not be started before %s.";

	/**
	 * The reason is appended on its own line after the fixed sentence.
	 */
	String ERROR_PROCESSING_LICENSE_TOKEN_S_REASON = "An error occurred while processing the license data.\n%s";
	String ERROR_DISABLED_LICENSE_TOKEN = "The license is disabled on this computer.";
	String ERROR_EMPTY_LICENCE_TOKEN = "The license data is missing.";

	/**
	 * The module name fills the placeholder.
	 */
	String ERROR_REFRESH_S_MODULE_LICENSE = "Unable to refresh the license for the %s module.";
	String ERROR_LICENSE_NO_LONGER_VALID = "Your license has expired and is no longer valid.";
	String ERROR_LICENSE_TOKEN_VALIDATION_FAILED = "Your license has been invalidated.";
	String ERROR_LICENSE_LOCK_NOT_FOUND = "The license lock was not found.";
	String ERROR_LICENSE_LOCK_REVOKED = "Your license session has been ended by your system administrator.";
	String ERROR_LICENSE_ASSIGNMENT_REVOKED = "The license has been revoked by your system administrator.";

	String TITLE_LOGIN_REQUIRED = "Login Required";
	String ASK_FOR_LOGIN = "Would you like to log in to proceed?";
	String ASK_FOR_LICENSE = "Would you like to try to acquire a license?";
	String TITLE_LICENSE_REQUIRED = "License Required";
	String ASK_FOR_START_TRIAL = "Would you like to start a trial now?";

	/**
	 * These three descriptions pair with the K/accessKey, U/email and V/password options in
	 * UblConsts.
	 */
	String ACCESS_KEY_CLI_OPTION_DESCRIPTION = "Specify the temporary license access key.";
	String USER_LOGIN_CLI_OPTION_DESCRIPTION = "Specify the temporary e-mail for the login.";
	String USER_PASSWORD_CLI_OPTION_DESCRIPTION = "Specify the temporary password for the login.";

	String TRACE_UBL_DISCOVERY_STARTED = "License server discovery started.";
	String TRACE_UBL_DISCOVERY_FAILED = "License server discovery failed.";
	String ERROR_UBL_DISCOVERY = "An error occurred while discovering the license server.";
	/**
	 * The same text is written out literally in UblConsts.getDiscoveryTimeoutMs, so the two must
	 * be edited together.
	 */
	String ERROR_UBL_DISCOVERY_INVALID_TIMEOUT_VALUE_S = "License server discovery: Invalid timeout value '%s' specified.";
	String ERROR_UBL_DISCOVERY_INVALID_PORT_VALUE_S = "License server discovery: Invalid port value '%s' specified.";
	String ERROR_UBL_DISCOVERY_SOCKET_CREATE_FAILED = "Failed to created the license server discovery socket.";
	String ERROR_UBL_DISCOVERY_PACKET_CREATE_FAILED = "Failed to created the license server discovery packet.";
	/**
	 * The placeholder receives the data that was received and could not be read.
	 */
	String ERROR_UBL_DISCOVERY_RESPONSE_DATA_UNKNOWN_FORMAT_S = "License server discovery: Unknown received data format '%s'.";
	String ERROR_UBL_DISCOVERY_RESPONSE_DATA_UNKNOWN_HEADER_S = "License server discovery: Unknown received data header '%s'.";
	String ERROR_UBL_DISCOVERY_RESPONSE_DATA_EMPTY_API_URL = "License server discovery: received API URL is empty.";
	String ERROR_UBL_DISCOVERY_RESPONSE_DATA_EMPTY_PORTAL_URL = "License server discovery: received Portal URL is empty.";
}
