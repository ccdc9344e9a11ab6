/*
 * Base for objects whose state is a string-keyed map that round-trips through JSON with the shared
 * Jackson mapper. Typed getters fall back to defaults, while the one-argument getString throws for
 * required values. Both setProperties overloads replace the whole map and then call
 * onSetProperties so a subclass can refresh its cached fields. onReadJsonDataError decides whether
 * bad JSON throws or is absorbed, and toString writes the map back to JSON.
 */
package com.welvitro.ready.ubl.tokens;

import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.ready.ubl.exceptions.TokenException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public abstract class JsonBasedObject {
	private static final String dateFormat = "yyyy-MM-dd";

	private static final String missingPropertyMessage = "The property %s is missing.";
	private static final String emptyPropertyMessage = "The property %s is empty.";
	private static final String jsonErrorMessage = "An error occurred while processing JSON data.";

	/**
	 * Replaced outright, not merged, by setProperties; the Map overload keeps the caller's own map
	 * instance.
	 */
	private Map<String, Object> properties = new HashMap<>();

	protected void onSetProperties() throws TokenException {
	}

	protected void onReadJsonDataError( TokenException e ) throws TokenException {
		throw e;
	}

	protected String getString( String id, String defaultValue ) {
		// A key that is present with a null value returns null, not the default.
		if( properties.containsKey( id ) ) {
			return (String)properties.get( id );
		}

		return defaultValue;
	}

	protected void setString( String id, String value ) {
		properties.put( id, value );
	}

	protected Map getProperties( String id ) {
		if( properties.containsKey( id ) ) {
			return (Map)properties.get( id );
		}

		return new HashMap();
	}

	protected void setProperties( String id, Map value ) {
		properties.put( id, value );
	}

	/**
	 * Required lookup: throws TokenException when the key is absent or its value is null or empty.
	 */
	protected String getString( String id ) throws TokenException {
		if( !properties.containsKey( id ) ) {
			throw new TokenException( String.format( missingPropertyMessage, id ) );
		}

		String result = (String)properties.get( id );
		if( StringUtils.isNullOrEmpty( result ) ) {
			throw new TokenException( String.format( emptyPropertyMessage, id ) );
		}

		return result;
	}

	protected int getInt( String id, int defaultValue ) {
		if( properties.containsKey( id ) ) {
			return (int)( properties.get( id ) );
		}
		return defaultValue;
	}

	protected void setInt( String id, int value ) {
		properties.put( id, String.valueOf( value ) );
	}

	protected boolean getBoolean( String id, boolean defaultValue ) {
		if( properties.containsKey( id ) ) {
			return (boolean)properties.get( id );
		}

		return defaultValue;
	}

	protected void setBoolean( String id, boolean value ) {
		properties.put( id, String.valueOf( value ) );
	}

	/**
	 * Text that does not begin with a yyyy-MM-dd date yields defaultValue; a missing key does too.
	 */
	protected Date getDate( String id, Date defaultValue ) {
		Date result = defaultValue;

		if( properties.containsKey( id ) ) {
			String str = (String)properties.get( id );
			try {
				result = ( new SimpleDateFormat( dateFormat ) ).parse( str );
			}
			catch( ParseException ignored ) {
				result = defaultValue;
			}
		}

		return result;
	}

	protected void setDate( String id, Date value ) {
		String str = ( new SimpleDateFormat( dateFormat ) ).format( value );
		properties.put( id, str );
	}

	/**
	 * Matches stored text to a constant name ignoring case, so "expired" gives EXPIRED; a missing
	 * key or unknown name gives defaultValue.
	 */
	protected <E extends Enum<E>> E getEnum( String id, Class<E> cl, E defaultValue ) {
		String typeStr = getString( id, "" );

		for( E item : EnumSet.allOf( cl ) ) {
			if( item.name().equalsIgnoreCase( typeStr ) ) {
				return item;
			}
		}

		return defaultValue;
	}

	protected <E extends Enum<E>> void setEnum( String id, E value ) {
		String enumName = value.name();
		properties.put( id, enumName );
	}

	protected void setProperties( Map<String, Object> map ) throws TokenException {
		properties = map;
		onSetProperties();
	}

	protected void setProperties( String propertiesString ) throws TokenException {
		ObjectMapper mapper = JsonUtil.getMapper();

		try {
			// When reading fails, the earlier map stays in place and onSetProperties is skipped;
			// the default hook rethrows, while subclasses may override it to reset instead.
			properties = mapper.readValue( propertiesString, Map.class );
		}
		catch( IOException e ) {
			onReadJsonDataError( new TokenException( jsonErrorMessage, e ) );
			return;
		}

		onSetProperties();
	}

	protected void clearProperties() {
		properties.clear();
	}

	@Override
	public String toString() {
		ObjectMapper mapper = JsonUtil.getMapper();

		try {
			return mapper.writeValueAsString( properties );
		}
		catch( JsonProcessingException e ) {
			// A serialization failure gives an empty string rather than an exception.
			return "";
		}
	}
}
