/*
 * Text settings for a wheel item, defaulting to size 18, black, sans-serif and normal style.
 */
package kankan.wheel.bean;

import android.graphics.Color;
import android.graphics.Typeface;

public class ItemText {
    
    public int size = 18;

    public int color = Color.BLACK;
    
    public Typeface font = Typeface.SANS_SERIF;
    
    public  int style = Typeface.NORMAL;
      
}
