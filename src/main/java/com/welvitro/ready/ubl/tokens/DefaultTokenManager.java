/*
 * Manages a user's authentication token and one license token per licensed module as a
 * process-wide singleton, and turns licensing failures into user prompts. The constructor wires
 * one auth dispatcher and a map of per-module license dispatchers, all sharing one fingerprint.
 * Acquiring or loading a license schedules periodic refreshes on a single background thread.
 * Refresh and acquire errors become BaseCommand objects that run one at a time on a separate
 * command thread, where dialogs are shown on the Swing thread. Logout and the JVM shutdown hook
 * both end in closeSession, which stops refreshes and releases or removes tokens.
 */
package com.welvitro.ready.ubl.tokens;

import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.XDialogs;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.ui.action.LicenseManagerAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.api.LicenseProvider;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ubl.UblConsts;
import com.welvitro.ready.ubl.UblLicenseManager;
import com.welvitro.ready.ubl.UblMessages;
import com.welvitro.ready.ubl.UblProduct;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.LicenseActivatedAlreadyException;
import com.welvitro.ready.ubl.exceptions.LicenseActivationFailedException;
import com.welvitro.ready.ubl.exceptions.LicenseAssignmentRevokedException;
import com.welvitro.ready.ubl.exceptions.LicenseExpiredException;
import com.welvitro.ready.ubl.exceptions.LicenseLockRevokedException;
import com.welvitro.ready.ubl.exceptions.LockFailedException;
import com.welvitro.ready.ubl.exceptions.LockNotFoundException;
import com.welvitro.ready.ubl.exceptions.NoLicenseFoundException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.exceptions.UnableStartTrialException;
import com.welvitro.ready.ubl.exceptions.UnableToAuthorizeException;
import com.welvitro.ready.ubl.exceptions.UnknownProductException;
import com.welvitro.ready.ubl.exceptions.UserExistsException;
import com.welvitro.ready.ubl.services.DefaultTrialLicenseService;
import com.welvitro.ready.ubl.services.DefaultUserService;
import com.welvitro.ready.ubl.services.TrialLicenseService;
import com.welvitro.ready.ubl.services.UserService;
import com.welvitro.ready.slm.ui.ResetPasswordDialog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTokenManager implements TokenManager {
	/**
	 * Thread name patterns; the %d is filled by the Guava thread factory, so threads show up as
	 * e.g. "token-manager-command-processor-0".
	 */
	private static final String licenseUpdaterThreadNameFormat = "token-manager-license-updater-%d";
	private static final String commandProcessorThreadNameFormat = "token-manager-command-processor-%d";
	private static final String shutdownHookThreadName = "token-manager-shutdown-hook";

	private static final Logger log = LoggerFactory.getLogger(UblConsts.LICENSE_LOG_NAME);
	/**
	 * Created lazily by getInstance and set back to null by the shutdown hook once the session is
	 * closed.
	 */
	private static DefaultTokenManager instance = null;
	/**
	 * Guards every access to commandFutures, so copying, checking and removing happen as whole
	 * steps against concurrent submits.
	 */
	private final Object lock = new Object();

	private final IdleCounter idleCounter;
	/**
	 * Rules that let callers silence specific acquire errors; checked only by
	 * AcquireLicenseErrorProcessor.
	 */
	private final EnumSet<NotificationRule> notificationRules = EnumSet.noneOf(NotificationRule.class);

	private List<LicensedModule> licensedModules;
	private ErrorEmulator errorEmulator;
	private AuthTokenDispatcher authTokenDispatcher;
	private UserProfileDispatcher userProfileDispatcher;
	/**
	 * Keyed by each dispatcher's module name; lookups elsewhere use
	 * LicensedModule.getModernName(), so a module is only found when the two names agree.
	 */
	private Map<String, LicenseTokenDispatcher> licenseTokenDispatchers;

	private ScheduledExecutorService updateExecutor;
	private ExecutorService commandExecutor;
	/**
	 * Futures of submitted commands; completed ones are removed only by
	 * processInitializationErrors.
	 */
	private Collection<Future<?>> commandFutures;
	/**
	 * Dispatchers that already have a refresh scheduled, so one dispatcher never gets two periodic
	 * runners; null when no update executor exists.
	 */
	private Set<LicenseTokenDispatcher> scheduledLicenseTokens;

	private DefaultTokenManager() {
		// Registered first so @Handler methods receive LicenseUpdatedMessage events; modules must
		// be loaded before createLicenseDispatchers, which iterates licensedModules.
		EventBus.getEventBus().register(this);
		loadLicensedModules();
		idleCounter = new IdleCounter();
		// The error emulator exists only when the system property ublEmulateApiError is set to a
		// non-empty value; otherwise the field stays null and dispatchers get none.
		if (StringUtils.hasContent(System.getProperty("ublEmulateApiError", ""))) {
			errorEmulator = new ErrorEmulator(idleCounter);
		}
		// The command executor exists before any dispatcher, so error handling can submit commands
		// at any later point.
		createCommandProcessor();
		createLicenseDispatchers();
		registerShutdownHook();
	}

	/**
	 * If using multi-threading, ensure only a single instance is created!
	 *
	 * @return reference to the instance
	 */
	public static TokenManager getInstance() {
		// The check and the assignment are not synchronized, so two threads calling this at the
		// same time can each build an instance.
		if (instance == null) {
			instance = new DefaultTokenManager();
		}
		return instance;
	}

	private void closeSession(boolean shutdown) {
		// On shutdown the command thread is stopped first, so no queued prompt runs while tokens
		// are being released.
		if (shutdown) {
			shutdownCommandProcessor();
		}
		stopLicenseUpdates();
		// Only a user logout, not JVM shutdown, tells each initialized license manager that its
		// license was lost.
		if (!shutdown) {
			notifyLicenseLost(LicenseLostMessage.Reason.USER_LOGOUT);
		}
		AuthToken token = authTokenDispatcher.getToken();
		if (token == null) {
			return;
		}
		// Temporary tokens, or any token at shutdown, are released; a normal token on logout is
		// removed instead, together with all module licenses.
		if (token.isTemporary() || shutdown) {
			releaseAllLicenses();
			authTokenDispatcher.releaseToken();
		} else {
			removeAllLicenses();
			authTokenDispatcher.removeToken();
		}
	}

	private void registerShutdownHook() {
		// The hook calls closeSession(true) on the live instance and then clears the static
		// reference, so a second run does nothing.
		Runtime.getRuntime().addShutdownHook(new Thread(shutdownHookThreadName) {
			@Override
			public void run() {
				if (instance != null) {
					instance.closeSession(true);
					instance = null;
				}
			}
		});
	}

	private void loadLicensedModules() {
		licensedModules = new ArrayList<>();
		List<LicensedModule> allLicensedModules = LicenseManagerServiceFactory.getInstance().getLicensedModules();
		for (LicensedModule module : allLicensedModules) {
			// Modules mapped to UblProduct.None take no part in token handling and get no
			// dispatcher.
			if (module.getUblProduct() == UblProduct.None) {
				continue;
			}
			licensedModules.add(module);
		}
	}

	private void createLicenseDispatchers() {
		ExternalDataTokenDispatcher externalDataDispatcher = new ExternalDataTokenDispatcher();
		// The external data token is acquired at once with no auth token, because the fingerprint
		// dispatcher is built from it.
		externalDataDispatcher.acquireToken(null);
		FingerprintTokenDispatcher fingerprintDispatcher = new FingerprintTokenDispatcher(externalDataDispatcher.getToken());

		userProfileDispatcher = new UserProfileDispatcher();
		// The same fingerprint dispatcher is handed to the auth dispatcher and to every license
		// dispatcher below.
		authTokenDispatcher = new DefaultAuthTokenDispatcher(fingerprintDispatcher, userProfileDispatcher, externalDataDispatcher);

		licenseTokenDispatchers = new HashMap<>();
		for (LicensedModule module : licensedModules) {
			int productId = module.getUblProductId();
			DefaultLicenseTokenDispatcher dispatcher =
					new DefaultLicenseTokenDispatcher(module, productId, fingerprintDispatcher, idleCounter);
			if (errorEmulator != null) {
				dispatcher.setErrorEmulator(errorEmulator);
			}
			String moduleName = dispatcher.getModuleName();
			// If two modules report the same module name, the later dispatcher replaces the
			// earlier one in the map.
			licenseTokenDispatchers.put(moduleName, dispatcher);
		}
	}

	private void releaseAllLicenses() {
		AuthToken authToken = authTokenDispatcher.getToken();
		if (authToken == null) {
			return;
		}
		for (LicenseTokenDispatcher dispatcher : licenseTokenDispatchers.values()) {
			// Passes consumed=false, unlike the public releaseLicense, which passes true.
			releaseLicenseToken(dispatcher, false);
		}
	}

	private void removeAllLicenses() {
		AuthToken authToken = authTokenDispatcher.getToken();
		// Runs even when the auth token is null; each dispatcher receives that null value.
		for (LicenseTokenDispatcher dispatcher : licenseTokenDispatchers.values()) {
			dispatcher.removeLicense(authToken);
		}
	}

	private void notifyLicenseLost(LicenseLostMessage.Reason reason) {
		for (LicenseTokenDispatcher dispatcher : licenseTokenDispatchers.values()) {
			expireLicense(dispatcher, reason);
		}
	}

	private void expireLicense(LicenseTokenDispatcher dispatcher, LicenseLostMessage.Reason reason) {
		// Expiration is delegated to the module's license manager and happens only for a UBL
		// manager whose license is initialized; other managers are left untouched.
		LicenseManagerService licenseManager =
				LicenseManagerServiceFactory.getInstance().getLicenseManager(dispatcher.getLicensedModule());
		if (licenseManager instanceof UblLicenseManager) {
			UblLicenseManager ublLicenseManager = (UblLicenseManager) licenseManager;
			if (ublLicenseManager.isUblLicenseInitialized()) {
				ublLicenseManager.runtimeExpiration(false, reason);
			}
		}
	}

	private void acquireLicenseToken(LicenseTokenDispatcher dispatcher) {
		AuthToken authToken = authTokenDispatcher.getToken();
		// Without a usable auth token nothing is attempted and no refresh is scheduled.
		if (authToken == null || authToken.isDisabled()) {
			return;
		}
		// Each catch hands the error to the processor, which shows dialogs or queues commands and
		// marks itself handled; every handler in it sets handled, so any caught error skips
		// scheduling below.
		AcquireLicenseErrorProcessor processor = new AcquireLicenseErrorProcessor(dispatcher);
		try {
			dispatcher.acquireToken(authToken);
		} catch (IOException e) {
			processor.handleIOException(e);
		} catch (InvalidAuthTokenException e) {
			processor.handleInvalidAuthToken(e);
		} catch (NoLicenseFoundException e) {
			processor.handleNoLicenseFound(e);
		} catch (LicenseExpiredException e) {
			processor.handleLicenseExpired(e);
		} catch (ExpiredLicenseTokenException e) {
			processor.handleExpiredLicenseToken(e);
		} catch (InvalidLicenseTokenException e) {
			processor.handleInvalidLicenseToken(e);
		} catch (LockFailedException e) {
			processor.handleLockFailed(e);
		}
		if (processor.isHandled()) {
			return;
		}
		// Reached only when acquireToken did not throw, so a refresh is scheduled only for a
		// successfully acquired token.
		scheduleLicenseUpdates(dispatcher);
	}

	private void scheduleLicenseUpdates(LicenseTokenDispatcher dispatcher) {
		// The executor and the set are created together and nulled together by stopLicenseUpdates,
		// so after a logout the next schedule call builds a fresh executor.
		if (scheduledLicenseTokens == null || updateExecutor == null) {
			createUpdateExecutor();
		}
		if (scheduledLicenseTokens.contains(dispatcher)) {
			return;
		}
		LicenseToken licenseToken = dispatcher.getToken();
		if (licenseToken == null) {
			return;
		}
		int pingInterval = licenseToken.getPingInterval();
		// A ping interval of -1 means no refresh; with e.g. 300, the first refresh runs 300
		// seconds after scheduling and each next one 300 seconds after the previous run ends.
		if (pingInterval != -1) {
			LicenseTokenUpdateRunner runner = new LicenseTokenUpdateRunner(dispatcher);
			updateExecutor.scheduleWithFixedDelay(runner, pingInterval, pingInterval, TimeUnit.SECONDS);
			scheduledLicenseTokens.add(dispatcher);
		}
	}

	/**
	 * consumed is passed straight to the dispatcher; I/O failures are dropped so that releasing
	 * continues for the remaining modules.
	 */
	private void releaseLicenseToken(LicenseTokenDispatcher dispatcher, boolean consumed) {
		AuthToken authToken = authTokenDispatcher.getToken();
		if (authToken == null) {
			return;
		}
		try {
			dispatcher.releaseLicense(authToken, consumed);
		} catch (IOException e) {
			// ignored
		}
	}

	/**
	 * With no usable auth token, the old one is released and a trial token for productId is
	 * requested; on failure a start-trial prompt is queued and false returned, otherwise the
	 * dispatcher's validity check decides.
	 */
	private boolean ensureValidToken(int productId) {
		AuthToken authToken = authTokenDispatcher.getToken();
		if (authToken == null || authToken.isDisabled()) {
			authTokenDispatcher.releaseToken();
			try {
				authTokenDispatcher.acquireTrialToken(productId);
			} catch (UnableToAuthorizeException | IOException e) {
				BaseCommand command = new PromptForStartTrialCommand("Unable to start a trial.", e.getMessage(), productId);
				submitCommand(command);
				return false;
			}
		}
		return authTokenDispatcher.isTokenValid(true);
	}

	private void createUpdateExecutor() {
		// A single thread runs all periodic refreshes, so runners for different modules never
		// overlap.
		updateExecutor = Executors.newSingleThreadScheduledExecutor(
				new ThreadFactoryBuilder().setNameFormat(licenseUpdaterThreadNameFormat).build());
		scheduledLicenseTokens = new HashSet<>();
	}

	private void stopLicenseUpdates() {
		if (updateExecutor != null) {
			// shutdown() lets an already running refresh finish but stops future scheduled runs.
			updateExecutor.shutdown();
			updateExecutor = null;
		}
		if (scheduledLicenseTokens != null) {
			scheduledLicenseTokens.clear();
			scheduledLicenseTokens = null;
		}
	}

	private void createCommandProcessor() {
		// One thread runs commands in submission order, so a queued login prompt finishes before a
		// command queued after it starts.
		commandExecutor = Executors.newSingleThreadExecutor(
				new ThreadFactoryBuilder().setNameFormat(commandProcessorThreadNameFormat).build());
		// The futures list is also wrapped as synchronized, but all access here still goes through
		// lock.
		commandFutures = Collections.synchronizedCollection(new ArrayList<Future<?>>());
	}

	private void shutdownCommandProcessor() {
		if (commandExecutor == null) {
			return;
		}
		commandExecutor.shutdown();
	}

	private void submitCommand(BaseCommand command) {
		Future<?> commandFuture = commandExecutor.submit(command);
		synchronized (lock) {
			commandFutures.add(commandFuture);
		}
	}

	private boolean hasPendingCommands() {
		synchronized (lock) {
			return !commandFutures.isEmpty();
		}
	}

	private Collection<Future<?>> copyPendingCommands() {
		synchronized (lock) {
			return new ArrayList<>(commandFutures);
		}
	}

	private void removeCommands(Collection<Future<?>> futures) {
		synchronized (lock) {
			commandFutures.removeAll(futures);
		}
	}

	private void refreshLicense(LicenseTokenDispatcher dispatcher) {
		try {
			// Used when another license provider updates a module; the current license is released
			// so it is fetched again later, and I/O errors are ignored.
			dispatcher.releaseLicense(authTokenDispatcher.getToken(), false);
		} catch (IOException e) {
			// ignored
		}
	}

	@Handler
	public void handleLicenseUpdated(LicenseUpdatedMessage message) {
		String licenseProviderName = message.getLicenseProviderName();
		// Updates published by the UBL provider are skipped; only updates from other providers
		// trigger a release here.
		if (LicenseProvider.UBL.getName().equals(licenseProviderName)) {
			return;
		}
		LicensedModule module = LicensedModule.getLicensedModuleForName(message.getLicensedModuleName());
		if (module == null) {
			return;
		}
		// A bundle update affects every module, so all dispatchers are released; any other module
		// releases only its own dispatcher, if one exists.
		if (module == LicensedModule.ReadyAPIBundle) {
			for (LicenseTokenDispatcher dispatcher : licenseTokenDispatchers.values()) {
				refreshLicense(dispatcher);
			}
		} else {
			String name = module.getModernName();
			if (licenseTokenDispatchers.containsKey(name)) {
				LicenseTokenDispatcher dispatcher = licenseTokenDispatchers.get(name);
				refreshLicense(dispatcher);
			}
		}
	}

	@Override
	public boolean hasStoredAuthToken() {
		return authTokenDispatcher.hasStoredToken();
	}

	@Override
	public boolean isTemporaryAccessUsed() {
		AuthToken token = authTokenDispatcher.getToken();
		if (token != null) {
			return token.isTemporary();
		}
		return false;
	}

	@Override
	public boolean activateTrialLicenses(String activationCode) {
		// A missing or empty activation code is treated as nothing to do and reports true.
		if (!StringUtils.hasContent(activationCode)) {
			return true;
		}
		// trial activation requires every licensed module to allow it
		boolean isTrialActivationAvailable = true;
		for (LicensedModule module : licensedModules) {
			if (!LicenseUtil.isTrialActivationAvailable(module)) {
				isTrialActivationAvailable = false;
				break;
			}
		}
		if (!isTrialActivationAvailable) {
			String message = UblMessages.ERROR_TRIAL_NOT_ALLOWED_CONTACT_SUPPORT;
			log.error(message);
			UISupport.getDialogs().showErrorMessage(message);
			return true;
		}
		ActivateTrialLicensesErrorProcessor processor = new ActivateTrialLicensesErrorProcessor();
		try {
			authTokenDispatcher.acquireTrialToken(activationCode);
		} catch (LicenseActivatedAlreadyException e) {
			processor.handleAlreadyActivated(e);
		} catch (UnknownProductException e) {
			processor.handleUnknownProduct(e);
		} catch (UserExistsException e) {
			processor.handleUserExists(e);
		} catch (IOException e) {
			processor.handleTrialIOException(e);
		} catch (UnableStartTrialException e) {
			processor.handleUnableStartTrial(e);
		}
		// Every caught error is marked handled; only an IOException yields false, all other errors
		// and success return true.
		if (processor.isHandled()) {
			return processor.getResult();
		}
		return true;
	}

	@Override
	public List<LicensedModule> activateTrialLicenses(List<LicensedModule> modules) {
		List<LicensedModule> activated = new ArrayList<>();
		int productId;
		// Several modules are activated under the bundle product id, e.g. three modules use
		// UblProduct.Bundle's id, while a single module uses its own id; an empty list returns at
		// once without touching tokens.
		if (modules.size() > 1) {
			productId = UblProduct.Bundle.getId();
		} else if (modules.size() == 1) {
			productId = modules.get(0).getUblProductId();
		} else {
			return activated;
		}
		if (!ensureValidToken(productId)) {
			return activated;
		}
		TrialLicenseService trialLicenseService = new DefaultTrialLicenseService();
		for (LicensedModule module : modules) {
			// Modules whose trial is not allowed are reported and skipped; the rest are still
			// tried.
			if (!LicenseUtil.isTrialActivationAvailable(module)) {
				String message = String.format(
						"The Trial license for %s could not be installed.\nThis might be due to the earlier use of the Trial or" +
								" Pro license.\nPlease contact %s for help.\n%s",
						module.getModernName(), HttpUtils.prepareLink("SmartBear Support", "https://support.welvitro.com"),
						LicenseUtil.getTrialSupportLink(module));
				log.error(message);
				UISupport.getDialogs().showErrorMessage(message);
				continue;
			}
			int productId1 = module.getUblProductId();
			String moduleName = module.getModernName();
			try {
				// The product version reported by the license manager factory goes with each
				// activation request.
				trialLicenseService.activateLicense(productId1,
						LicenseManagerServiceFactory.getInstance().getProductInfo().getVersion(),
						authTokenDispatcher.getToken());
			} catch (LicenseActivationFailedException | IOException e) {
				String exceptionMessage = e.getMessage();
				String message = String.format("Failed to install the license for %s.\n\n%s.", moduleName, exceptionMessage);
				log.error(message);
				UISupport.getDialogs().showErrorMessage(message);
				continue;
			} catch (LicenseActivatedAlreadyException e) {
				//The license is already activated, suppressing it.
			}
			activated.add(module);
		}
		return activated;
	}

	@Override
	public void login(boolean promptOnFailure, boolean forceLogin) {
		try {
			AuthToken authToken = authTokenDispatcher.getToken();
			// A new token is requested only when there is none or it is disabled or consumed; a
			// usable token is kept as it is.
			if (authToken == null || authToken.isDisabled() || authToken.isConsumed()) {
				authTokenDispatcher.acquireToken(forceLogin);
				UserProfile currentUser = getCurrentUser();
				if (currentUser != null) {
					log.info(String.format("%s has logged in.", currentUser.getUserName()));
				}
			}
		} catch (UnableToAuthorizeException | IOException e) {
			// On failure the token is released so no half-acquired state remains; the login prompt
			// is queued only when the caller asks for it.
			authTokenDispatcher.releaseToken();
			if (promptOnFailure) {
				BaseCommand command = new PromptForLoginCommand("Unable to log in.", e.getMessage());
				submitCommand(command);
			}
		}
	}

	@Override
	public void logout() {
		AuthToken authToken = authTokenDispatcher.getToken();
		if (authToken != null) {
			UserProfile currentUser = getCurrentUser();
			if (currentUser != null) {
				log.info(String.format("%s has logged out.", currentUser.getUserName()));
			}
			// Temporary access parameters are cleared so that loadLicense no longer returns null
			// for every module after this logout.
			if (authToken.isTemporary()) {
				LicenseBootstrap.getTemporaryAccessParams().clear();
			}
		}
		closeSession(false);
	}

	@Override
	public UserProfile getCurrentUser() {
		return userProfileDispatcher.getToken();
	}

	@Override
	public void changePassword() {
		XDialogs dialogs = UISupport.getDialogs();
		AuthToken authToken = authTokenDispatcher.getToken();
		if (authToken == null || authToken.isDisabled()) {
			dialogs.showErrorMessage("You have to be logged in before the password change.");
			return;
		}
		ResetPasswordDialog resetDialog = new ResetPasswordDialog();
		// The dialog is shown with setVisible and its fields are read right after, so both
		// passwords must be non-empty to continue; an empty field, e.g. after cancelling, ends the
		// method silently.
		resetDialog.setVisible(true);
		String newPassword = resetDialog.getNewPassword();
		String oldPassword = resetDialog.getOldPassword();
		if (!StringUtils.isNullOrEmpty(newPassword) && !StringUtils.isNullOrEmpty(oldPassword)) {
			UserService userService = new DefaultUserService();
			try {
				userService.changePassword(authToken, oldPassword, newPassword);
			} catch (IOException | TokenException e) {
				dialogs.showErrorMessage("Unable to change the password.");
				return;
			}
			String message = "Your password was changed successfully.";
			dialogs.showInfoMessage(message);
		}
	}

	@Override
	public void resetPassword() {
		XDialogs dialogs = UISupport.getDialogs();
		AuthToken authToken = authTokenDispatcher.getToken();
		if (authToken == null || authToken.isDisabled()) {
			dialogs.showErrorMessage("You have to be logged in before the password reset.");
			return;
		}
		String message = "Continue with current password reset?";
		// Nothing is sent unless the user confirms the reset dialog.
		if (dialogs.confirm(message, "Reset Password")) {
			UserService userService = new DefaultUserService();
			try {
				userService.resetPassword(authToken);
			} catch (IOException | TokenException e) {
				dialogs.showErrorMessage("Unable to reset the password.");
				return;
			}
			dialogs.showInfoMessage("Your password was reset successfully.\nCheck your e-mail for instructions.");
		}
	}

	@Override
	public License getLicense(LicensedModule licensedModule) {
		if (licensedModule == null) {
			return null;
		}
		String moduleName = licensedModule.getModernName();
		if (!licenseTokenDispatchers.containsKey(moduleName)) {
			return null;
		}
		LicenseTokenDispatcher dispatcher = licenseTokenDispatchers.get(moduleName);
		LicenseToken licenseToken = dispatcher.getToken();
		// A missing or disabled license token yields null; a token whose license cannot be read
		// also yields null, logged at debug level.
		if (licenseToken == null || licenseToken.isDisabled()) {
			return null;
		}
		License license = null;
		try {
			license = licenseToken.getLicense();
		} catch (InvalidLicenseTokenException e) {
			log.debug(e.getMessage(), e);
		}
		return license;
	}

	@Override
	public License loadLicense(LicensedModule licensedModule) {
		if (licensedModule == null) {
			return null;
		}
		// While temporary access parameters are specified, no stored license is loaded and null is
		// returned.
		if (LicenseBootstrap.getTemporaryAccessParams().isSpecified()) {
			return null;
		}
		String moduleName = licensedModule.getModernName();
		if (!licenseTokenDispatchers.containsKey(moduleName)) {
			return null;
		}
		LicenseTokenDispatcher dispatcher = licenseTokenDispatchers.get(moduleName);
		// The stored token is loaded first; refreshes are scheduled only if it produced a readable
		// license.
		dispatcher.loadToken();
		License license = getLicense(licensedModule);
		if (license != null) {
			scheduleLicenseUpdates(dispatcher);
		}
		return license;
	}

	@Override
	public License acquireLicense(LicensedModule licensedModule) {
		if (licensedModule == null) {
			return null;
		}
		String moduleName = licensedModule.getModernName();
		if (!licenseTokenDispatchers.containsKey(moduleName)) {
			return null;
		}
		LicenseTokenDispatcher dispatcher = licenseTokenDispatchers.get(moduleName);
		// Errors are turned into dialogs or queued commands inside acquireLicenseToken, so this
		// returns null rather than throwing when acquisition fails.
		acquireLicenseToken(dispatcher);
		return getLicense(licensedModule);
	}

	@Override
	public void releaseLicense(LicensedModule licensedModule, boolean reset) {
		// licensedModule must not be null here; the reset argument is not used, and the release is
		// always marked consumed.
		String moduleName = licensedModule.getModernName();
		if (licenseTokenDispatchers.containsKey(moduleName)) {
			LicenseTokenDispatcher dispatcher = licenseTokenDispatchers.get(moduleName);
			releaseLicenseToken(dispatcher, true);
		}
	}

	@Override
	public void enableLicense(LicensedModule licensedModule) {
		AuthToken authToken = authTokenDispatcher.getToken();
		if (authToken == null) {
			return;
		}
		String moduleName = licensedModule.getModernName();
		if (licenseTokenDispatchers.containsKey(moduleName)) {
			LicenseTokenDispatcher dispatcher = licenseTokenDispatchers.get(moduleName);
			LicenseToken licenseToken = dispatcher.getToken();
			// Only a present but disabled license token is removed; enabled or missing tokens are
			// left as they are.
			if (licenseToken != null && licenseToken.isDisabled()) {
				dispatcher.removeLicense(authToken);
			}
		}
	}

	@Override
	public void addNotificationRule(NotificationRule rule) {
		notificationRules.add(rule);
	}

	@Override
	public void removeNotificationRule(NotificationRule rule) {
		notificationRules.remove(rule);
	}

	@Override
	public void processInitializationErrors() {
		// Loops until every queued command has finished, removing finished futures each round;
		// commands queued by running commands are added to the list too, so the loop also waits
		// for them.
		while (hasPendingCommands()) {
			Collection<Future<?>> doneCommands = new ArrayList<>();
			Collection<Future<?>> copy = copyPendingCommands();
			for (Future<?> future : copy) {
				if (future.isDone()) {
					doneCommands.add(future);
				}
			}
			removeCommands(doneCommands);
		}
		AuthToken authToken = authTokenDispatcher.getToken();
		// A disabled auth token left after the commands ran is removed, so the next login starts
		// without it.
		if (authToken != null && authToken.isDisabled()) {
			authTokenDispatcher.removeToken();
		}
	}

	@Override
	public int getMinHoursTillExpiration() {
		int hours = Integer.MAX_VALUE;
		Date now = new Date();
		for (LicenseTokenDispatcher dispatcher : licenseTokenDispatchers.values()) {
			LicenseToken licenseToken = dispatcher.getToken();
			if (licenseToken == null) {
				continue;
			}
			Date date = licenseToken.getExpirationDate();
			// Whole hours are truncated, e.g. 5,400,000 ms (90 minutes) gives 1; an expiration
			// less than an hour in the past also gives 0 and counts, while older expirations give
			// a negative value and are skipped.
			int diff = (int) ((date.getTime() - now.getTime()) / (1000 * 60 * 60));
			if (diff < 0) {
				continue;
			}
			hours = Math.min(hours, diff);
		}
		// If no token has a usable expiration date, the result is 0 rather than Integer.MAX_VALUE.
		return hours == Integer.MAX_VALUE ? 0 : hours;
	}

	@Override
	public void scheduleLicenseCheck() {
		CheckLicensesCommand command = new CheckLicensesCommand();
		submitCommand(command);
	}

	/**
	 * Base for all queued work; message, reason and question feed the dialogs built by the
	 * subclasses.
	 */
	private abstract class BaseCommand implements Runnable {
		protected final String message;
		protected final String reason;
		protected final String question;

		BaseCommand(String message, String reason, String question) {
			this.message = message;
			this.reason = reason;
			this.question = question;
		}

		BaseCommand(String message, String reason) {
			this(message, reason, "");
		}

		BaseCommand() {
			this("", "");
		}

		@Override
		public final void run() {
			try {
				execute();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		public abstract void execute() throws InvocationTargetException, InterruptedException;

		/**
		 * Used when the user declines a prompt: login is disabled, periodic refreshes stop, and a
		 * license check runs with this command's message.
		 */
		void disableLoginAndRecheck() {
			authTokenDispatcher.disableLogin();
			stopLicenseUpdates();
			LicenseManagerServiceFactory.getInstance().checkLicenses(message);
		}
	}

	/**
	 * Collects the outcome of one failed call; handled tells the caller to stop normal processing,
	 * and result carries a return value where a caller uses one.
	 */
	private class BaseErrorProcessor<T> {
		final String message;
		final XDialogs dialogs = UISupport.getDialogs();
		boolean handled = false;
		/**
		 * Null until a handler sets it, so getResult must only be read after isHandled is true.
		 */
		T result;

		BaseErrorProcessor(String message) {
			this.message = message;
		}

		void showError(String exceptionMessage) {
			// Dialogs put the processor's headline, a blank line, then the exception text.
			String fullMessage = String.format("%s\n\n%s", message, exceptionMessage);
			dialogs.showErrorMessage(fullMessage);
		}

		void logDebug(String exceptionMessage) {
			String fullMessage = String.format("%s\n%s\n", message, exceptionMessage);
			log.debug(fullMessage);
		}

		boolean confirmLogin(String exceptionMessage) {
			String fullMessage = String.format("%s\n\n%s\n\n%s", message, exceptionMessage,
					"Would you like to log in to proceed?");
			return dialogs.confirm(fullMessage, "Login Required");
		}

		void promptLogin(String exceptionMessage) {
			BaseCommand promptLogin = new PromptForLoginCommand(message, exceptionMessage);
			submitCommand(promptLogin);
		}

		void retryLogin() {
			try {
				// A successful refresh also resets each dispatcher's invalid-auth counter.
				authTokenDispatcher.refreshToken(true);
				for (LicenseTokenDispatcher dispatcher : licenseTokenDispatchers.values()) {
					dispatcher.resetInvalidAuthTokenCounter();
				}
			} catch (UnableToAuthorizeException | IOException e1) {
				dialogs.showErrorMessage(String.format("%s\n\n%s", message, e1.getMessage()));
			}
		}

		void promptAcquireLicense(LicenseTokenDispatcher dispatcher,
								  LicenseLostMessage.Reason reason, String exceptionMessage) {
			// The acquire prompt is queued rather than shown, so it runs on the command thread
			// after earlier commands.
			BaseCommand promptCommand = new PromptForAcquireLicenseCommand(dispatcher, reason, message, exceptionMessage,
					"Would you like to try to acquire a license?");
			submitCommand(promptCommand);
		}

		boolean isHandled() {
			return handled;
		}

		T getResult() {
			return result;
		}
	}

	private class ActivateTrialLicensesErrorProcessor extends BaseErrorProcessor<Boolean> {

		ActivateTrialLicensesErrorProcessor() {
			super("Unable to activate the trial license.");
		}

		private void applyTokenState() {
			AuthToken authToken = authTokenDispatcher.getToken();
			if (authToken == null || authToken.isDisabled()) {
				handled = true;
				result = true;
			} else {
				handled = false;
			}
		}

		void handleAlreadyActivated(LicenseActivatedAlreadyException exc) {
			String exceptionMessage = exc.getMessage();
			logDebug(exceptionMessage);
			showError(exceptionMessage);
			handled = true;
			result = true;
		}

		void handleUnknownProduct(UnknownProductException exc) {
			String exceptionMessage = exc.getMessage();
			logDebug(exceptionMessage);
			showError(exceptionMessage);
			handled = true;
			result = true;
		}

		void handleUnableStartTrial(UnableStartTrialException exc) {
			String exceptionMessage = exc.getMessage();
			logDebug(exceptionMessage);
			// This error is only logged at debug level, with no dialog, yet still counts as
			// handled with result true.
			handled = true;
			result = true;
		}

		void handleUserExists(UserExistsException exc) {
			String exceptionMessage = exc.getMessage();
			logDebug(exceptionMessage);
			dialogs.showInfoMessage(
					"It looks like you have an account already.\nPlease use your SmartBear ID or SwaggerHub credentials in order to proceed.",
					"Activate Trial License"
			);
			handled = true;
			result = true;
		}

		void handleTrialIOException(IOException exc) {
			String exceptionMessage = exc.getMessage();
			logDebug(exceptionMessage);
			handled = true;
			// The only handler that makes activateTrialLicenses return false.
			result = false;
		}
	}

	/**
	 * Queued to retry acquireLicenseToken on the command thread; a failure there may queue further
	 * commands.
	 */
	private class AcquireLicenseTokenCommand extends DefaultTokenManager.BaseCommand {
		private final LicenseTokenDispatcher dispatcher;

		AcquireLicenseTokenCommand(LicenseTokenDispatcher dispatcher) {
			super("", "");
			this.dispatcher = dispatcher;
		}

		@Override
		public void execute() {
			acquireLicenseToken(dispatcher);
		}
	}

	private class AcquireLicenseErrorProcessor extends BaseErrorProcessor<Void> {
		private final LicenseTokenDispatcher dispatcher;

		AcquireLicenseErrorProcessor(LicenseTokenDispatcher dispatcher) {
			// The module name from the dispatcher is put into every dialog headline this processor
			// shows.
			super(String.format("Unable to acquire a license for the %s module.", dispatcher.getModuleName()));
			this.dispatcher = dispatcher;
		}

		private void retryAcquireLicense() {
			BaseCommand acquireLicenseCommand = new AcquireLicenseTokenCommand(dispatcher);
			submitCommand(acquireLicenseCommand);
		}

		void handleIOException(IOException exc) {
			String exceptionMessage = exc.getMessage();
			logDebug(exceptionMessage);
			showError(exceptionMessage);
			handled = true;
		}

		void handleInvalidAuthToken(InvalidAuthTokenException exc) {
			String exceptionMessage = exc.getMessage();
			logDebug(exceptionMessage);
			// The login prompt is queued before the retry, so on the single command thread the
			// retry runs only after the prompt has finished.
			promptLogin(exceptionMessage);
			retryAcquireLicense();
			handled = true;
		}

		void handleInvalidLicenseToken(InvalidLicenseTokenException exc) {
			String exceptionMessage = exc.getMessage();
			LicenseLostMessage.Reason reason = exc.getReasonType();
			logDebug(exceptionMessage);
			promptAcquireLicense(dispatcher, reason, exceptionMessage);
			handled = true;
		}

		void handleExpiredLicenseToken(ExpiredLicenseTokenException exc) {
			String exceptionMessage = exc.getMessage();
			LicenseLostMessage.Reason reason = exc.getReasonType();
			logDebug(exceptionMessage);
			promptAcquireLicense(dispatcher, reason, exceptionMessage);
			handled = true;
		}

		void handleNoLicenseFound(NoLicenseFoundException exc) {
			String exceptionMessage = exc.getMessage();
			logDebug(exceptionMessage);
			// Marked handled before the rule check, so even a silenced error stops the caller from
			// scheduling refreshes.
			handled = true;
			if (notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_NO_LICENSE_FOUND)) {
				return;
			}
			showError(exceptionMessage);
			// When not silenced, a full license check is queued after the error dialog.
			scheduleLicenseCheck();
		}

		void handleLockFailed(LockFailedException exc) {
			String exceptionMessage = exc.getMessage();
			LicenseLostMessage.Reason reason = exc.getReasonType();
			logDebug(exceptionMessage);
			promptAcquireLicense(dispatcher, reason, exceptionMessage);
			handled = true;
		}

		void handleLicenseExpired(LicenseExpiredException exc) {
			String exceptionMessage = exc.getMessage();
			LicenseLostMessage.Reason reason = exc.getReasonType();
			logDebug(exceptionMessage);
			// Marked handled before the rule check; when not silenced, the license is expired
			// through a queued command after the error dialog.
			handled = true;
			if (notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_EXPIRED)) {
				return;
			}
			showError(exceptionMessage);
			BaseCommand expirationCommand = new PerformLicenseExpirationCommand(dispatcher, reason);
			submitCommand(expirationCommand);
		}
	}

	private class PerformLicenseExpirationCommand extends DefaultTokenManager.BaseCommand {
		private final LicenseTokenDispatcher dispatcher;
		private final LicenseLostMessage.Reason reason;

		PerformLicenseExpirationCommand(LicenseTokenDispatcher dispatcher, LicenseLostMessage.Reason reason) {
			this.dispatcher = dispatcher;
			this.reason = reason;
		}

		@Override
		public void execute() {
			// The expiration is skipped if the token has become valid again by the time this
			// command runs.
			if (dispatcher.isTokenValid(true)) {
				return;
			}
			expireLicense(dispatcher, reason);
		}
	}

	private class PromptForAcquireLicenseCommand extends DefaultTokenManager.BaseCommand {
		private final LicenseTokenDispatcher dispatcher;
		private final LicenseLostMessage.Reason reason;

		PromptForAcquireLicenseCommand(LicenseTokenDispatcher dispatcher, LicenseLostMessage.Reason reason,
									   String message, String exceptionMessage, String question) {
			super(message, exceptionMessage, question);
			this.dispatcher = dispatcher;
			this.reason = reason;
		}

		@Override
		public void execute() throws InvocationTargetException, InterruptedException {
			if (dispatcher.isTokenValid(true)) {
				return;
			}
			// Without a main frame no dialog can be shown, so the command does nothing.
			if (UISupport.getMainFrame() == null) {
				return;
			}
			// While the license manager window is open, the error is shown and the license expired
			// directly instead of asking.
			if (LicenseManagerAction.isLicenseManagerOpened()) {
				UISupport.getDialogs().showErrorMessage(String.format("%s\n\n%s", message, reason));
				expireLicense(dispatcher, reason);
				return;
			}
			// A one-element array carries the confirm result out of the lambda run on the Swing
			// thread; invokeAndWait blocks until it is set.
			final boolean[] confirmed = new boolean[1];
			SwingUtilities.invokeAndWait(() -> {
				String fullMessage = String.format("%s\n\n%s\n\n%s", message, reason, question);
				confirmed[0] = UISupport.getDialogs().confirm(fullMessage, "License Required");
			});
			if (confirmed[0]) {
				// Yes retries the acquire on the command thread; No queues a license check
				// instead.
				acquireLicenseToken(dispatcher);
			} else {
				scheduleLicenseCheck();
			}
		}
	}

	/**
	 * Scheduled per dispatcher on the update thread; refresh errors are only logged here and
	 * turned into commands, so prompts run on the command thread.
	 */
	private class LicenseTokenUpdateRunner implements Runnable {
		private final LicenseTokenDispatcher dispatcher;
		private final String unableToRefreshMessage;

		private LicenseTokenUpdateRunner(LicenseTokenDispatcher dispatcher) {
			this.dispatcher = dispatcher;
			unableToRefreshMessage = String.format(
					"Unable to refresh the license for the %s module.", dispatcher.getModuleName());
		}

		void logRefreshFailure(String exceptionMessage) {
			log.debug(String.format("%s\n%s\n", unableToRefreshMessage, exceptionMessage));
		}

		@Override
		public void run() {
			AuthToken authToken = authTokenDispatcher.getToken();
			// Without an auth token the refresh is skipped for this round and tried again at the
			// next interval.
			if (authToken == null) {
				return;
			}
			try {
				dispatcher.refreshToken(authToken);
			} catch (InvalidAuthTokenException exc) {
				String exceptionMessage = exc.getMessage();
				logRefreshFailure(exceptionMessage);
				BaseCommand refreshCommand = new PromptForLoginCommand(unableToRefreshMessage, exceptionMessage);
				submitCommand(refreshCommand);
			} catch (InvalidLicenseTokenException | ExpiredLicenseTokenException | LicenseLockRevokedException |
					LicenseAssignmentRevokedException exc) {
				String exceptionMessage = exc.getMessage();
				LicenseLostMessage.Reason reason = exc.getReasonType();
				logRefreshFailure(exceptionMessage);
				BaseCommand acquireCommand = new DefaultTokenManager.PromptForAcquireLicenseCommand(
						dispatcher, reason, unableToRefreshMessage, exceptionMessage, "Would you like to try to acquire a license?");
				submitCommand(acquireCommand);
			} catch (LockNotFoundException exc) {
				String exceptionMessage = exc.getMessage();
				logRefreshFailure(exceptionMessage);
				// A missing lock leads to a fresh acquire without asking the user.
				BaseCommand acquireCommand = new DefaultTokenManager.AcquireLicenseTokenCommand(dispatcher);
				submitCommand(acquireCommand);
			}
		}
	}

	private class CheckLicensesCommand extends DefaultTokenManager.BaseCommand {

		@Override
		public void execute() {
			// Runs the factory's license check with an empty message.
			LicenseManagerServiceFactory.getInstance().checkLicenses("");
		}
	}

	private class PromptForLoginCommand extends DefaultTokenManager.BaseCommand {

		PromptForLoginCommand(String message, String reason) {
			super(message, reason);
		}

		@Override
		public void execute() throws InvocationTargetException, InterruptedException {
			// If the token has become valid since the prompt was queued, no dialog is shown.
			if (authTokenDispatcher.isTokenValid(true)) {
				return;
			}
			SwingUtilities.invokeAndWait(() -> {
				String messageFull = String.format("%s\n\n%s\n\n%s", message, reason, "Would you like to log in to proceed?");
				if (UISupport.getDialogs().confirm(messageFull, "Login Required")) {
					try {
						// Runs on the Swing thread inside invokeAndWait; any failure queues a new
						// login prompt with the new error, so the user is asked again until login
						// succeeds or they decline.
						authTokenDispatcher.refreshToken(true);
						for (LicenseTokenDispatcher dispatcher : licenseTokenDispatchers.values()) {
							dispatcher.resetInvalidAuthTokenCounter();
						}
					} catch (Exception e) {
						submitCommand(new PromptForLoginCommand(message, e.getMessage()));
					}
				} else {
					disableLoginAndRecheck();
				}
			});
		}
	}

	private class PromptForStartTrialCommand extends BaseCommand {
		private final int productId;

		PromptForStartTrialCommand(String message, String reason, int productId) {
			super(message, reason);
			this.productId = productId;
		}

		@Override
		public void execute() throws InvocationTargetException, InterruptedException {
			// Skips the dialog when a valid token already exists by the time this runs.
			if (authTokenDispatcher.isTokenValid(true)) {
				return;
			}
			SwingUtilities.invokeAndWait(() -> {
				String fullMessage = String.format("%s\n\n%s\n\n%s", message, reason,
						"Would you like to start a trial now?");
				if (UISupport.getDialogs().confirm(fullMessage, "Login Required")) {
					try {
						// A failed trial start queues another trial prompt with the new error;
						// declining disables login and rechecks licenses.
						authTokenDispatcher.acquireTrialToken(productId);
					} catch (Exception e) {
						submitCommand(new PromptForStartTrialCommand(message, e.getMessage(), productId));
					}
				} else {
					disableLoginAndRecheck();
				}
			});
		}
	}
}
