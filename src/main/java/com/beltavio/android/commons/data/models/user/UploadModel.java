package com.beltavio.android.commons.data.models.user;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

/**
 * A queued upload: its type, the HTTPS url to post to and the JSON body.
 */
@EtilTable("upload")
public class UploadModel {

    @EtilField("_id")
    public int id;

    @EtilField("type")
    public String type;

    @EtilField("url")
    public String url;

    @EtilField("data")
    public String data;

    public UploadModel() {
    }
}
