package com.ixvivex.ui.ai

// Default per-item content type for the message list: no type for any item.
internal val VirtualRealtorDefaultKey: (ChatMessage) -> Any? = { null }
