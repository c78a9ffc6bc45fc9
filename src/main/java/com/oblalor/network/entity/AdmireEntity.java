package com.oblalor.network.entity;

/** An admire record of the signed-in user (server JSON). */
public class AdmireEntity {
    private long id;

    public long getId() {
        return id;
    }
}
