/*
 * Holds the user-facing and log texts for licensing as interface fields, which Java makes
 * implicitly public, static and final, so callers refer to them as SlmMessages.NAME. A _S segment
 * in a name marks a %s placeholder that is filled with String.format. For example, the S_REASON_S
 * templates join a message and a reason, and SlmConsts.getDiscoveryTimeoutMs formats
 * ERROR_SLM_DISCOVERY_INVALID_TIMEOUT_VALUE_S with the rejected value. Most fields are literals.
 * Two support texts are built by calling HttpUtils.prepareLink when the interface is initialized.
 */
package com.welvitro.ready.slm;

import com.eviware.soapui.impl.support.HttpUtils;
import com.welvitro.ready.core.ReadyApiCoreModule;

/**
 * SLM-related messages.
 */
public interface SlmMessages {

	/**
	 * Layout templates that combine texts. The dialog versions put a blank line between parts and
	 * the log version a single line break. For example, FORMAT_DIALOG_MESSAGE_S_REASON_S with
	 * "Unable to start the trial." and "Bad gateway." gives the two sentences separated by one
	 * empty line.
	 */
	String FORMAT_DIALOG_MESSAGE_S_REASON_S_QUESTION_S = "%s\n\n%s\n\n%s";
	String FORMAT_DIALOG_MESSAGE_S_REASON_S = "%s\n\n%s";
	String FORMAT_LOG_MESSAGE_S_REASON_S = "%s\n%s";
	/**
	 * Filled with an exception's class name and then its message, placed after a "Cause:" line.
	 */
	String FORMAT_CAUSED_BY_EXCEPTION_CLASS_S_MESSAGE_S = "Cause:\n%s: %s";
	/**
	 * Error texts with no placeholders; they can be shown as they are or used as the reason part
	 * of the templates above.
	 */
	String ERROR_INVALID_AUTH_TOKEN = "Token input is not matching for accesskey and may be invalid or expired.";
	String ERROR_UNEXPECTED_SERVER_ERROR_OCCURRED = "An unexpected license server error occurred.\nPlease verify if the HTTP/HTTPS protocol in the license server address is correct.";
	String ERROR_NOT_SLM_SERVER_RESPONSE = "Not a license server response.";
	String ERROR_NO_LICENSE_SERVER_CONNECTION = "Unable to connect to the Acme license server.\nPlease check your local network connection, Web connection, and proxy settings.";
	String ERROR_502 = "Bad gateway.";

	/**
	 * Names of tokens exchanged with the license server; Authorization is also the standard HTTP
	 * header name. MODULE_S_LICENSE_TOKEN_NAME takes a module name, so "X" gives "X-License".
	 */
	String AUTHORIZATION_TOKEN_NAME = "Authorization";
	String FINGERPRINT_TOKEN_NAME = "Client-Info";
	String USER_PROFILE_TOKEN_NAME = "User-Profile";
	String MODULE_S_LICENSE_TOKEN_NAME = "%s-License";
	String LICENSE_KEY_TOKEN_NAME = "License-Key";

	/**
	 * Each endpoint error pairs with a detail line. The _PORT_S form is for a real port. The
	 * NOT_SPECIFIED form, for when no port is set, hard-codes the same -1 as
	 * SlmConsts.NO_PORT_VALUE. For example, host h and port 8443 give "License portal host: 'h'.
	 * License portal port: '8443'."
	 */
	String ERROR_INVALID_LICENSE_PORTAL_ENDPOINT = "License portal endpoint properties are not properly set. Check application vmoptions and restart. Application will be terminated.";
	String ERROR_LICENSE_PORTAL_HOST_S_LICENSE_PORTAL_PORT_S = "License portal host: '%s'. License portal port: '%s'.";
	String ERROR_LICENSE_PORTAL_HOST_S_LICENSE_PORTAL_PORT_NOT_SPECIFIED = "License portal host: '%s'. License portal port: not specified (-1).";
	String ERROR_INVALID_LICENSE_API_ENDPOINT = "License API endpoint properties are not properly set. Check application vmoptions and restart. Application will be terminated.";
	String ERROR_LICENSE_API_HOST_S_LICENSE_API_PORT_S = "License API host: '%s'. License API port: '%s'.";
	String ERROR_LICENSE_API_HOST_S_LICENSE_API_PORT_NOT_SPECIFIED = "License API host: '%s'. License API port: not specified (-1).";

	/**
	 * 256 bits is 32 bytes, the AES-256 key size.
	 */
	String ERROR_AES_KEY_LENGTH = "The key length should be equal to 256 bits.";

