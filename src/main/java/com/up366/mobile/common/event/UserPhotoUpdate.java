/*
 * Event reporting a user photo update: the Response, the value passed as aliFile and exposed as
 * userPhoto, and the local file path.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

public class UserPhotoUpdate {
    public final Response response;
    public final String userPhoto;
    public final String localFile;

    public UserPhotoUpdate(Response response, String aliFile, String localFile) {
        this.response = response;
        this.userPhoto = aliFile;
        this.localFile = localFile;
    }
}
