package com.oblalor.manga.entity.wrapper;

import com.oblalor.network.entity.ModelBean;

/**
 * Head of the home feed: the module's schemes in a paged strip of banners.
 */
public class HeadVpEntity {
    private ModelBean module;

    public HeadVpEntity(ModelBean module) {
        this.module = module;
    }

    public ModelBean getModule() {
        return module;
    }
}
