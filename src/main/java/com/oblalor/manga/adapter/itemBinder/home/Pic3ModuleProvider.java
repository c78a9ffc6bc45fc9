package com.oblalor.manga.adapter.itemBinder.home;

import android.content.Context;

import com.oblalor.manga.entity.wrapper.Pic3ModuleEntity;
import com.oblalor.network.entity.ModelBean;

import unnamed.ModuleCallback;

/**
 * Home module with three covers per row. Without titles, the pages that load-more appends read
 * as one continuous grid.
 */
public class Pic3ModuleProvider extends ModuleProvider<Pic3ModuleEntity> {

    public Pic3ModuleProvider(Context context, ModuleCallback callback, boolean showTitle) {
        super(context, callback, 3, 1.4F, showTitle);
    }

    @Override
    protected ModelBean module(Pic3ModuleEntity item) {
        return item.getModule();
    }
}
