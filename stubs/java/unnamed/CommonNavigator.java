package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicIndicator's common navigator (library not served for the support library):
 * a row of the adapter's titles with its indicator drawn over them. In adjust mode the titles
 * share the width equally.
 */
public class CommonNavigator extends FrameLayout {
    private final LinearLayout titleRow;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    /** Makes the title and indicator views; MagicIndicator calls it when the navigator is set. */
    public void build() {
        removeAllViews();
        titleRow.removeAllViews();
        titles.clear();
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            // CommonNavigator puts non-adjust titles in a horizontal scroll view; this stub puts
            // them in a plain row that does not scroll.
            titleRow.addView((View) title, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(selected);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null) return;
        List<Rect> bounds = new ArrayList<>();
        for (IPagerTitleView title : titles) {
            View v = (View) title;
            bounds.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        indicator.onTitlesLaidOut(bounds);
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (position < titles.size()) titles.get(position).onSelectionFraction(1 - positionOffset);
        if (position + 1 < titles.size()) titles.get(position + 1).onSelectionFraction(positionOffset);
        if (indicator != null) indicator.onPageScrolled(position, positionOffset);
    }

    public void onPageSelected(int position) {
        selected = position;
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).onSelectionFraction(i == position ? 1 : 0);
        }
        if (indicator != null) indicator.onPageScrolled(position, 0);
    }
}
