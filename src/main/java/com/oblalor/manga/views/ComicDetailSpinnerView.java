package com.oblalor.manga.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down popup of the detail screen (the full description). A tap outside closes it.
 */
public class ComicDetailSpinnerView extends PopupWindow {

    private ComicDetailSpinnerView(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public static class Builder {
        private final Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * Makes the popup; showAsDropDown(anchor) then opens it under the anchor.
         */
        public ComicDetailSpinnerView show() {
            return new ComicDetailSpinnerView(contentView != null ? contentView : new View(context));
        }
    }
}
