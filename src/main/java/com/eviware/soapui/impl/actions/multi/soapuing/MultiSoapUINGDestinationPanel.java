package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.GridLayout;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Destination of the clone actions: the target project and, where the action needs them, the target
 * test suite and test case. Each level offers the existing items and a new one, whose name is
 * generated from the action's name pattern when the clone starts.
 */
public class MultiSoapUINGDestinationPanel
{
	public enum GENERATE_NAME_LEVEL { PROJECT_LEVEL, TEST_SUITE_LEVEL, TEST_CASE_LEVEL }

	public static final String NEW_ITEM = "<New>";

	private final boolean withTestSuite;
	private final boolean withTestCase;
	private final JComboBox<String> projectCombo = new JComboBox<>();
	private final JComboBox<String> testSuiteCombo = new JComboBox<>();
	private final JComboBox<String> testCaseCombo = new JComboBox<>();
	private WorkspaceImpl workspace;
	// target names, set by generateNewNodeNames
	private String projectName;
	private String testSuiteName;
	private String testCaseName;

	public MultiSoapUINGDestinationPanel( boolean withTestSuite, boolean withTestCase )
	{
		this.withTestSuite = withTestSuite;
		this.withTestCase = withTestCase;
	}

	/**
	 * Offers the projects of the first selected item's workspace, with that item's own project, test
	 * suite and test case chosen at first; with nothing selected, the projects of the workspace.
	 */
	public JPanel createHelperDestinationPanel( List selectedItems )
	{
		// The list is raw and its first element is cast to ModelItem; an empty selection leaves
		// everything null and falls back to the application workspace.
		ModelItem first = selectedItems.isEmpty() ? null : (ModelItem)selectedItems.get( 0 );
		WsdlTestCase testCase = first instanceof WsdlTestStep ? ( (WsdlTestStep)first ).getTestCase()
				: first instanceof WsdlTestCase ? (WsdlTestCase)first : null;
		// With no test case found, the first item must be a test suite or null, since any other
		// item fails this cast.
		WsdlTestSuite testSuite = testCase != null ? testCase.getTestSuite() : (WsdlTestSuite)first;
		workspace = testSuite != null ? testSuite.getProject().getWorkspace() : (WorkspaceImpl)ApplicationEnvironment.getWorkspace();

		// The listeners are added before the first fill. Each fill changes a combo's selection,
		// which refills the level below, so choosing a project refills the suites and, through
		// them, the test cases.
		projectCombo.addActionListener( e -> fillTestSuites() );
		testSuiteCombo.addActionListener( e -> fillTestCases() );
		fill( projectCombo, workspace.getProjectList().stream().map( WsdlProject::getName ).collect( Collectors.toList() ) );
		if( testSuite != null )
		{
			// The project goes first because selecting it refills the suites, and the suite
			// selection refills the test cases. A name not in the list leaves the selection
			// unchanged.
			projectCombo.setSelectedItem( testSuite.getProject().getName() );
			testSuiteCombo.setSelectedItem( testSuite.getName() );
		}
		if( testCase != null )
			testCaseCombo.setSelectedItem( testCase.getName() );

		// Two columns give one label and combo per row, with as many rows as are added.
		JPanel panel = new JPanel( new GridLayout( 0, 2 ) );
		panel.add( new JLabel( "Project:" ) );
		panel.add( projectCombo );
		// The suite and test case combos are filled even when hidden; only the panel differs.
		if( withTestSuite )
		{
			panel.add( new JLabel( "Test Suite:" ) );
			panel.add( testSuiteCombo );
		}
		if( withTestCase )
		{
			panel.add( new JLabel( "Test Case:" ) );
			panel.add( testCaseCombo );
		}
		return panel;
	}

	/**
	 * A new or unknown project offers only the new-suite entry.
	 */
	private void fillTestSuites()
	{
		WsdlProject project = workspace.getProjectByName( (String)projectCombo.getSelectedItem() );
		fill( testSuiteCombo, project == null ? List.of() : project.getTestSuiteList().stream().map( WsdlTestSuite::getName ).collect( Collectors.toList() ) );
	}

