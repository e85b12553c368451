/*
 * A z_2 node whose N0 writes On or Off into the receiver under q_2.B, following enabled. The
 * constructor builds a c.c_2 from the initial state and callback and passes it to super, then
 * stores the same state and callback.
 */
package app.ui;

import C0.f_2;
import C0.i_2;
import C0.q_2;
import C0.t_2;
import C0.u_2;

import g2.k_2;

import m.V_2;

import n.z_2;

import r.m_2;

import D0.a_2;

// Clickable node that reports its on/off state to semantics
public final class StateToggle extends z_2 {

    public boolean enabled;
    public a2.c_2 callback;
    public final V_2 handler;

    @Override
    public void N0(i_2 cv) {
        // The value is read at each call, so changing enabled affects only later N0 calls.
        a_2 state = enabled ? a_2.On : a_2.Off;
        k_2 delegate = t_2.a[22];
        u_2 key = q_2.B;
        key.a(cv, state);
    }

    public StateToggle(boolean initialOn, m_2 host, boolean isRadio, f_2 extras,
                a2.c_2 callback) {
        super(host, null, isRadio, null, extras, new c.c_2(initialOn, 2, callback));
        this.enabled = initialOn;
        this.callback = callback;
        this.handler = new V_2(22, this);
    }
}
