/*
 * Base for objects backed by a map of JSON property values. A subclass fills the map from a JSON
 * string or another map, reads typed values through the get helpers, and writes through the set
 * helpers. toString serializes the map back to JSON, Base64-encoding it when requested. Each
 * setJsonProperties call runs the onSetJsonProperties hook after replacing the map, and a parse
 * failure goes to onReadJsonDataError instead. Getters cast the stored object directly, so a value
 * of another type raises ClassCastException.
 */
package com.welvitro.ready.slm.tokens;

import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.welvitro.ready.ubl.exceptions.TokenException;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class JsonBasedObject {

    protected static final String SIMPLE_DATE_FORMAT = "yyyy-MM-dd";

    private static final String missingPropertyFormat = "The property %s is missing.";
    private static final String emptyPropertyFormat = "The property %s is empty.";
    private static final String unknownPropertyFormat = "Unknown property %s value %s.";
    private static final String jsonErrorMessage = "An error occurred while processing JSON data.";

    /**
     * Used only by toString for writing. Parsing in setJsonProperties uses JsonUtil.getMapper
     * instead.
     */
    private static final ObjectMapper objectMapper;

    static {
        objectMapper = new ObjectMapper();
        objectMapper.registerModule(new JavaTimeModule());
    }

    /**
     * Replaced as a whole by setJsonProperties; the map-taking overload keeps the caller's map
     * itself, not a copy.
     */
    private Map<String, Object> jsonProperties = new HashMap<>();

    @JsonIgnore
    private boolean base64Encoded = false;

    public JsonBasedObject() {
    }

    public JsonBasedObject(boolean base64Encoded) {
        this.base64Encoded = base64Encoded;
    }

    /**
     * The hook runs inside this constructor, before any subclass field initializers have run, so
     * an override cannot yet rely on the subclass's own fields.
     */
    public JsonBasedObject(final String jsonString) throws TokenException {
        setJsonProperties(jsonString);
    }

    protected void onSetJsonProperties() throws TokenException {
    }

    /**
     * The default rethrows. An override that returns normally makes setJsonProperties keep the
     * previous map and skip onSetJsonProperties.
     */
    protected void onReadJsonDataError(TokenException error) throws TokenException {
        throw error;
    }

    /**
     * The default applies only when the key is absent; a key present with a JSON null returns
     * null.
     */
    protected String getString(final String propertyName, final String defaultValue) {
        if (jsonProperties.containsKey(propertyName)) {
            return (String) jsonProperties.get(propertyName);
        }

        return defaultValue;
    }

    protected void setString(final String propertyName, final String propertyValue) {
        jsonProperties.put(propertyName, propertyValue);
    }

    /**
     * A missing key yields a new empty map that is not stored, so changes to it are lost.
     */
    protected Map<String, Object> getMap(final String propertyName) {
        if (jsonProperties.containsKey(propertyName)) {
            return (Map<String, Object>) jsonProperties.get(propertyName);
        }

        return new HashMap<>();
    }

    protected void setMap(final String propertyName, final Map<String, Object> propertyValue) {
        jsonProperties.put(propertyName, propertyValue);
    }

    /**
     * Strict form: throws TokenException when the key is missing or its value is null or empty.
     */
    protected String getString(final String propertyName) throws TokenException {
        if (!jsonProperties.containsKey(propertyName)) {
            throw new TokenException(String.format(missingPropertyFormat, propertyName));
        }

        final String stringValue = (String) jsonProperties.get(propertyName);
        if (StringUtils.isNullOrEmpty(stringValue)) {
            throw new TokenException(String.format(emptyPropertyFormat, propertyName));
        }

        return stringValue;
    }

    /**
     * Expects an Integer, which Jackson produces for small JSON whole numbers.
     */
    protected int getInt(final String propertyName, final int defaultValue) {
        if (jsonProperties.containsKey(propertyName)) {
            return (Integer) jsonProperties.get(propertyName);
        }

        return defaultValue;
    }

    protected void setInt(final String propertyName, final int propertyValue) {
        // Stores the decimal text, so 42 is written as the JSON string "42".
        jsonProperties.put(propertyName, String.valueOf(propertyValue));
    }

    /**
     * Returns null for a missing key, unlike getMap and getObjectList.
     */
    protected <T> List<T> getList(final String propertyName) {
        if (jsonProperties.containsKey(propertyName)) {
            return (List<T>) jsonProperties.get(propertyName);
        }

        return null;
    }

    protected <T> void setList(final String propertyName, final List<T> propertyValue) {
        jsonProperties.put(propertyName, propertyValue);
    }

    /**
     * A missing key gets a new list stored in the map, so entries callers add appear in toString
     * and asJsonProperties.
     */
    protected List<Map<String, Object>> getObjectList(final String propertyName) {
        if (jsonProperties.containsKey(propertyName)) {
            return (List<Map<String, Object>>) jsonProperties.get(propertyName);
        }

        final List<Map<String, Object>> objectsList = new ArrayList<Map<String, Object>>();
        jsonProperties.put(propertyName, objectsList);

        return objectsList;
    }

    protected boolean getBoolean(final String propertyName, final boolean defaultValue) {
        if (jsonProperties.containsKey(propertyName)) {
            return (Boolean) jsonProperties.get(propertyName);
        }

        return defaultValue;
    }

    protected void setBoolean(final String propertyName, final boolean propertyValue) {
        // Stores the text "true" or "false" rather than a JSON boolean.
        jsonProperties.put(propertyName, String.valueOf(propertyValue));
    }

    /**
     * Returns the default when the key is absent, the value is null or empty, or the text is not
     * an ISO local date that LocalDate.parse accepts.
     */
    protected LocalDate getDate(final String propertyName, final LocalDate defaultValue) {
        LocalDate date = defaultValue;

        if (jsonProperties.containsKey(propertyName)) {
            final String dateString = (String) jsonProperties.get(propertyName);

            if (StringUtils.isNullOrEmpty(dateString)) {
                return defaultValue;
            }

            try {
                date = LocalDate.parse(dateString);
            } catch (DateTimeParseException ignored) {
                date = defaultValue;
            }
        }

        return date;
    }

    protected void setDate(final String propertyName, final LocalDate date) {
        // ISO text from LocalDate.toString, which getDate parses back; a null date throws
        // NullPointerException here.
        final String dateString = date.toString();
        jsonProperties.put(propertyName, dateString);
    }

    /**
     * Strict form: throws TokenException for a missing key or for a name that matches no constant.
     * Names compare ignoring case, so lowercase text matches an upper-case constant.
     */
    protected <E extends Enum<E>> E getEnum(final String propertyName, final Class<E> enumType) throws TokenException {
        if (!jsonProperties.containsKey(propertyName)) {
            throw new TokenException(String.format(missingPropertyFormat, propertyName));
        }

        final String enumName = getString(propertyName, "");
        for (final E value : EnumSet.allOf(enumType)) {
            if (value.name().equalsIgnoreCase(enumName)) {
                return value;
            }
        }

        throw new TokenException(String.format(unknownPropertyFormat, propertyName, enumName));
    }

    /**
     * Lenient form: a missing key, null value or unmatched name all return defaultValue.
     */
    protected <E extends Enum<E>> E getEnum(final String propertyName, final Class<E> enumType, final E defaultValue) {
        final String enumName = getString(propertyName, "");
        for (final E value : EnumSet.allOf(enumType)) {
            if (value.name().equalsIgnoreCase(enumName)) {
                return value;
            }
        }

        return defaultValue;
    }

    protected <E extends Enum<E>> void setEnum(final String propertyName, final E enumValue) {
        final String enumValueName = enumValue.name();
        jsonProperties.put(propertyName, enumValueName);
    }

    /**
     * Returns the live map, so changes by the caller change this object.
     */
    protected Map<String, Object> getJsonProperties() {
        return jsonProperties;
    }

    protected void setJsonProperties(Map<String, Object> jsonPropertiesMap) throws TokenException {
        jsonProperties = jsonPropertiesMap;
        onSetJsonProperties();
    }

    /**
     * If parsing fails, the hook decides the outcome; on success the parsed map replaces the
     * current one and onSetJsonProperties runs.
     */
    protected void setJsonProperties(String jsonString) throws TokenException {
        final ObjectMapper mapper = JsonUtil.getMapper();

        try {
            jsonProperties = mapper.readValue(jsonString, new TypeReference<Map<String, Object>>() {
            });
        } catch (final IOException e) {
            onReadJsonDataError(new TokenException(jsonErrorMessage, e));
            return;
        }

        onSetJsonProperties();
    }

    protected void clearJsonProperties() {
        jsonProperties.clear();
    }

    /**
     * Shallow copy: nested maps and lists are still shared with this object.
     */
    public Map<String, Object> asJsonProperties() {
        return new HashMap<>(jsonProperties);
    }

    @Override
    public String toString() {
        try {
            // Uses the static mapper with JavaTimeModule, so java.time values placed in the map
            // serialize.
            final String rawToken = objectMapper.writeValueAsString(jsonProperties);

            // Base64 encodes the bytes of the JSON text in the platform default charset.
            return base64Encoded ? Base64.getEncoder().encodeToString(rawToken.getBytes()) : rawToken;
        } catch (JsonProcessingException e) {
            // A serialization failure yields an empty string instead of an exception.
            return "";
        }
    }

}
