package app.ui;

import C0.f_2;
import C0.i_2;
import C0.t_2;

import n.f0_2;
import n.z_2;

import r.m_2;

import a2.a_2;

// Clickable node that writes its boolean flag to the semantics receiver
public final class ToggleRenderer extends z_2 {

    public boolean enabled;
    /**
     * Passes enabled to t_2.f on the receiver; the constructor never sets it, so it starts false.
     */
    @Override
    public void N0(i_2 cv) { t_2.f(cv, enabled); }

    public ToggleRenderer(m_2 host, f0_2 initialModel, boolean isRadio, String text,
                   f_2 extras, a_2 callback) {
        super(host, initialModel, isRadio, text, extras, callback);
    }
}
