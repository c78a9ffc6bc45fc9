/*
 * Home module provider that lays out its schemes one per row at full usable width, with pictures
 * 9/16 as tall as they are wide. The title is shown.
 */
package com.oblalor.manga.adapter.itemBinder.home;

import android.content.Context;

import com.oblalor.manga.entity.wrapper.Pic1ModuleEntity;
import com.oblalor.network.entity.ModelBean;

import unnamed.ModuleCallback;

/**
 * Home module with one wide picture per row.
 */
public class Pic1ModuleProvider extends ModuleProvider<Pic1ModuleEntity> {

    public Pic1ModuleProvider(Context context, ModuleCallback callback) {
        super(context, callback, 1, 9F / 16F, true);
    }

    @Override
    protected ModelBean module(Pic1ModuleEntity item) {
        return item.getModule();
    }
}
