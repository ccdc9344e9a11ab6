package com.welvitro.readyapi.integrations.importers.swaggerhub.auth;

/**
 * A SwaggerHub account on the hosted service or on an on-premise server.
 */
public enum SwaggerHubCredentialType {
    SWAGGER_HUB, SWAGGER_HUB_ON_PREMISE
}
