/*
 * A layout, draw and focus node that measures its child and reports a size shrunk by fixed padding
 * on each side. Drawing and cancellation go to a Scope built in the constructor. The constructor
 * registers that Scope through delegate and keeps it in a field, and onCancel and onDraw forward
 * to it. Focus changes only update stylusActive from the focus state.
 */
package app.handwriting;

import app.bible.ui.EmptyMaps;

import focus.FocusObserver;
import focus.PourState;

import functions.Function0;

import drawing.DrawScope;
import drawing.DrawState;
import drawing.Scope;
import drawing.ScopeFactory;

import layout.MeasureResult;
import layout.MeasureScope;
import layout.Measurable;
import layout.Placeable;

import share.ShareHelpers;

import node.DrawModifier;
import node.LayoutModifier;
import node.ModifierNode;

public final class HandwritingWrapperNode extends ModifierNode implements LayoutModifier, DrawModifier, FocusObserver {

    public final Scope scope;
    public Function0 config;
    public boolean stylusActive;

    public HandwritingWrapperNode(Function0 config) {
        this.config = config;
        LoadLambda callback = new LoadLambda(this, null);
        DrawScope drawScope = ScopeFactory.DEFAULT;
        Scope scope = new Scope(null, null, null, callback);
        delegate(scope);
        this.scope = scope;
    }

    @Override
    public final void onCancel() {
        this.scope.onCancel();
    }

    @Override
    public final MeasureResult measure(MeasureScope measureScope, Measurable measurable, long constraints) {
        int largePadding = measureScope.roundToPx(androidx.compose.foundation.text.handwriting.a_2.a);
        int smallPadding = measureScope.roundToPx(androidx.compose.foundation.text.handwriting.a_2.b);

        // Horizontal uses the small padding and vertical the large one, each counted on both
        // sides.
        int horizontalPaddingTotal = 2 * smallPadding;
        int verticalPaddingTotal = 2 * largePadding;
        long resolvedConstraints = ShareHelpers.offset(horizontalPaddingTotal, verticalPaddingTotal, constraints);
        Placeable placeable = measurable.measure(resolvedConstraints);
        // The reported size is the child's size minus the totals: a 100 by 60 child with paddings
        // 4 and 10 gives a 92 by 40 layout.
        int height = placeable.height - verticalPaddingTotal;
        int width = placeable.width - horizontalPaddingTotal;

        return measureScope.layout(
                width,
                height,
                EmptyMaps.EMPTY,
                new CanvasOpLambda(smallPadding, largePadding, 0, placeable)
        );
    }

    @Override
    public final void onDraw(DrawScope drawScope, DrawState drawState, long start) {
        this.scope.onDraw(drawScope, drawState, start);
    }

    @Override
    public final void onFocusChanged(PourState pourState) {
        this.stylusActive = pourState.isActive();
    }
}
