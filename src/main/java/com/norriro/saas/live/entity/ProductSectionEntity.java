/*
 * Gson-mapped pairing of a product and a section, each given by a string id and name.
 */
package com.norriro.saas.live.entity;

import com.google.gson.annotations.SerializedName;

public class ProductSectionEntity extends BaseEntity {

    @SerializedName("product_id")
    public String productId;
    @SerializedName("product_name")
    public String productName;
    @SerializedName("section_name")
    public String sectionName;
    @SerializedName("section_id")
    public String sectionId;
}
