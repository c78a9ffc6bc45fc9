/*
 * Backs a list of language editions: count and items come from the list passed in, which is held
 * as that same list object. Each row inflates comic_language_item once, is reused afterwards, and
 * shows only the entry's language text.
 */
package com.oblalor.manga.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalor.manga.R;
import com.oblalor.network.entity.ComicRelationEntity;

import java.util.List;

/**
 * Spinner entries for the other language editions of a comic, each shown by its language.
 */
public class ComicLanguageAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ComicRelationEntity> books;

    public ComicLanguageAdapter(Context context, List<ComicRelationEntity> books) {
        this.inflater = LayoutInflater.from(context);
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public ComicRelationEntity getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entity's own id, not its position, so a caller reading the selected id
        // gets the edition's id.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only its text is set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comic_language_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_language)).setText(getItem(position).getLang());
        return convertView;
    }
}
