// Stand-in for the kankan wheel library's WheelViewAdapter: gives a WheelView its item count and item views.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    /** A blank row, used above the first and below the last item so the current one stays in the middle. */
    View getEmptyItem(View convertView, ViewGroup parent);
}
