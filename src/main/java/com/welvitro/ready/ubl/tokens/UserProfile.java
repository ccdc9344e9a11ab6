/*
 * Holds the current user's account details parsed from JSON, each field read with a default when
 * absent. A profile that cannot be read becomes an "unknown" placeholder, which callers and
 * UserProfileStorage use to reject it. The reset-password flag and the temporary flag come from
 * the constructor, not from the JSON.
 */
package com.welvitro.ready.ubl.tokens;

import com.welvitro.ready.ubl.exceptions.TokenException;

import java.util.Map;

public class UserProfile extends JsonBasedToken  {
    public enum State { ACTIVE, NOT_APPROVED, STOPPED }

    public enum Role { USER, SALES, MARK_GUY, ADMIN }

    /**
     * Values are inserted as given, with no escaping of quotes inside them.
     */
    private static final String jsonTemplate = "{\"username\" : \"%s\", \"email\" : \"%s\", \"uuid\" : \"%s\"}";

    private static final String companyNameKey = "companyName";
    private static final String phoneKey = "phone";
    private static final String roleKey = "role";
    private static final String trialFieldsKey = "trialFields";
    private static final String idKey = "id";
    private static final String uuidKey = "uuid";
    private static final String usernameKey = "username";
    private static final String emailKey = "email";
    private static final String passwordKey = "password";
    private static final String firstNameKey = "firstName";
    private static final String lastNameKey = "lastName";
    private static final String stateKey = "state";

    private boolean unknown = false;
    private boolean resetPasswordAllowed;
    private String companyName;
    private String phone;
    private Role role;
    private Map trialFields;
    private int id;
    private String uuid;
    private String userName;
    private String email;
    private String password;
    private String firstName;
    private String lastName;
    private State state;
    /**
     * Temporary profiles are only made through the three-argument constructor; the other paths
     * leave this false.
     */
    private boolean temporary = false;

    /**
     * A profile built without JSON starts as the unknown placeholder.
     */
    public UserProfile() {
        resetToUnknown();
    }

    public UserProfile(String json, boolean resetPasswordEnabled) {
        this(json, resetPasswordEnabled, false);
    }

    public UserProfile(String json, boolean resetPasswordEnabled, boolean temporary) {
        this.resetPasswordAllowed = resetPasswordEnabled;
        this.temporary = temporary;

        // A TokenException is swallowed, so construction never fails; the profile ends up unknown
        // only if resetToUnknown was run along the way.
        try {
            setProperties(json);
        } catch (TokenException e) {
            // ignore
        }
    }

    /**
     * Returns null instead of a placeholder, so callers see either a usable profile or nothing.
     */
    static UserProfile create(String userName, String email, String uuid) {
        UserProfile result;
        String json = String.format(jsonTemplate, userName, email, uuid);
        result = new UserProfile(json, false, false);
        return result.isUnknown() ? null : result;
    }

    /**
     * Clears the parsed properties and sets a display name; fields already filled by
     * onSetProperties are not cleared here.
     */
    private void resetToUnknown() {
        clearProperties();
        userName = "Unknown User";

        unknown = true;
        resetPasswordAllowed = false;
    }

    /**
     * Missing keys fall back to defaults: empty strings, id -1, role USER and state STOPPED.
     */
    @Override
    protected void onSetProperties() {
        companyName = getString(companyNameKey, "");
        phone = getString(phoneKey, "");
        trialFields = getProperties(trialFieldsKey);
        id = getInt(idKey, -1);
        uuid = getString(uuidKey, "");
        userName = getString(usernameKey, "");
        email = getString(emailKey, "");
        password = getString(passwordKey, "");
        firstName = getString(firstNameKey, "");
        lastName = getString(lastNameKey, "");
        role = getEnum(roleKey, Role.class, Role.USER);
        state = getEnum(stateKey, State.class, State.STOPPED);
    }

    @Override
    protected void onReadJsonDataError(TokenException e) {
        resetToUnknown();
    }

    public boolean isUnknown() {
        return unknown;
    }

    public boolean isResetPasswordAllowed() {
        return resetPasswordAllowed;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }

    public Role getRole() {
        return role;
    }

    public Map getTrialFields() {
        return trialFields;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public State getState() {
        return state;
    }

    @Override
    public boolean isTemporary() {
        return temporary;
    }
}
