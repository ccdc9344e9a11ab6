// Stand-in for the host desktop tool's GraphQL operation.
package com.eviware.soapui.impl.graphql;

public class GraphQLOperation {
}
