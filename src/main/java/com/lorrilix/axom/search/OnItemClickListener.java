/*
 * Callback that receives the ListItems entry for a clicked list item.
 */
package com.lorrilix.axom.search;

public interface OnItemClickListener {
    void onItemClick(ListItems item);

}
