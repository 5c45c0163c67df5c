/*
 * Loads a typeface from assets at fonts/<name>.ttf and caches it by name in a static map, so each
 * font file is read once per process, and the lock keeps concurrent first requests from loading
 * the same font twice.
 */
package com.lorrilix.axom.datepickers;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class TypefaceHelper {
    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();

    public static Typeface get(Context c, String name) {
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                Typeface t = Typeface.createFromAsset(c.getAssets(), String.format("fonts/%s.ttf", name));
                cache.put(name, t);
                return t;
            }
            return cache.get(name);
        }
    }
}
