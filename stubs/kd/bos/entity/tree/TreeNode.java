package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's tree node; a leaf has no children (null).
 */
public class TreeNode {

    private final String parentId;

    private final String id;

    private final String text;

    private List<TreeNode> children;

    private boolean isOpened = true;

    private boolean expend = true;

    public TreeNode(String parentId, String id, String text) {
        this.parentId = parentId;
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void addChild(TreeNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    public void deleteChildNode(String childId) {
        if (children != null) {
            children.removeIf(child -> child.getId().equals(childId));
        }
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }
}
