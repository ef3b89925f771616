package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object `ComposableSingletons$ContactAgentSheetKt` {

    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text("Done")
    }

    /**
     * The trailing asterisk marks the name as required; ContactAgentSheet's Done refuses a blank one.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Text("Your Name *")
    }

    internal val lambda_3: @Composable () -> Unit = {
        Text("Phone")
    }

    /**
     * These sample values show the expected format. They are text only and supply no field value.
     */
    internal val lambda_4: @Composable () -> Unit = {
        Text("(555) 000-0000")
    }

    internal val lambda_5: @Composable () -> Unit = {
        Text("Email")
    }

    internal val lambda_6: @Composable () -> Unit = {
        Text("you@example.com")
    }

    internal val lambda_7: @Composable () -> Unit = {
        Text("Message")
    }

    internal val lambda_8: @Composable () -> Unit = {
        Text("I'm interested in this property...")
    }

    internal val lambda_9: @Composable () -> Unit = {
        Text("Answer")
    }
}
