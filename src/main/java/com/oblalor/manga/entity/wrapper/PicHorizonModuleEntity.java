package com.oblalor.manga.entity.wrapper;

import com.oblalor.network.entity.ModelBean;

/**
 * Home module whose schemes scroll in one horizontal row.
 */
public class PicHorizonModuleEntity {
    private ModelBean module;

    public PicHorizonModuleEntity(ModelBean module) {
        this.module = module;
    }

    public ModelBean getModule() {
        return module;
    }
}
