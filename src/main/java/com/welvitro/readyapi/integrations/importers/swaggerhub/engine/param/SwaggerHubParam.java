package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

/**
 * A query parameter of a SwaggerHub API search.
 */
public interface SwaggerHubParam {
    /**
     * Name and value of one query parameter of the search.
     */
    String getName();

    String getValue();
}
