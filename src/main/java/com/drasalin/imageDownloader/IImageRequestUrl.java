package com.drasalin.imageDownloader;

/**
 * Lets callers compare a view's current URL with a finished request.
 */
public interface IImageRequestUrl {
     
    /**
     * Returns the URL requested for the view
     */
    public String getRequestUrl();
}
