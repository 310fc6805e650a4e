/*
 * Draws a rounded background, then a darker rounded bar whose width is progress's share of
 * maxProgress, then the text through TextView's own drawing. Each setter redraws at once. A
 * negative progress or a non-positive maxProgress shows no bar.
 */
package com.torsato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

/**
 * A button that draws its progress behind its text; progress -1 draws none
 */
public class ProgressButton extends TextView {
    private static final int BACKGROUND_COLOR = Color.parseColor("#e64b5c");
    private static final int PROGRESS_COLOR = Color.parseColor("#a8323f");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int maxProgress = 100;
    private int progress = -1;

    public ProgressButton(Context context) {
        super(context);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 4 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(BACKGROUND_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (progress >= 0 && maxProgress > 0) {
            // Progress above maxProgress is clamped, so the bar never passes the right edge. Width
            // 300 with progress 40 of 100 gives right = 120; progress 150 gives 300.
            rect.right = getWidth() * Math.min(progress, maxProgress) / (float) maxProgress;
            paint.setColor(PROGRESS_COLOR);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // Called last so the text is drawn over the bar.
        super.onDraw(canvas);
    }
}
