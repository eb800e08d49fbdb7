/*
 * A status and message envelope carrying the driver's documents as a list under "data"; the list
 * is null rather than empty when absent.
 */
package com.seltevel.vankuwait.models.MainResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.seltevel.vankuwait.models.DocumentModel;

import java.util.List;

public class DocumentGeneralModel extends GeneralRequestModel {
    @SerializedName("data")
    @Expose
    private List<DocumentModel> data;

    public List<DocumentModel> getData() {
        return data;
    }
}
