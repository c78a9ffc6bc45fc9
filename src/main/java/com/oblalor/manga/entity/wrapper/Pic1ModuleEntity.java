package com.oblalor.manga.entity.wrapper;

import com.oblalor.network.entity.ModelBean;

/**
 * Home module whose schemes are shown one per row.
 */
public class Pic1ModuleEntity {
    private ModelBean module;

    public Pic1ModuleEntity(ModelBean module) {
        this.module = module;
    }

    public ModelBean getModule() {
        return module;
    }
}
