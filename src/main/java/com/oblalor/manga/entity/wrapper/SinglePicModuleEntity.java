package com.oblalor.manga.entity.wrapper;

import com.oblalor.network.entity.ModelBean;

/**
 * Home module shown as one wide picture, its first scheme.
 */
public class SinglePicModuleEntity {
    private ModelBean module;

    public SinglePicModuleEntity(ModelBean module) {
        this.module = module;
    }

    public ModelBean getModule() {
        return module;
    }
}
