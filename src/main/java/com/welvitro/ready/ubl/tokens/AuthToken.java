/*
 * Holds an authorization token parsed from JSON with a "token" string, a "type" string and an
 * optional "product" object carrying an id, and exposes those values along with consumed and
 * temporary flags. Tokens are built either from raw JSON or from an authorization string and type
 * run through JSON_TEMPLATE. Every constructor skips parsing when the raw text equals a fixed
 * sentinel string, which isDisabled then reports as a disabled token. Parsing rejects any type
 * other than APP, DESKTOP or API and then resolves the product. Dispatchers in this package set
 * the consumed and temporary flags after construction.
 */
package com.welvitro.ready.ubl.tokens;

import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.ready.ubl.UblProduct;
import com.welvitro.ready.ubl.exceptions.TokenException;

import java.io.IOException;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AuthToken implements Token {
	private static final Logger logger = LogManager.getLogger(AuthToken.class);

	private static final String TOKEN_KEY = "token";
	private static final String TYPE_KEY = "type";
	private static final String PRODUCT_KEY = "product";
	private static final String ID_KEY = "id";
	/**
	 * For authorization abc and type API this yields {"token" : "abc", "type" : "API"}, and
	 * parseToken then reads that string back.
	 */
	private static final String JSON_TEMPLATE = "{\"" + TOKEN_KEY + "\" : \"%s\", \"" + TYPE_KEY + "\" : \"%s\"}";

	public static final String APP_TOKEN_TYPE = "APP";
	public static final String DESKTOP_TOKEN_TYPE = "DESKTOP";
	public static final String ACCESS_KEY_TOKEN_TYPE = "API";

	private final String rawToken;
	private boolean resetPasswordAllowed = false;

	private String authorization;

	private String type;
	/**
	 * Stays Bundle when the JSON has no product id, and is also used in place of an id that
	 * resolves to UblProduct.None.
	 */
	private UblProduct product = UblProduct.Bundle;
	private boolean consumed = false;
	private boolean temporary = false;

	/**
	 * Builds the disabled token, so authorization and type stay null.
	 */
	public AuthToken() {
		rawToken = "{1C781772-4ED8-4A3D-8100-E203A6184449}";
	}

	public AuthToken(String rawToken) throws TokenException {
		this.rawToken = rawToken;
		if (!isDisabled()) {
			parseToken();
		}
	}

	private AuthToken(String authorization, String type, boolean temporary) throws TokenException {
		this.rawToken = String.format(JSON_TEMPLATE, authorization, type);
		this.temporary = temporary;
		if (!isDisabled()) {
			parseToken();
		}
	}

	/**
	 * Constructs AuthToken from specified access key.
	 */
	static AuthToken fromAccessKey(String accessKey) {
		// A null or empty key yields a disabled token rather than null, so callers get a token
		// that isDisabled accepts.
		if (StringUtils.isNullOrEmpty(accessKey)) {
			return new AuthToken();
		}
		return createOrNull(accessKey, ACCESS_KEY_TOKEN_TYPE, true);
	}

	/**
	 * Returns null after logging when parsing fails, so every caller must null-check the result.
	 */
	static AuthToken createOrNull(String authorization, String type, boolean temporary) {
		try {
			return new AuthToken(authorization, type, temporary);
		} catch (TokenException e) {
			logger.error(e.getMessage(), e);
			return null;
		}
	}

	private void parseToken() throws TokenException {
		ObjectMapper mapper = JsonUtil.getMapper();
		Map<?, ?> map;
		try {
			map = mapper.readValue(rawToken, Map.class);
		} catch (IOException e) {
			throw new TokenException("An error occurred while processing an authorization token.", e);
		}
		authorization = (String)map.get(TOKEN_KEY);
		type = (String)map.get(TYPE_KEY);
		// A missing type is rejected too, because equals on a constant returns false for null.
		if (!APP_TOKEN_TYPE.equals(type) && !DESKTOP_TOKEN_TYPE.equals(type) && !ACCESS_KEY_TOKEN_TYPE.equals(type)) {
			throw new TokenException("An error occurred while processing an authorization token.");
		}
		loadProduct(map);
	}

	/**
	 * resetPasswordAllowed becomes true only when the product object has a non-null id. The id is
	 * cast to Integer, so it must deserialize as a JSON integer.
	 */
	@SuppressWarnings("unchecked") private void loadProduct(Map map) {
		if (map == null || !map.containsKey(PRODUCT_KEY)) {
			return;
		}

		Map productMap = (Map)map.get(PRODUCT_KEY);
		if (productMap.containsKey(ID_KEY)) {
			Object idValue = productMap.get(ID_KEY);
			if (idValue != null) {
				product = UblProduct.getById((Integer)idValue);
				if (product == UblProduct.None) {
					product = UblProduct.Bundle;
				}
				resetPasswordAllowed = true;
			}
		}
	}

	/**
	 * Set through consume() by the license dispatcher after repeated rejected auth tokens; the
	 * auth dispatcher then treats the token as invalid.
	 */
	boolean isConsumed() {
		return consumed;
	}

	void consume() {
		consumed = true;
	}

	/**
	 * Marks the token as temporary.
	 *
	 * Used when the token was obtained via command-line credentials.
	 */
	void markTemporary() {
		this.temporary = true;
	}

	public String getAuthorization() {
		return authorization;
	}

	public String getType() {
		return type;
	}

	public boolean isResetPasswordAllowed() {
		return resetPasswordAllowed;
	}

	public UblProduct getProduct() {
		return product;
	}

	@Override
	public String toString() {
		return rawToken;
	}

	@Override
	public boolean isDisabled() {
		return "{1C781772-4ED8-4A3D-8100-E203A6184449}".equals(rawToken);
	}

	@Override
	public boolean isTemporary() {
		return temporary;
	}
}
