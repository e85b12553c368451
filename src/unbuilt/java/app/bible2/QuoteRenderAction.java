/*
 * Captures the eight arguments of one BookChapterHeader call plus a changed-bits value. invoke
 * replays them, taking the composer from its first argument and ignoring the second.
 */
package app.bible2;

import java.util.List;

import app.bible.ui.ComposeComponentsKt;

/**
 * 重组时以相同参数重新调用 BookChapterHeader。
 */
public final class QuoteRenderAction implements e2.e_2 {
    public final String title;
    public final int book;
    public final int chapter;
    public final List verses;
    public final e2.a_2 onBack;
    public final e2.a_2 onShare;
    public final e2.a_2 onNote;
    public final e2.f_2 content;
    public final int changedBits;

    public QuoteRenderAction(String title,
                             int book,
                             int chapter,
                             List verses,
                             e2.a_2 onBack,
                             e2.a_2 onShare,
                             e2.a_2 onNote,
                             e2.f_2 content,
                             int changedBits
    ) {
        this.title = title;
        this.book = book;
        this.chapter = chapter;
        this.verses = verses;
        this.onBack = onBack;
        this.onShare = onShare;
        this.onNote = onNote;
        this.content = content;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        N.q_2 composer = (N.q_2) p1;
        // Bit 0 is forced on before N.d_2.a0, e.g. 0 becomes 1. Every other stored value passes
        // through unchanged.
        int changed = N.d_2.a0(this.changedBits | 1);
        // book and chapter are passed as the stored ints, with no range check at this point.
        ComposeComponentsKt.BookChapterHeader(this.title, this.book, this.chapter, this.verses, this.onBack, this.onShare, this.onNote, this.content, composer, changed);
        return Q1.x_2.a;
    }
}
