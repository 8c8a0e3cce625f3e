/*
 * Forms the tree that Renderer updates each frame: onUpdate passes the seconds down to every
 * child, depth first. Position is also written from outside, since Color.setOffset moves the nodes
 * of its layers.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A node of the scene: a position, a scale, a visibility and the children that it updates.
 */
public class SceneNode {
    public float x;
    public float y;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public boolean visible = true;
    /**
     * Children are updated in the order they were attached.
     */
    public final ArrayList<SceneNode> children = new ArrayList<>();

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setScale(float scale) {
        this.scaleX = scale;
        this.scaleY = scale;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * A child that is already present is not rejected, so attaching it twice makes it update twice
     * per frame.
     */
    public void attachChild(SceneNode child) {
        this.children.add(child);
    }

    /**
     * Removes only the first occurrence, and returns false when the child was not attached.
     */
    public boolean detachChild(SceneNode child) {
        return this.children.remove(child);
    }

    /**
     * Same as attachChild; an emitter is simply a child node.
     */
    public void addEmitter(SceneNode child) {
        attachChild(child);
    }

    public boolean removeEmitter(SceneNode child) {
        return detachChild(child);
    }

    /**
     * Attaching or detaching a child of this node while the loop runs makes ArrayList's for-each
     * throw ConcurrentModificationException.
     */
    public void onUpdate(float seconds) {
        for (SceneNode child : this.children) {
            child.onUpdate(seconds);
        }
    }
}
