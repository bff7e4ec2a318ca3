/*
 * Holds one work-experience entry, whose four String fields Gson fills from the JSON keys company,
 * date, jobtitle and description.
 */
package com.pelvoria.laboris.base;

import com.google.gson.annotations.SerializedName;

public class Experience {

    @SerializedName("company")
    public String company;
    @SerializedName("date")
    public String date;
    @SerializedName("jobtitle")
    public String jobtitle;
    @SerializedName("description")
    public String description;

}
