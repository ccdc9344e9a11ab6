/*
 * Checks the three-way merge of project XML, in which ours and theirs are each compared against a
 * common base. Every element gets a state such as CHANGED_OURS, REMOVED_THEIRS or CONFLICT. The
 * tree models are flattened into "STATE path = value" lists so that a whole view can be asserted
 * at once, both before and after autoMerge. The last test checks ListDiff, which aligns three
 * lists into one sequence of states.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.BaseUIMergeTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class XmlComparatorTest {
    /**
     * Base project: suite A with description "x" and run "1", suite B with description "b"; each
     * test derives ours and theirs from it by text replacement.
     */
    private static final String BASE = "<con:soapui-project name='P' xmlns:con='urn:p'>"
            + "<con:testSuite name='A'><con:description>x</con:description><con:run>1</con:run></con:testSuite>"
            + "<con:testSuite name='B'><con:description>b</con:description></con:testSuite>"
            + "</con:soapui-project>";

    private static XmlComparator compare(String ours, String theirs) throws Exception {
        // The base is passed twice, once as a ProjectConfig and once as a whole project document.
        XmlComparator comparator = new XmlComparator(ProjectConfig.Factory.parse(ours), ProjectConfig.Factory.parse(theirs),
                ProjectConfig.Factory.parse(BASE), SoapuiProjectDocumentConfig.Factory.parse(BASE));
        comparator.compare();
        return comparator;
    }

    /**
     * "state path=shown text" for every node that is not SAVED, in the given view.
     */
    private static List<String> changes(TreeNode node, String path) {
        List<String> changes = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            BaseUIMergeTreeNode child = (BaseUIMergeTreeNode) node.getChildAt(i);
            if (child.getState() != State.SAVED) {
                changes.add(child.getState() + " " + path + "/" + child);
            }
            // The walk enters every child, saved or not, so an added or removed suite also lists
            // its attribute and children; only the first word of a node's text extends the path,
            // so "testSuite = B" adds "/testSuite".
            changes.addAll(changes(child, path + "/" + child.toString().split(" ")[0]));
        }
        return changes;
    }

    @Test
    public void reportsAddedRemovedChangedAndConflictingElements() throws Exception {
        // Ours sets A's description to "ours" and adds suite C; theirs sets it to "theirs",
        // changes run to 2 and drops suite B, so the description is edited on both sides.
        XmlComparator comparator = compare(
                BASE.replace("<con:description>x<", "<con:description>ours<").replace("</con:soapui-project>",
                        "<con:testSuite name='C'><con:run>3</con:run></con:testSuite></con:soapui-project>"),
                BASE.replace("<con:description>x<", "<con:description>theirs<").replace("<con:run>1<", "<con:run>2<")
                        .replaceAll("<con:testSuite name='B'>.*?</con:testSuite>", ""));
        assertTrue(comparator.hasConflicts());
        // The left view shows our values, so run still reads 1 though theirs changed it, and B's
        // whole subtree is listed as removed by theirs.
        assertEquals(Arrays.asList(
                "CONFLICT /SoapuiProject/testSuite/description = ours",
                "CHANGED_THEIRS /SoapuiProject/testSuite/run = 1",
                "REMOVED_THEIRS /SoapuiProject/testSuite = B",
                "REMOVED_THEIRS /SoapuiProject/testSuite/@name = B",
                "REMOVED_THEIRS /SoapuiProject/testSuite/description = b",
                "ADDED_OURS /SoapuiProject/testSuite = C",
                "ADDED_OURS /SoapuiProject/testSuite/@name = C",
                "ADDED_OURS /SoapuiProject/testSuite/run = 3"),
                changes((DefaultMutableTreeNode) comparator.getLeftTreeModel().getRoot(), ""));

        // After autoMerge the result view takes theirs' run of 2 and keeps the description
        // conflict for the user. It also no longer lists B as removed by theirs.
        comparator.autoMerge();
        List<String> result = changes((DefaultMutableTreeNode) comparator.getResultTreeModel().getRoot(), "");
        assertTrue(result.toString(), result.contains("CHANGED_THEIRS /SoapuiProject/testSuite/run = 2"));
        assertTrue(result.toString(), result.contains("CONFLICT /SoapuiProject/testSuite/description = ours"));
        assertFalse(result.toString(), result.contains("REMOVED_THEIRS /SoapuiProject/testSuite = B"));
    }

    @Test
    public void changesOnDifferentElementsMergeWithoutConflict() throws Exception {
        // Ours edits only the description and theirs only run, so nothing clashes.
        XmlComparator comparator = compare(BASE.replace(">x<", ">ours<"), BASE.replace(">1<", ">2<"));
        assertFalse(comparator.hasConflicts());
        assertEquals(List.of("CHANGED_OURS /SoapuiProject/testSuite/description = ours", "CHANGED_THEIRS /SoapuiProject/testSuite/run = 1"),
                changes((DefaultMutableTreeNode) comparator.getLeftTreeModel().getRoot(), ""));
    }

    @Test
    public void aChangeInsideAnElementRemovedOnTheOtherSideIsNoConflict() throws Exception {
        // Theirs edits a description inside suite B, which ours deletes; the right view shows the
        // deletion along with theirs' new text.
        XmlComparator comparator = compare(BASE.replaceAll("<con:testSuite name='B'>.*?</con:testSuite>", ""), BASE.replace(">b<", ">changed<"));
        assertFalse(comparator.hasConflicts());
        assertEquals(List.of("REMOVED_OURS /SoapuiProject/testSuite = B", "REMOVED_OURS /SoapuiProject/testSuite/@name = B",
                "REMOVED_OURS /SoapuiProject/testSuite/description = changed"),
                changes((DefaultMutableTreeNode) comparator.getRightTreeModel().getRoot(), ""));
    }

    @Test
    public void listDiffAlignsInsertionsAndRemovalsAroundCommonElements() {
        // Base a,b,c; ours inserts x after a and theirs appends y, giving five aligned entries a,
        // x, b, c, y with only x and y marked as added.
        ListDiff<String> diff = new ListDiff<>(List.of("a", "x", "b", "c"), List.of("a", "b", "c", "y"), List.of("a", "b", "c"), false);
        DiffElement[] elements = diff.getEqualElementsMap();
        assertArrayEquals(new State[] { State.SAVED, State.ADDED_OURS, State.SAVED, State.SAVED, State.ADDED_THEIRS },
                Arrays.stream(elements).map(e -> e.state).toArray());
        assertFalse(diff.hasConflicts());
        // With the last flag true, a shorter input of the same shape aligns the same way into a,
        // x, c, y.
        DiffElement[] patience = new ListDiff<>(List.of("a", "x", "c"), List.of("a", "c", "y"), List.of("a", "c"), true).getEqualElementsMap();
        assertArrayEquals(new State[] { State.SAVED, State.ADDED_OURS, State.SAVED, State.ADDED_THEIRS },
                Arrays.stream(patience).map(e -> e.state).toArray());
    }
}
