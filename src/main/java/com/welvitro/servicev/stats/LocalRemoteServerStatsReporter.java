/*
 * Counts HTTP requests per running virtual service, split by whether the caller's address is one
 * of this machine's own addresses, and sends the totals to analytics when that service stops. The
 * request handler creates or updates a stats entry for the runner; the stop handler stamps the end
 * time, reports if more than 100 requests arrived and drops the entry. Both handlers lock on the
 * reporter, which guards statsMap. The local addresses are read once, at construction.
 */
package com.welvitro.servicev.stats;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.utils.MachineResourceService;
import com.welvitro.servicev.core.engine.VirtRunner;
import com.welvitro.servicev.core.model.http.impl.HttpVirtRunner;
import com.welvitro.servicev.event.http.SvpOnHttpRequestMessage;
import com.welvitro.servicev.event.http.SvpOnHttpVirtStopMessage;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ReadyApiEventHandler
public class LocalRemoteServerStatsReporter
{
	private static final Logger LOG = LoggerFactory.getLogger( LocalRemoteServerStatsReporter.class );

	private Set<String> localIps;
	private Map<VirtRunner,LocalRemoteRequestStats> statsMap = new HashMap<>();
	/**
	 * The check is strictly greater-than, so a run of exactly 100 requests is not reported.
	 */
	private static final long MIN_REQUESTS_FOR_VIRT_STATS = 100;

	@Inject
	public LocalRemoteServerStatsReporter( MachineResourceService localIpService )
	{
		try {
			// On failure the error is only logged and construction still completes, leaving
			// localIps unset.
			localIps = localIpService.getLocalHostsAddresses();
		}
		catch( SocketException e ) {
			LOG.error( "Failed to initialize LocalRemoteServerStatsReporter", e );
		}
	}

	@Handler
	public void handleHttpVirtRequest( SvpOnHttpRequestMessage message )
	{
		HttpServletRequest httpServletRequest = message.getVirtRequest().getHttpServletRequest();

		// Debug output only; the counting below repeats the same membership test.
		if( LOG.isDebugEnabled() && localIps.contains( httpServletRequest.getRemoteAddr() )) {
			LOG.debug( "Get local request from IP: " + httpServletRequest.getRemoteAddr() );
		}else {
			LOG.debug( "Got remote request IP: " + httpServletRequest.getRemoteAddr() );
		}

		HttpVirtRunner virtRunner = message.getVirtRunner();
		// Locks on this reporter so concurrent requests and stops do not both create a stats entry,
		// corrupt the shared map or lose counts.
		synchronized( this ) {
			// Entries are created lazily, so a run's start time is the first request's arrival
			// rather than the moment the service started.
			LocalRemoteRequestStats stats = statsMap.get( virtRunner );
			if( stats == null)
			{
				stats = new LocalRemoteRequestStats();
				statsMap.put( virtRunner, stats );
			}

			stats.countRequest( httpServletRequest.getRemoteAddr() );
		}
	}

	@Handler
	public synchronized void handleHttpVirtStoppedMessage( SvpOnHttpVirtStopMessage message )
	{
		HttpVirtRunner virtRunner = message.getVirtRunner();
		LocalRemoteRequestStats stats = statsMap.get( virtRunner );
		if( stats != null ) {
			stats.finish();

			if( stats.totalRequests() > MIN_REQUESTS_FOR_VIRT_STATS ) {
				reportStats( stats );
			}

			// Removing the entry means a restarted runner begins with fresh counts and a new start
			// time.
			statsMap.remove( virtRunner );
		}
	}

	@SuppressWarnings( "PMD.UseStringBufferForStringAppends" )
	protected void reportStats( LocalRemoteRequestStats stats )
	{
		// Sends local count, remote count and running time in milliseconds as string name/value
		// pairs.
		Analytics.trackAction( ReadyApiActions.VIRT_STATISTICS,
				"localRequests", String.valueOf( stats.localCount ),
				"remoteRequests", String.valueOf( stats.remoteCount ),
				"runningTime", String.valueOf( stats.runningTime() ) );
	}

	/**
	 * Non-static so it can read the enclosing localIps; instances are only touched under the
	 * reporter's lock.
	 */
	private final class LocalRemoteRequestStats
	{
		private final long startTime;
		private int localCount = 0;
		private int remoteCount = 0;
		private long endTime;

		public LocalRemoteRequestStats()
		{
			this.startTime = System.currentTimeMillis();
		}

		public void countRequest( String remoteAddr )
		{
			if( localIps.contains( remoteAddr ) ) {
				localCount++;
			}
			else {
				remoteCount++;
			}
		}

		public void finish()
		{
			endTime = System.currentTimeMillis();
		}

		public long runningTime()
		{
			// Meaningful only after finish, since endTime stays 0 until then.
			return endTime - startTime;
		}

		public long totalRequests()
		{
			// The two int counts are summed as int and then widened to long.
			return localCount + remoteCount;
		}
	}
}
