/*
 * Shows a grid of drawable resource ids as icons, each tinted with the theme's icon color and
 * optionally rotated 180 degrees. getView reuses cell views by keeping a ViewHolder in each view's
 * tag. getItem tolerates out-of-range positions, but getView indexes styles directly.
 */
package app.pdfview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldebex.pdf.tools.R;

import java.util.List;

public class StylePickerAdapter extends ArrayAdapter {
    public List<Integer> styles;
    public com.soldebex.pdf.controls.AnnotStyleDialog.Theme themeHelper;
    public boolean flipped = false;

    public StylePickerAdapter(Context context, List<Integer> styles, boolean isFlipped) {
        super(context, 0, styles);
        themeHelper = com.soldebex.pdf.controls.AnnotStyleDialog.Theme.fromContext(context);
        this.styles = styles;
        notifyDataSetChanged();
        flipped = isFlipped;
    }

    public static class ViewHolder {
        public ImageView image;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or an out-of-range position instead of throwing.
        if (styles != null &&
                position >= 0 &&
                position < styles.size()) {
            return styles.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return styles.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View result;
        StylePickerAdapter.ViewHolder holder;
        // A new cell is inflated only when there is no view to reuse, and its holder is stored in
        // the tag so the next call can skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            result = inflater.inflate(R.layout.tools_gridview_style_picker, parent, false);
            holder = new StylePickerAdapter.ViewHolder();
            RelativeLayout layout = (RelativeLayout) result.findViewById(R.id.style_cell_layout);
            holder.image = (ImageView) result.findViewById(R.id.style_image_view);
            // The rotation is set only on newly inflated views, so recycled cells keep the
            // rotation they were created with.
            if (flipped) {
                holder.image.setRotation(180);
            }
            result.setTag(holder);
        } else {
            result = convertView;
            // A reused view must have been created by this method, or its tag will not be a
            // ViewHolder.
            holder = (StylePickerAdapter.ViewHolder) convertView.getTag();
        }
        // Each style entry is a drawable resource id and is shown as it is.
        holder.image.setImageResource(styles.get(position));
        // SRC_IN replaces the icon's own colors with the theme color and keeps its alpha, so only
        // the shape shows.
        holder.image.setColorFilter(themeHelper.iconColor, PorterDuff.Mode.SRC_IN);

        return result;
    }
}
