package app.backdrop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import app.bible.collect.collectDistinct
import app.picker.ScreenActionHandler
import com.telrivia.bible.MainActivity

/** The pour controller of the content, which the theme chips hand their change to. */
val LocalDialogState = staticCompositionLocalOf<BackdropController> { error("no BackdropHost") }

/**
 * The host of the theme pour, written in plain Compose from the decompiled DialogHost.showDialog
 * and PinyinSectionContent mode 1 (kept out): one controller per scope, view and context, held by
 * [activity], which follows its dark state; the content reports its size and place to it and is
 * drawn through the pour (ScreenActionHandler's draw kind).
 */
@Composable
fun BackdropHost(activity: MainActivity, dark: Boolean, content: @Composable () -> Unit) {
    val context = LocalContext.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    val controller = remember(scope, view, context) { BackdropCaptureController(scope, context, view, dark) }
    LaunchedEffect(controller) {
        activity.backdrop = controller
        collectDistinct(controller, activity)
    }
    val drawer = remember { OvalPathDrawer() }
    val draw = remember(controller, drawer) { ScreenActionHandler(controller, drawer, controller.fadeSpec, 5) }
    CompositionLocalProvider(LocalDialogState provides controller) {
        Box(
            Modifier.fillMaxSize()
                .onSizeChanged(remember(controller) { OffsetLambda(controller, 0) })
                .onGloballyPositioned(remember(controller) { OffsetLambda(controller, 1) })
                .drawWithContent { draw(this) }
        ) {
            content()
        }
    }
}
