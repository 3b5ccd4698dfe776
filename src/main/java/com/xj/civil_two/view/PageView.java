/*
 * Draws whatever page the PageLoader holds and turns pages on taps, with the loader sized to the
 * view on each size change.
 */
package com.xj.civil_two.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.xj.civil_two.book.PageLoader;

/**
 * Shows the loader's current page; a tap on the right part turns forward, on the left part back.
 */
public class PageView extends View {

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private PageLoader pageLoader;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setPageLoader(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a loader at this point the new size is not passed on, so a loader set after
        // layout waits for the next size change before it can lay out pages.
        if (pageLoader != null) pageLoader.prepareDisplay(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageLoader != null) pageLoader.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lifting of a finger turns the page, by which half of the width it falls in;
        // returning true for every event keeps the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP && pageLoader != null) {
            if (event.getX() > getWidth() / 2f) pageLoader.next(); else pageLoader.prev();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
