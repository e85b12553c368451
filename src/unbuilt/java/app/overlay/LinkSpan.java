/*
 * Clickable text span that passes a click to its target's notifier, with the target as the
 * argument; when the target has no notifier, the click does nothing.
 */
package app.overlay;

import G0.LinkTarget;
import app.eldalor.SelectionNotifier;

import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkSpan extends ClickableSpan {
  public final LinkTarget item;

  public LinkSpan(LinkTarget item) {
    this.item = item;
  }

  @Override
  public final void onClick(View view) {
    LinkTarget item = this.item;
    SelectionNotifier notifier = item.getNotifier();
    if (notifier != null) {
      notifier.onLinkClick(item);
    }
  }
}
