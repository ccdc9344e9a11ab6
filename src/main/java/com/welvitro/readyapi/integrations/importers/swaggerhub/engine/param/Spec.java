/*
 * Enumerates the two OpenAPI spec versions as SwaggerHub parameters, each named "oas" and carrying
 * "2.0" or "3.0.0" as its value.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public enum Spec implements SwaggerHubParam {
    OAS2("2.0"), OAS3("3.0.0");
    private final String name = "oas";
    private final String value;

    Spec(String value) {
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
