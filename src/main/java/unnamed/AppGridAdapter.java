/*
 * Backs the app grid. Each position reads the same index of three parallel lists and takes its
 * icon from a map shared across the app, keyed by icon URL. SplashLoader fills that map on its own
 * thread while the grid reads it, which is why the map is concurrent. Once loading ends,
 * notifyDataSetChanged makes getView run again, so placeholders are swapped for icons.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dradalin.djnamemixer.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One grid cell per app: its icon, a placeholder until SplashLoader has loaded it, and its name.
 */
public class AppGridAdapter extends BaseAdapter {
    /** Icons loaded by SplashLoader, by their URL. */
    public static final Map<String, Bitmap> loadedIcons = new ConcurrentHashMap<String, Bitmap>();

    /**
     * Parallel lists: entry i of each list belongs to the same app.
     */
    public final Context context;
    public final List<String> links;
    public final List<String> icons;
    public final List<String> names;

    public AppGridAdapter(Context context, List<String> links, List<String> icons, List<String> names) {
        this.context = context;
        this.links = links;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        // Only names are counted, so links and icons need at least as many entries, or getItem and
        // getView throw for the last positions.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the app's link, so position 2 gives links.get(2).
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when the grid offers one, and a new cell is inflated only
        // otherwise.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false);
        // The lookup is by URL, so an icon not loaded yet, or one whose load failed, gives null.
        Bitmap icon = loadedIcons.get(icons.get(position));
        ImageView iconView = (ImageView) cell.findViewById(R.id.appIcon);
        if (icon != null) {
            iconView.setImageBitmap(icon);
        } else {
            // The placeholder is set explicitly so that a recycled cell never keeps the icon of
            // the app it showed before.
            iconView.setImageResource(R.drawable.app_placeholder);
        }
        ((TextView) cell.findViewById(R.id.appName)).setText(names.get(position));
        return cell;
    }
}
