/*
 * Creates, starts and stops JDBC virtual services, each on its own port. allocate checks the
 * license and port, then builds a connection, a connector bound to the port and a runner, and
 * records the runner in runnersByPort. doRun starts a runner and turns its failures into
 * SvpException, with port conflicts reported as SvpPortException. doStop stops a runner and
 * removes its port entry, and shutDown calls doStop for every recorded runner. allocate and doStop
 * are synchronized on the engine, while the map itself is concurrent.
 */
package com.welvitro.servicev.core.model.jdbc.impl;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.utils.MachineResourceService;
import com.welvitro.servicev.core.engine.impl.AbstractVirtEngine;
import com.welvitro.servicev.core.engine.impl.jdbc.JdbcVirt;
import com.welvitro.servicev.core.engine.impl.jdbc.JdbcVirtRunner;
import com.welvitro.servicev.core.license.VirtEngineLicense;
import com.welvitro.servicev.core.model.PortUtil;
import com.welvitro.servicev.core.model.SvpException;
import com.welvitro.servicev.core.model.SvpPortException;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.event.SvpOnVirtStartMessage;
import com.welvitro.servicev.event.SvpOnVirtStopMessage;
import com.welvitro.servicev.event.jdbc.SvpOnJdbcVirtStartMessage;
import com.welvitro.servicev.event.jdbc.SvpOnJdbcVirtStopMessage;
import com.welvitro.servicev.jdbc.driver.JdbcVirtConnection;
import com.welvitro.servicev.jdbc.driver.JdbcVirtConnector;

import java.io.IOException;
import java.net.BindException;
import java.net.SocketException;
import java.sql.SQLException;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JdbcVirtEngine extends AbstractVirtEngine<JdbcVirt, JdbcVirtRunner> {


	/**
	 * Read once in the constructor; when restrictOutsideTraffic is true, this set is passed to
	 * every new connector as its restricted addresses.
	 */
	private final Set<String> localAddresses;
	private final boolean restrictOutsideTraffic;

	/**
	 * One runner per port: allocating again on a port already in the map replaces the earlier
	 * entry without stopping it.
	 */
	private final Map<Integer, JdbcVirtRunner> runnersByPort = new ConcurrentHashMap<>();
	private final static Logger LOG = LogManager.getLogger(JdbcVirtEngine.class);

	@Inject
	public JdbcVirtEngine(ReadyApiEventBus eventBus,
						  VirtEngineLicense license,
						  MachineResourceService machineResourceService,
						  @Named("restrictOutsideTraffic") boolean restrictOutsideTraffic) throws SocketException {
		super(license, eventBus);

		this.restrictOutsideTraffic = restrictOutsideTraffic;
		this.localAddresses = machineResourceService.getLocalHostsAddresses();
	}

	@Override
	public synchronized JdbcVirtRunner allocate(JdbcVirt virt, boolean active) throws SvpException {
		// The license check runs before the port is validated, so an unlicensed virt fails before
		// any port checks.
		checkServiceVLicense(virt);
		final int port = virt.getPort();
		LOG.debug("Starting JDBC {} on port: {}", "virtual service", port);
		PortUtil.checkPort(port);

		try {
			// An empty Optional tells the connector that no address restriction applies.
			Optional<Set<String>> restrictedAddresses = restrictOutsideTraffic
					? Optional.of(localAddresses)
					: Optional.empty();

			JdbcVirtConnection jdbcVirtConnection = new JdbcVirtConnection(virt);
			JdbcVirtConnector jdbcVirtConnector = new JdbcVirtConnector(jdbcVirtConnection, port, restrictedAddresses);
			JdbcVirtRunner jdbcVirtRunner = new JdbcVirtRunner(virt, jdbcVirtConnector, this.eventBus);
			// The runner is registered only after the connection, connector and runner have all
			// been built, so a failed allocation leaves no entry for the port.
			runnersByPort.put(port, jdbcVirtRunner);
			return jdbcVirtRunner;
		} catch (SQLException e) {
			throw new SvpException(e.getMessage());
		} catch (IOException e) {
			// The IOException's own message is replaced by one that names the port.
			throw new SvpException("Couldn't start connector on port " + port);
		}
	}

	@Override
	protected void doRun(JdbcVirtRunner jdbcVirtRunner) throws SvpException {
		try {
			jdbcVirtRunner.doRun();
		} catch (BindException ex) {
			// A BindException becomes SvpPortException so callers can tell a port conflict apart
			// from other start failures, which are wrapped as plain SvpException.
			throw new SvpPortException(String.format("Port is already in use by some other %s or Process. Please choose another port.", "virtual service"));
		} catch (Exception ex) {
			throw new SvpException(ex);
		}
	}

	@Override
	public boolean canStart(Virt virt) {
		return virt instanceof JdbcVirt;
	}

	@Override
	public synchronized void doStop(JdbcVirtRunner jdbcVirtRunner) throws SvpException {
		// The port is read from the virt before onStop so the matching map entry can be removed
		// afterwards.
		final int port = jdbcVirtRunner.getVirt().getPort();
		jdbcVirtRunner.onStop();
		runnersByPort.remove(port);
	}

	@Override
	protected SvpOnVirtStartMessage<JdbcVirtRunner> createVirtStartMessage(JdbcVirtRunner jdbcVirtRunner) {
		return new SvpOnJdbcVirtStartMessage(jdbcVirtRunner);
	}

	@Override
	protected SvpOnVirtStopMessage<JdbcVirtRunner> createVirtStopMessage(JdbcVirtRunner jdbcVirtRunner) {
		return new SvpOnJdbcVirtStopMessage(jdbcVirtRunner);
	}

	@Override
	public void shutDown() {
		// ConcurrentHashMap iteration is weakly consistent, so doStop removing entries during this
		// loop does not throw ConcurrentModificationException.
		for (JdbcVirtRunner jdbcVirtRunner : runnersByPort.values()) {
			try {
				doStop(jdbcVirtRunner);
			} catch (SvpException svpException) {
				// A failure is logged with the virt's name and the loop goes on, so one failing
				// runner does not keep the others from stopping.
				LOG.warn("Failed to stop the {} {}", "virtual service", jdbcVirtRunner.getVirt().getName(), svpException);
			}
		}
	}
}
