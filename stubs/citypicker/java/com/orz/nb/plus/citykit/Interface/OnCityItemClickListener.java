// Stand-in for the JD-style city picker (com.orz.nb.plus.citykit, not published): told the picked region.
package com.orz.nb.plus.citykit.Interface;

import com.orz.nb.plus.citykit.bean.CityBean;
import com.orz.nb.plus.citykit.bean.DistrictBean;
import com.orz.nb.plus.citykit.bean.ProvinceBean;

public abstract class OnCityItemClickListener {
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    public void onCancel() {
    }
}
