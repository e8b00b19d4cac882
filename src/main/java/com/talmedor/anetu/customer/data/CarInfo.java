package com.talmedor.anetu.customer.data;

import java.io.Serializable;
import java.util.List;

public class CarInfo implements Serializable {
    public String brand_name;
    public String series_name;
    public String model_name;

    /**
     * Joins the three names with single spaces; a null name prints as "null".
     */
    public String getInfo(){
        return brand_name + " "+ series_name + " "+ model_name;
    }

    public static class Data implements Serializable{

        /**
         * Preset defaults; only vin, query_user and modelInfo have no initial value.
         */
        public String action = "che300IdentifyModelByVINStrategy";
        public String office = "示例单位";

        public String vin;
        public String query_user;
        public List<CarInfo> modelInfo;
    }
}
