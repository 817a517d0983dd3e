/*
 * getSortedNodes turns data objects into Nodes by reading their annotated id, parent-id and label
 * fields through reflection. It links each node to every node whose parent id matches its id, then
 * walks each root depth-first, so children follow their parent in the list. Nodes down to
 * defaultExpandLevel start out expanded. filterVisibleNode keeps roots and the nodes whose parent
 * is expanded.
 */
package com.talrevik.LFapp.entity.beanMethod.tree.bean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds tree nodes from data objects whose fields carry @TreeNodeId, @TreeNodePid and
 * @TreeNodeLabel, in depth-first order, and picks the visible ones.
 */
public class TreeHelper {
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = convertData2Node(datas);
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            if (node.isRoot()) {
                // Roots start at level 1: with defaultExpandLevel 1 a root opens (1 >= 1) and its
                // children stay closed (1 >= 2 fails); with 0, nothing opens.
                addNode(result, node, defaultExpandLevel, 1);
            }
        }
        return result;
    }

    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            // Only the direct parent is checked; that is enough because Node.setExpand(false)
            // collapses the whole subtree below it.
            if (node.isRoot() || node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
    }

    private static <T> List<Node> convertData2Node(List<T> datas)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = new ArrayList<>();
        for (T t : datas) {
            // A field without its annotation leaves -1 or null, so a type with no @TreeNodePid
            // gives every node pId -1.
            int id = -1;
            int pId = -1;
            String label = null;
            for (Field f : t.getClass().getDeclaredFields()) {
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    f.setAccessible(true);
                    // getInt accepts only int, short, byte or char fields; any other type throws
                    // IllegalArgumentException.
                    id = f.getInt(t);
                }
                if (f.getAnnotation(TreeNodePid.class) != null) {
                    f.setAccessible(true);
                    pId = f.getInt(t);
                }
                if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    f.setAccessible(true);
                    label = (String) f.get(t);
                }
            }
            nodes.add(new Node(id, pId, label));
        }
        // Every pair is compared, so linking takes n² checks. A node whose pId matches no id stays
        // a root, and m != n stops a node whose pId equals its own id from becoming its own child.
        for (Node n : nodes) {
            for (Node m : nodes) {
                if (m.getpId() == n.getId() && m != n) {
                    n.getChildren().add(m);
                    m.setParent(n);
                }
            }
        }
        return nodes;
    }

    private static void addNode(List<Node> nodes, Node node, int defaultExpandLevel, int currentLevel) {
        nodes.add(node);
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(nodes, child, defaultExpandLevel, currentLevel + 1);
        }
    }
}
