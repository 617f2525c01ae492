/*
 * A GridView adapter that shows image files by name from one folder, one file per cell. Every cell
 * is half the screen width and has a 640:1024 width-to-height ratio. getView inflates a cell only
 * when no recycled view is offered, and stores a GridHolder in the view's tag so later binds skip
 * the view lookups. Glide then loads the file at folder/name into the cell's ImageView.
 */
package galsavio.photo_album_maker.a;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import galsavio.photo_album_maker.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    int columnWidth;
    int columnHeight;
    private ArrayList<String> paths;
    private Context context;
    private DisplayMetrics metrics;
    private final String folder;

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public GridAdapter(Context context , ArrayList<String> fileNames, String folder, DisplayMetrics dm) {
        this.context = context;
        this.paths = fileNames;
        this.metrics = dm;
        this.folder = folder;

        // Cell size comes from the context's resources, not from the DisplayMetrics argument.
        // Height is width × 1024 / 640, so a 1080-pixel-wide screen gives 540 × 864.
        this.columnWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
        this.columnHeight = (int) ((float) (columnWidth * 1024) / 640);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridHolder mHolder;
        // Only newly inflated cells get a holder and the fixed size. A recycled cell keeps both
        // from when it was first inflated.
        if (convertView ==  null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.gridview_item, parent, false);

            mHolder = new GridHolder();

            convertView.setTag(mHolder);

            mHolder.image = convertView.findViewById(R.id.iv_gridview_item);
            mHolder.container = convertView.findViewById(R.id.rl_griditem_creation1);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth, columnHeight);
            mHolder.container.setLayoutParams(params);
        } else {
            mHolder = (GridHolder) convertView.getTag();
        }

        // Each name is joined to the folder with a slash, so entries in paths must be plain names
        // inside that folder. Loading into a recycled ImageView replaces the image it showed
        // before.
        Glide.with(context).load(new File(folder + "/" + paths.get(position))).into(mHolder.image);

        return convertView;
    }


    /**
     * Caches the cell's ImageView and RelativeLayout so findViewById runs once per inflated cell,
     * not once per bind.
     */
    static class GridHolder {
        ImageView image;
        RelativeLayout container;
    }

}