	/**
	 * Texts for loading and saving SLM data; the FALLBACK variants name encryption and decryption
	 * failures, and each takes the error detail as its one placeholder.
	 */
	String LOG_DEBUG_INITIALIZING_SML_DATA = "Initializing SLM data.";
	String ERROR_S_LOAD_SML_DATA = "Unable to load SLM data. Error: %s";
	String ERROR_S_SAVE_SML_DATA = "Unable to save SLM data. Error: %s";
	String ERROR_S_SAVE_SML_DATA_FALLBACK_ENCRYPTION_FAILED = "Unable to encrypt SLM data. Error: %s";
	String ERROR_S_LOAD_SML_DATA_FALLBACK_DECRYPTION_FAILED = "Unable to decrypt SLM data. Error: %s";

	/**
	 * Token-file texts take the file path first, then the error, in that order.
	 */
	String ERROR_LOAD_TOKEN_FROM_FILE_S_ERROR_S = "Unable to load a token from %s. Error: %s";
	String ERROR_FILE_IS_CORRUPTED = "The file is corrupted or unreadable.";
	String MESSAGE_REMOVING_TOKEN_FILE_S = "Removing token file %s.";
	String ERROR_SAVE_TOKEN_TO_FILE_S_ERROR_S = "Unable to save a token to %s. Error: %s";
	String WARNING_UNABLE_UNLOCK_TOKEN_FILE_ERROR_S = "Unable to unlock the token file. Error: %s";

	/**
	 * Shared-data-file texts take the token's name; the _ERROR_S variant adds the error detail as
	 * a second value.
	 */
	String MESSAGE_TOKEN_S_LOADED_FROM_SHARED_DATA_FILE = "The %s token has been loaded from the shared data file.";
	String ERROR_TOKEN_S_IN_SHARED_DATA_FILE_IS_INVALID = "The %s token in the shared data file is not valid.";
	String ERROR_UNABLE_TO_CREATE_TOKEN_S_FROM_LOADED_DATA_ERROR_S = "Unable to create the %s token from the stored data. Error: %s";

	String ERROR_JWKS_FILE_NOT_FOUND = "Unable to find a JWKS file.";

	/**
	 * A key, not a message: the standard Java system property that holds the current
	 * operating-system account name.
	 */
	String USER_NAME_SYSTEM_PROPERTY = "user.name";

	/**
	 * The two unknown-user texts differ only in a capital U, so code that compares against one
	 * will not match the other.
	 */
	String UNKNOWN_COMPUTER = "Unknown computer";
	String UNKNOWN_USER = "Unknown user";
	String UNKNOWN_USER_NAME = "Unknown User";
	String ERROR_ACQUIRE_USER_PROFILE = "Failed to get the data of your user profile.";
	String MESSAGE_PASSWORD_CHANGED = "Your password has been changed successfully.";
	String TITLE_PASSWORD_RESET = "Reset Password";
	String ASK_PASSWORD_RESET = "Do you want to reset your password?";
	String MESSAGE_PASSWORD_RESET = "Your password has been reset successfully.\nCheck your mailbox for further instructions.";
	String ERROR_CHANGE_PASSWORD = "Unable to change the password.";
	String ERROR_RESET_PASSWORD = "Unable to reset the password.";
	String ERROR_EMPTY_PASSWORD = "Empty passwords are not allowed.";
	String ERROR_LOGIN_NEEDED_TO_CHANGE_PASSWORD = "You have to be logged in to change the password.";
	String ERROR_LOGIN_NEEDED_TO_RESET_PASSWORD = "You have to be logged in to reset the password.";
	/**
	 * HTML markup with one placeholder for the hours left; the tags take effect only in a
	 * component that renders HTML, and elsewhere they appear as literal text.
	 */
	String WARNING_NO_NETWORK_S_HOURS_TILL_EXPIRATION = "<html><b>Unable to connect to the Acme license server.</b><p>Your license session will expire in %s hour(s).</p></html>";

	/**
	 * Command-line login texts come in failure and success pairs for the access key, the email and
	 * password, and the client id and secret options whose names SlmConsts defines.
	 */
	String ERROR_UNABLE_LOGIN_WITH_ACCESS_KEY = "Unable to get a license by using the access key specified in the command line.";
	String ERROR_UNABLE_LOGIN_WITH_CREDENTIALS = "Unable to get a license by using credentials specified in the command line.";

	String MESSAGE_ACCESS_KEY_USED = "Connected to the Acme license server by using the access key specified in the command line.";
	String MESSAGE_CREDENTIALS_USED = "Connected to the Acme license server by using credentials specified in the command line. ";
	
