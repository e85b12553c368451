/*
 * Builds two kinds of bar controls from a shared state and a token set. Index 0 gives an icon
 * button whose action is SettingsAction with 7 and whose icon is ReadingMenuContent index 4. Any
 * other index gives a text button with SettingsAction 12 and SettingsScreenContent index 3 as its
 * body.
 */
package app.picker;

import app.optical.SanctuaryTokens;
import app.ui.SettingsAction;
import app.ui.theme.ScaffoldBar;

public final class SectionContent implements e2.e_2 {
    public final int index;
    public final N.e0_2 state;
    public final SanctuaryTokens viewModel;

    public SectionContent(N.e0_2 state, SanctuaryTokens viewModel, int i) {
        this.index = i;
        this.state = state;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.index) {
            case 0: {
                N.q_2 p3 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) == 2 && p3.H()) {
                    p3.W();
                } else {
                    // The action is created only when p3.R() returns N.m_2.a, and is then passed
                    // to p3.l0. Otherwise the returned object is cast and used as it is.
                    // p3.r(false) follows before the action is passed on.
                    p3.b0(440803643);
                    Object remembered = p3.R();
                    if (remembered == N.m_2.a) {
                        remembered = new SettingsAction(this.state, 7);
                        p3.l0(remembered);
                    }
                    e2.a_2 action2 = (e2.a_2) remembered;
                    p3.r(false);
                    // The icon body is wrapped by V.g_2.b with key -235200627, while the
                    // text-button branch uses -544464717.
                    ScaffoldBar.iconButton(action2, null, false, null, null, V.g_2.b(-235200627, new ReadingMenuContent(4, this.viewModel), p3), p3, 196614, 30);
                }
                return Q1.x_2.a;
            }
            default: {
                N.q_2 p = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) == 2 && p.H()) {
                    p.W();
                } else {
                    // This branch follows the same pattern with its own key -499103188, building
                    // SettingsAction with 12 only when p.R() returns N.m_2.a.
                    p.b0(-499103188);
                    Object remembered2 = p.R();
                    if (remembered2 == N.m_2.a) {
                        remembered2 = new SettingsAction(this.state, 12);
                        p.l0(remembered2);
                    }
                    e2.a_2 action3 = (e2.a_2) remembered2;
                    p.r(false);
                    ScaffoldBar.textButton(action3, null, false, null, null, null, null, null, null, V.g_2.b(-544464717, new SettingsScreenContent(3, this.viewModel), p), p, 805306374, 510);
                }
                return Q1.x_2.a;
            }
        }
    }
}
