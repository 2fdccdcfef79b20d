// Test helper: Robolectric 4.18.1's legacy ImageDecoder shadow lacks the SDK 35 native
// nCreate(FileDescriptor, long, boolean, Source) that ImageView.setImageURI reaches for a file Uri;
// this one reads the file through the shadow's stream decoder, so the QR screens open on any host.
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FdImageDecoderShadow extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }
}
