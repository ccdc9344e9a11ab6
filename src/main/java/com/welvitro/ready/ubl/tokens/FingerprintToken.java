/*
 * Builds a description of the current machine and user and renders it as one URL-encoded query
 * string. The no-argument constructor reads the hardware address, boot time, host name and product
 * version once into final fields, and puts a random UUID into the JSON property map. The string
 * constructor then replaces that map with stored JSON, so a reloaded token keeps its saved uuid
 * but re-reads the machine data. createToken swaps the random uuid for a caller-supplied one, and
 * getQueryParameters combines everything with the current user name at call time.
 */
package com.welvitro.ready.ubl.tokens;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.ubl.UblUrls;
import com.welvitro.ready.ubl.exceptions.TokenException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FingerprintToken extends JsonBasedToken {
	/**
	 * Seven placeholders are filled in this order by getQueryParameters; the whole assembled
	 * string, separators included, is URL-encoded afterwards.
	 */
	private static final String queryFormat = "machineName=%s&uuid=%s&macAddress=%s&userName=%s&sessionId=%s&systemBootTime=%s&productVersion=%s";
	private static final Logger log = LogManager.getLogger( FingerprintToken.class );

	private static final String userNameProperty = "user.name";

	private static final String uuidKey = "uuid";
	private static final String unknownComputer = "Unknown computer";
	private static final String unknownUser = "Unknown user";

	private final String macAddress;
	private final String bootTime;
	private final String hostName;
	private final String productVersion;

	/**
	 * Running this() first fills the machine fields, then the parsed JSON replaces the property
	 * map, including the random uuid; a JSON error surfaces as TokenException through the base
	 * class default.
	 */
	FingerprintToken( String s ) throws TokenException {
		this();
		setProperties( s );
	}

	FingerprintToken() {
		macAddress = readMacAddress();
		bootTime = readBootTimeText();
		hostName = readHostName();
		productVersion = readProductVersion();
		// The uuid is the only value held in the serialized map; the four machine fields are never
		// written out and are recomputed on every construction.
		setString( uuidKey, UUID.randomUUID().toString() );
	}

	public static FingerprintToken createToken( String clientUuid ) {
		FingerprintToken token = new FingerprintToken();

		// A null or empty clientUuid leaves the random uuid in place.
		if( StringUtils.hasContent( clientUuid ) ) {
			token.setString( uuidKey, clientUuid );
		}

		return token;
	}

	private static String readProductVersion() {
		return LicenseManagerServiceFactory.getInstance().getProductInfo().getVersion();
	}


	private static String readHostName() {
		String name = unknownComputer;
		try {
			name = InetAddress.getLocalHost().getHostName();
		}
		catch( UnknownHostException e ) {
			log.error( "Hostname can not be resolved" );
		}
		return name;
	}

	/**
	 * Finds the interface that routes to the API host by opening a TCP connection with a 2000 ms
	 * timeout and asking which local address it bound to, then formats that interface's hardware
	 * address as uppercase hex pairs. For example, bytes 0A 1B 2C become "0A-1B-2C". An I/O
	 * failure, such as a timeout, or a null hardware address yields an empty string.
	 */
	private static String readMacAddress() {
		StringBuilder sb = new StringBuilder();

		try {
			InetSocketAddress inetSocketAddress = new InetSocketAddress( UblUrls.getApiHostName(), UblUrls.getApiPort() );

			Socket testSocket = new Socket();
			testSocket.connect( inetSocketAddress, 2000 );
			InetAddress inetAddress = testSocket.getLocalAddress();
			NetworkInterface ni = NetworkInterface.getByInetAddress( inetAddress );
			byte[] mac = ni.getHardwareAddress();
			for( int i = 0; mac != null && i < mac.length; i++ ) {
				sb.append( String.format( "%02X%s", mac[i], ( i < mac.length - 1 ) ? "-" : "" ) );
			}
		}
		catch( IOException ignored ) {
			// nothing to do
		}

		return sb.toString();
	}

	private static LocalDateTime readBootTime() {
		// On Windows, wmic output is parsed; elsewhere, the uptime reported by the uptime command
		// is subtracted from the current time.
		String os = System.getProperty( "os.name" ).toLowerCase();

		try {
			if( os.contains( "win" ) ) {
				String line;
				List<String> list = new ArrayList<>();
				Process process = Runtime.getRuntime().exec( "wmic OS Get LastBootUpTime" );
				BufferedReader inputStream = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
				while( ( line = inputStream.readLine() ) != null ) {
					if( StringUtils.hasContent( line ) && !line.startsWith( "LastBootUpTime" ) ) {
						list.add( line );
					}
				}

				// parse reads only a leading yyyyMMddHHmmss match, so any trailing text on the
				// line is ignored; the digits are read in the JVM default zone and the instant is
				// then expressed as UTC wall time.
				SimpleDateFormat format = new SimpleDateFormat( "yyyyMMddHHmmss" );
				for( String bootTime : list ) {
					try {
						Date parsed = format.parse( bootTime );
						return parsed.toInstant().atZone( ZoneOffset.UTC ).toLocalDateTime();
					}
					catch( ParseException ignored ) {
						// continue
					}
				}
			}
			else {
				Process process = Runtime.getRuntime().exec( "uptime" );
				BufferedReader inputStream = new BufferedReader( new InputStreamReader( process.getInputStream() ) );

				String line = inputStream.readLine();
				if( line != null ) {
					// The days group is optional, so matched text of "4:05" gives d=0. For matched
					// text "3 days, 4:05": 259200000 + 14400000 + 300000 = 273900000 ms, which is
					// subtracted from now.
					Pattern pattern = Pattern.compile( "((\\d+) days,)? (\\d+):(\\d+)" );
					Matcher matcher = pattern.matcher( line );
					if( matcher.find() ) {
						String day = matcher.group( 2 );
						String hour = matcher.group( 3 );
						String minute = matcher.group( 4 );
						int d = ( day != null ) ? Integer.parseInt( day ) : 0;
						int h = ( hour != null ) ? Integer.parseInt( hour ) : 0;
						int m = ( minute != null ) ? Integer.parseInt( minute ) : 0;

						long time = TimeUnit.MILLISECONDS.convert( d, TimeUnit.DAYS ) + TimeUnit.MILLISECONDS.convert( h,
								TimeUnit.HOURS ) + TimeUnit.MILLISECONDS.convert( m, TimeUnit.MINUTES );
						// Divided by 1000 because ofEpochSecond takes seconds; the result is UTC
						// wall time.
						time = ( System.currentTimeMillis() - time ) / 1000;
						return LocalDateTime.ofEpochSecond( time, 0, ZoneOffset.UTC );
					}
				}
			}
		}
		catch( Exception ignored ) {
			// continue
		}

		// Reached on any failure, or when no line parses, so the boot time falls back to the
		// current local time.
		return LocalDateTime.now();
	}

	private static String readBootTimeText() {
		// Truncation to whole minutes keeps seconds-level jitter in the computed boot time out of
		// the text.
		return readBootTime().truncatedTo( ChronoUnit.MINUTES ).format( DateTimeFormatter.ISO_DATE_TIME );
	}

	public String getUuid() {
		return getString( uuidKey, "" );
	}

	public String getQueryParameters() {
		// The user name is read at every call, with a placeholder when it is empty; sessionId is
		// always 1.
		String userName = System.getProperty( userNameProperty );
		if( StringUtils.isNullOrEmpty( userName ) ) {
			userName = unknownUser;
		}

		String data = String.format( queryFormat, hostName, getUuid(), macAddress,
				userName, 1, bootTime, productVersion );

		try {
			// Encoding the whole string also turns the & and = separators into escapes, so the
			// result is a single encoded value rather than separate parameters.
			return URLEncoder.encode( data, StandardCharsets.UTF_8.name() );
		}
		catch( UnsupportedEncodingException e ) {
			return null;
		}
	}

}
