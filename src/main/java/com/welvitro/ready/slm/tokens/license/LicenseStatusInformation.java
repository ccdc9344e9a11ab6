/*
 * Reads a licence status answer given as JSON and exposes its fields, each with a fallback when
 * the field is missing. The JSON constructor hands the text to the inherited parser. When parsing
 * succeeds, onSetJsonProperties derives the product from the id inside the nested product object.
 * When reading fails, onReadJsonDataError clears the properties. The product-only constructor sets
 * no JSON at all, so only the product is known.
 */
package com.welvitro.ready.slm.tokens.license;

import com.welvitro.ready.slm.SlmProduct;
import com.welvitro.ready.slm.tokens.JsonBasedObject;
import com.welvitro.ready.ubl.exceptions.TokenException;

import java.time.LocalDate;
import java.util.Map;

/**
 * What the licence server says about the current user's licence of one product.
 */
public class LicenseStatusInformation extends JsonBasedObject {
    private static final String statusKey = "status";
    private static final String productKey = "product";
    private static final String trialKey = "isTrial";
    private static final String expirationDateKey = "expirationDate";
    private static final String licenseNumberKey = "licenseNumber";
    private static final String maxVUsKey = "maxVUs";
    private static final String productIdKey = "id";

    public enum LicenseStatus {AVAILABLE, EXPIRED, NO_LICENSES}

    /**
     * Starts as None, and the JSON constructor keeps that value unless onSetJsonProperties
     * replaces it.
     */
    private SlmProduct product = SlmProduct.None;

    /**
     * No licence of the product.
     */
    public LicenseStatusInformation(SlmProduct product) {
        this.product = product;
    }

    public LicenseStatusInformation(String json) {
        try {
            // A TokenException is dropped here, so the object is still built from JSON it could
            // not read.
            setJsonProperties(json);
        } catch (TokenException ignored) {
        }
    }

    @Override
    protected void onSetJsonProperties() {
        Map<String, Object> productProperties = getMap(productKey);
        Object id = productProperties == null ? null : productProperties.get(productIdKey);
        // Only a numeric id selects a product, through its int value. For example,
        // {"product":{"id":3}} goes through getById(3), while a missing product object, a missing
        // id or a string id such as "3" gives None.
        product = id instanceof Number ? SlmProduct.getById(((Number) id).intValue()) : SlmProduct.None;
    }

    @Override
    protected void onReadJsonDataError(TokenException error) {
        clearJsonProperties();
    }

    public LicenseStatus getStatus() {
        // An absent status falls back to NO_LICENSES, the same answer as having no licence at all.
        return getEnum(statusKey, LicenseStatus.class, LicenseStatus.NO_LICENSES);
    }

    public SlmProduct getProduct() {
        return product;
    }

    public boolean isTrial() {
        return getBoolean(trialKey, false);
    }

    public LocalDate getExpirationDate() {
        // A missing date falls back to today's date, so a status without one reads as expiring
        // today.
        return getDate(expirationDateKey, LocalDate.now());
    }

    public String getLicenseNumber() {
        return getString(licenseNumberKey, "");
    }

    public String getMaxVUs() {
        // Read from the raw properties rather than through a typed getter, so a number such as 25
        // shows as "25", a string shows as itself, and only an absent key gives "N/A".
        Object value = getJsonProperties().get(maxVUsKey);
        return value == null ? "N/A" : value.toString();
    }
}
