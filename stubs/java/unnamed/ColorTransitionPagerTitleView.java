package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for MagicIndicator's color-changing title (library not served for the support
 * library): its text color moves from the normal to the selected color as its page is selected.
 */
public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelectionFraction(float f) {
        int a = blend(normalColor >>> 24, selectedColor >>> 24, f);
        int r = blend((normalColor >> 16) & 0xff, (selectedColor >> 16) & 0xff, f);
        int g = blend((normalColor >> 8) & 0xff, (selectedColor >> 8) & 0xff, f);
        int b = blend(normalColor & 0xff, selectedColor & 0xff, f);
        setTextColor((a << 24) | (r << 16) | (g << 8) | b);
    }

    private static int blend(int from, int to, float f) {
        return Math.round(from + (to - from) * f);
    }
}
