/*
 * Tests CommandLineUtils' console prompts by replacing System.in with prepared answers and
 * System.out with a buffer. Both streams and the exit-on-failure flag are restored after each
 * test, so tests and later classes see the real console. Exit on failure is turned off for the
 * licence check, so an invalid licence is printed instead of ending the JVM.
 */
package com.welvitro.ready.license.util;

import com.welvitro.ready.license.protection.LicensedModule;

import dev.entities.Customer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommandLineUtilsTest {
	@org.junit.BeforeClass
	public static void commandLineMode() {
		com.welvitro.ready.core.RuntimeEnvironment.setCommandLine(true);
	}

	private final InputStream in = System.in;
	private final PrintStream out = System.out;

	@After
	public void restoreConsole() {
		System.setIn(in);
		System.setOut(out);
		CommandLineUtils.setExitOnFailure(true);
	}

	private static void answer(String lines) {
		System.setIn(new ByteArrayInputStream(lines.getBytes()));
	}

	@Test
	public void promptsReadAnswersFromStandardInput() {
		// Eleven lines, one per prompt in the order readCustomerInfo asks them; the third lands in
		// the last name and the eleventh in the zip property.
		answer("Mr\nAda\nLovelace\nCo\nStreet 1\nLondon\n-\nUK\n123\nada@example.com\n999\n");
		Customer customer = CommandLineUtils.readCustomerInfo();
		assertEquals("Lovelace", customer.getProperty(Customer.PROPERTY_LAST_NAME));
		assertEquals("999", customer.getProperty(Customer.PROPERTY_ZIP));

		answer("Yes\n");
		assertTrue(CommandLineUtils.userConfirmsToYesNoPrompt("header", "continue?"));
		// An empty answer counts as no.
		answer("\n");
		assertFalse(CommandLineUtils.userConfirmsToYesNoPrompt("header", "continue?"));
		answer("some text\n");
		assertEquals("some text", CommandLineUtils.readLine("type:"));
	}

	@Test
	public void invalidLicenceIsReportedWithoutEndingTheJvm() throws Exception {
		CommandLineUtils.setExitOnFailure(false);
		// The path is given in double quotes and no file exists there, so the check must print
		// INVALID LICENSE rather than exit.
		answer("\"/no/such/license.key\"\n");
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));

		CommandLineUtils.checkLicenseForModule(LicensedModule.LoadUI);

		assertTrue(printed.toString().contains("INVALID LICENSE"));
	}
}
