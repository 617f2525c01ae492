/*
 * A RecyclerView adapter that shows one image per row from an array of drawable resource ids. Both
 * display modes inflate frame_item and bind through the same path: onCreateViewHolder hands off to
 * createHolder, and onBindViewHolder to bindImage. Glide loads the image into the holder's
 * ImageView. A tap passes the row's position back to the Context given at construction.
 */
package galsavio.photo_album_maker.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import galsavio.photo_album_maker.FrameSets.FrameSetKind;
import galsavio.photo_album_maker.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private int layoutRes;
    private FrameSetKind displayMode;
    private ArrayList<Bitmap> bitmaps=new ArrayList<>();
    private Integer[] images;

    /**
     * The Context passed to the constructor must implement this, because the click handler casts
     * it directly and a tap would otherwise throw ClassCastException.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public  FrameAdapter(Context context, Integer[] images, FrameSetKind mode, String[] urls){
        this.images=images;
        init(context,mode);
    }

    private void init(Context context, FrameSetKind mode){
        this.inflater=LayoutInflater.from(context);
        this.context=context;
        this.displayMode=mode;
        // Both modes use the frame_item layout, which createHolder inflates for every row.
        switch (this.displayMode){
            case FRAMES: this.layoutRes= R.layout.frame_item; break;
            case FRAMES1: {
                this.layoutRes= R.layout.frame_item;
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the length of the images array, so the array must be non-null before
        // the RecyclerView asks for the count.
        return images.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      // The cast holds because createHolder is the only place holders are made, and it always
      // returns an ImageHolder.
      bindImage((ImageHolder)viewHolder, position);
    }

    public void bindImage(ImageHolder holder, final int position) {
        // The resource id at this position is centre-cropped into the row, and a thumbnail at 10%
        // of the size is shown while the full image decodes.
        Glide.with(context).load(images[position]).centerCrop().thumbnail(0.1f).into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (displayMode) {
                    case FRAMES:
                    case FRAMES1: {
                        ((OnItemClickListener) context).onItemClick(position);
                        break;
                    }
                }
            }
        });
    }

    public ImageHolder createHolder(ViewGroup container, int position){
        View view = inflater.inflate(layoutRes,container,false);
        return new ImageHolder(view);
    }

     class ImageHolder extends RecyclerView.ViewHolder{
       private final ImageView image;

        ImageHolder(View view){
              super(view);
              this.image = view.findViewById(R.id.iv);

        }
    }

}
