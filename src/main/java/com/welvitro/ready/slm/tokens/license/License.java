/*
 * Holds a license description parsed from JSON by JsonBasedObject. onSetJsonProperties copies
 * values into fields and fills in defaults for the dates and the days to expiration; the getters
 * expose these fields. Jackson annotations write both dates as yyyy-MM-dd and leave out state and
 * kind. The kind comes from the constructor, not from the JSON.
 */
package com.welvitro.ready.slm.tokens.license;

import com.eviware.soapui.support.StringUtils;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.slm.tokens.JsonBasedObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;

public class License extends JsonBasedObject {
    private static final String licenseNumberKey = "licenseNumber";
    private static final String createdDateKey = "createdDate";
    private static final String expirationDateKey = "expirationDate";
    private static final String daysToExpirationKey = "daysToExpiration";
    private static final String propertiesKey = "properties";
    private static final String typeKey = "type";
    private static final String modelKey = "model";
    private static final String trialKey = "trial";
    private static final String maxVUsKey = "maxVUs";

    /**
     * Final and set to VALID, so getState never returns DELETED or EXPIRED for this class.
     */
    private final LicenseState state = LicenseState.VALID;

    private final LicenseKind kind;
    private String licenseNumber;
    private String maxVUs;
    private LocalDate createdDate;
    private LocalDate expirationDate;
    private int daysToExpiration;
    private Map<String, Object> properties;
    private LicenseType type;
    private License.LicenseModel model;
    private boolean trial;

    /**
     * kind is assigned after super(json); onSetJsonProperties does not read it.
     */
    public License(String json, LicenseKind kind) throws TokenException {
        super(json);
        this.kind = kind;
    }

    @Override
    protected void onSetJsonProperties() throws TokenException {
        this.licenseNumber = getString(licenseNumberKey);
        // Missing dates default to today.
        this.createdDate = getDate(createdDateKey, LocalDate.now());
        this.expirationDate = getDate(expirationDateKey, LocalDate.now());
        // Without daysToExpiration in the JSON, the value is the number of days from today to
        // expiration plus one. A license expiring today gives 1 and one that expired yesterday
        // gives 0; older expirations give negatives, which are clamped to 0 below.
        this.daysToExpiration = getInt(daysToExpirationKey, (int)ChronoUnit.DAYS.between(LocalDate.now(), expirationDate) + 1);
        if(daysToExpiration < 0) {
            daysToExpiration = 0;
        }
        this.type = getEnum(typeKey, LicenseType.class);
        this.model = getEnum(modelKey, LicenseModel.class);
        this.trial = getBoolean(trialKey, false);
        this.properties = getMap(propertiesKey);
        // maxVUs is read from the properties map, not from the top-level JSON; when absent it is
        // the text N/A, and a non-string value fails the cast.
        this.maxVUs = (String) properties.getOrDefault(maxVUsKey, "N/A");
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getMaxVUs() {
        return maxVUs;
    }

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    public LocalDate getCreatedDate() {
        return createdDate;
    }

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    public LocalDate getExpirationDate() {
        return expirationDate;
    }

    public int getDaysToExpiration() {
        return daysToExpiration;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * Returns defaultValue when the key is missing, its value is null, its text fails
     * StringUtils.hasContent, or its text is exactly "null". Any other value is returned through
     * toString, so 5 becomes "5".
     */
    public String getProperty(String key, String defaultValue) {
        String result = defaultValue;
        if (properties != null && properties.containsKey(key)) {
            Object value = properties.get(key);
            if (value != null) {
                String valueStr = value.toString();
                if (StringUtils.hasContent(valueStr) && !"null".equals(valueStr)) {
                    result = valueStr;
                }
            }
        }
        return result;
    }

    @JsonIgnore
    public LicenseState getState() {
        return state;
    }

    public LicenseType getType() {
        return type;
    }

    public LicenseModel getModel() {
        return model;
    }

    @JsonIgnore
    public LicenseKind getKind() {
        return kind;
    }

    public boolean isTrial() {
        return trial;
    }

    public enum LicenseState {
        VALID,
        DELETED,
        EXPIRED
    }

    public enum LicenseModel {
        SUBSCRIPTION("Subscription"),
        PERPETUAL("Perpetual");

        private final String name;

        LicenseModel(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Chosen by the token class through getLicenseKind: LICENSE for DefaultLicenseToken and
     * LICENSE_KEY for DefaultLicenseKeyToken.
     */
    public enum LicenseKind {
        LICENSE("License"),
        LICENSE_KEY("License Key");

        private final String name;

        LicenseKind(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
