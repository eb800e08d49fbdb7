/*
 * An envelope whose "data" is a list of chat lines; Gson leaves the list null, not empty, when the
 * key is missing.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.ChatModel;

import java.util.List;

public class ChatGeneralModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private List<ChatModel> data;

    public List<ChatModel> getData() {
        return data;
    }
}
