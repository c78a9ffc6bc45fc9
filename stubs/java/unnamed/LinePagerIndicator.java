package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicIndicator's line indicator (library not served for the support library): a
 * rounded line at the bottom under the selected title, sliding with the pager. Mode 2 draws a
 * line of the set width centred under the title; other modes span the title's width.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<Rect> titles = new ArrayList<>();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /** The first color is used. */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
    }

    @Override
    public void onTitlesLaidOut(List<Rect> titleBounds) {
        titles = titleBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty()) return;
        Rect current = titles.get(Math.min(position, titles.size() - 1));
        Rect next = titles.get(Math.min(position + 1, titles.size() - 1));
        float left = current.left + (next.left - current.left) * offset;
        float right = current.right + (next.right - current.right) * offset;
        if (mode == 2) {
            float centre = (left + right) / 2;
            left = centre - lineWidth / 2;
            right = centre + lineWidth / 2;
        }
        line.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
