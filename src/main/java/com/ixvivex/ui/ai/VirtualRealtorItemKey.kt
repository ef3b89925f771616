/*
 * Adapts a per-message key function to an index-based lookup over the given message list.
 */
package com.ixvivex.ui.ai

internal class VirtualRealtorItemKey(
    private val key: (ChatMessage) -> Any,
    items: List<ChatMessage>,
) : (Int) -> Any {
  private val items = items

  override fun invoke(i: Int): Any {
    val item = items[i]
    return key(item)
  }
}
