package com.oblalor.manga.entity.wrapper;

import com.oblalor.network.entity.ModelBean;

/**
 * Home module whose schemes are shown three per row; also each page that load-more adds.
 */
public class Pic3ModuleEntity {
    private ModelBean module;

    public Pic3ModuleEntity(ModelBean module) {
        this.module = module;
    }

    public ModelBean getModule() {
        return module;
    }
}
