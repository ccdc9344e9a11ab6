/*
 * Reads license fields from a JSON object node once, in the constructor, into plain fields exposed
 * by getters. Dates use yyyy-MM-dd; an unparsable created date falls back to now, and an
 * unparsable expiration falls back to the created date. The nested properties object is converted
 * to a map, which getProperty queries as strings, and the type text is mapped through
 * LicenseType.fromString.
 */
package com.welvitro.ready.ubl.tokens;

import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class License {
	private static final String licenseErrorMessage = "An error occurred while processing a license properties.";

	private static final String licenseNumberKey = "licenseNumber";
	private static final String createdDateKey = "createdDate";
	private static final String expirationDateKey = "expirationDate";
	private static final String propertiesKey = "properties";
	private static final String typeKey = "type";
	private static final String trialKey = "trial";

	private static final String dateFormat = "yyyy-MM-dd";

	public enum LicenseState {VALID, INVALID, EXPIRED}

	private final LicenseState state = LicenseState.VALID;
	private String licenseNumber;
	private Date createdDate;
	private Date expirationDate;
	private Map<String, Object> properties;
	private LicenseType type;
	private boolean trial;

	private final ObjectNode node;

	public License( ObjectNode node ) throws InvalidLicenseTokenException {
		this.node = node;
		parseFields();
	}

	private void parseFields() throws InvalidLicenseTokenException {
		// Fields are parsed in order, and a failed properties conversion aborts the constructor
		// with InvalidLicenseTokenException.
		licenseNumber = node.get( licenseNumberKey ).asText();

		try {
			createdDate = ( new SimpleDateFormat( dateFormat ) ).parse( node.get( createdDateKey ).asText() );
		}
		catch( ParseException ignored ) {
			createdDate = new Date();
		}

		try {
			expirationDate = ( new SimpleDateFormat( dateFormat ) ).parse( node.get( expirationDateKey ).asText() );
		}
		catch( ParseException ignored ) {
			// Falling back to createdDate gives the license a zero-length span instead of leaving
			// the date null.
			expirationDate = createdDate;
		}

		parseProperties( node.get( propertiesKey ) );
		type = LicenseType.fromString( node.get( typeKey ).asText() );
		trial = node.get( trialKey ).asBoolean();
	}

	private void parseProperties( JsonNode node ) throws InvalidLicenseTokenException {
		ObjectMapper mapper = JsonUtil.getMapper();
		try {
			// Any IllegalArgumentException from the conversion is rethrown as
			// InvalidLicenseTokenException with the cause kept.
			properties = mapper.convertValue( node,
					new TypeReference<Map<String, Object>>() {
					} );
		}
		catch( IllegalArgumentException e ) {
			throw new InvalidLicenseTokenException( licenseErrorMessage, e );
		}
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public String getProperty( String name, String defaultValue ) {
		// A property holding 5 returns "5"; a value that is absent, null, empty or whose text is
		// "null" returns defaultValue.
		String result = defaultValue;
		if( properties != null && properties.containsKey( name ) ) {
			Object value = properties.get( name );
			if( value != null ) {
				String strValue = value.toString();
				if( StringUtils.hasContent( strValue )
						&& !"null".equals( strValue ) )
					result = strValue;
			}
		}
		return result;
	}

	public LicenseState getState() {
		return state;
	}

	public LicenseType getType() {
		return type;
	}

	public boolean isTrial() {
		return trial;
	}

}
