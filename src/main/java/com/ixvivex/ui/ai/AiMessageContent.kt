package com.ixvivex.ui.ai

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp

/**
 * A listing link is written `[text](listing:LISTING_ID)` (group 2 is the id); anything else the
 * pattern finds is a phone number such as (512) 555-0101 or +1 512-555-0101.
 */
private val replyLink = Regex("""\[([^\]]+)]\(listing:([^)\s]+)\)|(\+\d{1,3}[\s.-]?)?\(?\d{3}\)?[\s.-]?\d{3}[\s.-]?\d{4}""")

/**
 * A reply's text: listing links show their text and open the listing, phone numbers dial.
 */
@Composable
internal fun AiMessageContent(content: String, onPropertyClick: (String) -> Unit, onDial: (String) -> Unit) {
    val linkStyles = TextLinkStyles(SpanStyle(color = MaterialTheme.colorScheme.primary, textDecoration = TextDecoration.Underline))
    val text = buildAnnotatedString {
        var last = 0
        replyLink.findAll(content).forEach { match ->
            append(content.substring(last, match.range.first))
            val listingId = match.groups[2]?.value
            if (listingId != null) {
                withLink(LinkAnnotation.Clickable(listingId, linkStyles) { onPropertyClick(listingId) }) { append(match.groupValues[1]) }
            } else {
                val phone = match.value.filter { it.isDigit() || it == '+' }
                withLink(LinkAnnotation.Clickable(phone, linkStyles) { onDial(phone) }) { append(match.value) }
            }
            last = match.range.last + 1
        }
        append(content.substring(last))
    }
    Text(text, Modifier.padding(12.dp), style = MaterialTheme.typography.bodyMedium)
}
