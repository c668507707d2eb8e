package com.norriro.saas.utils.upload.queue;

import com.norriro.saas.utils.upload.ImageUploader;

/**
 * A picture to upload that belongs to no chat channel (e.g. a moment's photo): its local path, the
 * key of what it belongs to, and the upload kind (ImageUploader's uploadType).
 */
public class UploadTask extends ImageUploader {

    public UploadTask(String path, String key, int uploadType) {
        super(null, path, key, uploadType);
    }
}
