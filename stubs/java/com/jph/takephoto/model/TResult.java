/*
 * Part of the TakePhoto stand-in (see TakePhotoActivity): the answer of a take.
 */
package com.jph.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
