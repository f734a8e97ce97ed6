/*
 * Value pair of a screen's resource id and its drawable ids, with the array kept exactly as the
 * constructor receives it.
 */
package com.zentarix.client.model;

public final class TutorialScreen
{
    public final int resourceId;
    public final int drawableIds[];

    public TutorialScreen(int resId, int drawableIds[])
    {
        resourceId = resId;
        this.drawableIds = drawableIds;
    }
}
