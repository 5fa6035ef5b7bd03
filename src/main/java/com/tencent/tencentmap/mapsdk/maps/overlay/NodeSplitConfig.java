/*
 * Holds the fixed settings for splitting a node: a minimum and maximum child count plus the
 * selector and splitter strategies, checked once in the constructor and exposed through getters.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public final class NodeSplitConfig {

    private final NodeSplitter splitter;
    private final NodeSelector selector;
    private final int maxChildren;
    private final int minChildren;

    public NodeSplitConfig(int minChildren, int maxChildren, NodeSelector selector,
                           NodeSplitter splitter) {
        // Max must be at least 3 and min in 1..max-1: (1, 3) is accepted, while (2, 2) or (0, 5)
        // throws.
        if (splitter == null || selector == null || maxChildren <= 2 || minChildren < 1 || minChildren >= maxChildren) {
            throw new IllegalArgumentException();
        }

        this.selector = selector;
        this.maxChildren = maxChildren;
        this.minChildren = minChildren;
        this.splitter = splitter;
    }

    public int getMaxChildren() {
        return this.maxChildren;
    }

    public int getMinChildren() {
        return this.minChildren;
    }

    public NodeSplitter getSplitter() {
        return this.splitter;
    }

    public NodeSelector getSelector() {
        return this.selector;
    }
}
