/*
 * Builds a ProgressImageView with an imageScaleType attribute under Robolectric and checks its two
 * children. The first child is an ImageView with the matching scale type, and the second is a
 * progress view that stays visible until showImage. After showImage the progress is gone, the
 * image holds the exact bitmap passed in, and an animation is set on the image.
 */
package co.fenvifen.android.utils.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import co.fenvifen.utils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressImageViewTest {

    /**
     * Each call builds its own activity, so the two views in the test share nothing. The scale
     * type is given as a string, the way a layout attribute would set it.
     */
    private static ProgressImageView view(String scaleType) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new ProgressImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.imageScaleType, scaleType).build());
    }

    @Test
    public void itScalesAsItsAttributeSaysAndShowImageReplacesTheProgressWithTheBitmap() {
        assertEquals(ImageView.ScaleType.CENTER, ((ImageView) view("center").getChildAt(0)).getScaleType());

        ProgressImageView view = view("centerCrop");
        ImageView image = (ImageView) view.getChildAt(0);
        View progress = view.getChildAt(1);
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // A 4×4 bitmap is enough because the test only checks that the same instance reaches the
        // drawable.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        view.showImage(bitmap);
        assertEquals(View.GONE, progress.getVisibility());
        assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertNotNull(image.getAnimation());
    }
}
