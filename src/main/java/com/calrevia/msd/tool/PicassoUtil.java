/*
 * Loads images into ImageViews, either plainly through Picasso or with rounded corners through
 * Universal Image Loader, and shows R.mipmap.default_error when no url is given.
 */
package com.calrevia.msd.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calrevia.msd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;

public class PicassoUtil {
    public static void load(Context context, String url, ImageView v) {
        // Only the empty string takes the fallback branch; a failed download also falls back to
        // the error image.
        if (!"".equals(url))
            Picasso.with(context).load(url).error(R.mipmap.default_error).into(v);
        else
            Picasso.with(context).load(R.mipmap.default_error).into(v);
    }

    public static void roundImg(Context context, String url, ImageView v) {

        // The empty check runs first and does not throw on null, so null and empty both reach the
        // fallback.
        if (!"".equals(url) && url != null) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()

                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中

                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中

                .bitmapConfig(Bitmap.Config.ARGB_8888)//设置图片的解码类型

                .displayer(new RoundedBitmapDisplayer(10)) //设置图片的圆角度数

                .build();

            // 配置并初始化ImageLoader

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();

            // The loader configuration is rebuilt and passed to init on every call, before
            // displayImage; LIFO order loads the most recent request first.
            ImageLoader.getInstance().init(config);

            // 图片加载

            ImageLoader.getInstance().displayImage(url, v, options);
        } else
            Picasso.with(context).load(R.mipmap.default_error).into(v);
    }
}
