package com.ixvivex.ui.ai

// Default per-item content type for the message list: no type for any item.
internal val VirtualRealtorNoContentType: (ChatMessage) -> Any? = { null }
