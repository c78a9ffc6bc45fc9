package com.oblalor.manga.utils;

import me.drakeet.multitype.MultiTypePool;

/**
 * The item types an inner list registers, shared with the adapters that show them.
 */
public class TypePool extends MultiTypePool {
}
