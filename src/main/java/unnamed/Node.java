/*
 * A singly linked list: a list object holds the head, and each node holds its data and the next
 * node. The game keeps one node per pooled effect slot, so inserting never allocates.
 */
package unnamed;

public final class Node {
    public Node head;
    public Node next;
    public int[] data;

    /**
     * Puts the node at the front of the list with the given data.
     */
    public static void insert(Node list, Node node, int[] data) {
        node.data = data;
        node.next = list.head;
        list.head = node;
    }

    public static void clear(Node list) {
        list.head = null;
    }
}
