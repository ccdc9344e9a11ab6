package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

/**
 * One aligned slot of a three-way diff: the index of the element in base, ours (left) and theirs
 * (right), -1 where that side has none, and its state.
 */
public class DiffElement {
    /**
     * -1 marks a side without the element, so check it before indexing that side.
     */
    public final int base;
    public final int left;
    public final int right;
    public final State state;

    public DiffElement(int base, int left, int right, State state) {
        this.base = base;
        this.left = left;
        this.right = right;
        this.state = state;
    }
}
