// Stand-in for the Mobile Vision camera source, which no registry serves: only the preview size that CameraUtilsView reads.
package com.google.android.gms.vision;

import com.google.android.gms.common.images.Size;

public class CameraSource {
    private final Size previewSize;

    public CameraSource(Size previewSize) {
        this.previewSize = previewSize;
    }

    public Size getPreviewSize() {
        return previewSize;
    }
}