	String MESSAGE_CLIENT_CREDENTIALS_USED = "Connected to the Acme license server by using the client id and client secret specified in the command line.";
	String ERROR_UNABLE_TO_LOGIN_WITH_CLIENT_CREDENTIALS = "Unable to get a license by using the client id and client secret specified in the command line.";

	/**
	 * Takes the underlying reason, shown on its second line.
	 */
	String ERROR_PROCESSING_AUTH_TOKEN_FILE_REASON_S = "An error occurred while processing the authorization token.\n%s";
	String ERROR_LOGIN_TO_SLM = "Unable to log in to Acme License Management.";
	String ERROR_INVALID_CREDENTIALS = "The email or password is incorrect.";

	/**
	 * Built by concatenation with SlmConsts.ANONYMOUS_USER_NAME, so changing that constant's value
	 * changes this text too.
	 */
	String ERROR_ACCESS_FOR_EVERYONE_DISABLED = "Wrong credentials. User is identified as " + SlmConsts.ANONYMOUS_USER_NAME + " but Access for Everyone is disabled.";

	String TITLE_LOGIN_DIALOG = "Enter your Acme ID";

	String ERROR_MAIN_WINDOW_NOT_INITIALIZED = "The main window is not initialized.";
	/**
	 * Takes the user's display name; for example, a name x gives "x has logged in."
	 */
	String INFO_S_USER_NAME_HAS_LOGGED_IN = "%s has logged in.";
	String INFO_S_USER_NAME_HAS_LOGGED_OUT = "%s has logged out.";

	String MESSAGE_LOGOUT_DIALOG = "Do you want to release the license?\nNote: your license will be released on the server and then can be used on another machine.\nTo continue using the product, you will need to enter your Acme ID credentials.";
	String TITLE_LOGOUT_DIALOG = "Release the license";
	String TOOLTIP_LOGOUT = "Log out and release the licenses to make them available for use on another computer.";
	String TOOLTIP_LOGIN = "Get the license by using your Acme ID or SwaggerHub credentials.";

	/**
	 * Takes the download ID.
	 */
	String LOG_START_TRIAL_USING_DOWNLOAD_ID_S = "Starting a trial with the %s download ID";
	String LOG_TRIAL_ACTIVATED_SUCCESSFULLY = "The trial account is successfully activated";
	String LOG_TRIAL_NOT_ACTIVATED = "Unable to activate the trial account";
	String START_TRIAL_ACTION_NAME = "Start Trial";
	/**
	 * Appends ReadyApiCoreModule.READY_API_NAME, so this text depends on that module's value.
	 */
	String START_TRIAL_ACTION_DESCRIPTION = "Starts a new trial right from " + ReadyApiCoreModule.READY_API_NAME;
	String ERROR_STARTING_TRIAL = "Unable to start the trial.";
	String ERROR_TRIAL_USER_ALREADY_EXIST = "You are trying to start the trial for an existing user.";
	String MESSAGE_USER_ALREADY_EXIST = "Our records say you already have a Acme account.\nPlease use your Acme ID or SwaggerHub credentials to proceed.";

	String ERROR_TRIAL_USER_ALREADY_ACTIVATED = "You are using the installer that has already been used.\nPlease get a new trial version on our website.";
	String ERROR_LICENSE_ALREADY_EXIST = "You specified the Acme account that already has a commercial or trial license. Please use another account.";

	String TITLE_GET_TRIAL_DIALOG = "ReadyAPI: Start trial";

	String ERROR_ACTIVATE_TRIAL_LICENSE = "Unable to activate the trial license.";
	/**
	 * Takes two values, the module and then the reason; the template adds the closing period
	 * itself. For example, module M and reason "Bad gateway" give "Failed to get a trial license
	 * for M.\n\nBad gateway."
	 */
	String ERROR_ACTIVATE_TRIAL_FOR_MODULE_S_REASON_S = "Failed to get a trial license for %s.\n\n%s.";
	String SUPPORT_CAPTION = "Acme Support";
	String SUPPORT_LINK = "https://support.vendor.example";
	/**
	 * Three placeholders in order: module, support caption and support link; unlike the two fields
	 * below, it is left unformatted for callers to fill.
	 */
	String ERROR_TRIAL_NOT_ALLOWED_FOR_S_MODULE_S_SUPPORT_S_LINK = "Unable to activate the trial license for %s.\nOur records say that you might have used a trial or commercial license earlier.\nPlease contact %s for help.\n%s";
	/**
	 * Formatted once, when the interface is initialized, by passing SUPPORT_CAPTION and
	 * SUPPORT_LINK through HttpUtils.prepareLink, so these fields hold finished text with no
	 * placeholder left and are used as they are.
	 */
	String ERROR_TRIAL_NOT_ALLOWED_CONTACT_SUPPORT = String.format("Unable to start the trial.\nOur records say that you might have used a trial or commercial license earlier.\nPlease contact %s for help.", HttpUtils.prepareLink(SUPPORT_CAPTION, SUPPORT_LINK));
	String ERROR_UNKNOWN_PRODUCT_CONTACT_SUPPORT = String.format("You've requested a license for the product that is not supported or unknown.\nPlease contact %s for help.", HttpUtils.prepareLink(SUPPORT_CAPTION, SUPPORT_LINK));

