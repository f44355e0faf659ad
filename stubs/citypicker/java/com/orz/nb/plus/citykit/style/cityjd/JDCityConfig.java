// Stand-in for the JD-style city picker (com.orz.nb.plus.citykit, not published): how deep the picker goes.
package com.orz.nb.plus.citykit.style.cityjd;

public class JDCityConfig {
    public enum ShowType {
        PRO_CITY, PRO_CITY_DIS
    }

    private ShowType showType = ShowType.PRO_CITY_DIS;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public static class Builder {
        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
