// Stand-in for the afinal library's SimpleDisplayer: puts a loaded bitmap on a view.
package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

public class SimpleDisplayer {

    /** An ImageView shows the bitmap as its image, any other view as its background. */
    public void display(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
