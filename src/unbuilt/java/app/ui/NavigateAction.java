/*
 * Runs one navigation step on the captured controller, chosen by kind: 0 goes to "player", 1 goes
 * to "voice", 2 calls navController.m(), and any other kind calls r1.y_2.l with "marks", null and
 * 6. Every kind returns the shared unit value.
 */
package app.ui;

public final class NavigateAction implements e2.a_2 {
    public final r1.y_2 navController;
    public final int kind;

    @Override
    public final Object invoke() {
        Q1.x_2 unit = Q1.x_2.a;
        r1.y_2 navController = this.navController;
        switch (this.kind) {
            case 0:
                MainScreenKt.navigateTo(navController, "player");
                break;
            case 1:
                MainScreenKt.navigateTo(navController, "voice");
                break;
            case 2:
                navController.m();
                break;
            default:
                r1.y_2.l(navController, "marks", null, 6);
                break;
        }
        return unit;
    }

    public NavigateAction(r1.y_2 navController, int kind) {
        this.kind = kind;
        this.navController = navController;
    }
}
