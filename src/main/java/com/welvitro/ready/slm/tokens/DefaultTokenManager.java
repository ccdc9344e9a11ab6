/*
 * Coordinates license-management tokens as a lazily created singleton: it builds auth, user
 * profile and fingerprint dispatchers plus a map of license token dispatchers looked up by each
 * module's modern name. Construction loads stored licenses and, for dispatchers holding a valid
 * license, schedules periodic refreshes on one background thread. Acquire and trial-activation
 * failures go through inner error processors, and refresh failures through the refresh task; both
 * log and queue follow-up commands on the shared command processor, and notification rules mute
 * some acquire reactions. Logout, shutdown and restart stop the refresh executor; restart then
 * rebuilds the license dispatchers and reinitializes the license managers.
 */
package com.welvitro.ready.slm.tokens;

import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.XDialogs;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.api.LicenseProvider;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.slm.SlmConsts;
import com.welvitro.ready.slm.SlmLicenseManager;
import com.welvitro.ready.slm.SlmMessages;
import com.welvitro.ready.slm.SlmProduct;
import com.welvitro.ready.slm.commands.AcquireLicenseTokenCommand;
import com.welvitro.ready.slm.commands.PerformLicenseExpirationCommand;
import com.welvitro.ready.slm.commands.PromptForAcquireLicenseCommand;
import com.welvitro.ready.slm.commands.PromptForLoginAndAcquireLicenseCommand;
import com.welvitro.ready.slm.commands.PromptForLoginCommand;
import com.welvitro.ready.slm.commands.PromptForStartTrialCommand;
import com.welvitro.ready.ubl.exceptions.BaseLicenseLostException;
import com.welvitro.ready.ubl.tokens.IdleCounter;
import com.welvitro.ready.ubl.tokens.TokenDispatcher;
import com.welvitro.ready.slm.exceptions.CorruptedTokenVerifierException;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.LicenseActivatedAlreadyException;
import com.welvitro.ready.ubl.exceptions.LicenseActivationFailedException;
import com.welvitro.ready.ubl.exceptions.LicenseAssignmentRevokedException;
import com.welvitro.ready.ubl.exceptions.LicenseExpiredException;
import com.welvitro.ready.slm.exceptions.LicenseInUseException;
import com.welvitro.ready.ubl.exceptions.LicenseLockRevokedException;
import com.welvitro.ready.ubl.exceptions.LockNotFoundException;
import com.welvitro.ready.ubl.exceptions.NoLicenseFoundException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.exceptions.UnableStartTrialException;
import com.welvitro.ready.ubl.exceptions.UnableToAuthorizeException;
import com.welvitro.ready.slm.exceptions.UnexpectedLicenseServerErrorException;
import com.welvitro.ready.ubl.exceptions.UnknownProductException;
import com.welvitro.ready.ubl.exceptions.UserExistsException;
import com.welvitro.ready.slm.services.BaseService;
import com.welvitro.ready.slm.services.DefaultLicenseKeyService;
import com.welvitro.ready.slm.services.DefaultLicenseTokenService;
import com.welvitro.ready.slm.services.DefaultTrialLicenseService;
import com.welvitro.ready.slm.services.DefaultUserService;
import com.welvitro.ready.slm.services.LicenseKeyService;
import com.welvitro.ready.slm.services.LicenseTokenService;
import com.welvitro.ready.slm.services.TrialLicenseService;
import com.welvitro.ready.slm.services.UserService;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.slm.tokens.auth.AuthTokenDispatcher;
import com.welvitro.ready.slm.tokens.auth.DefaultAuthTokenDispatcher;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;
import com.welvitro.ready.slm.tokens.external.ExternalDataTokenDispatcher;
import com.welvitro.ready.slm.tokens.license.License;
import com.welvitro.ready.slm.tokens.license.LicenseStatusInformation;
import com.welvitro.ready.slm.tokens.license.LicenseToken;
import com.welvitro.ready.slm.tokens.license.LicenseTokenDispatcher;
import com.welvitro.ready.slm.tokens.license.LicenseTokenDispatcherFactory;
import com.welvitro.ready.slm.tokens.user.UserProfile;
import com.welvitro.ready.slm.tokens.user.UserProfileDispatcher;
import com.welvitro.ready.slm.tools.SlmAuthenticator;
import com.welvitro.ready.slm.tools.SlmCommandProcessor;
import com.welvitro.ready.slm.tools.SlmCore;
import com.welvitro.ready.slm.tools.SlmLicenses;
import com.welvitro.ready.slm.tools.SlmNotifier;
import com.welvitro.ready.slm.tools.SlmTrialActivator;
import com.welvitro.ready.slm.ui.ResetPasswordDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTokenManager implements SlmAuthenticator, SlmCore, SlmLicenses, SlmNotifier, SlmTrialActivator {
    /**
     * Guava's ThreadFactoryBuilder fills %d with a counter starting at 0, so the refresh thread is
     * named token-manager-license-updater-0; a new factory is built on every startUpdateExecutor
     * call, so the counter starts over after each stop.
     */
    private static final String threadNameFormat = "token-manager-license-updater-%d";

    private static final Logger log = LoggerFactory.getLogger(SlmConsts.LICENSE_LOG_NAME);

    /**
     * Volatile so the unsynchronized first check in getInstance cannot see a reference to a partly
     * constructed manager published by another thread.
     */
    private static volatile DefaultTokenManager instance = null;

    /**
     * Monitor used only by acquireLicense, so concurrent acquisitions, including their calls to
     * scheduleLicenseUpdates, run one after another.
     */
    private final Object lock = new Object();

    /**
     * Obtained once from the bootstrap tools factory; prompts, re-acquisitions and license checks
     * are queued here rather than run inline, so LicenseTokenUpdateRunner, which runs on the
     * refresh thread, opens no dialog itself.
     */
    private final SlmCommandProcessor commandProcessor;
    private final IdleCounter idleCounter;
    /**
     * Active suppressions read by AcquireLicenseErrorProcessor; an empty set means every acquire
     * failure gets its follow-up dialog or command. Being an EnumSet it holds each rule at most
     * once, so one removeNotificationRule undoes any number of adds.
     */
    private final EnumSet<NotificationRule> notificationRules = EnumSet.noneOf(NotificationRule.class);

    private AuthTokenDispatcher authTokenDispatcher;
    private UserProfileDispatcher userProfileDispatcher;
    private FingerprintTokenDispatcher fingerprintTokenDispatcher;

    /**
     * Every lookup in this class finds a module's dispatcher by LicensedModule.getModernName();
     * createLicenseDispatchers replaces the whole map.
     */
    private Map<String, LicenseTokenDispatcher> tokenDispatchers;

    /**
     * Created together with scheduledDispatchers in startUpdateExecutor and set back to null with
     * it in stopUpdateExecutor; scheduleLicenseUpdates recreates both when either is null.
     */
    private ScheduledExecutorService updateExecutor;
    /**
     * Dispatchers that already have a periodic refresh task, so each gets at most one task per
     * executor lifetime; a dispatcher with no token or a ping interval of -2 is not added.
     */
    private Set<LicenseTokenDispatcher> scheduledDispatchers;

    /**
     * Every module reported by the license service except those whose SLM product is None; it also
     * drives the per-module queries in getLicenseStatuses.
     */
    private List<LicensedModule> licensedModules;

    /**
     * Stays null unless the slmEmulateApiError system property has content; it is handed to the
     * dispatcher factory together with the idle counter.
     */
    private ErrorEmulator errorEmulator;

    /**
     * The order matters: licensedModules and the idle counter must exist before initDispatchers
     * passes them to the factory, and commandProcessor must be assigned before it too, because
     * loading stored licenses can already queue acquire commands. Registering with the event bus
     * first lets handleLicenseUpdated receive messages from then on.
     */
    private DefaultTokenManager() {
        EventBus.getEventBus().register(this);
        loadLicensedModules();
        idleCounter = new IdleCounter();
        // Defaults to an empty string, so an absent property and an empty one both leave
        // errorEmulator null.
        String slmEmulateApiError = System.getProperty("slmEmulateApiError", "");
        if (StringUtils.hasContent(slmEmulateApiError)) {
            errorEmulator = new ErrorEmulator(idleCounter);
        }
        commandProcessor = LicenseBootstrap.getSlmToolsFactory().getCommandProcessor();
        initDispatchers();
    }

    /**
     * Double-checked locking: the second null test inside the class lock stops two threads that
     * both saw null from each constructing a manager, so event bus registration and token loading
     * happen once.
     */
    public static DefaultTokenManager getInstance() {
        if (instance == null) {
            synchronized (DefaultTokenManager.class) {
                if (instance == null) {
                    instance = new DefaultTokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the list from scratch; modules with SlmProduct.None are left out and so never reach
     * the dispatcher factory or getLicenseStatuses.
     */
    private void loadLicensedModules() {
        licensedModules = new ArrayList<>();
        for (LicensedModule licensedModule : LicenseBootstrap.getLicenseService().getLicensedModules()) {
            if (licensedModule.getSlmProduct() == SlmProduct.None) {
                continue;
            }
            licensedModules.add(licensedModule);
        }
    }

    /**
     * Each dispatcher feeds the next: the external data token is acquired up front, with no auth
     * token, because the fingerprint dispatcher is built from it, and the fingerprint and user
     * profile dispatchers are then handed to the auth dispatcher. The license dispatcher factory
     * must be created with the fingerprint dispatcher before createLicenseDispatchers calls
     * getInstance on it.
     */
    private void initDispatchers() {
        ExternalDataTokenDispatcher externalDataTokenDispatcher = new ExternalDataTokenDispatcher();
        externalDataTokenDispatcher.acquireToken(null);
        fingerprintTokenDispatcher = new FingerprintTokenDispatcher(externalDataTokenDispatcher.getToken());
        userProfileDispatcher = new UserProfileDispatcher();
        authTokenDispatcher = new DefaultAuthTokenDispatcher(fingerprintTokenDispatcher, userProfileDispatcher, externalDataTokenDispatcher);
        LicenseTokenDispatcherFactory.createInstance(fingerprintTokenDispatcher);
        createLicenseDispatchers();
    }

    /**
     * Also called by restart, where it discards the old dispatcher map and reloads stored licenses
     * into fresh dispatchers.
     */
    private void createLicenseDispatchers() {
        tokenDispatchers = LicenseTokenDispatcherFactory.getInstance().createDispatchers(licensedModules, idleCounter, errorEmulator);
        loadStoredLicenses();
    }

    /**
     * When temporary access parameters are specified nothing is loaded from storage and no refresh
     * is scheduled here; otherwise every dispatcher is refreshed from its stored token.
     */
    private void loadStoredLicenses() {
        if (LicenseBootstrap.getTemporaryAccessParams().isSpecified()) {
            return;
        }
        for (LicenseTokenDispatcher dispatcher : tokenDispatchers.values()) {
            refreshLicenseToken(dispatcher);
        }
    }

    /**
     * Used by an emergency shutdown or one with a temporary auth token; each release is non-silent
     * and its boolean result is dropped.
     */
    private void releaseAllLicenses() {
        for (LicenseTokenDispatcher dispatcher : tokenDispatchers.values()) {
            releaseDispatcherLicense(dispatcher, false);
        }
    }

    /**
     * Only generic-token dispatchers lose their license; other dispatcher types keep theirs. The
     * auth token can be null here, since shutdown calls this when no token exists.
     */
    private void removeGenericLicenses() {
        AuthToken authToken = authTokenDispatcher.getToken();
        for (LicenseTokenDispatcher dispatcher : tokenDispatchers.values()) {
            if (dispatcher.getType() == LicenseTokenDispatcher.LicenseTokenDispatcherType.GENERIC_TOKEN_DISPATCHER) {
                dispatcher.removeLicense(authToken);
            }
        }
    }

    /**
     * Loads the stored token with the current auth token, then branches on getValidLicense. With a
     * valid license it schedules refreshes that reacquire rather than prompt on an invalid or
     * expired refresh, and on the command line also acquires a fresh token right away, swallowing
     * any error. Without one, an indeterminate stored token gets an acquire command queued; a
     * missing or plainly invalid token is left alone.
     */
    private void refreshLicenseToken(LicenseTokenDispatcher dispatcher) {
        AuthToken authToken = authTokenDispatcher.getToken();
        dispatcher.loadToken(authToken);
        if (getValidLicense(dispatcher) != null) {
            scheduleLicenseUpdates(dispatcher, true);
            if (RuntimeEnvironment.isCommandLine()) {
                try {
                    dispatcher.acquireToken(authToken);
                } catch (Exception ignored) {
                }
            }
        } else {
            LicenseToken licenseToken = dispatcher.getToken();
            if (licenseToken != null && licenseToken.isIndeterminate()) {
                commandProcessor.scheduleCommand(new AcquireLicenseTokenCommand(dispatcher.getLicensedModule(), false));
            }
        }
    }

    /**
     * Returns null in three cases: no token, a token failing isTokenValid(true), or a token whose
     * getLicense throws InvalidLicenseTokenException, which is logged only at debug level.
     * getLicense and refreshLicenseToken both rely on this rule.
     */
    private License getValidLicense(LicenseTokenDispatcher dispatcher) {
        LicenseToken licenseToken = dispatcher.getToken();
        if (licenseToken == null) {
            return null;
        }
        if (!dispatcher.isTokenValid(true)) {
            return null;
        }
        License result = null;
        try {
            result = licenseToken.getLicense();
        } catch (InvalidLicenseTokenException e) {
            log.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * failOnAuthError becomes the runner's acquireOnFailure flag. The delay is the token's ping
     * interval in seconds, and with a fixed delay an interval of 300 means the first refresh 300
     * seconds from now and each later one 300 seconds after the previous run ends, so a slow
     * server call pushes the next run back instead of stacking runs.
     */
    private void scheduleLicenseUpdates(LicenseTokenDispatcher dispatcher, boolean failOnAuthError) {
        // Either field being null means the executor was never started or was stopped by
        // stopUpdateExecutor, so both are recreated.
        if (scheduledDispatchers == null || updateExecutor == null) {
            startUpdateExecutor();
        }

        // Prevents a second task for the same dispatcher, for example when acquireLicense succeeds
        // for a module whose stored license was already scheduled at startup.
        if (scheduledDispatchers.contains(dispatcher)) {
            return;
        }

        // Without a token there is no ping interval to read, and the dispatcher is not recorded,
        // so a later call after a successful acquire can still schedule it.
        LicenseToken licenseToken = dispatcher.getToken();
        if (licenseToken == null) {
            return;
        }

        int pingInterval = licenseToken.getPingInterval();
        if (pingInterval == -1) {
            pingInterval = 60; //use default value
        }

        // -2 means no periodic refresh
        if (pingInterval == -2) {
            return;
        }

        LicenseTokenUpdateRunner licenseTokenUpdateRunner = new LicenseTokenUpdateRunner(dispatcher, failOnAuthError);
        updateExecutor.scheduleWithFixedDelay(licenseTokenUpdateRunner, pingInterval, pingInterval, TimeUnit.SECONDS);
        scheduledDispatchers.add(dispatcher);
    }

    /**
     * Returns the dispatcher's own answer, but an IOException while releasing is reported as true,
     * the same value releaseLicense gives for a module without a dispatcher.
     */
    private boolean releaseDispatcherLicense(LicenseTokenDispatcher dispatcher, boolean silent) {
        try {
            AuthToken authToken = (AuthToken) authTokenDispatcher.getToken();
            return dispatcher.releaseLicense(authToken, silent);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * A trial token is requested only when there is no auth token at all, after releasing the
     * dispatcher; an existing token is kept and merely validated. On authorization or I/O failure
     * a start-trial prompt carrying the error text is queued and false is returned without
     * validating.
     */
    private boolean ensureTrialToken(int productId) {
        AuthToken authToken = (AuthToken) authTokenDispatcher.getToken();
        if (authToken == null) {
            authTokenDispatcher.releaseToken();
            try {
                authTokenDispatcher.acquireTrialToken(productId);
            } catch (UnableToAuthorizeException | IOException e) {
                PromptForStartTrialCommand promptForStartTrialCommand = new PromptForStartTrialCommand("Unable to start the trial.", e.getMessage(), productId, authTokenDispatcher);
                commandProcessor.scheduleCommand(promptForStartTrialCommand);
                return false;
            }
        }
        return authTokenDispatcher.isTokenValid(true);
    }

    /**
     * A single worker thread means refresh tasks of all dispatchers run one after another, never
     * in parallel; the set is recreated alongside so the two stay in step.
     */
    private void startUpdateExecutor() {
        updateExecutor = Executors.newSingleThreadScheduledExecutor(
                new ThreadFactoryBuilder().setNameFormat(threadNameFormat).build());
        scheduledDispatchers = new HashSet<LicenseTokenDispatcher>();
    }

    /**
     * shutdown lets a refresh already running finish, while under the executor's default policy
     * the periodic tasks are not run again; nulling both fields makes the next
     * scheduleLicenseUpdates start a new executor with no dispatchers recorded.
     */
    private void stopUpdateExecutor() {
        if (updateExecutor != null) {
            updateExecutor.shutdown();
            updateExecutor = null;
        }

        if (scheduledDispatchers != null) {
            scheduledDispatchers.clear();
            scheduledDispatchers = null;
        }
    }

    /**
     * Non-silent release whose result is ignored and whose IOException is swallowed; used by the
     * license-updated handler, which has no caller to report to.
     */
    private void releaseLicenseQuietly(LicenseTokenDispatcher licenseTokenDispatcher) {
        try {
            AuthToken authToken = (AuthToken) authTokenDispatcher.getToken();
            licenseTokenDispatcher.releaseLicense(authToken, false);
        } catch (IOException ignored) {
        }
    }

    /**
     * Reacts only to license updates from providers other than SLM, and ignores a module name that
     * resolves to no LicensedModule. The bundle module releases the license of every dispatcher;
     * any other module releases only its own dispatcher's, when one exists.
     */
    @Handler
    public void handleLicenseUpdated(final LicenseUpdatedMessage message) {
        String providerName = message.getLicenseProviderName();
        if (LicenseProvider.SLM.getName().equals(providerName)) {
            return;
        }
        LicensedModule licensedModule = LicensedModule.getLicensedModuleForName(message.getLicensedModuleName());
        if (licensedModule == null) {
            return;
        }
        if (licensedModule == LicensedModule.ReadyAPIBundle) {
            for (LicenseTokenDispatcher licenseTokenDispatcher : tokenDispatchers.values()) {
                releaseLicenseQuietly(licenseTokenDispatcher);
            }
        } else {
            String licensedModuleName = licensedModule.getModernName();
            if (tokenDispatchers.containsKey(licensedModuleName)) {
                LicenseTokenDispatcher licenseTokenDispatcher = tokenDispatchers.get(licensedModuleName);
                releaseLicenseQuietly(licenseTokenDispatcher);
            }
        }
    }

    @Override
    public boolean hasStoredAuthToken() {
        return authTokenDispatcher.hasStoredToken();
    }

    @Override
    public boolean isAuthTokenValid() {
        return authTokenDispatcher.isTokenValid(true);
    }

    @Override
    public boolean isTemporaryAccessUsed() {
        AuthToken authToken = authTokenDispatcher.getToken();
        if (authToken != null && authToken.isTemporary()) {
            return true;
        }
        return false;
    }

    /**
     * An indeterminate auth token never triggers an acquire; its stored error is shown through a
     * queued login prompt instead. Authorization or I/O failures while acquiring also become a
     * queued login prompt rather than an exception.
     */
    @Override
    public void login(boolean forceReacquire) {
        AuthToken authToken = authTokenDispatcher.getToken();
        if (authToken != null && authToken.isIndeterminate()) {
            PromptForLoginCommand promptForLoginCommand = new PromptForLoginCommand("Unable to log in to SmartBear License Management.", authToken.getIndeterminateStateError(), authTokenDispatcher);
            commandProcessor.scheduleCommand(promptForLoginCommand);
        } else {
            try {
                // Without forceReacquire the ternary yields true and skips isTokenValid, so only a
                // null token leads to acquisition; with forceReacquire an existing but invalid
                // token is reacquired too.
                boolean isValid = forceReacquire ? authTokenDispatcher.isTokenValid(true) : true;
                if (authToken == null || !isValid)
                    authTokenDispatcher.acquireToken(forceReacquire);
            } catch (UnableToAuthorizeException | IOException e) {
                PromptForLoginCommand promptForLoginCommand = new PromptForLoginCommand("Unable to log in to SmartBear License Management.", e.getMessage(), authTokenDispatcher);
                commandProcessor.scheduleCommand(promptForLoginCommand);
            }
        }
    }

    /**
     * Logs the display name when a profile can be found, which may refresh the profile through
     * getCurrentUser, and clears temporary access parameters for a temporary token before the
     * non-emergency shutdown, which reports every module as lost with USER_LOGOUT.
     */
    @Override
    public void logout() {
        AuthToken authToken = authTokenDispatcher.getToken();
        if (authToken != null) {
            UserProfile userProfile = getCurrentUser();
            if (userProfile != null) {
                log.info(String.format("%s has logged out.", userProfile.getDisplayName()));
            }

            if (authToken.isTemporary()) {
                LicenseBootstrap.getTemporaryAccessParams().clear();
            }
        }
        shutdown(false);
    }

    /**
     * Returns the cached profile when present; otherwise refreshes with the current auth token,
     * setting shouldLoadOnly when BaseService reports connection issues, and returns whatever the
     * dispatcher then holds, which can still be null.
     */
    @Override
    public UserProfile getCurrentUser() {
        UserProfile result = userProfileDispatcher.getToken();
        if (result == null) {
            AuthToken authToken = (AuthToken) authTokenDispatcher.getToken();
            UserProfileDispatcher.Params params = new UserProfileDispatcher.Params();
            params.setAuthToken(authToken);
            params.setShouldLoadOnly(BaseService.hasConnectionIssues());
            userProfileDispatcher.refreshToken(params);
            result = userProfileDispatcher.getToken();
        }
        return result;
    }

    /**
     * Requires an auth token. Both passwords are read once setVisible returns, and if either is
     * null or empty nothing is sent and no message is shown; any I/O or token failure shows a
     * generic error without details.
     */
    @Override
    public void changePassword() {
        XDialogs dialogs = UISupport.getDialogs();

        AuthToken authToken = authTokenDispatcher.getToken();
        if (authToken == null) {
            dialogs.showErrorMessage("You have to be logged in to change the password.");
            return;
        }

        ResetPasswordDialog resetPasswordDialog = new ResetPasswordDialog();
        resetPasswordDialog.setVisible(true);

        String newPassword = resetPasswordDialog.getNewPassword();
        String oldPassword = resetPasswordDialog.getOldPassword();
        if (StringUtils.isNullOrEmpty(newPassword) || StringUtils.isNullOrEmpty(oldPassword)) {
            return;
        }

        UserService userService = new DefaultUserService();
        try {
            userService.changePassword(authToken, oldPassword, newPassword);
        } catch (IOException | TokenException e) {
            dialogs.showErrorMessage("Unable to change the password.");
            return;
        }

        dialogs.showInfoMessage("Your password has been changed successfully.");
    }

    /**
     * Needs an auth token and a confirmed dialog before calling the user service; on failure only
     * a generic error is shown and the success message is skipped.
     */
    @Override
    public void resetPassword() {
        XDialogs dialogs = UISupport.getDialogs();

        AuthToken authToken = authTokenDispatcher.getToken();
        if (authToken == null) {
            dialogs.showErrorMessage("You have to be logged in to reset the password.");
            return;
        }

        String question = "Do you want to reset your password?";
        String title = "Reset Password";
        if (!dialogs.confirm(question, title)) {
            return;
        }

        UserService userService = new DefaultUserService();
        try {
            userService.resetPassword(authToken);
        } catch (IOException | TokenException e) {
            dialogs.showErrorMessage("Unable to reset the password.");
            return;
        }

        dialogs.showInfoMessage("Your password has been reset successfully.\nCheck your mailbox for further instructions.");
    }

    /**
     * The refresh executor is stopped before the dispatcher map is replaced, and the command
     * processor is restarted only when it is a CommandProcessorController. License managers are
     * then reinitialized with IGNORE_ACQUIRE_LICENSE_ERRORS active, so acquire failures during
     * that step are logged without prompts or queued retries; the finally block removes the rule
     * even if initialization throws.
     */
    @Override
    public void restart() {
        stopUpdateExecutor();
        if (commandProcessor instanceof CommandProcessorController) {
            CommandProcessorController controller = (CommandProcessorController) commandProcessor;
            controller.restart();
        }
        createLicenseDispatchers();
        addNotificationRule(NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS);
        try {
            LicenseBootstrap.initializeSlmLicenseManagers(true);
        } finally {
            removeNotificationRule(NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS);
        }
    }

    /**
     * Chooses what to give up by the auth token: with none, only generic licenses are removed;
     * with a temporary token or in an emergency, every license and then the auth token are
     * released; otherwise generic licenses and then the auth token are removed. An emergency also
     * shuts the command processor down first when it is a CommandProcessorController.
     */
    @Override
    public void shutdown(boolean emergency) {
        if (emergency && commandProcessor instanceof CommandProcessorController) {
            CommandProcessorController controller = (CommandProcessorController) commandProcessor;
            controller.shutdown();
        }
        stopUpdateExecutor();

        AuthToken authToken = authTokenDispatcher.getToken();
        if (authToken == null) {
            removeGenericLicenses();
        } else if (authToken.isTemporary() || emergency) {
            // Licenses go before the auth token because each release reads the current auth token
            // from authTokenDispatcher.
            releaseAllLicenses();
            authTokenDispatcher.releaseToken();
        } else {
            removeGenericLicenses();
            authTokenDispatcher.removeToken();
        }

        // Only a normal shutdown reports every module as lost and then queues one license check;
        // an emergency skips both.
        if (!emergency) {
            for (LicenseTokenDispatcher dispatcher : tokenDispatchers.values()) {
                notifyAboutLicenseLost(dispatcher.getLicensedModule(), LicenseLostMessage.Reason.USER_LOGOUT);
            }
            commandProcessor.scheduleLicenseCheck();
        }
    }

    /**
     * Returns true only when the trial token is acquired with this download key. An empty key
     * returns false and leaves the key alone; unavailable trial activation clears the key.
     */
    @Override
    public boolean activateTrialLicenses(String downloadKey) {
        if (!StringUtils.hasContent(downloadKey)) {
            return false;
        }

        if (!LicenseUtil.isTrialActivationAvailable(LicensedModule.SoapUIPro)) {
            String message = SlmMessages.ERROR_TRIAL_NOT_ALLOWED_CONTACT_SUPPORT;
            log.error(message);
            UISupport.getDialogs().showErrorMessage(message);
            LicenseBootstrap.clearDownloadKey();
            return false;
        }

        ActivateTrialLicensesErrorProcessor errorProcessor = new ActivateTrialLicensesErrorProcessor();
        try {
            authTokenDispatcher.acquireTrialToken(downloadKey);
        } catch (LicenseActivatedAlreadyException e) {
            errorProcessor.handleAlreadyActivated(e);
        } catch (UnknownProductException e) {
            errorProcessor.handleUnknownProduct(e);
        } catch (UserExistsException e) {
            errorProcessor.handleUserExists(e);
        } catch (IOException e) {
            errorProcessor.handleIOError(e);
        } catch (UnableStartTrialException e) {
            errorProcessor.handleTrialStartFailure(e);
        }

        // After a failure the key is kept only when the processor's result says so, and only an
        // I/O error sets it, so a network problem leaves the key for a later attempt while every
        // other caught failure discards it.
        if (errorProcessor.hasFailed()) {
            // Never null here: the processor sets result to false in its constructor and only
            // handleIOError changes it, to true.
            Boolean keepDownloadKey = errorProcessor.getResult();
            if (!keepDownloadKey) {
                LicenseBootstrap.clearDownloadKey();
            }
            log.debug("Unable to activate the trial account");
            return false;
        }

        log.debug("The trial account is successfully activated");
        LicenseBootstrap.clearDownloadKey();
        return true;
    }

    /**
     * Picks the product id for the trial token: more than one module uses the bundle id, exactly
     * one uses that module's own id, and an empty list returns an empty result at once. For
     * example two modules request a bundle trial token and are then activated one by one. Modules
     * without trial availability or whose activation fails get an error dialog and are skipped, so
     * the result can be shorter than the input.
     */
    @Override
    public List<LicensedModule> activateTrialLicenses(List<LicensedModule> licensedModules) {
        List<LicensedModule> result = new ArrayList<>();

        int productId;
        if (licensedModules.size() > 1) {
            productId = SlmProduct.Bundle.getId();
        } else if (licensedModules.size() == 1) {
            productId = licensedModules.get(0).getSlmProductId();
        } else {
            return result;
        }

        if (!ensureTrialToken(productId)) {
            return result;
        }

        TrialLicenseService trialLicenseService = new DefaultTrialLicenseService();
        for (LicensedModule licensedModule : licensedModules) {
            if (!LicenseUtil.isTrialActivationAvailable(licensedModule)) {
                String message = String.format("Unable to activate the trial license for %s.\n" +
                                "Our records say that you might have used a trial or commercial license earlier.\n" +
                                "Please contact %s for help.\n" +
                                "%s",
                        licensedModule.getModernName(), HttpUtils.prepareLink("SmartBear Support", "https://support.welvitro.com"), LicenseUtil.getTrialSupportLink(licensedModule));
                log.error(message);
                UISupport.getDialogs().showErrorMessage(message);
                continue;
            }

            int slmProductId = licensedModule.getSlmProductId();
            String productName = licensedModule.getModernName();
            try {
                trialLicenseService.activateLicense(slmProductId,
                        LicenseBootstrap.getLicenseService().getProductInfo().getVersion(), authTokenDispatcher.getToken());
            } catch (IOException | LicenseActivationFailedException e) {
                String details = e.getMessage();
                String message = String.format("Failed to get a trial license for %s.\n\n%s.", productName, details);
                log.error(message);
                UISupport.getDialogs().showErrorMessage(message);
                continue;
            } catch (LicenseActivatedAlreadyException e) {
                // an already activated license counts as acquired
            }

            result.add(licensedModule);
        }

        return result;
    }

    /**
     * True if any dispatcher has a stored token, whether or not that token is valid; false for an
     * empty map.
     */
    @Override
    public boolean hasStoredLicenseTokens() {
        return tokenDispatchers.values().stream().anyMatch(TokenDispatcher::hasStoredToken);
    }

    /**
     * Null for a null module or one without a dispatcher; otherwise the license only when
     * getValidLicense accepts the token.
     */
    @Override
    public License getLicense(LicensedModule licensedModule) {
        if (licensedModule == null) {
            return null;
        }

        String licensedModuleName = licensedModule.getModernName();
        if (!tokenDispatchers.containsKey(licensedModuleName)) {
            return null;
        }

        LicenseTokenDispatcher licenseTokenDispatcher = tokenDispatchers.get(licensedModuleName);
        return getValidLicense(licenseTokenDispatcher);
    }

    /**
     * Silently ignores a null module, one without a dispatcher, and a dispatcher whose license is
     * locked. Any handled failure returns before notification or scheduling; on success the
     * refresh task is scheduled with acquireOnFailure false, so a later invalid or expired refresh
     * prompts the user instead of reacquiring silently.
     */
    @Override
    public void acquireLicense(LicensedModule licensedModule, boolean notify) {
        if (licensedModule == null) {
            return;
        }

        String licensedModuleName = licensedModule.getModernName();
        if (!tokenDispatchers.containsKey(licensedModuleName)) {
            return;
        }

        synchronized (lock) {
            LicenseTokenDispatcher licenseTokenDispatcher = tokenDispatchers.get(licensedModuleName);
            if (licenseTokenDispatcher.isLicenseLocked()) {
                return;
            }

            AcquireLicenseErrorProcessor errorProcessor = new AcquireLicenseErrorProcessor(licenseTokenDispatcher);
            try {
                AuthToken authToken = (AuthToken) authTokenDispatcher.getToken();
                licenseTokenDispatcher.acquireToken(authToken);
            } catch (CorruptedTokenVerifierException e) {
                errorProcessor.handleCorruptedToken(e);
            } catch (IOException e) {
                errorProcessor.handleIOError(e);
            } catch (InvalidAuthTokenException e) {
                errorProcessor.handleInvalidAuthToken(e);
            } catch (NoLicenseFoundException e) {
                errorProcessor.handleNoLicenseFound(e);
            } catch (LicenseExpiredException e) {
                errorProcessor.handleLicenseExpired(e);
            } catch (ExpiredLicenseTokenException e) {
                errorProcessor.handleExpiredLicenseToken(e);
            } catch (InvalidLicenseTokenException e) {
                errorProcessor.handleInvalidLicenseToken(e);
            } catch (LicenseInUseException e) {
                errorProcessor.handleLicenseInUse(e);
            } catch (UnexpectedLicenseServerErrorException e) {
                errorProcessor.handleServerError(e);
            }

            if (errorProcessor.hasFailed()) {
                return;
            }

            if (notify) {
                notifyAboutLicenseAcquired(licenseTokenDispatcher.getLicensedModule());
            }

            scheduleLicenseUpdates(licenseTokenDispatcher, false);
        }
    }

    /**
     * A module without a dispatcher counts as released and returns true; otherwise the result
     * comes from releaseDispatcherLicense.
     */
    @Override
    public boolean releaseLicense(LicensedModule licensedModule, boolean silent) {
        String licensedModuleName = licensedModule.getModernName();
        if (tokenDispatchers.containsKey(licensedModuleName)) {
            LicenseTokenDispatcher dispatcher = tokenDispatchers.get(licensedModuleName);
            return releaseDispatcherLicense(dispatcher, silent);
        }
        return true;
    }

    /**
     * Acts only with an auth token and only on a dispatcher whose token is present and disabled,
     * removing that license with the auth token; unknown modules and enabled or missing tokens are
     * left unchanged.
     */
    @Override
    public void enableLicense(LicensedModule licensedModule) {
        AuthToken authToken = authTokenDispatcher.getToken();
        if (authToken == null) {
            return;
        }

        String licensedModuleName = licensedModule.getModernName();
        if (tokenDispatchers.containsKey(licensedModuleName)) {
            LicenseTokenDispatcher dispatcher = tokenDispatchers.get(licensedModuleName);
            LicenseToken licenseToken = dispatcher.getToken();
            if (licenseToken != null && licenseToken.isDisabled()) {
                dispatcher.removeLicense(authToken);
            }
        }
    }

    /**
     * A key reported as installed triggers restart so dispatchers and license managers are
     * rebuilt; false does nothing. Invalid, corrupted or expired key errors are logged and shown
     * with their message.
     */
    @Override
    public void acquireLicenseKey() {
        LicenseKeyService licenseKeyService = new DefaultLicenseKeyService(fingerprintTokenDispatcher);
        try {
            boolean hasLicense = licenseKeyService.acquireLicenseKey();
            if (hasLicense) {
                restart();
            }
        } catch (InvalidLicenseTokenException | CorruptedTokenVerifierException | ExpiredLicenseTokenException e) {
            String message = String.format("Failed to install the license key.\n\n%s", e.getMessage());
            log.error(message);
            UISupport.getDialogs().showErrorMessage(message);
        }
    }

    /**
     * Counts any present token that is not disabled; validity, indeterminate state and expiration
     * date are not checked, unlike getValidLicense.
     */
    @Override
    public boolean hasAtLeastOneValidLicense() {
        for (LicenseTokenDispatcher dispatcher : tokenDispatchers.values()) {
            LicenseToken licenseToken = dispatcher.getToken();
            if (licenseToken != null && !licenseToken.isDisabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whole hours to the nearest expiration among tokens that are present, enabled and not
     * indeterminate. With no qualifying token the MAX_VALUE sentinel turns into 0, so 0 means both
     * none and under an hour.
     */
    @Override
    public int getMinHoursTillExpiration() {
        int result = Integer.MAX_VALUE;
        Date currentDate = new Date();
        for (LicenseTokenDispatcher dispatcher : tokenDispatchers.values()) {
            LicenseToken licenseToken = dispatcher.getToken();
            if (licenseToken != null && !licenseToken.isDisabled() && !(licenseToken.isIndeterminate())) {
                // The division truncates toward zero: 90 minutes ahead gives 5,400,000 / 3,600,000
                // = 1, and 30 minutes past gives -1,800,000 / 3,600,000 = 0, which is kept; only
                // expirations at least an hour past are skipped below.
                int hours = (int) ((licenseToken.getExpirationDate().getTime() - currentDate.getTime()) / (1000 * 60 * 60));
                if (hours < 0) {
                    continue;
                }
                result = Math.min(result, hours);
            }
        }
        return result == Integer.MAX_VALUE ? 0 : result;
    }

    /**
     * Without an auth token the result is an empty map. Otherwise each licensed module is queried
     * by its SLM product id; an auth or I/O failure is logged and replaced by a default status for
     * that product, so every module gets an entry, and modules sharing a product id keep the last
     * one queried.
     */
    @Override
    public Map<Integer, LicenseStatusInformation> getLicenseStatuses() {
        AuthToken authToken = authTokenDispatcher.getToken();
        if (authToken == null) {
            return new HashMap<>();
        }
        Map<Integer, LicenseStatusInformation> result = new HashMap<>();
        LicenseTokenService licenseTokenService = new DefaultLicenseTokenService();
        for (LicensedModule licensedModule : licensedModules) {
            int productID = licensedModule.getSlmProductId();
            LicenseStatusInformation statusInformation;
            try {
                statusInformation = licenseTokenService.getLicenseStatusInformation(productID, authToken);
            } catch (InvalidAuthTokenException | IOException e) {
                String message = String.format("Failed to get a license status for %s.", licensedModule.getModernName());
                BaseService.logErrorWithExceptionAsReason(log, message, e);
                statusInformation = new LicenseStatusInformation(licensedModule.getSlmProduct());
            }
            result.put(productID, statusInformation);
        }
        return result;
    }

    /**
     * Rules take effect on the next AcquireLicenseErrorProcessor handler call; adding a rule
     * already present changes nothing.
     */
    @Override
    public void addNotificationRule(NotificationRule notificationRule) {
        notificationRules.add(notificationRule);
    }

    @Override
    public void removeNotificationRule(NotificationRule notificationRule) {
        notificationRules.remove(notificationRule);
    }

    /**
     * Only a manager that is a SlmLicenseManager with an initialized SLM license is told, through
     * runtimeExpiration(false, reason); any other manager is ignored.
     */
    @Override
    public void notifyAboutLicenseLost(LicensedModule licensedModule, LicenseLostMessage.Reason reason) {
        if (LicenseBootstrap.getLicenseService().getLicenseManager(licensedModule) instanceof SlmLicenseManager manager
                && manager.isSlmLicenseInitialized()) {
            manager.runtimeExpiration(false, reason);
        }
    }

    /**
     * The manager is notified even with a null license, which happens when the dispatcher has no
     * token or getLicense throws InvalidLicenseTokenException; only a missing dispatcher or a
     * manager of another type skips the call.
     */
    @Override
    public void notifyAboutLicenseAcquired(LicensedModule acquiredModule) {
        if (LicenseBootstrap.getLicenseService().getLicenseManager(acquiredModule) instanceof SlmLicenseManager manager) {
            String licensedModuleName = acquiredModule.getModernName();
            if (!tokenDispatchers.containsKey(licensedModuleName)) {
                return;
            }
            LicenseTokenDispatcher tokenDispatcher = tokenDispatchers.get(licensedModuleName);
            LicenseToken licenseToken = tokenDispatcher.getToken();
            License license = null;
            if (licenseToken != null) {
                try {
                    license = licenseToken.getLicense();
                } catch (InvalidLicenseTokenException ignored) {
                }
            }
            manager.notifyOfSlmLicenseAcquired(license);
        }
    }

    /**
     * Periodic refresh task for one dispatcher, run on the single refresh thread. acquireOnFailure
     * is true for licenses loaded from storage and false for those obtained through
     * acquireLicense, and it only changes the reaction to an invalid or expired token.
     */
    private class LicenseTokenUpdateRunner implements Runnable {
        private final LicenseTokenDispatcher dispatcher;
        private final String failureMessage;
        private final boolean acquireOnFailure;

        private LicenseTokenUpdateRunner(LicenseTokenDispatcher dispatcher, boolean acquireOnFailure) {
            this.dispatcher = dispatcher;
            this.acquireOnFailure = acquireOnFailure;
            // Built once per runner from the module name and reused as the log prefix and in the
            // acquire prompt for every failure.
            this.failureMessage = String.format("Unable to refresh the license for %s.", dispatcher.getModuleName());
        }

        void logRefreshFailure(String details) {
            log.debug(String.format("%s\n%s", failureMessage, details));
        }

        /**
         * An indeterminate token is not refreshed; an acquire is queued instead. Otherwise the
         * refresh runs without an auth token and each caught type maps to one reaction: a
         * corrupted verifier is only logged, invalid or expired tokens reacquire or prompt per
         * acquireOnFailure, revoked locks or assignments always prompt, and a missing lock
         * reacquires without logging. An exception escaping run would, per scheduleWithFixedDelay,
         * suppress all later runs of this task.
         */
        @Override
        public void run() {
            LicenseToken licenseToken = dispatcher.getToken();
            if (licenseToken != null && licenseToken.isIndeterminate()) {
                scheduleAcquire();
                return;
            }

            try {
                dispatcher.refreshToken(null);
            } catch (CorruptedTokenVerifierException e) {
                logRefreshFailure(e.getMessage());
            } catch (InvalidLicenseTokenException | ExpiredLicenseTokenException e) {
                logRefreshFailure(e.getMessage());
                if (acquireOnFailure) {
                    scheduleAcquire();
                } else {
                    promptAcquire(e);
                }
            } catch (LicenseLockRevokedException | LicenseAssignmentRevokedException e) {
                logRefreshFailure(e.getMessage());
                promptAcquire(e);
            } catch (LockNotFoundException e) {
                scheduleAcquire();
            }
        }

        /**
         * Uses the one-argument command, unlike the queued acquire in refreshLicenseToken, which
         * passes false as a second argument.
         */
        private void scheduleAcquire() {
            AcquireLicenseTokenCommand acquireLicenseTokenCommand = new AcquireLicenseTokenCommand(dispatcher.getLicensedModule());
            commandProcessor.scheduleCommand(acquireLicenseTokenCommand);
        }

        /**
         * Every exception passed here is a BaseLicenseLostException, which supplies the reason
         * type sent with the prompt along with the runner's failure message and the exception
         * text.
         */
        private void promptAcquire(BaseLicenseLostException e) {
            PromptForAcquireLicenseCommand promptForAcquireLicenseCommand = new PromptForAcquireLicenseCommand(dispatcher, e.getReasonType(), failureMessage,
                    e.getMessage(), "Would you like to try to acquire a license?");
            commandProcessor.scheduleCommand(promptForAcquireLicenseCommand);
        }
    }

    /**
     * Each handler sets failed before anything else, so acquireLicense stops even when a rule
     * mutes the follow-up. IGNORE_ACQUIRE_LICENSE_ERRORS mutes every handler;
     * IGNORE_ACQUIRE_LICENSE_EXPIRED also mutes the two expiry handlers, and
     * IGNORE_ACQUIRE_LICENSE_NO_LICENSE_FOUND the no-license one. Muted or not, each failure is
     * logged.
     */
    private class AcquireLicenseErrorProcessor extends BaseErrorProcessor<Void> {
        private final LicenseTokenDispatcher dispatcher;

        AcquireLicenseErrorProcessor(LicenseTokenDispatcher dispatcher) {
            super(String.format("Unable to get a license for the %s module.", dispatcher.getModuleName()));
            this.dispatcher = dispatcher;
        }

        private void scheduleAcquire() {
            AcquireLicenseTokenCommand acquireLicenseTokenCommand = new AcquireLicenseTokenCommand(dispatcher.getLicensedModule());
            commandProcessor.scheduleCommand(acquireLicenseTokenCommand);
        }

        /**
         * Shows the error at once and queues a license check rather than retrying the acquire.
         */
        void handleCorruptedToken(CorruptedTokenVerifierException e) {
            failed = true;
            logDebug(e.getMessage());
            if (notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS)) {
                return;
            }
            showError(e.getMessage());
            commandProcessor.scheduleLicenseCheck();
        }

        /**
         * Logged at error level through BaseService even when muted, unlike the debug logging of
         * the other handlers; the follow-up is a queued reacquire with no dialog.
         */
        void handleIOError(IOException e) {
            failed = true;
            BaseService.logErrorWithExceptionAsReason(log, messagePrefix, e);
            if (notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS)) {
                return;
            }
            scheduleAcquire();
        }

        /**
         * Queues a combined login-and-acquire prompt for this dispatcher instead of a plain
         * acquire prompt.
         */
        void handleInvalidAuthToken(InvalidAuthTokenException e) {
            failed = true;
            logDebug(e.getMessage());
            if (notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS)) {
                return;
            }
            promptLoginAndAcquire(e.getMessage(), dispatcher);
        }

        void handleInvalidLicenseToken(InvalidLicenseTokenException e) {
            failed = true;
            logDebug(e.getMessage());
            if (notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS)) {
                return;
            }
            promptAcquire(dispatcher, e.getReasonType(), e.getMessage());
        }

        /**
         * Muted by either the general rule or IGNORE_ACQUIRE_LICENSE_EXPIRED; otherwise prompts
         * with the exception's reason type.
         */
        void handleExpiredLicenseToken(ExpiredLicenseTokenException e) {
            failed = true;
            logDebug(e.getMessage());
            if (notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_EXPIRED) ||
                    notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS)) {
                return;
            }
            promptAcquire(dispatcher, e.getReasonType(), e.getMessage());
        }

        /**
         * Muted by the general rule or IGNORE_ACQUIRE_LICENSE_NO_LICENSE_FOUND; otherwise shows
         * the error and queues a license check.
         */
        void handleNoLicenseFound(NoLicenseFoundException e) {
            failed = true;
            logDebug(e.getMessage());
            if (notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_NO_LICENSE_FOUND) ||
                    notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS)) {
                return;
            }
            showError(e.getMessage());
            commandProcessor.scheduleLicenseCheck();
        }

        void handleLicenseInUse(LicenseInUseException e) {
            failed = true;
            logDebug(e.getMessage());
            if (notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS)) {
                return;
            }

            promptAcquire(dispatcher, e.getReasonType(), e.getMessage());
        }

        /**
         * The prompt is sent with NO_REASON rather than a reason taken from the exception.
         */
        void handleServerError(UnexpectedLicenseServerErrorException e) {
            failed = true;
            logDebug(e.getMessage());
            if (notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS)) {
                return;
            }
            promptAcquire(dispatcher, LicenseLostMessage.Reason.NO_REASON, e.getMessage());
        }

        /**
         * Unlike the expired-token case this offers no acquire: it shows the error and queues a
         * command performing the module's license expiration with the exception's reason.
         */
        void handleLicenseExpired(LicenseExpiredException e) {
            failed = true;
            logDebug(e.getMessage());
            if (notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS) ||
                    notificationRules.contains(NotificationRule.IGNORE_ACQUIRE_LICENSE_EXPIRED)) {
                return;
            }

            showError(e.getMessage());
            PerformLicenseExpirationCommand performLicenseExpirationCommand = new PerformLicenseExpirationCommand(dispatcher.getLicensedModule(), e.getReasonType());
            commandProcessor.scheduleCommand(performLicenseExpirationCommand);
        }

    }

    /**
     * result means keep the download key: false by default, set to true only by an I/O error.
     * Already-activated shows an error dialog and an existing user an info dialog; unknown product
     * and trial start failures are only logged.
     */
    private class ActivateTrialLicensesErrorProcessor extends BaseErrorProcessor<Boolean> {
        ActivateTrialLicensesErrorProcessor() {
            super("Unable to activate the trial license.");
            this.result = false;
        }

        void handleAlreadyActivated(LicenseActivatedAlreadyException e) {
            logDebug(e.getMessage());
            showError(e.getMessage());
            failed = true;
        }

        void handleUnknownProduct(UnknownProductException e) {
            logDebug(e.getMessage());
            failed = true;
        }

        void handleTrialStartFailure(UnableStartTrialException e) {
            logDebug(e.getMessage());
            failed = true;
        }

        void handleUserExists(UserExistsException e) {
            logDebug(e.getMessage());
            dialogs.showInfoMessage("Our records say you already have a SmartBear account.\nPlease use your SmartBear ID or SwaggerHub credentials to proceed.", "Start Trial");
            failed = true;
        }

        void handleIOError(IOException e) {
            logDebug(e.getMessage());
            this.result = true;
            failed = true;
        }
    }

    /**
     * Shared state for the error processors: a message prefix used in logs, dialogs and prompts,
     * plus a failed flag and a typed result that subclasses set directly. As an inner class it
     * queues commands on the manager's processor and passes its auth dispatcher to login prompts;
     * the dialogs object is fetched when the processor is created.
     */
    private class BaseErrorProcessor<T> {
        final String messagePrefix;
        final XDialogs dialogs = UISupport.getDialogs();

        boolean failed = false;
        T result;

        BaseErrorProcessor(String messagePrefix) {
            this.messagePrefix = messagePrefix;
        }

        /**
         * The dialog shows the prefix, a blank line, then the details; logDebug joins them with a
         * single newline instead.
         */
        void showError(String details) {
            String message = String.format("%s\n\n%s", messagePrefix, details);
            dialogs.showErrorMessage(message);
        }

        void logDebug(String details) {
            log.debug(String.format("%s\n%s", messagePrefix, details));
        }

        void promptLoginAndAcquire(String errorMessage, LicenseTokenDispatcher dispatcher) {
            PromptForLoginAndAcquireLicenseCommand promptForLoginAndAcquireLicenseCommand = new PromptForLoginAndAcquireLicenseCommand(messagePrefix,
                    errorMessage, authTokenDispatcher, dispatcher);
            commandProcessor.scheduleCommand(promptForLoginAndAcquireLicenseCommand);
        }

        /**
         * The dispatcher is passed in rather than read from a field, since the base class holds
         * none; the question text is the same one the refresh runner uses.
         */
        void promptAcquire(LicenseTokenDispatcher dispatcher, LicenseLostMessage.Reason reasonType, String errorMessage) {
            PromptForAcquireLicenseCommand promptForAcquireLicenseCommand = new PromptForAcquireLicenseCommand(dispatcher, reasonType,
                    messagePrefix, errorMessage, "Would you like to try to acquire a license?");
            commandProcessor.scheduleCommand(promptForAcquireLicenseCommand);
        }

        boolean hasFailed() {
            return failed;
        }

        T getResult() {
            return result;
        }
    }
}
