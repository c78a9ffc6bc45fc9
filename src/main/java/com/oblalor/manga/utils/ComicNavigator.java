package com.oblalor.manga.utils;

import android.content.Context;

import com.oblalor.manga.ui.ComicDetailActivity;
import com.oblalor.network.entity.IndexListBean;

public class ComicNavigator {

    /** Opens the comic's detail screen; from names the list it was picked in. */
    public static void startComic(Context context, int from, IndexListBean bean) {
        ComicDetailActivity.launch(context, bean.getId());
    }
}
