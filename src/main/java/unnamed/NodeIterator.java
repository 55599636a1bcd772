/*
 * Walks the nodes of a LinkedNodeMap through their next links, starting in an at-head state so the
 * first next() reads the list's head at that moment. onNodeRemoved keeps the cursor valid when the
 * node it stands on is unlinked, by stepping back to that node's previous neighbour.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends NodeList implements Iterator {
   public final LinkedNodeMap list;
   public Node current;
   public boolean atHead = true;

   public NodeIterator(LinkedNodeMap list) {
      super();
      this.list = list;
   }

   @Override
   public final void onNodeRemoved(Node node) {
      if(node == this.current) {
         this.current = this.current.previous;
         // With no previous node the cursor goes back to the at-head state, so the next call to
         // next() starts again from the list head.
         this.atHead = this.current == null;
      }
   }

   @Override
   public final boolean hasNext() {
      if(this.atHead) {
         if(this.list.head == null) {
            return false;
         }
      } else {
         if(this.current == null) {
            return false;
         }

         if(this.current.next == null) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final Object next() {
      if(this.atHead) {
         this.atHead = false;
         this.current = this.list.head;
         return this.current;
      } else {
         Node nextNode;
         if(this.current != null) {
            nextNode = this.current.next;
         } else {
            nextNode = null;
         }

         this.current = nextNode;
         return this.current;
      }
   }
}
