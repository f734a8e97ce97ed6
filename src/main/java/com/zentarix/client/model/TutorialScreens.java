/*
 * Turns a typed-array resource of tutorial screens into TutorialScreen objects: the outer array
 * lists one array resource per screen, and each screen array holds the screen's resource id first
 * and its drawable ids after it. The constructors resolve only the outer ids, while getScreen
 * reads a screen's own array again on every call.
 */
package com.zentarix.client.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.zentarix.insighthd.R;

public final class TutorialScreens
{
    private Context context;
    private int baseIds[];
    private int screenIds[];

    public TutorialScreens(Context context, int resId)
    {
        this.context = context;
        initScreens( resId, -1 );
    }

    /**
     * The byte's value is never read; choosing this overload is what adds tutorial_screen_2_free
     * as the last screen.
     */
    public TutorialScreens(Context context, int resId, byte withFreeScreen)
    {
        this.context = context;
        initScreens( resId, R.array.tutorial_screen_2_free );
    }

    private void initScreens(int resId, int freeResId)
    {
        baseIds = loadResourceIds( context, resId );
        // -1 marks no extra screen; otherwise the base ids are copied and the free id goes at
        // index baseIds.length, so 3 base ids give 4 screens.
        if (freeResId != -1)
        {
            screenIds = new int[baseIds.length + 1];
            int i = 0;
            for (i = 0; i < baseIds.length; i++)
                screenIds[i] = baseIds[i];
            screenIds[i] = freeResId;
        } else
            screenIds = baseIds;
    }

    private static int[] loadResourceIds(Context context, int resId)
    {
        TypedArray typedArray = context.getResources().obtainTypedArray( resId );
        int resourcesId[] = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++)
        {
            TypedValue value = new TypedValue();
            typedArray.getValue( i, value );
            resourcesId[i] = value.resourceId;
        }

        // Recycling hands the TypedArray back to the system, so it must come after the last
        // getValue.
        typedArray.recycle();
        return resourcesId;
    }

    public final int getScreenCount()
    {
        return screenIds.length;
    }

    public final TutorialScreen getScreen(int index)
    {
        int screenResources[] = loadResourceIds( context, screenIds[index] );
        // A screen array needs at least one item; an empty one gives size -1 and a
        // NegativeArraySizeException.
        int drawables[] = new int[screenResources.length - 1];
        for (int i = 1; i < screenResources.length; i++)
            drawables[i - 1] = screenResources[i];

        return new TutorialScreen( screenResources[0], drawables );
    }

    /**
     * Matches against the outer screen array ids, not the first inner resource id, and returns
     * null when none is equal.
     */
    public final TutorialScreen findScreenByResource(int screenId)
    {
        for (int i = 0; i < screenIds.length; i++)
            if (screenIds[i] == screenId)
                return getScreen( i );
        return null;
    }
}
