/*
 * Decodes a bitmap using the settings carried by an ImageDecoderInfo.
 */
package com.drasalin.imageDownloader;

import android.graphics.Bitmap;

import java.io.IOException;

public interface IImageDecoder {
    public Bitmap decode(ImageDecoderInfo iImageDecoderInfo) throws IOException;
}