	/**
	 * Takes the module first, then the error.
	 */
	String LOG_ERROR_ACQUIRE_LICENSE_FOR_MODULE_S_ERROR_S = "Failed to get the license for %s. Error: %s.";
	String ERROR_ACQUIRE_S_MODULE_LICENSE = "Unable to get a license for the %s module.";

	String ERROR_NO_LICENSE_FOUND = "There is no license found. Please verify the license server address.";
	String ERROR_LICENSE_IN_USE = "Your license seat is in use on another machine.";
	String ERROR_LICENSE_EXPIRED = "Your license has expired.\nPlease contact the Acme Support Team or your Sales Representative for an update.";
	String ERROR_CLIENT_TIME_DIFFERS = "The license subsystem has detected significant time change on your machine. Please correct time on your machine.";

	/**
	 * Login prompt whose wording tells the user that an empty email skips the check.
	 */
	String MSG_ENTER_LOGIN = "Logging in.\nEnter the email of your Acme or SwaggerHub account or leave it empty if you want to skip the check:";
	String MSG_ENTER_PASSWORD = "Enter the password:";

	String ERROR_INSTALL_LICENSE_KEY_REASON_S = "Failed to install the license key.\n\n%s";

	/**
	 * Takes the module name.
	 */
	String LOG_ERROR_FAILED_TO_GET_LICENSE_STATUS_FOR_MODULE_S = "Failed to get a license status for %s.";
	String LOG_ERROR_FLOATING_LICENSE_REQUIRED_FOR_VM = "Failed to get a license. Make sure you have a floating license available or contact your admin.";

	/**
	 * Takes the reason first, then the support link.
	 */
	String EXCEPTION_FAILED_PROCESS_KEY_FILE_REASON_S_CONTACT_SUPPORT_LINK_S = "An error occurred while processing the key data file.\n%s\nYour installation may be corrupted.\n\nPlease contact %s for help.";

	String ERROR_LICENSED_SESSION_EXPIRED = "Your locally stored license token has expired. Connect to the Acme license server for an updated license token.";
	/**
	 * Takes the moment the license starts, as text supplied by the caller.
	 */
	String ERROR_LICENSED_SESSION_IN_S_FUTURE = "Your license starts working only after %s.";
	String ERROR_PROCESSING_LICENSE_TOKEN = "An error occurred while processing the license data.";
	String EXCEPTION_TOKEN_IS_DISABLED = "The license is disabled on this computer.";
	/**
	 * Its placeholder fits one of the SIGNATURE_MISMATCH_REASON_ texts that follow. For example,
	 * the MAC address reason gives "The license cannot be used in this environment.\n The MAC
	 * address differs from the expected one."
	 */
	String ERROR_CLIENT_SIGNATURE_MISMATCH_REASON_S = "The license cannot be used in this environment.\n %s";
	String SIGNATURE_MISMATCH_REASON_UUID = "The machine ID differs from the expected one.";
	String SIGNATURE_MISMATCH_REASON_USER_NAME = "The user name differs from the expected one.";
	String SIGNATURE_MISMATCH_REASON_MAC_ADDRESS = "The MAC address differs from the expected one.";
	String SIGNATURE_MISMATCH_REASON_MACHINE_NAME = "The machine name differs from the expected one.";

	String EXCEPTION_INVALID_CLIENT_SIGNATURE_DATA = "The client signature data is invalid.";
	String EXCEPTION_INVALID_DESTINATION_DATA = "The license destination data is invalid.";
	/**
	 * Takes the name of the missing data item.
	 */
	String EXCEPTION_EMPTY_CLAIM_S = "The %s data is missing.";

