package com.oblalor.manga.entity.wrapper;

import com.oblalor.network.entity.ModelBean;

/**
 * Home module whose schemes are shown two per row.
 */
public class Pic2ModuleEntity {
    private ModelBean module;

    public Pic2ModuleEntity(ModelBean module) {
        this.module = module;
    }

    public ModelBean getModule() {
        return module;
    }
}
