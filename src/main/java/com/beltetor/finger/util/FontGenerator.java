/*
 * Loads a bundled OTF typeface from the app assets, making a new Typeface on each call.
 */
package com.beltetor.finger.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontGenerator {

    public static Typeface getHurmeDesignFont(Context context){
        return Typeface.createFromAsset(context.getAssets(), "font/HurmeDesign.otf");
    }
}
