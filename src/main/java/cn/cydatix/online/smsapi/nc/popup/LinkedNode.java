/*
 * Holds previous, next and parent references that CardViewImpl wires between its header, bottom
 * and footer presenters; only next can be read back.
 */
package cn.cydatix.online.smsapi.nc.popup;

public class LinkedNode {
    private LinkedNode prev;
    private LinkedNode next;
    private LinkedNode parent;

    public void setParent(LinkedNode parent) {
        this.parent = parent;
    }

    public <T extends LinkedNode> T  getNext() throws Exception {
        return (T) next;
    }

    public void setNext(LinkedNode next) {
        this.next = next;
    }

    public void setPrev(LinkedNode prev) {
        this.prev = prev;
    }
}
