/*
 * Tests the multi-item clone and delete actions by driving their dialogs through Swing and then
 * checking the model. setUp builds a source project with one suite, two test cases and three steps
 * that need interfaces A and/or B. It also builds a target project that already holds an interface
 * with B's technical id and one existing suite and case. Each test calls run, which opens an
 * action's dialog, fills the destination combo boxes and presses a button. No licence is bound at
 * first; tests that need one bind it with ValidLicenseSupport, and tearDown unbinds it so the next
 * test starts unlicensed again.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.LicenseServerSupport;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.ValidLicenseSupport;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MultiActionsTest {
	/**
	 * One workspace holds both projects; interfaces A and B differ by technical id, which is what
	 * targetInterfaceIds compares.
	 */
	private final WorkspaceImpl workspace = new WorkspaceImpl();
	private final Interface interfaceA = new AbstractInterface<>("A", "id-a");
	private final Interface interfaceB = new AbstractInterface<>("B", "id-b");
	private WsdlProject source;
	private WsdlProject target;
	private WsdlTestSuite suite;
	private WsdlTestCase case1;
	private WsdlTestCase case2;

	@Before
	public void setUp() throws Exception {
		// Starts the licence server once per JVM and puts the environment in command-line mode;
		// later calls reuse the same server.
		LicenseServerSupport.start();
		source = workspace.createProject("Source");
		suite = source.addNewTestSuite("Suite");
		case1 = suite.addNewTestCase("Case 1");
		case2 = suite.addNewTestCase("Case 2");
		step(case1, "Step 1", interfaceA, interfaceB);
		step(case1, "Step 2", interfaceA);
		step(case2, "Step 3", interfaceB);
		target = workspace.createProject("Target");
		// The name differs from interfaceB but the technical id is the same, so cloning can show
		// that B is matched by id and not imported a second time.
		target.addInterface(new AbstractInterface<>("B copy", "id-b"));
		target.addNewTestSuite("Existing").addNewTestCase("Existing case");
	}

	@After
	public void tearDown() {
		ValidLicenseSupport.unbind();
	}

	/**
	 * Each step is an anonymous subclass that reports the given interfaces as required; Set.of
	 * throws if the same interface is passed twice.
	 */
	private static WsdlTestStep step(WsdlTestCase testCase, String name, Interface... interfaces) {
		TestStepConfig config = new TestStepConfig();
		config.setName(name);
		return testCase.addTestStep(new WsdlTestStep(testCase, config, false) {
			@Override
			public Set<Interface> getRequiredInterfaces() {
				return Set.of(interfaces);
			}
		});
	}

	/**
	 * Opens the action's dialog, picks the destination (project, then test suite and test case where
	 * shown) and presses the OK button; the dialog is returned when it stays open.
	 */
	private static JDialog run(MultiBaseAction action, ModelItem[] items, String title, String ok, String... destination)
			throws Exception {
		// invokeLater lets this thread go on to wait for the dialog while the event thread shows
		// it; with invokeAndWait, a perform that blocks on its dialog would hold this thread too.
		SwingUtilities.invokeLater(() -> action.perform(items, null));
		// Polls up to about 10 seconds for a showing dialog with this exact title.
		JDialog dialog = SwingSupport.waitForWindow(JDialog.class, d -> title.equals(d.getTitle()));
		// Combos come back in component-tree order, so destination[0] goes to the first combo
		// (project), then suite, then case.
		List<JComboBox> combos = SwingSupport.find(dialog, JComboBox.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < destination.length; i++) {
				combos.get(i).setSelectedItem(destination[i]);
			}
		});
		SwingSupport.click(dialog, ok);
		// A dialog still visible after the button press means the action refused; null means it
		// closed.
		return dialog.isVisible() ? dialog : null;
	}

	private static List<String> names(List<? extends ModelItem> items) {
		return items.stream().map(ModelItem::getName).collect(Collectors.toList());
	}

	private List<String> targetInterfaceIds() {
		return target.getInterfaceList().stream().map(Interface::getTechnicalId).collect(Collectors.toList());
	}

	@Test
	public void clonesTestCasesOnlyWithLicenseAndImportsMissingInterfacesOnce() throws Exception {
		ModelItem[] cases = { case1, case2 };
		// Unlicensed: the dialog stays open, and after Cancel the existing suite still has only
		// its own case and the target has only id-b.
		JDialog refused = run(new MultiTestCaseCopyAction(), cases, "Clone Test Cases", "Clone", "Target", "Existing");
		assertNotNull(refused);
		SwingSupport.click(refused, "Cancel");
		assertEquals(List.of("Existing case"), names(target.getTestSuiteByName("Existing").getTestCaseList()));
		assertEquals(List.of("id-b"), targetInterfaceIds());

		ValidLicenseSupport.bindValidLicense();
		// Both cases need B, yet only id-a is added, because id-b already exists in the target;
		// the clones are appended after the existing case.
		assertNull(run(new MultiTestCaseCopyAction(), cases, "Clone Test Cases", "Clone", "Target", "Existing"));
		WsdlTestSuite existing = target.getTestSuiteByName("Existing");
		assertEquals(List.of("Existing case", "Case 1", "Case 2"), names(existing.getTestCaseList()));
		assertEquals(List.of("Step 1", "Step 2"), names(existing.getTestCaseByName("Case 1").getTestStepList()));
		assertEquals(List.of("id-b", "id-a"), targetInterfaceIds());
		// The source suite still has both cases, so the action copies rather than moves.
		assertEquals(List.of("Case 1", "Case 2"), names(suite.getTestCaseList()));
	}

	@Test
	public void clonesTestStepsIntoNewTestCase() throws Exception {
		ValidLicenseSupport.bindValidLicense();
		// Step 2 of Case 1 and Step 3 of Case 2; NEW_ITEM in the third combo makes a new test
		// case, which ends up named after the dialog title.
		ModelItem[] steps = { case1.getTestStepList().get(1), case2.getTestStepList().get(0) };
		assertNull(run(new MultiTestStepCopyAction(), steps, "Clone Test Steps", "Clone", "Target", "Existing",
				MultiSoapUINGDestinationPanel.NEW_ITEM));
		WsdlTestCase clone = target.getTestSuiteByName("Existing").getTestCaseByName("Clone Test Steps");
		assertEquals(List.of("Step 2", "Step 3"), names(clone.getTestStepList()));
		assertEquals(List.of("id-b", "id-a"), targetInterfaceIds());
	}

	@Test
	public void clonesTestSuitesIntoNewProjectNamedAfterTheAction() throws Exception {
		ValidLicenseSupport.bindValidLicense();
		// A project named after the action already exists, so the new one is expected as "Clone
		// Test Suites 2".
		workspace.createProject("Clone Test Suites");
		assertNull(run(new MultiTestSuiteCopyAction(), new ModelItem[] { suite }, "Clone Test Suites", "Clone",
				MultiSoapUINGDestinationPanel.NEW_ITEM));
		WsdlProject created = workspace.getProjectByName("Clone Test Suites 2");
		assertEquals(List.of("Suite"), names(created.getTestSuiteList()));
		assertEquals(List.of("Case 1", "Case 2"), names(created.getTestSuiteList().get(0).getTestCaseList()));
		// Compared as a set, so the order in which the two interfaces are imported does not
		// matter.
		assertEquals(Set.of("id-a", "id-b"), created.getInterfaceList().stream().map(Interface::getTechnicalId).collect(Collectors.toSet()));
	}

	@Test
	public void cloneDialogOpensWhenNothingQualifies() throws Exception {
		// The selection holds a suite and a step but no test case; the dialog still opens, and
		// pressing Cancel closes it with nothing changed.
		JDialog dialog = run(new MultiTestCaseCopyAction(), new ModelItem[] { suite, case1.getTestStepList().get(0) },
				"Clone Test Cases", "Cancel");
		assertNull(dialog);
		assertEquals(List.of("Case 1", "Case 2"), names(suite.getTestCaseList()));
	}

	@Test
	public void deleteActionsRemoveOnlyTheSelectedItems() throws Exception {
		WsdlTestStep step2 = case1.getTestStepList().get(1);
		// Unlicensed delete is refused, the step survives, and UISupport's last message mentions
		// the licence.
		JDialog refused = run(new MultiTestStepDeleteAction(), new ModelItem[] { step2 }, "Delete Test Steps", "Delete");
		assertNotNull(refused);
		SwingSupport.click(refused, "Cancel");
		assertEquals(List.of("Step 1", "Step 2"), names(case1.getTestStepList()));
		assertTrue(UISupport.getLastMessage().contains("license"));

		ValidLicenseSupport.bindValidLicense();
		// The source project is in the selection too, but only the step is removed; the source
		// keeps its suite.
		assertNull(run(new MultiTestStepDeleteAction(), new ModelItem[] { step2, source }, "Delete Test Steps", "Delete"));
		assertEquals(List.of("Step 1"), names(case1.getTestStepList()));
		assertNull(run(new MultiTestCaseDeleteAction(), new ModelItem[] { case2 }, "Delete Test Cases", "Delete"));
		assertEquals(List.of("Case 1"), names(suite.getTestCaseList()));
		// Deleting the only suite of the target leaves it with an empty suite list.
		assertNull(run(new MultiTestSuiteDeleteAction(), new ModelItem[] { target.getTestSuiteByName("Existing") },
				"Delete Test Suites", "Delete"));
		assertEquals(List.of(), names(target.getTestSuiteList()));
		assertEquals(List.of("Suite"), names(source.getTestSuiteList()));
	}
}
