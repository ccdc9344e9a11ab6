/*
 * Tests the facade behind the add-assertion dialog of an assertion test step. setUp builds a case
 * with a file step, a disabled step, the assertion step and one later step, then takes the facade
 * from the dialog. The facade works in stages: a source is chosen, then one of its properties, and
 * only then are assertions offered. Adding stores an entry bound to the chosen property and
 * records it as recent.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.panels.assertions.AbstractAssertionsFacade.AssertionItem;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionTestStepAddDialog.AssertionTestStepFacade;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.LicenseServerSupport;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AssertionTestStepAddDialogTest {
	private AssertionTestStep assertionStep;
	private AssertionTestStepFacade facade;

	private static TestStepConfig config(String name) {
		TestStepConfig config = new TestStepConfig();
		config.setName(name);
		return config;
	}

	@Before
	public void setUp() throws Exception {
		LicenseServerSupport.start();
		WsdlTestCase testCase = new WorkspaceImpl().createProject("Project").addNewTestSuite("Suite").addNewTestCase("Case");
		testCase.addTestStep(new CreateAndWaitForRemoveFileTestStep(testCase, config("File"), false));
		testCase.addTestStep(new WsdlTestStep(testCase, config("Disabled"), false)).setDisabled(true);
		assertionStep = testCase.addTestStep(new AssertionTestStep(testCase, config("Assert"), false));
		testCase.addTestStep(new WsdlTestStep(testCase, config("Later"), false));
		// The assertion step is passed as both constructor arguments; buildFacade's result is cast
		// to the assertion-step facade.
		facade = (AssertionTestStepFacade) new AssertionTestStepAddDialog(assertionStep, assertionStep).buildFacade();
	}

	/**
	 * The empty invokeAndWait returns only after tasks queued earlier on the event thread have
	 * run, so work the add posted there is done before the test asserts.
	 */
	private void add(String assertionName) throws Exception {
		facade.handleAddAssertion(new AssertionItem(assertionName));
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private List<String> entryNames() {
		return assertionStep.getAssertionEntryList().stream().map(e -> e.getAssertion().getName()).collect(Collectors.toList());
	}

	@Test
	public void listsAssertionsForTheChosenPropertyAndAddsTheChosenOne() throws Exception {
		// The sources are project, suite, case and the file step only; the disabled step, the
		// assertion step itself and the step after it are left out.
		assertEquals(List.of("Project", "Suite", "Case", "File"),
				facade.getSources().stream().map(AssertionTestStepFacade.SourceItem::getName).collect(Collectors.toList()));
		// Before a source is chosen there are no properties (null) and no assertions (empty).
		assertNull(facade.getProperties());
		assertEquals(List.of(), facade.getAssertions());

		// Index 3 is the "File" step.
		facade.selectSource(facade.getSources().get(3));
		List<AssertionTestStepFacade.PropertyItem> properties = facade.getProperties();
		assertEquals(List.of("fileContent", "fileName", "FolderPath"),
				properties.stream().map(AssertionTestStepFacade.PropertyItem::getName).collect(Collectors.toList()));
		// Index 1 is fileName, which becomes the entry's property name.
		facade.selectProperty(properties.get(1));
		List<String> offered = facade.getAssertions().stream().map(AssertionItem::getName).collect(Collectors.toList());
		assertEquals(List.of("Contains", "Not Contains", "Assertion Group"), offered);

		add("Contains");
		assertEquals(List.of("Contains"), entryNames());
		AssertionEntry entry = assertionStep.getAssertionEntryList().get(0);
		// The entry shows the name "Contains", while its type is "Simple Contains".
		assertEquals("Simple Contains", entry.getAssertion().getType());
		assertEquals("fileName", entry.getPropertyName());
		assertEquals("Contains", facade.getRecent().getEntries().iterator().next().getName());
	}

	@Test
	public void aTakenNameWithTheNamePromptCancelledAddsNothing() throws Exception {
		// The second add meets a name already in use and ends with no name, so one entry remains
		// and UISupport's last message is the required-name error.
		add("Contains");
		add("Contains");
		assertEquals(List.of("Contains"), entryNames());
		assertEquals("Cannot add assertion: It is required to specify Assertion's name", UISupport.getLastMessage());
	}
}
