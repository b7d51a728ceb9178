package com.galnelor.run.image.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * An ImageView cut to the largest circle centred in it (avatars). Everything outside the circle is
 * left transparent, whatever image or scale type it shows.
 */
public class CircleImageView extends CustomRoundAngleImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addShape(Path shape, int width, int height) {
        shape.addCircle(width / 2.0F, height / 2.0F, Math.min(width, height) / 2.0F, Path.Direction.CW);
    }
}
