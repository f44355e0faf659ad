package com.telvono.jy.bean

import com.contrarywind.interfaces.IPickerViewData

class JsonBean : IPickerViewData {
    /**
     * name : 省份
     * city : 城市列表
     */
    var name = ""
    /**
     * Stays null until assigned, so code reading the city list must handle null.
     */
    var city: List<CityBean>? = null

    //实现 IPickerViewData 接口，
    //这个用来显示在PickerView上面的字符串，
    //PickerView会通过IPickerViewData获取getPickerViewText方法显示出来。
    override fun getPickerViewText(): String {
        // The picker shows only the province name, never the city or area lists.
        return name
    }

    class CityBean {
        /**
         * name : 城市
         * area : 区县列表
         */
        var name = ""
        var area: List<String>? = null
    }
}
