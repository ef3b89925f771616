/*
 * Adapts a per-message content-type function to the index-based form a lazy list expects, looking
 * each item up by position.
 */
package com.ixvivex.ui.ai

internal class VirtualRealtorItemContentType(
    private val contentType: (ChatMessage) -> Any?,
    items: List<ChatMessage>,
) : (Int) -> Any? {
  private val items = items

  override fun invoke(i: Int): Any? {
    val item = items[i]
    return contentType(item)
  }
}
