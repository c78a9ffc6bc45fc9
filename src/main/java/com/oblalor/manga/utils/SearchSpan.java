package com.oblalor.manga.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oblalor.manga.ui.TagsActivity;

/**
 * A tappable word, such as an author's name, that opens the search list for itself.
 */
public class SearchSpan extends ClickableSpan {
    private final Context context;
    private final String keyword;

    public SearchSpan(Context context, String keyword) {
        this.context = context;
        this.keyword = keyword;
    }

    @Override
    public void onClick(@NonNull View widget) {
        TagsActivity.startSearchActivity(context, keyword, "", keyword.trim(), null);
    }
}
