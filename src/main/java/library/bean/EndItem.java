/*
 * Empty marker item that EndItemBinder renders as the end-of-list row.
 */
package library.bean;

public class EndItem {
}
