/*
 * Grid adapter for picked images, where the entry at the last index of pathsList is the add slot,
 * drawn with the pic_add icon and no delete button. Other entries are loaded from their path by
 * Glide and get a delete button. Deleting removes the entry from both the adapter and pathsList,
 * tells the owner through mHandle and redraws. The adapter items and pathsList must stay the same
 * length and order for the last-slot check and the removals to agree.
 */
package com.calrevia.msd.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrevia.msd.R;

import java.util.ArrayList;

/**
 * 图片选择
 */
public class ImageSelectAdapter extends ArrayAdapter<String> {

    private Context vContext;
    private static int vResource;
    private LayoutInflater vInflater;
    private Handler mHandle;
    /**
     * Reassigned in the constructor to the caller's list, so removals made here change the
     * caller's list too.
     */
    private ArrayList<String> pathsList = new ArrayList<String>();


    /**
     * Msg.what
     */
    public static final int CLICK_INDEX_SELECT = 0;

    /**
     * Bundle key
     */
    public static final String BUNDLE_KEY_LIDATA = "lidata";

    public ImageSelectAdapter(Context context, int resource, Handler mHandler, ArrayList<String> pathsList) {
        super(context, 0);
        vContext = context;
        vResource = resource;
        this.pathsList = pathsList;
        mHandle = mHandler;
        vInflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        View view = vInflater.inflate(vResource, null);
        ViewHandler viewHandler = new ViewHandler();
        viewHandler.vPic = (ImageView) view.findViewById(R.id.id_image);
        viewHandler.vDelete = (ImageView) view.findViewById(R.id.id_delete);
        view.setTag(viewHandler);

        // With three paths, the rows at 0 and 1 show images and position 2 shows the add icon.
        if (position == pathsList.size() - 1) {
            viewHandler.vDelete.setVisibility(View.GONE);
            viewHandler.vPic.setImageResource(R.mipmap.pic_add);
        } else {
            viewHandler.vDelete.setVisibility(View.VISIBLE);
            Glide.with(vContext)
                    .load(getItem(position))
                    .into(viewHandler.vPic);
        }

        viewHandler.vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists drop the same index before the redraw so they stay aligned; position
                // is the one captured when this row was built.
                remove(getItem(position));
                pathsList.remove(position);
                sendMessage(position);
                notifyDataSetChanged();

            }
        });

        return view;
    }

    private static class ViewHandler {
        ImageView vDelete;
        ImageView vPic;
    }


    /**
     * Sends what CLICK_INDEX_SELECT with arg1 set to the removed index, so the owner's handler
     * learns which entry was deleted.
     */
    public void sendMessage(int position) {
        Message msg = new Message();
        msg.what = CLICK_INDEX_SELECT;
        msg.arg1 = position;
        mHandle.sendMessage(msg);
    }
}
