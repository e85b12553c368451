/*
 * Hosts content backed by a PourState that is built once per coroutine scope, view and context,
 * then updated from the arguments on every call. Checks on each argument are folded into a dirty
 * mask that decides whether the passed values are kept or defaults are used. A scope holder, the
 * PourState, a lifecycle effect and an OvalPathDrawer are cached in slots and recreated only when
 * their slot is empty or their keys change. The state is provided through dialogStateLocal to
 * ContentLambda.
 */
package app.backdrop

import android.content.Context
import android.view.View
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.lifecycle.t_2
import app.common.DefaultValueFactory
import app.content.ContentLambda
import app.dialog.ShowDialogRestart
import app.effects.EffectLambda
import N.A_2
import N.L_2
import N.Y_2
import N.u0
import N.z_2

public object DialogHost {
// Composition local through which the current PourState is provided to the content.
@JvmField
public val dialogStateLocal = A_2(Y_2.l, DefaultValueFactory(23))

// Takes the composer and the change flags explicitly, as compiled composables do.
@JvmStatic
public fun showDialog(
    visible: Boolean, modifier: Z.q_2, annotation: AnnotationEntry,
    preservesContent: Boolean?, onDismissRequest: ((Boolean) -> Unit)?, title: V.b_2,
    composer: N.q_2, changed: Int,
) {
    composer.d0(-428613234)
    // Unless the caller already set bits 1–2, they get 4 when the visible check returns true and 2
    // otherwise; 0x30 is always added.
    val dirtyVisible = (if ((changed and 6) == 0) (if (composer.h(visible)) 4 else 2) or changed else changed) or 0x30
    val dirtyAnnotation = (if ((changed and 0x180) == 0) dirtyVisible or (if (composer.g(annotation)) 256 else 128) else dirtyVisible) or 0x6c00
    val dirty = if ((0x30000 and changed) == 0) dirtyAnnotation or (if (composer.i(title)) 131072 else 65536) else dirtyAnnotation
    val usedModifier: Z.q_2
    val usedPreservesContent: Boolean?
    val usedOnDismissRequest: ((Boolean) -> Unit)?
    if ((dirty and 0x12493) == 74898 && composer.H()) {
        composer.W()
        usedModifier = modifier; usedPreservesContent = preservesContent; usedOnDismissRequest = onDismissRequest
    } else {
        composer.Y()
        // Passed values are kept only when bit 0 of changed is set and composer.F() is false;
        // otherwise Z.n_2.b and nulls are used.
        if ((changed and 1) != 0 && !composer.F()) {
            composer.W()
            usedModifier = modifier; usedPreservesContent = preservesContent; usedOnDismissRequest = onDismissRequest
        } else {
            usedModifier = Z.n_2.b; usedPreservesContent = null; usedOnDismissRequest = null
        }
        composer.s()
        val context = composer.l(AndroidCompositionLocals_androidKt.b) as Context; val view = composer.l(AndroidCompositionLocals_androidKt.f) as View
        val lifecycleOwner = composer.l(n1.b_2.a) as t_2
        var scopeSlot = composer.R()
        val empty = N.m_2.a
        if (scopeSlot === empty) {
            val scopeHolder = z_2(L_2.i(composer))
            composer.l0(scopeHolder)
            scopeSlot = scopeHolder
        }
        val coroutineScope = (scopeSlot as z_2).e
        composer.b0(-510114805)
        val stateKeysChanged = composer.g(coroutineScope) or composer.g(view) or composer.g(context)
        var stateSlot = composer.R()
        // A new PourState, seeded with visible, is built only when a key check reports true or the
        // slot holds the empty marker.
        if (stateKeysChanged || stateSlot === empty) {
            stateSlot = PourState(coroutineScope, context, view, visible)
            composer.l0(stateSlot)
        }
        val dialogState = stateSlot as PourState
        composer.r(false)
        dialogState.annotation = annotation; dialogState.visible = visible
        // While the state is started, the new visible value is stored but syncVisibility is
        // skipped.
        if (!dialogState.isStarted()) { dialogState.syncVisibility(visible) }
        dialogState.preservesContent = usedPreservesContent; dialogState.mDismissCallback = usedOnDismissRequest
        composer.b0(-510099037)
        val effectKeysChanged = composer.g(dialogState) or composer.i(lifecycleOwner)
        var effectSlot = composer.R()
        if (effectKeysChanged || effectSlot === empty) {
            effectSlot = EffectLambda(8, lifecycleOwner, dialogState)
            composer.l0(effectSlot)
        }
        @Suppress("UNCHECKED_CAST")
        val effect = effectSlot as (Any?) -> Any?
        composer.r(false)
        L_2.b(lifecycleOwner, dialogState, effect, composer)
        composer.b0(-510085986)
        var drawerSlot = composer.R()
        if (drawerSlot === empty) {
            // Created once per slot, so its paths and sample arrays are reused across calls.
            drawerSlot = OvalPathDrawer()
            composer.l0(drawerSlot)
        }
        val ovalDrawer = drawerSlot as OvalPathDrawer
        composer.r(false)
        N.d_2.a(dialogStateLocal.a(dialogState), V.g_2.b(-1462241714, ContentLambda(usedModifier, dialogState, ovalDrawer, annotation, title, 1), composer), composer, 56)
    }
    val restartScope: u0? = composer.v()
    if (restartScope != null) {
        // The restart keeps the caller's changed flags but the resolved arguments.
        restartScope.d = ShowDialogRestart(visible, usedModifier, annotation, usedPreservesContent, usedOnDismissRequest, title, changed)
    }
}
}
