/*
 * A SurfaceView that sizes itself from a camera preview's aspect ratio. setCameraSource stores the
 * preview size and requests a new layout. onMeasure then recomputes one side from that ratio and
 * shifts the view by half of a resolved dimension.
 */
package com.minelix.two.fa.wps.authentication.two.factor.CommonUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

public class CameraUtilsView extends SurfaceView {
        /**
         * Stays null until setCameraSource runs, and until then the view takes the plain resolved
         * size.
         */
        private Size mPreviewSize;

        public CameraUtilsView(Context context) {

            super(context);
        }

        public CameraUtilsView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CameraUtilsView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public CameraUtilsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public void setCameraSource(CameraSource cameraSource) {
            mPreviewSize = cameraSource.getPreviewSize();
            requestLayout();
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            if (mPreviewSize != null) {
                float ratio = (float) mPreviewSize.getWidth() / mPreviewSize.getHeight();
                // For example, with a 1280x720 preview (ratio about 1.78) and a view of 1080x1920
                // (ratio 0.5625), the else branch runs: width becomes 1920 / 1.78, about 1080, and
                // translationX becomes -540.
                if (ratio < (float) width / (float) height) {
                    // The shift uses the resolved size from before the side is recomputed.
                    setTranslationY(-((float) height) * .5F);
                    height = (int) ((float) width / ratio);
                }
                else {
                    setTranslationX(-((float) width) * .5F);
                    width = (int) ((float) height / ratio);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
