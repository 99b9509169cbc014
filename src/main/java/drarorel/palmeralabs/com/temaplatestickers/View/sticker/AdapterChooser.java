/*
 * Lists intents as rows that show the icon and label of each intent's target app, looked up by
 * package name through the PackageManager. The intents are kept in the list field rather than in
 * the base ArrayAdapter, so getCount reads that list's size. Each row's icon is resized from the
 * screen size after the row is returned.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;

import java.util.List;

public class AdapterChooser extends ArrayAdapter<List<Intent>> {
    final int layoutResourceId;
    Context context;
    List<Intent> list=null;

    public AdapterChooser(Context context, int layoutResourceId,List<Intent> list) {
        // The base adapter is given no items; getView and getCount work from list instead.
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

        PackageManager packageManager=context.getPackageManager();


        Intent intent=list.get(position);

        //設定顯示PackageName

        try {

            //顯示icon用


            ApplicationInfo info = packageManager.getApplicationInfo(intent.getPackage(), 0);

            // The lookup uses intent.getPackage(). If no app with that package is installed,
            // NameNotFoundException jumps to the catch, and the row keeps the layout's default
            // icon and text.
            Drawable ic = packageManager.getApplicationIcon(info);
                     //實體化名字
            String appName = packageManager.getApplicationLabel(info).toString();

            icon.setImageDrawable(ic);

            // Runs later on the UI thread, after getView has returned the row. Width is half the
            // screen width, and height is a seventh of the screen height capped at 150 px. For
            // example, a 1080x1920 screen gives a width of 540, and a height of 1920/7 = 274, cut
            // to 150.
            icon.post(new Runnable(){
                public void run() {
                    ViewGroup.LayoutParams params = icon.getLayoutParams();
                    int display_width = PLApplication.getResourcesPL().getDisplayMetrics().widthPixels;
                    int display_height=PLApplication.getResourcesPL().getDisplayMetrics().heightPixels/7;

                    int icon_width=display_width/2;
                    int icon_height=display_height;

                    if(icon_height>150)icon_height=150;
                    params.width = icon_width;
                    params.height = icon_height;
                    icon.setLayoutParams(params);
                }}
                    );
            name.setText(appName);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return item;
    }

    @Override
    public int getCount() {
        // Counts the held list, since the base adapter was given no items.
        return list.size();
    }
}
