package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedCard
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class UploadCardContent(
    private val uploadLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, android.net.Uri?>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        OutlinedCard(
            onClick = { uploadLauncher.launch("image/*") },
            modifier = Modifier
                .width(80.dp)
                .height(60.dp),
            content = {}
        )
    }
}
