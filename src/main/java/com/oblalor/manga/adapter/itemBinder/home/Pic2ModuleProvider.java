/*
 * Home module provider that lays out its schemes two per row, with pictures three quarters as tall
 * as they are wide. The title is shown.
 */
package com.oblalor.manga.adapter.itemBinder.home;

import android.content.Context;

import com.oblalor.manga.entity.wrapper.Pic2ModuleEntity;
import com.oblalor.network.entity.ModelBean;

import unnamed.ModuleCallback;

/**
 * Home module with two pictures per row.
 */
public class Pic2ModuleProvider extends ModuleProvider<Pic2ModuleEntity> {

    public Pic2ModuleProvider(Context context, ModuleCallback callback) {
        super(context, callback, 2, 3F / 4F, true);
    }

    @Override
    protected ModelBean module(Pic2ModuleEntity item) {
        return item.getModule();
    }
}
