/*
 * Callable that takes a phone number and opens the dialer with it prefilled, using an ACTION_DIAL
 * intent with a tel: URI.
 */
package com.ixvivex.ui.ai

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class DialPhoneAction(private val context: Context) : (String) -> Unit {
    override fun invoke(phone: String) =
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
}
