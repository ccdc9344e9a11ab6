// Stand-in for the host desktop tool's shared JSON mapper.
package com.eviware.soapui.support;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static ObjectMapper getMapper() {
		return MAPPER;
	}
}
