/*
 * A node in a doubly linked list of chapters that also records its parent and depth. last and next
 * follow the flat display order across all depths. Visibility depends on whether the ancestors are
 * expanded, and the navigation methods walk the last and next links, skipping nodes that are
 * hidden or at another level.
 */
package com.up366.mobile.book.model;

/**
 * 章节节点
 * <p>
 * 用于章节目录树形结构显示，以及章节间的前后关系
 */
public class TreeNode<T> {

    public String id;// 当前所在章节ID
    public T obj;
    public int deep;
    public boolean isExpand = false;
    public boolean hasSub = false;
    public TreeNode<T> parent;// 上级节点
    public boolean isHead = false;
    public boolean isEnd = false;
    public TreeNode<T> last;
    public TreeNode<T> next;

    /**
     * 当前章节的可见性
     */
    public boolean isVisible() {
        // A node is visible only when every ancestor up to the root is expanded; a node with no
        // parent is always visible.
        if (parent == null)
            return true;
        if (parent.isExpand)
            return parent.isVisible();
        return false;
    }

    /**
     * 前一可见相邻章节
     */
    public TreeNode<T> lastVisibleNode() {
        // Steps back along last and skips hidden nodes, one recursive call per hidden node, and
        // returns null at the start of the list.
        if (last == null)
            return null;
        if (last.isVisible())
            return last;
        return last.lastVisibleNode();
    }

    /**
     * 后一可见相邻章节
     */
    public TreeNode<T> nextVisibleNode() {
        // Steps forward along next in the same way, skipping hidden nodes, and returns null at the
        // end of the list.
        if (next == null)
            return null;
        if (next.isVisible())
            return next;
        return next.nextVisibleNode();
    }

    /**
     * 前一同级相邻章节(不限制可见性)
     */
    public TreeNode<T> lastSameLevelNode() {
        return lastSameLevelNode(this.deep, this.parent);
    }

    /**
     * Walks back past deeper nodes until it meets one at the same depth. It returns that node only
     * if it shares the parent p, so reaching a cousin under a different parent gives null. For
     * example, the first child of its parent finds its parent's previous sibling's last child at
     * that depth, which has a different parent, and so gets null.
     */
    private TreeNode<T> lastSameLevelNode(int deep, TreeNode<T> p) {
        if (last == null)
            return null;
        if (last.deep == deep) {
            if (last.parent == p)
                return last;
            else
                return null;
        }
        return last.lastSameLevelNode(deep, p);
    }

    /**
     * 后一同级相邻章节
     */
    public TreeNode<T> nextSameLevelNode() {
        return nextSameLevelNode(this.deep, this.parent);
    }

    /**
     * Works like the backward search, mirrored along next.
     */
    private TreeNode<T> nextSameLevelNode(int deep, TreeNode<T> p) {
        if (next == null)
            return null;
        if (next.deep == deep) {
            if (next.parent == p)
                return next;
            else
                return null;
        }
        return next.nextSameLevelNode(deep, p);
    }
}
