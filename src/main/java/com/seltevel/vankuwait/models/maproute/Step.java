/*
 * One step of a leg, holding the instruction text with the HTML markup the API sends.
 */
package com.seltevel.vankuwait.models.maproute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Step {
    @SerializedName("html_instructions")
    @Expose
    private String htmlInstructions;

    public String getHtmlInstructions() {
        return htmlInstructions;
    }
}
