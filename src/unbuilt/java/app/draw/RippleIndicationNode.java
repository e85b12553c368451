/*
 * A ripple node that paints a ripple while drawing and borrows a host view from a shared pool. b
 * records the start time and resolves the target radius. It uses the fixed radius, or
 * computeRippleRadius from the size when the radius is NaN. It then draws the region layer and, if
 * a host is set, that host with the current color and pressed alpha. a and d both give the host
 * back: they clear the ripple, reset the host, drop its map entries and add it to the free list.
 */
package app.draw;

import N.C0_2;
import N.Y_2;
import N.d1_2;
import N.e0_2;
import N.m0_2;

import android.view.ViewGroup;

import java.util.LinkedHashMap;

public final class RippleIndicationNode extends AbstractRippleNode implements C0_2, RippleHostClient
{
    public LayoutContext rippleInstance;
    public final boolean bounded2;
    public final float radius;
    public final d1_2 color;
    public final d1_2 alpha;
    public final ViewGroup container;
    public final m0_2 ripple;
    public final m0_2 visible;
    public long startTime;
    public int targetRadius;
    public final A.w_2 dispatcher;

    public RippleIndicationNode(final boolean bounded2, final float radius, final e0_2 color, final e0_2 alpha, final ViewGroup container) {
        super(alpha, bounded2);
        this.bounded2 = bounded2;
        this.radius = radius;
        this.color = color;
        this.alpha = alpha;
        this.container = container;
        final Y_2 policy = Y_2.l;
        this.ripple = N.d_2.J(null, policy);
        this.visible = N.d_2.J(Boolean.TRUE, policy);
        this.startTime = 0L;
        // Holds -1 until b first runs, and b overwrites it on every draw.
        this.targetRadius = -1;
        this.dispatcher = new A.w_2(10, this);
    }

    @Override
    public final void clearRipple() {
        // Setting the ripple to null makes the next b skip drawing a host.
        this.ripple.setValue(null);
    }

    // Detaches this node from its host view and hands the view back to the container
    @Override
    public final void a() {
        final LayoutContext rippleInstance = this.rippleInstance;
        if (rippleInstance != null) {
            clearRipple();
            final C.w_2 hostMap = rippleInstance.hostMap;
            // The host is looked up under this node in map h. If the node has no host, neither map
            // nor the free list changes.
            final KeyboardHelper hostView = (KeyboardHelper)((LinkedHashMap)hostMap.h).get(this);
            if (hostView != null) {
                hostView.reset();
                final LinkedHashMap hosts = (LinkedHashMap)hostMap.h;
                final KeyboardHelper assigned = (KeyboardHelper)hosts.get(this);
                if (assigned != null) {
                    ((LinkedHashMap)hostMap.i).remove(assigned);
                }
                hosts.remove(this);
                // Returning the host to freeHosts makes it available to other nodes.
                rippleInstance.freeHosts.add(hostView);
            }
        }
    }

    @Override
    public final void b(final x0.F scope) {
        this.startTime = scope.e.e();
        final float radius = this.radius;
        int targetRadius;
        // A NaN radius selects the size-based radius from computeRippleRadius, which adds the
        // padding only for bounded ripples; otherwise the fixed radius goes through l.
        if (Float.isNaN(radius)) {
            final long size = scope.e.e();
            targetRadius = g2.a_2.K(RippleUtils.computeRippleRadius(scope, this.bounded2, size));
        }
        else {
            targetRadius = scope.e.l(radius);
        }
        this.targetRadius = targetRadius;
        final long rippleColor = ((g0.v_2)this.color.getValue()).a;
        final float pressedAlpha = ((RippleAlpha)this.alpha.getValue()).pressedAlpha;
        scope.b();
        float r;
        // The drawing radius is computed again, this time with the inherited bounded flag; both
        // that flag and bounded2 come from the same constructor argument.
        if (Float.isNaN(radius)) {
            final long size = scope.e.e();
            r = RippleUtils.computeRippleRadius(scope, this.bounded, size);
        }
        else {
            r = scope.R(radius);
        }
        this.rippleState.drawLayer(scope, r, rippleColor);
        final g0.s_2 canvas = scope.e.h.f();
        ((Boolean)this.visible.getValue()).booleanValue();
        // No host ripple is drawn while none is set, which is also the state after clearRipple.
        final KeyboardHelper keyboardHelper = (KeyboardHelper)this.ripple.getValue();
        if (keyboardHelper != null) {
            keyboardHelper.update(scope.e.e(), rippleColor, pressedAlpha);
            keyboardHelper.draw(g0.d_2.a(canvas));
        }
    }

    @Override
    public final void d() {
        // Performs the same release as a, so either call frees the host. A second call finds no
        // entry in map h and does nothing.
        final LayoutContext rippleInstance = this.rippleInstance;
        if (rippleInstance != null) {
            clearRipple();
            final C.w_2 hostMap = rippleInstance.hostMap;
            final KeyboardHelper hostView = (KeyboardHelper)((LinkedHashMap)hostMap.h).get(this);
            if (hostView != null) {
                hostView.reset();
                final LinkedHashMap hosts = (LinkedHashMap)hostMap.h;
                final KeyboardHelper assigned = (KeyboardHelper)hosts.get(this);
                if (assigned != null) {
                    ((LinkedHashMap)hostMap.i).remove(assigned);
                }
                hosts.remove(this);
                rippleInstance.freeHosts.add(hostView);
            }
        }
    }

    @Override
    public final void c() {
    }
}
