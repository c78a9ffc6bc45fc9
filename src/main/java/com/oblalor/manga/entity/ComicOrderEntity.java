package com.oblalor.manga.entity;

/**
 * Marker row for the sort bar above a comic grid; ComicOrderBinder draws it.
 */
public class ComicOrderEntity {
}