	private void fillTestCases()
	{
		WsdlTestSuite testSuite = findTestSuite( (String)projectCombo.getSelectedItem(), (String)testSuiteCombo.getSelectedItem() );
		fill( testCaseCombo, testSuite == null ? List.of() : testSuite.getTestCaseList().stream().map( WsdlTestCase::getName ).collect( Collectors.toList() ) );
	}

	/**
	 * NEW_ITEM always comes last, so after a fill a combo is never empty even with no names.
	 */
	private static void fill( JComboBox<String> combo, List<String> names )
	{
		combo.removeAllItems();
		names.forEach( combo::addItem );
		combo.addItem( NEW_ITEM );
	}

	private WsdlTestSuite findTestSuite( String project, String testSuite )
	{
		WsdlProject found = project == null ? null : workspace.getProjectByName( project );
		return found == null || testSuite == null ? null : found.getTestSuiteByName( testSuite );
	}

	/**
	 * Settles the target names down to the level given: a chosen item keeps its name, a new one is
	 * named after the pattern, numbered when that name is taken. False when a level has no choice.
	 */
	public boolean generateNewNodeNames( GENERATE_NAME_LEVEL level, WorkspaceImpl workspaceImpl, String pattern )
	{
		// Taken names come from the workspace passed in, not the one the combos were filled from.
		projectName = choose( projectCombo, pattern, workspaceImpl.getProjectList().stream().map( WsdlProject::getName ).collect( Collectors.toList() ) );
		// Null only when the combo has no selection.
		if( projectName == null )
			return false;
		if( level == GENERATE_NAME_LEVEL.PROJECT_LEVEL )
			return true;

		WsdlProject project = workspaceImpl.getProjectByName( projectName );
		// A new project has no suites, so the pattern is used unnumbered.
		testSuiteName = choose( testSuiteCombo, pattern, project == null ? List.of()
				: project.getTestSuiteList().stream().map( WsdlTestSuite::getName ).collect( Collectors.toList() ) );
		if( testSuiteName == null )
			return false;
		if( level == GENERATE_NAME_LEVEL.TEST_SUITE_LEVEL )
			return true;

		WsdlTestSuite testSuite = project == null ? null : project.getTestSuiteByName( testSuiteName );
		testCaseName = choose( testCaseCombo, pattern, testSuite == null ? List.of()
				: testSuite.getTestCaseList().stream().map( WsdlTestCase::getName ).collect( Collectors.toList() ) );
		return testCaseName != null;
	}

	/**
	 * A chosen existing name is returned as is, and null when nothing is selected. For "<New>",
	 * numbering starts at 2: with "Copy" and "Copy 2" taken, pattern "Copy" gives "Copy 3".
	 */
	private static String choose( JComboBox<String> combo, String pattern, List<String> taken )
	{
		String selected = (String)combo.getSelectedItem();
		if( !NEW_ITEM.equals( selected ) )
			return selected;
		String name = pattern;
		for( int i = 2; taken.contains( name ); i++ )
			name = pattern + " " + i;
		return name;
	}

	/**
	 * The target project, created when it does not exist yet.
	 */
	public WsdlProject getRealTargetProject( WorkspaceImpl workspaceImpl )
	{
		// generateNewNodeNames must have set the names first. Each getter creates whatever level
		// is missing, down to its own.
		WsdlProject project = workspaceImpl.getProjectByName( projectName );
		return project != null ? project : workspaceImpl.createProject( projectName );
	}

	public WsdlTestSuite getRealTargetTestSuite( WorkspaceImpl workspaceImpl )
	{
		WsdlProject project = getRealTargetProject( workspaceImpl );
		WsdlTestSuite testSuite = project.getTestSuiteByName( testSuiteName );
		return testSuite != null ? testSuite : project.addNewTestSuite( testSuiteName );
	}

	public WsdlTestCase getRealTargetTestCase( WorkspaceImpl workspaceImpl )
	{
		WsdlTestSuite testSuite = getRealTargetTestSuite( workspaceImpl );
		WsdlTestCase testCase = testSuite.getTestCaseByName( testCaseName );
		return testCase != null ? testCase : testSuite.addNewTestCase( testCaseName );
	}
}
