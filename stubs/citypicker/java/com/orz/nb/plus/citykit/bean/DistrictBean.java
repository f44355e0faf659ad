// Stand-in for the JD-style city picker (com.orz.nb.plus.citykit, not published): a region by name.
package com.orz.nb.plus.citykit.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
