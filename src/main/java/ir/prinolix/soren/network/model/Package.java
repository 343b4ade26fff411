/*
 * Holds one plan from the all_package list, with every field, days and price included, kept as
 * text for callers to parse. Code elsewhere needs an explicit import to use it, since the simple
 * name Package otherwise means java.lang.Package.
 */
package ir.prinolix.soren.network.model;

import com.google.gson.annotations.SerializedName;

/** A subscription plan, sold on CafeBazaar under its SKU. */
public class Package {
    @SerializedName("plan_id")
    private String planId;
    @SerializedName("name")
    private String name;
    @SerializedName("day")
    private String day;
    @SerializedName("price")
    private String price;
    @SerializedName("sku_id")
    private String skuId;

    public String getPlanId() {
        return planId;
    }

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }

    public String getPrice() {
        return price;
    }

    public String getSkuId() {
        return skuId;
    }
}
