package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import java.util.Arrays;

/**
 * Levenshtein alignment of two sequences (insert, delete and substitute cost 1, equal elements 0).
 * The maps give, for each element of one sequence, the index of the equal element it is aligned
 * with in the other, or -1. They are computed on first use, so subclasses may finish their own
 * set-up after this constructor.
 */
public abstract class AbstractLevenshtein<T> {
    protected final T left;
    protected final T right;
    private int[] leftToRight;
    private int[] rightToLeft;

    protected AbstractLevenshtein(T left, T right) {
        this.left = left;
        this.right = right;
    }

    protected abstract int getLength(T sequence);

    /**
     * i indexes left and j indexes right, both from 0.
     */
    protected abstract boolean equals(int i, int j);

    public int[] getCommonPartsLeftToRightMap() {
        align();
        return leftToRight;
    }

    public int[] getCommonPartsRightToLeftMap() {
        align();
        return rightToLeft;
    }

    private void align() {
        // The alignment is computed once, and later calls return the same arrays.
        if (leftToRight != null) {
            return;
        }
        int n = getLength(left);
        int m = getLength(right);
        // Both tables hold (n+1)×(m+1) cells, so memory grows with n·m; 1000 by 1000 elements is
        // about a million cells each.
        int[][] distance = new int[n + 1][m + 1];
        boolean[][] equal = new boolean[n + 1][m + 1];
        for (int i = 0; i <= n; i++) {
            for (int j = 0; j <= m; j++) {
                if (i == 0 || j == 0) {
                    // The cost from an empty prefix is the length of the other prefix.
                    distance[i][j] = i + j;
                } else {
                    equal[i][j] = equals(i - 1, j - 1);
                    distance[i][j] = Math.min(distance[i - 1][j - 1] + (equal[i][j] ? 0 : 1),
                            Math.min(distance[i - 1][j], distance[i][j - 1]) + 1);
                }
            }
        }
        leftToRight = new int[n];
        rightToLeft = new int[m];
        Arrays.fill(leftToRight, -1);
        Arrays.fill(rightToLeft, -1);
        int i = n;
        int j = m;
        // Walks back from the end and records only cost-free diagonal steps on equal elements as
        // matches. Ties prefer a match, then a substitution, then skipping a left element. For
        // "abc" against "abd" both maps are [0, 1, -1].
        while (i > 0 && j > 0) {
            if (equal[i][j] && distance[i][j] == distance[i - 1][j - 1]) {
                leftToRight[i - 1] = j - 1;
                rightToLeft[j - 1] = i - 1;
                i--;
                j--;
            } else if (distance[i][j] == distance[i - 1][j - 1] + 1) {
                i--;
                j--;
            } else if (distance[i][j] == distance[i - 1][j] + 1) {
                i--;
            } else {
                j--;
            }
        }
    }
}
