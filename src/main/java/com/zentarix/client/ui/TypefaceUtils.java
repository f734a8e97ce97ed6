/*
 * Loads Roboto typefaces from the app assets and keeps each one in a process-wide cache keyed by
 * font name, so a font file is read at most once. Example: getRobotoRegular builds the path
 * fonts/Roboto/Roboto-Regular.ttf on the first call and returns the cached Typeface after that.
 */
package com.zentarix.client.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Утилита для работы со шрифтами.
 * Назначение класса:
 *   упрощает работу со шрифтами
 *   кэширует шрифты
 * Пример использования:
 *   Typeface typeface = TypefaceUtils.getRobotoRegular(context);
 *   TextView textView = ....;
 *   textView.setTypeface(typeface);
 *
 */
public final class TypefaceUtils {

    public static Typeface getRobotoMedium(final Context context) {
        return loadTypeface(context, "Roboto-Medium");
    }

    public static Typeface getRobotoMediumItalic(final Context context) {
        return loadTypeface(context, "Roboto-MediumItalic");
    }

    public static Typeface getRobotoRegular(final Context context) {
        return loadTypeface(context, "Roboto-Regular");
    }

    private static Typeface loadTypeface(final Context context, final String name) {
        // Locking the cache makes the check and the put one step, so two threads cannot both
        // create the same font. The context is used only on the first load of a name.
        synchronized (TypefaceUtils.typefaceCache) {
            if (!TypefaceUtils.typefaceCache.containsKey(name)) {
                final String fontFileName = String.format("fonts/Roboto/%s.ttf", name);
                final Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontFileName);
                TypefaceUtils.typefaceCache.put(name, typeface);
            }
            return TypefaceUtils.typefaceCache.get(name);
        }
    }

    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

}
