/*
 * Supplies the labels, placeholders and button text for the contact-agent sheet as composable
 * lambdas kept in a singleton object, so each slot receives one stable lambda instance. Labels and
 * placeholders take no receiver, which fits text field slots, while doneText takes RowScope to fit
 * a button's row content.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ContactAgentSheetComposables {

    internal val doneText: @Composable RowScope.() -> Unit = {
        Text("Done")
    }

    /**
     * The trailing asterisk marks the name as required; ContactAgentSheet's Done refuses a blank one.
     */
    internal val nameLabel: @Composable () -> Unit = {
        Text("Your Name *")
    }

    internal val phoneLabel: @Composable () -> Unit = {
        Text("Phone")
    }

    /**
     * The placeholder only shows a sample format; nothing here checks or formats what is typed.
     */
    internal val phonePlaceholder: @Composable () -> Unit = {
        Text("(555) 000-0000")
    }

    internal val emailLabel: @Composable () -> Unit = {
        Text("Email")
    }

    internal val emailPlaceholder: @Composable () -> Unit = {
        Text("you@example.com")
    }

    internal val messageLabel: @Composable () -> Unit = {
        Text("Message")
    }

    internal val messagePlaceholder: @Composable () -> Unit = {
        Text("I'm interested in this property...")
    }

    internal val answerLabel: @Composable () -> Unit = {
        Text("Answer")
    }
}
