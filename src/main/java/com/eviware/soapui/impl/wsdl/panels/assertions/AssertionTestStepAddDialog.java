/*
 * Supplies the add-assertion dialog for an assertion test step and hands a facade object to a
 * JavaScript page through JxBrowser. The page first lists sources: the project, the test suite,
 * the test case and each enabled, non-assertion step placed before this one. It then lists the
 * chosen source's properties. Picking a property resolves the assertable that decides which
 * assertion types the recent and category lists offer. Adding runs on the Swing event thread: it
 * hides the dialog, asks until the name is unique, builds the entry from the selected source and
 * property, and attaches it where the marker says.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionEntrySupport;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.JsAccessibleList;
import com.teamdev.jxbrowser.js.JsAccessible;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.apache.commons.collections.CollectionUtils;

public class AssertionTestStepAddDialog extends AbstractAddAssertionDialog {

    /**
     * Decides where a new entry goes: an AssertionTestStep receives it directly, and anything else
     * is cast to AssertionEntry, whose assertion must be a GroupAssertion.
     */
    private final AssertionEntryMarker entryMarker;

    public AssertionTestStepAddDialog(Assertable assertable, AssertionEntryMarker entryMarker) {
        super(assertable);
        this.entryMarker = entryMarker;
    }

    @Override
    protected Object buildFacade() {
        return new AssertionTestStepFacade(getAssertable());
    }

    @JsAccessible
    public class AssertionTestStepFacade extends AbstractAssertionsFacade {

        /**
         * Selection state written by selectSource and selectProperty and read when adding and
         * filtering; selectedAssertable stays null until a property is picked.
         */
        private TestModelItem selectedSource;
        private String selectedPropertyName;
        private Assertable selectedAssertable;

        AssertionTestStepFacade(Assertable assertable) {
            super(assertable);
        }

        public void handleAddAssertion(Object itemObj) {
            SwingUtilities.invokeLater(() -> {
                AssertionTestStepAddDialog.this.setVisible(false);
                try {
                    // Assumes the dialog was opened for an AssertionTestStep; a failed cast here
                    // or on itemObj is caught below and shown as an error message.
                    AssertionTestStep assertable = (AssertionTestStep) getAssertable();
                    String assertionName = ((AbstractAssertionsFacade.AssertionItem) itemObj).getName();
                    String assertionType = TestAssertionRegistry.getInstance().getAssertionTypeForName(assertionName);
                    String newName = assertionName;
                    // keep asking for a name until it is unique or the user cancels
                    do {
                        // Example: if the name "Contains" is already taken, the prompt proposes
                        // "Contains" followed by the number from suggestNumberAfterName; a
                        // cancelled prompt returns null and ends the loop.
                        if (assertable.checkForUniqueName(newName)) {
                            AssertionEntry assertionEntry = AssertionEntry.buildAssertionEntry(assertionType, newName,
                                    false, assertable, selectedSource, selectedPropertyName, entryMarker);
                            WsdlMessageAssertion assertion = assertionEntry.getAssertion();

                            // The type is recorded as recently used before configuration, so it
                            // stays recorded even if the user then cancels configuring it.
                            getRecentAssertionHandler().add(assertionName);

                            // Returning here leaves the entry unattached; the finally block still
                            // releases the dialog.
                            if (assertion.isConfigurable() && !assertion.configure()) {
                                return;
                            }

                            if (entryMarker instanceof AssertionTestStep) {
                                ((AssertionTestStep) entryMarker).addAssertionEntry(assertionEntry);
                            } else {
                                GroupAssertion groupAssertion = (GroupAssertion) ((AssertionEntry) entryMarker).getAssertion();
                                groupAssertion.addAssertionEntry(assertionEntry, entryMarker);
                            }
                            return;
                        } else {
                            newName = UISupport.prompt("Specify unique name of Assertion", "Create Assertion",
                                    assertionName + assertable.suggestNumberAfterName(assertionType));
                        }
                    } while (newName != null);

                    // Reached only when the user cancelled the name prompt; the catch block turns
                    // this into the shown error.
                    throw new Exception("It is required to specify Assertion's name");

                } catch (Exception e) {
                    UISupport.showErrorMessage("Cannot add assertion: " + e.getMessage());
                } finally {
                    // Runs on every path, including the early returns inside the loop.
                    AssertionTestStepAddDialog.this.release();
                }
            });
        }

        public void handleCancel() {
            // Deferred to the event thread like adding, so release happens after any pending UI
            // work.
            SwingUtilities.invokeLater(AssertionTestStepAddDialog.this::release);
        }


        public JsAccessibleList<SourceItem> getSources() {
            Assertable assertable = getAssertable();
            if (assertable instanceof AssertionTestStep) {
                JsAccessibleList<SourceItem> list = new JsAccessibleList<>();
                list.addAll(collectApplicableSources((AssertionTestStep) assertable)
                        .stream()
                        .map(SourceItem::new)
                        .collect(Collectors.toList()));
                return list;
            }
            // The page gets null, not an empty list, when the assertable is not an assertion step.
            return null;
        }

        public JsAccessibleList<PropertyItem> getProperties() {
            if (selectedSource != null) {
                JsAccessibleList<PropertyItem> list = new JsAccessibleList<>();
                list.addAll(selectedSource.getProperties().values().stream()
                        .map(TestProperty::getName)
                        .map(PropertyItem::new)
                        .collect(Collectors.toList()));
                // An empty property list is reported as null, the same as having no source
                // selected.
                return list.size() == 0 ? null : list;
            }
            return null;
        }

        public void selectSource(Object sourceObj) {
            SourceItem sourceItem = (SourceItem) sourceObj;
            if (sourceItem != null) {
                selectedSource = sourceItem.getModelItem();
                // A new source invalidates the assertable resolved for the old one, so the
                // assertion lists show nothing applicable until a property is chosen again;
                // selectedPropertyName is kept.
                selectedAssertable = null;
            }

        }

        public void selectProperty(Object propertyObj) {
            PropertyItem propertyItem = (PropertyItem) propertyObj;
            if (propertyItem != null) {
                selectedPropertyName = propertyItem.getName();
                // The assertable depends on the source, the property name and this step together,
                // so it is recomputed on each property pick.
                selectedAssertable = AssertionEntrySupport.getAssertable(selectedSource,
                        selectedPropertyName, (AssertionTestStep) getAssertable());
            }
        }


        private List<TestModelItem> collectApplicableSources(AssertionTestStep assertionTestStep) {
            List testSteps = assertionTestStep.getTestCase().getTestStepList();
            List<TestModelItem> list = new ArrayList<>();
            // Sources are ordered from widest to narrowest scope: project, suite, test case, then
            // steps in test case order.
            list.add(assertionTestStep.getTestCase().getTestSuite().getProject());
            list.add(assertionTestStep.getTestCase().getTestSuite());
            list.add(assertionTestStep.getTestCase());

            int indexOfTestStep = assertionTestStep.getTestCase().getIndexOfTestStep(assertionTestStep);
            // Only earlier steps qualify; for a step at index 3, steps 0 to 2 are checked and
            // assertion steps and disabled steps among them are skipped.
            for (int i = 0; i < indexOfTestStep; i++) {
                TestStep testStep = (TestStep) testSteps.get(i);
                if (!(testStep instanceof AssertionTestStep) && !testStep.isDisabled()) {
                    list.add(testStep);
                }
            }
            return list;
        }

        public RecentSectionItem getRecent() {
            Set<AssertionListEntry> recent = AssertionCategoryMapping
                    .createRecentlyUsedSet(selectedAssertable, getRecentAssertionHandler());

            boolean isDefault = false;
            // With no recent history, the examples set is used instead and flagged as the default
            // content.
            if (recent.size() == 0) {
                recent = examples;
                isDefault = true;
            }

            Set<AssertionListEntry> result = recent.stream()
                    .filter(e -> this.isAssertionApplicable(e.getTypeId()))
                    .collect(Collectors.toSet());

            // Null hides the section when no entry is applicable to the current selection.
            return result.size() == 0 ? null : new RecentSectionItem(this, "Recently used", result, isDefault);
        }

        protected Map<String, SortedSet<AssertionListEntry>> getFilteredAssertionsMap() {
            // Sets the thread's context class loader to the one that loaded SoapUIProCore before
            // the category map is built.
            Thread.currentThread().setContextClassLoader(SoapUIProCore.class.getClassLoader());

            Map<String, SortedSet<AssertionListEntry>> result = new LinkedHashMap<>();
            Set<Map.Entry<String, SortedSet<AssertionListEntry>>> categoriesAssertionsMap =
                    AssertionCategoryMapping.getCategoriesAssertionsMap(selectedAssertable).entrySet();


            // Categories keep the order of the source map through the LinkedHashMap, and entries
            // are re-sorted in a TreeSet; a category left empty after filtering is dropped.
            for (Map.Entry<String, SortedSet<AssertionListEntry>> category : categoriesAssertionsMap) {
                SortedSet<AssertionListEntry> assertions = category.getValue();
                if (CollectionUtils.isNotEmpty(assertions)) {
                    SortedSet<AssertionListEntry> set = assertions
                            .stream()
                            .filter(assertion -> this.isAssertionApplicable(assertion.getTypeId()))
                            .collect(Collectors.toCollection(TreeSet::new));
                    if (CollectionUtils.isNotEmpty(set)) {
                        result.put(category.getKey(), set);
                    }
                }
            }
            return result;
        }

        protected boolean isAssertionApplicable(String entry) {
            // Nothing is applicable before a property has been selected.
            if (selectedAssertable == null) {
                return false;
            }
            if (selectedAssertable instanceof AssertionEntrySource) {
                // For an AssertionEntrySource, applicability is checked against the selected
                // source and property name instead of the assertable itself.
                return TestAssertionRegistry.getInstance().canAssert(entry, selectedSource, selectedPropertyName);
            }
            return TestAssertionRegistry.getInstance().canAssert(entry, selectedAssertable);
        }

        @JsAccessible
        public class SourceItem {

            private final TestModelItem modelItem;

            SourceItem(TestModelItem item) {
                this.modelItem = item;
            }

            public String getName() {
                return modelItem.getName();
            }

            public TestModelItem getModelItem() {
                return modelItem;
            }
        }

        @JsAccessible
        public class PropertyItem {

            private final String name;

            PropertyItem(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }
        }

    }

}
