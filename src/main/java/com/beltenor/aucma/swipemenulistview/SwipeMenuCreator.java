/*
 * Single-method callback interface whose implementer is handed a SwipeMenu to act on.
 */
package com.beltenor.aucma.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
