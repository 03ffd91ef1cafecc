/*
 * Parsed city picker data. data carries a hot list of areas and a city list of letter groups, each
 * group being a title with its areas; CityAdapter renders the groups.
 */
package com.md.model;

import java.util.List;

public class CityBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Area> hot;
        private List<City> city;

        public List<Area> getHot() {
            return hot;
        }

        public List<City> getCity() {
            return city;
        }
    }

    public static class Area {
        private String name;
        /**
         * Latitude and longitude are strings and need parsing before use as numbers.
         */
        private String lat;
        private String lng;

        public String getName() {
            return name;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }

    public static class City {
        /**
         * CityAdapter compares this title against a letter to find a group and prints it as the
         * group header.
         */
        private String title;
        private List<Area> lists;

        public String getTitle() {
            return title;
        }

        public List<Area> getLists() {
            return lists;
        }
    }
}
