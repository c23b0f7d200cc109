/*
 * Models a two-level region list: each instance is a province with a name, a numeric value and its
 * cities. Each city is a CityBean with the same name and value pair. Nothing here checks that a
 * city's value relates to its province's value, or that names or values are unique.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

import java.util.List;

/**
 * 省份及其城市；value 为地区编码
 */
public class ChinaCity {

    private String name;
    private int value;
    private List<CityBean> cities;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public List<CityBean> getCities() {
        return cities;
    }

    public void setCities(List<CityBean> cities) {
        this.cities = cities;
    }

    /**
     * Static nested, so a CityBean can be created without an enclosing ChinaCity instance.
     */
    public static class CityBean {

        private String name;
        private int value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
