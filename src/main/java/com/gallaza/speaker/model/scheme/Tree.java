package com.gallaza.speaker.model.scheme;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A head and its subtrees, kept in insertion order.
 */
public class Tree<T> {

    private T head;

    private List<Tree<T>> subTrees = new ArrayList<Tree<T>>();

    public Tree(T head) {
        this.head = head;
    }

    public T getHead() {
        return head;
    }

    public Collection<Tree<T>> getSubTrees() {
        return subTrees;
    }

    /**
     * Adds leaf as a new subtree of this head.
     */
    public Tree<T> addLeaf(T leaf) {
        Tree<T> tree = new Tree<T>(leaf);
        subTrees.add(tree);
        return tree;
    }

    /**
     * Adds leaf under parent, which may be any element already in this tree.
     */
    public Tree<T> addLeaf(T parent, T leaf) {
        return find(parent).addLeaf(leaf);
    }

    /**
     * Depth-first search by identity; null when parent is not in this tree.
     */
    private Tree<T> find(T element) {
        if (head == element) {
            return this;
        }
        for (Tree<T> subTree : subTrees) {
            Tree<T> found = subTree.find(element);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
