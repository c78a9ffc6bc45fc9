/*
 * Home module provider with column count 0, so its schemes form one horizontal row of 1.4-ratio
 * covers. It passes no callback, so taps report no item event.
 */
package com.oblalor.manga.adapter.itemBinder.home;

import android.content.Context;

import com.oblalor.manga.entity.wrapper.PicHorizonModuleEntity;
import com.oblalor.network.entity.ModelBean;

/**
 * Home module of covers in one horizontally scrolling row.
 */
public class PicHorizonModuleProvider extends ModuleProvider<PicHorizonModuleEntity> {

    public PicHorizonModuleProvider(Context context) {
        super(context, null, 0, 1.4F, true);
    }

    @Override
    protected ModelBean module(PicHorizonModuleEntity item) {
        return item.getModule();
    }
}
