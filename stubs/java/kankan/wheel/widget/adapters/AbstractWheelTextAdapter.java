// Stand-in for the kankan wheel library's AbstractWheelTextAdapter: shows each wheel item as one line of text.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.bean.ItemText;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;

    /** The look of every row; the row the wheel marks as selected (the current one) gets the full colour. */
    protected ItemText itemText = new ItemText();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Any index reaches getItemText unchecked, unlike the library's adapter, which returns
        // null for an index outside 0 to getItemsCount() - 1.
        TextView view = textView(convertView);
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        view.setText("");
        return view;
    }

    private TextView textView(View convertView) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemText.size);
        view.setTypeface(Typeface.create(itemText.font, itemText.style));
        int faded = Color.argb(0x88, Color.red(itemText.color), Color.green(itemText.color), Color.blue(itemText.color));
        view.setTextColor(new ColorStateList(
                new int[][] { { android.R.attr.state_selected }, {} },
                new int[] { itemText.color, faded }));
        return view;
    }
}
