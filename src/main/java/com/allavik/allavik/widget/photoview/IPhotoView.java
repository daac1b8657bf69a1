package com.allavik.allavik.widget.photoview;

/**
 *
 * IPhotoView: A public interface for PhotoView.<br/>
 *
 */
public interface IPhotoView {
}
