/*
 * Tests a step that writes a file and then waits for it to be removed. setUp sets a temporary
 * folder, a name and content that use property expansion, US-ASCII encoding and waiting on. run
 * always passes a runner that reports RUNNING and a resolver that knows only "greeting". Tests
 * check the status, the messages, the file on disk and the step icon, and that settings survive a
 * reload from the config.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.welvitro.ready.LicenseServerSupport;
import com.welvitro.ready.ValidLicenseSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CreateAndWaitForRemoveFileTestStepTest {
	/**
	 * TestCaseRunner is written as a lambda here, so its only abstract method returns the status,
	 * always RUNNING.
	 */
	private static final TestCaseRunner RUNNING = () -> TestRunner.Status.RUNNING;

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();
	private WsdlTestCase testCase;
	private CreateAndWaitForRemoveFileTestStep step;
	private File file;

	@Before
	public void setUp() throws Exception {
		LicenseServerSupport.start();
		testCase = new WorkspaceImpl().createProject("Project").addNewTestSuite("Suite").addNewTestCase("Case");
		TestStepConfig config = new TestStepConfig();
		config.setName("File");
		step = testCase.addTestStep(new CreateAndWaitForRemoveFileTestStep(testCase, config, false));
		step.setFolderPath(folder.getRoot().getPath());
		step.setFileName("${fileContent}.txt");
		step.setFileContent("${greeting}");
		step.setFileEncoding("US-ASCII");
		step.setWaitForDeleting(true);
		// Expected path: "${fileContent}" in the name expands to the raw content "${greeting}",
		// which is not expanded again, so the file is "${greeting}.txt"; the content itself
		// expands to "hello".
		file = new File(folder.getRoot(), "${greeting}.txt");
	}

	@After
	public void tearDown() {
		ValidLicenseSupport.unbind();
	}

	private TestStepResult run() {
		// Only "greeting" resolves (to "hello"); any other name gives null.
		return step.run(RUNNING, name -> name.equals("greeting") ? "hello" : null);
	}

	@Test
	public void createsTheFileAndPassesWhenItIsRemovedInTime() throws Exception {
		step.setTimeout(10);
		// Unlicensed, the run fails without creating the file, even with a 10-second timeout.
		assertEquals(TestStepStatus.FAILED, run().getStatus());
		assertFalse(file.exists());

		ValidLicenseSupport.bindValidLicense();
		// Polls every 10 ms until the file appears, checks its text, then deletes it; an
		// AssertionError here ends only this thread, not the test.
		Thread remover = new Thread(() -> {
			try {
				while (!file.exists()) {
					Thread.sleep(10);
				}
				assertEquals("hello", Files.readString(file.toPath(), StandardCharsets.US_ASCII));
				Files.delete(file.toPath());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		remover.start();
		TestStepResult result = run();
		// Joined before asserting, so the deletion has finished.
		remover.join();
		assertEquals(TestStepStatus.OK, result.getStatus());
		assertFalse(file.exists());
		assertEquals("/create_remove_step_success.png", step.getIcon().getDescription());
	}

	@Test
	public void failsOnTimeOutInSecondsAndLeavesTheFile() {
		ValidLicenseSupport.bindValidLicense();
		// The timeout is in seconds: 1 means the run takes at least 1000 ms.
		step.setTimeout(1);
		long start = System.currentTimeMillis();
		TestStepResult result = run();
		assertTrue(System.currentTimeMillis() - start >= 1000);
		assertEquals(TestStepStatus.FAILED, result.getStatus());
		assertArrayEquals(new String[] { "The file was not removed before the timeout." }, result.getMessages());
		assertTrue(file.exists());
		assertEquals("/create_remove_step_fail.png", step.getIcon().getDescription());

		// Two more runs, at this line and the next: the file left by the timeout is there and
		// overwrite is off, so each fails.
		assertEquals(TestStepStatus.FAILED, run().getStatus());
		assertArrayEquals(new String[] { "The file already exists and overwrite is off." }, run().getMessages());
	}

	@Test
	public void propertiesPersistInItsConfig() {
		step.setTimeout(1234);
		step.setOverwrite(true);
		step.setTimePrecision("milliseconds");
		// A new step built from the same config must read back every value set so far.
		CreateAndWaitForRemoveFileTestStep reloaded = new CreateAndWaitForRemoveFileTestStep(testCase, step.getConfig(), false);
		assertEquals(folder.getRoot().getPath(), reloaded.getFolderPath());
		assertEquals("${fileContent}.txt", reloaded.getFileName());
		assertEquals("${greeting}", reloaded.getFileContent());
		assertEquals("US-ASCII", reloaded.getFileEncoding());
		assertEquals(1234, reloaded.getTimeout());
		assertTrue(reloaded.getWaitForDeleting());
		assertTrue(reloaded.getOverwrite());
		assertEquals("milliseconds", reloaded.getTimePrecision());
		// The folder path is also exposed as the step property "FolderPath".
		assertEquals(folder.getRoot().getPath(), reloaded.getProperties().get("FolderPath").getValue());
	}
}