	/**
	 * Load and import texts, each named by the key state that blocks the operation.
	 */
	String EXCEPTION_LOAD_LICENSE_KEY_IN_OPEN_STATE = "The license key has not been imported properly, or the license key storage is corrupted.";
	String EXCEPTION_LOAD_LICENSE_KEY_IN_CLOSED_STATE = "The license key has been exported back to the license server and cannot be used anymore.";
	String EXCEPTION_IMPORT_LICENSE_KEY_IN_CLOSED_STATE = "The license key has been exported back to the license server and cannot be imported.";
	String EXCEPTION_IMPORT_LICENSE_KEY_IN_USE_STATE = "The license key is already in use and cannot be imported.";

	/**
	 * Takes the module name; the other license texts that follow are used as they are.
	 */
	String ERROR_REFRESH_S_MODULE_LICENSE = "Unable to refresh the license for %s.";
	String ERROR_LICENSE_NO_LONGER_VALID = "Your license has expired.";
	String ERROR_LICENSE_TOKEN_VALIDATION_FAILED = "The License Server could not accept your license. Probably, the license was issued by another server.";
	String ERROR_LICENSE_LOCK_NOT_FOUND = "The license lock file was not found.";
	String ERROR_LICENSE_LOCK_REVOKED = "The license administrator has interrupted your license session to free the license seat.";
	String ERROR_LICENSE_ASSIGNMENT_REVOKED = "The license administrator has revoked your license.";

	String LOG_ERROR_EXECUTING_COMMAND = "An error occurred while executing the command.";

	/**
	 * Dialog titles and questions; the ASK_ texts are worded as yes-or-no questions.
	 */
	String TITLE_LOGIN_REQUIRED = "Login Required";
	String ASK_FOR_LOGIN = "Would you like to log in to proceed?";
	String ASK_FOR_LICENSE = "Would you like to try to acquire a license?";
	String TITLE_LICENSE_REQUIRED = "License Required";
	String ASK_FOR_START_TRIAL = "Would you like to start a trial?";
	/**
	 * Help descriptions for the command-line options whose short and long names SlmConsts defines.
	 */
	String ACCESS_KEY_CLI_OPTION_DESCRIPTION = "Specifies the license access key.";
	String USER_LOGIN_CLI_OPTION_DESCRIPTION = "Specifies the email of your Acme ID or SwaggerHub account.";
	String USER_PASSWORD_CLI_OPTION_DESCRIPTION = "Specifies the password of your Acme ID or SwaggerHub account.";
	String CLIENT_ID_OPTION_DESCRIPTION = "Specifies the license client id.";
	String CLIENT_SECRET_OPTION_DESCRIPTION = "Specifies the license client secret.";
	
	/**
	 * Discovery texts. The TRACE_ ones mark start and failure, and the _S ones take the rejected
	 * or unrecognised value. SlmConsts.getDiscoveryTimeoutMs formats the timeout text, so "abc"
	 * gives "License server discovery: Invalid timeout value 'abc' specified."
	 */
	String TRACE_SLM_DISCOVERY_STARTED = "The license server discovery started.";
	String TRACE_SLM_DISCOVERY_FAILED = "The license server discovery failed.";
	String ERROR_SLM_DISCOVERY = "An error occurred while discovering the license server.";
	String ERROR_SLM_DISCOVERY_INVALID_TIMEOUT_VALUE_S = "License server discovery: Invalid timeout value '%s' specified.";
	String ERROR_SLM_DISCOVERY_INVALID_PORT_VALUE_S = "License server discovery: Invalid port value '%s' specified.";
	String ERROR_SLM_DISCOVERY_SOCKET_CREATE_FAILED = "Failed to create the license server discovery socket.";
	String ERROR_SLM_DISCOVERY_PACKET_CREATE_FAILED = "Failed to create the license server discovery packet.";
	/**
	 * Take the received data or header text that could not be recognised.
	 */
	String ERROR_SLM_DISCOVERY_RESPONSE_DATA_UNKNOWN_FORMAT_S = "License server discovery: Unknown received data format '%s'.";
	String ERROR_SLM_DISCOVERY_RESPONSE_DATA_UNKNOWN_HEADER_S = "License server discovery: Unknown received data header '%s'.";
	String ERROR_SLM_DISCOVERY_RESPONSE_DATA_EMPTY_API_URL = "License server discovery: received API URL is empty.";
	String ERROR_SLM_DISCOVERY_RESPONSE_DATA_EMPTY_PORTAL_URL = "License server discovery: received Portal URL is empty.";
	String RELEASE_ON_PREM_LICENSE_FROM_ONLINE_PANEL = "Your current license is from a local license server. Do you want to release this license? \nNote: your license will be released on the local license server and can then be used on another machine.";
	String ERROR_INVALID_CLIENT_CREDENTIAL = "Token input is not matching for clientcredentials and may be invalid or expired.";

}
