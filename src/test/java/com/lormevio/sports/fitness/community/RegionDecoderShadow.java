/*
 * Replaces Robolectric's BitmapRegionDecoder shadow for the test classes that name it in @Config.
 * Only decodeRegion is changed: a null options argument becomes a new default
 * BitmapFactory.Options, and all other decoding stays with the parent shadow.
 */
package com.lormevio.sports.fitness.community;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapRegionDecoder;

/** Robolectric's legacy region decoder reads the options unchecked; Android takes null as the defaults. */
@Implements(BitmapRegionDecoder.class)
public class RegionDecoderShadow extends ShadowBitmapRegionDecoder {
    @Implementation
    @Override
    protected Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
        // A non-null options object is passed through unchanged.
        return super.decodeRegion(rect, options != null ? options : new BitmapFactory.Options());
    }
}
