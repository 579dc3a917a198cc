/*
 * Two public int arrays of custom attribute ids: genericAttrIds holds a single entry and attrIds
 * holds seven, in a fixed order that readers index by position.
 */
package com.cyvolio.downloadprovider;

/**
 * 存放自定义的属性
 */
public final class AttrIds {
    public static final int genericAttrIds[] = {
    	R.attr.internal_only
    };
    
    public static final int attrIds[] = {
           R.attr.android_entries,
           R.attr.array_orientation,
           R.attr.divider_orientation,
           R.attr.prompt_mode,
           R.attr.youtube_player_leftDrawable,
           R.attr.youtube_player_leftDrawableHeight,
           R.attr.youtube_player_leftDrawableWidth
    };    
}
