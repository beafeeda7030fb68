package com.drasalin.imageDownloader;

/**
 * Scale type of bitmap decoding to <b>Bitmap Size</b>
 *
 */
public enum ImageScaleType {
   
   /**
    * ImageDecoderInfo.getImageScaleType always returns EXACTLY, whatever the view size.
    */
   NONE, 
   
    IN_SAMPLE_POWER_OF_2,  

    IN_SAMPLE_INT, 

    EXACTLY,
    
    EXACTLY_STRETCHED;
}
