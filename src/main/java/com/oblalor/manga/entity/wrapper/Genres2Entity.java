package com.oblalor.manga.entity.wrapper;

import com.oblalor.manga.entity.GenresEntity;

import java.util.List;

/**
 * One row of two built-in genres; the first row of the block is set apart from the rows above.
 */
public class Genres2Entity {
    private boolean first;
    private List<GenresEntity> genres;

    public Genres2Entity(boolean first, List<GenresEntity> genres) {
        this.first = first;
        this.genres = genres;
    }

    public Genres2Entity(List<GenresEntity> genres) {
        this(false, genres);
    }

    public boolean isFirst() {
        return first;
    }

    public List<GenresEntity> getGenres() {
        return genres;
    }
}
