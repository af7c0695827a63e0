/*
 * A RelativeLayout that stacks a full-size ImageView under a centered ProgressBar. The spinner
 * shows until showImage is called, which hides it and fades the given bitmap in. The image's scale
 * type is read once from the imageScaleType XML attribute when the view is built.
 */
package co.fenvifen.android.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import co.fenvifen.utils.R;

public class ProgressImageView extends RelativeLayout{

    private final Context context;
    private ImageView imageView;
    private ProgressBar progressBar;

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Both children must exist before they are added. The image goes first so that the
        // progress bar, added later, is drawn on top of it.
        initImageView(context, attrs);
        initProgressBar(context, attrs);
        addView(imageView);
        addView(progressBar);
    }

    private void initProgressBar(Context context, AttributeSet attrs){
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        // The layout's own XML attributes are passed to the progress bar as well, so they also
        // style the spinner.
        progressBar = new ProgressBar(context, attrs);
        progressBar.setLayoutParams(layoutParams);
    }

    private void initImageView(Context context, AttributeSet attrs){
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView = new ImageView(context);
        imageView.setLayoutParams(layoutParams);

        TypedArray imageScaleTypedArray =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressImageView, 0, 0);

        // A missing attribute or 0 gives CENTER, and 1 gives CENTER_CROP. Any other value leaves
        // the ImageView's default scale type in place.
        switch (imageScaleTypedArray.getInt(R.styleable.ProgressImageView_imageScaleType, 0)){
            case 0:
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case 1:
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
        }

        imageScaleTypedArray.recycle();
    }

    public void showImage(Bitmap image){
        // GONE takes the spinner out of layout entirely, rather than just hiding it.
        progressBar.setVisibility(GONE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.iv_fade_in);
        imageView.startAnimation(animation);
        imageView.setImageBitmap(image);
        invalidate();
    }

}
