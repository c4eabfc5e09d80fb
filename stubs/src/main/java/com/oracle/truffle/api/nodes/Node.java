// Stand-in for the framework API: a node of an executable tree.
package com.oracle.truffle.api.nodes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class Node {

    private Node parent;
    private Lock lock;

    protected Node() {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Child {
    }

    public final <T extends Node> T insert(T newChild) {
        // Only the new child's own parent is set, while the framework's insert also adopts the
        // child's whole subtree.
        if (newChild != null && newChild.isAdoptable()) {
            ((Node) newChild).parent = this;
        }
        return newChild;
    }

    /**
     * The lock of the tree's root, shared by every node of the tree.
     */
    public final Lock getLock() {
        Node root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        synchronized (root) {
            if (root.lock == null) {
                root.lock = new ReentrantLock();
            }
            return root.lock;
        }
    }

    public final void reportPolymorphicSpecialize() {
    }

    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public boolean isAdoptable() {
        return !(this instanceof UnadoptableNode);
    }
}
