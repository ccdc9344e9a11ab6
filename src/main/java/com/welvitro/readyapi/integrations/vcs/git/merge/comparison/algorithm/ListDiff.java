/*
 * Supplies the AbstractDiff hooks for lists: length is the size, and elements are matched with
 * Objects.equals; usePatience is passed through unchanged.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import java.util.List;
import java.util.Objects;

/**
 * Three-way diff of lists whose elements are compared with equals.
 */
public class ListDiff<T> extends AbstractDiff<List<T>> {
    public ListDiff(List<T> ours, List<T> theirs, List<T> base, boolean usePatience) {
        super(ours, theirs, base, usePatience);
    }

    @Override
    protected int getLength(List<T> sequence) {
        return sequence.size();
    }

    @Override
    protected boolean equals(List<T> a, List<T> b, int i, int j) {
        // Objects.equals lets two null elements match without a NullPointerException.
        return Objects.equals(a.get(i), b.get(j));
    }
}
