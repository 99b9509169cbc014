/*
 * Shows each DownloadStickersFragment.PacakageName as a row, with its appName as the text and its
 * appImage drawn into the icon through PLImage. As in AdapterChooser, the items live in the list
 * field rather than in the base ArrayAdapter, so getCount returns that list's size.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import drarorel.palmeralabs.com.temaplatestickers.R;

import java.util.List;

import plutils_image.palmeralabs.module.com.containerImg.PLImage;

public class AdapterDownload extends ArrayAdapter<List<DownloadStickersFragment.PacakageName>> {
    final int layoutResourceId;
    Context context;
    List<DownloadStickersFragment.PacakageName> list=null;

    public AdapterDownload(Context context, int layoutResourceId, List<DownloadStickersFragment.PacakageName> list) {
        super(context, layoutResourceId);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.list=list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //初始化View物件

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View item=inflater.inflate(layoutResourceId, parent, false);

        ImageView icon = item.findViewById(R.id.gccl_icon);

        TextView name = item.findViewById(R.id.gccl_app_name);

        DownloadStickersFragment.PacakageName packageName=list.get(position);

        //設定顯示PackageName

        String appName=packageName.appName;

            // Builds a PLImage from appImage with this adapter's context and draws its picture
            // into the row icon.
            PLImage plImage=new PLImage(context,packageName.appImage);
            plImage.getPicture().draw(icon);
            name.setText(appName);

        return item;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
