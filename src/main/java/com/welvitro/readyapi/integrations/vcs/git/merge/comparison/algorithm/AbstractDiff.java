/*
 * Aligns three sequences (ours, theirs, base) into a flat array of DiffElements. Each element
 * holds one index per side, -1 when absent, and a merge State. Subclasses supply only the sequence
 * length and element equality. DiffLevenshtein maps relate base to each side: for each index they
 * give the matched index on the other side, or -1. Patience mode anchors on base elements kept by
 * both sides and diffs ours against theirs between anchors. The default mode walks base positions
 * and pairs unmatched neighbours row by row. The array is computed lazily, once, and the working
 * list is dropped afterwards.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDiff<SequenceType> {
    private final SequenceType ours;
    private final SequenceType theirs;
    private final SequenceType base;
    private final boolean usePatience;

    private DiffElement[] elements;
    private boolean conflicts = false;
    /**
     * Cursors of the last emitted index per side; every scan resumes at last + 1, so an index
     * behind a cursor is never emitted.
     */
    private int lastOursIndex = -1, lastTheirsIndex = -1, lastBaseIndex = -1;
    private List<DiffElement> elementList = new ArrayList<>();

    public AbstractDiff(SequenceType ours, SequenceType theirs, SequenceType base) {
        this(ours, theirs, base, false);
    }

    public AbstractDiff(SequenceType ours, SequenceType theirs, SequenceType base, boolean usePatience) {
        this.ours = ours;
        this.theirs = theirs;
        this.base = base;
        this.usePatience = usePatience;
    }

    private void addDiffElement(int oursIndex, int theirsIndex, int baseIndex) {
        // A row with neither ours nor theirs is dropped without moving any cursor, so a base
        // element removed by both sides yields no element.
        if (oursIndex == -1 && theirsIndex == -1) {
            return;
        }
        State state = determineState(oursIndex, theirsIndex, baseIndex);
        elementList.add(new DiffElement(baseIndex, oursIndex, theirsIndex, state));
        updateLastIndices(oursIndex, theirsIndex, baseIndex);

        if (state == State.CONFLICT) {
            conflicts = true;
        }
    }

    private void updateLastIndices(int oursIndex, int theirsIndex, int baseIndex) {
        if (oursIndex != -1) {
            lastOursIndex = oursIndex;
        }
        if (theirsIndex != -1) {
            lastTheirsIndex = theirsIndex;
        }
        if (baseIndex != -1) {
            lastBaseIndex = baseIndex;
        }
    }

    /**
     * State table. Base absent: a lone side is an addition, two equal sides are SAVED, anything
     * else is CONFLICT. One side absent: REMOVED_* only if the other side still equals base,
     * otherwise CONFLICT. All present: for example base a, ours b, theirs a gives CHANGED_OURS.
     */
    private State determineState(int oursIndex, int theirsIndex, int baseIndex) {
        if (oursIndex == -1 && theirsIndex == -1) {
            return State.SAVED;
        } else if (baseIndex == -1) {
            if (oursIndex == -1) {
                return State.ADDED_THEIRS;
            } else if (theirsIndex == -1) {
                return State.ADDED_OURS;
            } else {
                if (equals(ours, theirs, oursIndex, theirsIndex)) {
                    return State.SAVED;
                }
            }
        } else if (oursIndex == -1) {
            if (equals(base, theirs, baseIndex, theirsIndex)) {
                return State.REMOVED_OURS;
            }
        } else if (theirsIndex == -1) {
            if (equals(base, ours, baseIndex, oursIndex)) {
                return State.REMOVED_THEIRS;
            }
        } else {
            // Checking ours against theirs first makes an identical edit on both sides SAVED
            // rather than a conflict.
            if (equals(ours, theirs, oursIndex, theirsIndex)) {
                return State.SAVED;
            }
            if (equals(base, theirs, baseIndex, theirsIndex)) {
                return State.CHANGED_OURS;
            } else if (equals(base, ours, baseIndex, oursIndex)) {
                return State.CHANGED_THEIRS;
            }
        }
        return State.CONFLICT;
    }

    /**
     * Cached after the first call, so later calls and hasConflicts return the same array without
     * recomputing.
     */
    public DiffElement[] getEqualElementsMap() {
        if (elements == null) {
            elements = computeDiff();
        }
        return elements;
    }

    private DiffElement[] computeDiff() {
        if (usePatience) {
            return computePatienceDiff();
        } else {
            return computeLevenshteinDiff();
        }
    }

    private DiffElement[] computePatienceDiff() {
        int[] oursEqual = new DiffLevenshtein(base, ours).getCommonPartsLeftToRightMap();
        int[] theirsEqual = new DiffLevenshtein(base, theirs).getCommonPartsLeftToRightMap();
        for (int i = 0; i < oursEqual.length; i++) {
            // Only base elements kept by both sides act as anchors. Other elements fall into the
            // ranges between anchors and are emitted with no base index, so a base element kept
            // only by theirs shows as ADDED_THEIRS.
            if (oursEqual[i] == -1 || theirsEqual[i] == -1) {
                continue;
            }
            int oursStart = lastOursIndex + 1;
            int theirsStart = lastTheirsIndex + 1;
            // Each range starts just after the last emitted index and stops just before the
            // anchor, so its length is anchor minus start.
            diffRange(oursStart, theirsStart, oursEqual[i] - oursStart, theirsEqual[i] - theirsStart);
            addDiffElement(oursEqual[i], theirsEqual[i], i);
        }
        // Diffs the tail after the final anchor up to the end of both sequences.
        diffRange(lastOursIndex + 1, lastTheirsIndex + 1, getLength(ours) - lastOursIndex - 1, getLength(theirs) - lastTheirsIndex - 1);
        return toElementArray();
    }

    /**
     * Matches ours[oursStart, +oursLength) against the theirs window; equalMap indices are
     * relative to the window starts. Before each match, unmatched ours and then unmatched theirs
     * elements are flushed as one-sided rows. The match itself gets no base index, so it is SAVED
     * if equal and CONFLICT otherwise. Example: ours [x, y] and theirs [y] give equalMap [-1, 0],
     * so x becomes ADDED_OURS and (y, y) becomes SAVED.
     */
    private void diffRange(int oursStart, int theirsStart, int oursLength, int theirsLength) {
        int[] equalMap = new DiffRangeLevenshtein(ours, theirs, oursStart, theirsStart, oursLength, theirsLength).getCommonPartsLeftToRightMap();
        for (int i = 0; i < equalMap.length; i++) {
            if (equalMap[i] == -1) {
                continue;
            }
            for (int j = lastOursIndex + 1; j < oursStart + i; j++) {
                addDiffElement(j, -1, -1);
            }
            for (int j = lastTheirsIndex + 1; j < theirsStart + equalMap[i]; j++) {
                addDiffElement(-1, j, -1);
            }
            addDiffElement(oursStart + i, theirsStart + equalMap[i], -1);
        }
        // Flushes whatever each window has left after its last match.
        for (int i = lastOursIndex + 1; i < oursStart + oursLength; i++) {
            addDiffElement(i, -1, -1);
        }
        for (int i = lastTheirsIndex + 1; i < theirsStart + theirsLength; i++) {
            addDiffElement(-1, i, -1);
        }
    }

    private DiffElement[] computeLevenshteinDiff() {
        DiffLevenshtein levenshteinOurs = new DiffLevenshtein(base, ours);
        int[] oursEqual = levenshteinOurs.getCommonPartsLeftToRightMap();
        // The reverse map is -1 for an ours element that matches nothing in base, which is how
        // additions are recognised below.
        int[] ourInsOrDel = levenshteinOurs.getCommonPartsRightToLeftMap();

        DiffLevenshtein levenshteinTheirs = new DiffLevenshtein(base, theirs);
        int[] theirsEqual = levenshteinTheirs.getCommonPartsLeftToRightMap();
        int[] theirsInsOrDel = levenshteinTheirs.getCommonPartsRightToLeftMap();

        for (int i = 0; i < oursEqual.length; i++) {
            if (oursEqual[i] == -1 || theirsEqual[i] == -1) {
                // Base element i is kept only in ours. Gap rows advance ours and base together up
                // to the match, and a theirs element joins a row only if it matches nothing in
                // base.
                if (oursEqual[i] != -1) {
                    int oursIndex = lastOursIndex + 1;
                    int theirsIndex = lastTheirsIndex + 1;
                    int baseIndex = lastBaseIndex + 1;
                    for (; oursIndex < oursEqual[i] || baseIndex < i; oursIndex++, theirsIndex++, baseIndex++) {
                        addDiffElement(
                                oursIndex < oursEqual[i] ? oursIndex : -1,
                                theirsIndex < getLength(theirs) && theirsInsOrDel[theirsIndex] == -1 ? theirsIndex : -1,
                                baseIndex < i ? baseIndex : -1);
                        // Moves the theirs cursor on every step, even when that theirs element
                        // matched base and was left out of the row.
                        lastTheirsIndex = theirsIndex;
                    }
                    // The pre-increment consumes the next theirs element when it is not in base.
                    // Example: theirs replaced base i with z, giving the row (ours, z, i), which
                    // determineState calls CHANGED_THEIRS when ours equals base.
                    addDiffElement(
                            oursEqual[i],
                            lastTheirsIndex + 1 < getLength(theirs) && theirsInsOrDel[lastTheirsIndex + 1] == -1 ? ++lastTheirsIndex : -1,
                            i);
                } else if (theirsEqual[i] != -1) {
                    int oursIndex = lastOursIndex + 1;
                    int theirsIndex = lastTheirsIndex + 1;
                    int baseIndex = lastBaseIndex + 1;
                    for (; theirsIndex < theirsEqual[i] || baseIndex < i; oursIndex++, theirsIndex++, baseIndex++) {
                        addDiffElement(
                                oursIndex < getLength(ours) && ourInsOrDel[oursIndex] == -1 ? oursIndex : -1,
                                theirsIndex < theirsEqual[i] ? theirsIndex : -1,
                                baseIndex < i ? baseIndex : -1);
                    }
                    addDiffElement(
                            lastOursIndex + 1 < getLength(ours) && ourInsOrDel[lastOursIndex + 1] == -1 ? ++lastOursIndex : -1,
                            theirsEqual[i],
                            i);
                }
            } else {
                // Both sides keep base element i: leftover positions before it are paired index by
                // index. Example: base [a], ours [p, a], theirs [q, a] give the row (0, 0, -1), a
                // CONFLICT between p and q, then (1, 1, 0) SAVED.
                int oursIndex = lastOursIndex + 1;
                int theirsIndex = lastTheirsIndex + 1;
                int baseIndex = lastBaseIndex + 1;
                while (oursIndex < oursEqual[i] || theirsIndex < theirsEqual[i] || baseIndex < i) {
                    addDiffElement(
                            oursIndex < oursEqual[i] ? oursIndex : -1,
                            theirsIndex < theirsEqual[i] ? theirsIndex : -1,
                            baseIndex < i ? baseIndex : -1);
                    oursIndex++;
                    theirsIndex++;
                    baseIndex++;
                }
                addDiffElement(oursEqual[i], theirsEqual[i], i);
            }
        }
        // Pairs whatever remains on all three sides index by index, setting absent sides to -1
        // once they run out.
        int oursIndex = lastOursIndex + 1;
        int theirsIndex = lastTheirsIndex + 1;
        int baseIndex = lastBaseIndex + 1;
        while (oursIndex < getLength(ours) || theirsIndex < getLength(theirs) || baseIndex < getLength(base)) {
            addDiffElement(
                    oursIndex < getLength(ours) ? oursIndex : -1,
                    theirsIndex < getLength(theirs) ? theirsIndex : -1,
                    baseIndex < getLength(base) ? baseIndex : -1);
            oursIndex++;
            theirsIndex++;
            baseIndex++;
        }
        return toElementArray();
    }

    protected abstract int getLength(SequenceType sequence);

    /**
     * Must compare element i of a with element j of b; DiffLevenshtein passes whichever pair of
     * sequences it was built with.
     */
    protected abstract boolean equals(SequenceType a, SequenceType b, int i, int j);

    public boolean hasConflicts() {
        // Forces the lazy computation, since the flag is set only while elements are added.
        getEqualElementsMap();
        return conflicts;
    }

    private DiffElement[] toElementArray() {
        DiffElement[] ret = elementList.toArray(new DiffElement[elementList.size()]);
        // Dropping the list ends accumulation; computeDiff runs only once because the result is
        // cached.
        elementList = null;
        return ret;
    }

    /**
     * Adapter that lets the Levenshtein base use this diff's length and equality rules on its two
     * sequences.
     */
    private class DiffLevenshtein extends AbstractLevenshtein<SequenceType> {
        public DiffLevenshtein(SequenceType a, SequenceType b) {
            super(a, b);
        }

        @Override
        protected int getLength(SequenceType sequence) {
            return AbstractDiff.this.getLength(sequence);
        }

        @Override
        protected boolean equals(int i, int j) {
            return AbstractDiff.this.equals(left, right, i, j);
        }
    }

    /**
     * Limits the comparison to a window of each sequence: it reports the window sizes as lengths
     * and shifts indices by the window starts.
     */
    private class DiffRangeLevenshtein extends DiffLevenshtein {
        private final int aStart;
        private final int bStart;
        private final int aLength;
        private final int bLength;

        public DiffRangeLevenshtein(SequenceType a, SequenceType b, int aStart, int bStart, int aLength, int bLength) {
            super(a, b);
            // Uses the full sequence length from DiffLevenshtein to reject a window that runs past
            // the end.
            if (aStart + aLength > super.getLength(a) || bStart + bLength > super.getLength(b)) {
                throw new IllegalArgumentException();
            }
            this.aStart = aStart;
            this.bStart = bStart;
            this.aLength = aLength;
            this.bLength = bLength;
        }

        @Override
        protected int getLength(SequenceType sequence) {
            // The sequence is recognised by reference identity, not by equals.
            if (sequence == left) {
                return aLength;
            } else if (sequence == right) {
                return bLength;
            } else {
                throw new IllegalArgumentException();
            }
        }

        @Override
        protected boolean equals(int i, int j) {
            return super.equals(aStart + i, bStart + j);
        }
    }
}
