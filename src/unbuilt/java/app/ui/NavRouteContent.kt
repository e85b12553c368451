/*
 * Supplies four navigation destinations as four-argument composables, chosen by kind, and reads
 * only the Composer from the third argument. Each destination remembers one or two actions built
 * on the captured Navigator, rebuilding them only when that instance changes, and passes them to
 * its screen. Kind 0 shows a simple page, kind 1 a select picker, and kind 2 a picker list with
 * back and select actions; any other kind shows the backup screen.
 */
package app.ui

import app.backup.BackupScreenKt
import app.picker.PickerScreens
import nav.Navigator
import pages.SimplePage
import runtime.Composer
import runtime.Slots

/**
 * Composable destinations of the navigation graph; [kind] selects the route.
 */
class NavRouteContent(
    @JvmField val navController: Navigator,
    @JvmField val kind: Int
) : (Any?, Any?, Any?, Any?) -> Any? {
    /**
     * p1, p2 and p4 are ignored, and p3 must be the Composer.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p3 as Composer
                composer.startReplaceGroup(1572865862)
                val navController = this.navController
                // Because remembering is keyed on changedInstance, a new Navigator instance
                // replaces the action, while recompositions with the same one reuse it.
                val changed = composer.changedInstance(navController)
                var remembered = composer.rememberedValue()
                if (changed || remembered === Slots.empty) {
                    remembered = NavigateAction(navController, 1)
                    composer.updateRememberedValue(remembered)
                }
                val onBack = remembered as () -> Any?
                composer.end(false)
                SimplePage.render(onBack, composer, 0)
                return Unit
            }

            1 -> {
                val composer = p3 as Composer
                composer.startReplaceGroup(1572870973)
                val navController = this.navController
                val changed = composer.changedInstance(navController)
                var remembered = composer.rememberedValue()
                if (changed || remembered === Slots.empty) {
                    // The select action takes three arguments, matching the Function3 that
                    // PickerScreens.showSelect receives.
                    remembered = NavigateWithArgs(navController, 0)
                    composer.updateRememberedValue(remembered)
                }
                val onSelect = remembered as Function3<*, *, *, *>
                composer.end(false)
                PickerScreens.showSelect(onSelect, composer, 0)
                return Unit
            }

            2 -> {
                val composer = p3 as Composer
                composer.startReplaceGroup(1572880868)
                val navController = this.navController
                val changed = composer.changedInstance(navController)
                var backAction = composer.rememberedValue()
                val empty = Slots.empty
                if (changed || backAction === empty) {
                    backAction = NavigateAction(navController, 2)
                    composer.updateRememberedValue(backAction)
                }
                val onBack = backAction as () -> Any?
                composer.end(false)
                // Kind 2 remembers its two actions in separate groups, and each is checked against
                // the navigator on its own.
                composer.startReplaceGroup(1572882993)
                val selectChanged = composer.changedInstance(navController)
                var selectAction = composer.rememberedValue()
                if (selectChanged || selectAction === empty) {
                    selectAction = NavigateWithArgs(navController, 1)
                    composer.updateRememberedValue(selectAction)
                }
                val onSelect = selectAction as Function3<*, *, *, *>
                composer.end(false)
                PickerScreens.showList(onBack, onSelect, composer, 0)
                return Unit
            }

            else -> {
                val composer = p3 as Composer
                composer.startReplaceGroup(1572893767)
                val navController = this.navController
                val changed = composer.changedInstance(navController)
                var remembered = composer.rememberedValue()
                if (changed || remembered === Slots.empty) {
                    remembered = NavigateAction(navController, 3)
                    composer.updateRememberedValue(remembered)
                }
                val onBack = remembered as () -> Any?
                composer.end(false)
                // The backup screen receives only the remembered back action.
                BackupScreenKt.BackupScreen(onBack, composer, 0)
                return Unit
            }
        }
    }
}
