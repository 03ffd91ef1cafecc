/*
 * Holds a named entry with a list of City objects, each naming itself and listing area strings;
 * the city field is read through getCityList.
 */
package com.md.model;

import java.util.List;

public class JsonBean {
    private String name;
    private List<City> city;

    public String getName() {
        return name;
    }

    public List<City> getCityList() {
        return city;
    }

    public static class City {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
