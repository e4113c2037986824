/*
 * Generic tree node that links content to a parent and an ordered child list, with an expanded
 * flag and a cached depth.
 */
package app.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * TreeNode的核心代码
 * 成员容器以及操作接口
 *
 * @param <T> TreeNode的数据内容类型
 *            <p>
 *            TreeNode members container and operation interface
 */
public class TreeNode<T extends TreeItem> implements Cloneable {

    public TreeNode<T> parent;
    public T content;
    public List<TreeNode<T>> children;
    public boolean expanded;
    /**
     * Stays -1 until computeLevel first runs.
     */
    public int level = -1;

    /**
     * Recomputes depth from the parent chain on each call and caches it in level: 0 for a root, 1
     * for its child, and so on.
     */
    public int computeLevel() {
        if (parent == null) {
            level = 0;
        } else {
            level = parent.computeLevel() + 1;
        }

        return level;
    }

    public boolean isLeaf() {
        return children == null || children.isEmpty();
    }

    public void expand() {
        if (!expanded) {
            expanded = true;
        }
    }

    public boolean toggleExpanded() {
        return expanded = !expanded;
    }

    public TreeNode(T content) {
        this.content = content;
        children = new ArrayList<>();
    }

    /**
     * Sets the child's parent link but leaves any earlier parent's list untouched; returns this
     * node so calls can be chained.
     */
    public TreeNode<T> addChild(TreeNode<T> child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
        child.parent = this;
        return this;
    }

    /**
     * Clears the list, then re-adds each new child with its parent set to this node; the removed
     * children keep their parent link.
     */
    public void replaceChildren(List<TreeNode<T>> newChildren) {
        children.clear();
        for (TreeNode<T> child : newChildren) {
            addChild(child);
        }
    }

    @Override
    public String toString() {
        return "TreeNode{" +
                "content=" + content.toString() +
                ", parent=" + (parent == null ? "null" : parent.content.toString()) +
                ", childList=" + (children == null ? "null" : children) +
                ", isExpand=" + expanded +
                '}';
    }

    @Override
    public TreeNode<T> clone() throws CloneNotSupportedException {
        // The copy from super.clone is discarded; the new node shares this node's content, parent
        // and the same children list object.
        super.clone();
        TreeNode<T> node = new TreeNode<T>(content);
        node.expanded = expanded;
        node.children = children;
        node.parent = parent;
        return node;
    }
}
