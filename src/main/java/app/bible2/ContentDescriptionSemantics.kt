/*
 * Sets a node's semantic text to onAction; when dismissable, the content description wraps the
 * onClick number in fixed prefix and separator text before onAction, and otherwise it is onAction
 * alone.
 */
package app.bible2

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString

class ContentDescriptionSemantics(
    val onClick: Int,
    val onAction: String,
    val dismissable: Boolean
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.text = AnnotatedString(onAction)

        val description = if (dismissable) {
            "\u7b2c" + onClick + "\u8282\uff0c" + onAction
        } else {
            onAction
        }

        semantics.contentDescription = description
    }
}
