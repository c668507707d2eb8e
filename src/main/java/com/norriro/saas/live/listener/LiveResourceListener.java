/*
 * Callbacks for loaded resource lists, failed resource selection and finished file uploads.
 */
package com.norriro.saas.live.listener;

import com.norriro.saas.live.entity.ResourceListEntity;
import com.norriro.saas.live.entity.UploadResultEntity;

public interface LiveResourceListener {

    void resourceListLoaded(ResourceListEntity entity);

    void resourceSelError();

    void filesUploaded(UploadResultEntity result);

}
