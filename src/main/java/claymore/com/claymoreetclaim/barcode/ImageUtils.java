/*
 * Loads an image URL into an ImageView through Picasso, optionally scaled to fit, with or without
 * a gray placeholder and error color. It also fetches drawables in a way that works across Android
 * versions.
 */
package claymore.com.claymoreetclaim.barcode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import claymore.com.claymoreetclaim.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.commons.lang.StringUtils;

public class ImageUtils {

    public static void loadImage(Context context, String imageUrl, ImageView imageView, boolean isFit) {
        if (context == null || imageView == null)
            return;

        // Picasso rejects an empty path with an exception but accepts null, which shows the
        // placeholder instead.
        if (StringUtils.isEmpty(imageUrl))
            imageUrl = null;

        RequestCreator creator = Picasso.with(context).load(imageUrl)
                .placeholder(R.color.gray_bold)
                .error(R.color.gray_bold);
        // fit() scales the image to the ImageView's measured bounds.
        if (isFit) {
            creator.fit();
        }
        creator.into(imageView);
    }

    public static void loadImageWithoutPlaceHolder(Context context, String imageUrl,
                                                   ImageView imageView, boolean isFit) {
        if (context == null || imageView == null)
            return;

        // An empty URL becomes null for the same reason; with no placeholder set, the view is left
        // without an image.
        if (StringUtils.isEmpty(imageUrl))
            imageUrl = null;

        RequestCreator creator = Picasso.with(context).load(imageUrl);
        if (isFit) {
            creator.fit();
        }
        creator.into(imageView);
    }


    /**
     * On API 21 and above this uses Context.getDrawable; older versions fall back to
     * Resources.getDrawable.
     */
    public static Drawable getDrawable(Context context, int drawer) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getDrawable(drawer)
                : context.getResources().getDrawable(drawer);
    }
}
