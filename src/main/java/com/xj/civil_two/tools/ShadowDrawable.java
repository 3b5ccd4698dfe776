/*
 * Paints a rounded rectangle of one colour twice, first with a paint that carries a shadow layer
 * and then with a plain paint on top, inside bounds shrunk so the blurred, offset shadow fits
 * within them. setShadowDrawable switches the view to software rendering and installs a new
 * instance as its background; setBounds then fixes the rectangle that draw uses.
 */
package com.xj.civil_two.tools;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A rounded shape of one colour with a shadow around it, used as a view's background.
 */
public class ShadowDrawable extends Drawable {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shapeRadius, shadowRadius, offsetX, offsetY;
    private final RectF rect = new RectF();

    private ShadowDrawable(int shapeColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        shapePaint.setColor(shapeColor);
        // The shadow paint gets the shape colour too, so its own fill lies under the plain shape
        // and only the shadow layer shows around it.
        shadowPaint.setColor(shapeColor);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
    }

    public static void setShadowDrawable(View view, int shapeColor, int shapeRadius, int shadowColor,
                                         int shadowRadius, int offsetX, int offsetY) {
        // A shadow layer is drawn only by the software renderer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(shapeColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Insets by the shadow radius and shifts against the offset, so the shadow reaches exactly
        // the bounds: bounds 0,0,100,100 with radius 10 and offset 2,4 give 8,6,88,86, whose
        // shadow spans 0 to 100 each way.
        rect.set(left + shadowRadius - offsetX, top + shadowRadius - offsetY,
                right - shadowRadius - offsetX, bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shapePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, as the corners and shadow margins are left uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
