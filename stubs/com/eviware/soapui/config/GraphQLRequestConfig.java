// Stand-in for the host desktop tool's stored GraphQL request.
package com.eviware.soapui.config;

public class GraphQLRequestConfig {
}
