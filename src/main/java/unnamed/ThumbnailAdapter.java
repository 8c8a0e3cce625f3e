/*
 * Feeds a RecyclerView of background thumbnails. Each row shows the title at its index in the
 * given array and the drawable at the same index in the fixed ten-entry thumbnail table. Binding
 * sizes the image from the settings screen's width and shows a check mark only on the row whose
 * index matches the saved "position1" value. The item count comes from the titles array.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_SettingsWallpaper;
import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.R;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ItemHolder> {

    public Activity activity;
    public SharedPreferences prefs;
    public String[] titles;
    public int[] sizes;
    public int[] thumbnails = {
            R.drawable.thum1, R.drawable.thum2, R.drawable.thum3, R.drawable.thum4,
            R.drawable.thum5, R.drawable.thum6, R.drawable.thum7, R.drawable.thum8,
            R.drawable.thum9, R.drawable.thum10
    };

    /**
     * filepaths is not used.
     */
    public ThumbnailAdapter(Activity activity,String[] titles, ArrayList<String> filepaths) {
        this.activity=activity;
        this.titles = titles;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.bg_item, parent, false);

        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ThumbnailAdapter.ItemHolder holder, int position) {
        holder.titleView.setText(titles[position]);
        holder.thumbView.setImageResource(thumbnails[position]);


        // Each cell is half the screen width less 20 px wide and 150 px taller than that, so a
        // 1080 px screen gives 520 x 670.
        holder.thumbView.setLayoutParams(new RelativeLayout.LayoutParams(Activity_SettingsWallpaper.screenWidth / 2 - 20, Activity_SettingsWallpaper.screenWidth / 2 - 20+150));
        holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Preferences are read on every bind, so a newly saved selection appears once the rows are
        // bound again.
        prefs = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // The default is 0, so the first row is checked when nothing has been saved.
        int position1 = prefs.getInt("position1", 0);
        // The check mark is hidden first because holders are reused; without this step, a recycled
        // row could keep an old check mark.
        holder.checkView.setVisibility(View.GONE);

        if (position == position1) {
            holder.checkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView thumbView, checkView;

        public ItemHolder(View viewItem) {
            super(viewItem);


            titleView = viewItem.findViewById(R.id.bg_text);
            thumbView = viewItem.findViewById(R.id.bg_image);
            // The check mark is found by the appcompat library's checkbox id, so the item layout
            // must use that id.
            checkView = viewItem.findViewById(android.support.v7.appcompat.R.id.checkbox);

        }
    }
}
