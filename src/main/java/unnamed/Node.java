/*
 * Holds an int key and an object value, chained to another node through next.
 */
package unnamed;

class Node
{
   int key;
   Object value;
   Node next;
}
