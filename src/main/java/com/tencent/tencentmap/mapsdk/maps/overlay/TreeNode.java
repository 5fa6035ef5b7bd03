package com.tencent.tencentmap.mapsdk.maps.overlay;

import java.util.List;

/**
 * A node of a spatial tree. Traversal passes each region accepted by the predicate to the visitor.
 */
interface TreeNode<T, S extends TreeItem> extends TreeElement {

    public abstract void traverse(Predicate<? super TreeItem, Boolean> predicate, Visitor<? super Region<T, S>> visitor);

    /**
     * Returns the child nodes that relate to the given region.
     */
    public abstract List<TreeNode<T, S>> findChildren(Region<? extends T, ? extends S> region);

    int getCount();
}
