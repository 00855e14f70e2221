// Working replacement of the giframe library (com.gavin.giframe): image loading (Glide), view snapshots, saving to the gallery.
package com.gavin.giframe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GIImageUtil {
    // type 1 = avatar: cropped round on a grey round placeholder; 0 = plain picture
    public static void loadImg(Context context, ImageView imageView, String url, int type) {
        RequestOptions options;
        if (type == 1) {
            GradientDrawable avatar = new GradientDrawable();
            avatar.setShape(GradientDrawable.OVAL);
            avatar.setColor(0xFFDDDDDD);
            options = RequestOptions.circleCropTransform().placeholder(avatar);
        } else {
            options = RequestOptions.placeholderOf(new ColorDrawable(0xFFEEEEEE));
        }
        load(context, imageView, url, options);
    }

    public static void loadImg(Context context, ImageView imageView, String url, Drawable placeholder) {
        load(context, imageView, url, RequestOptions.placeholderOf(placeholder));
    }

    // a blank url shows the placeholder
    private static void load(Context context, ImageView imageView, String url, RequestOptions options) {
        Glide.with(context).load(GIStringUtil.isBlank(url) ? null : url).apply(options).into(imageView);
    }

    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }

    public static Bitmap viewConversionBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // saves into the public Pictures folder and tells the gallery
    public static void savaImage(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, getPhotoFileName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            GIToastUtil.showMessage(context, "图片保存失败");
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        GIToastUtil.showMessage(context, "图片已保存到相册");
    }
}
