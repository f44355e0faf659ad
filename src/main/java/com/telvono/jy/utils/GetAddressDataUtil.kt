/*
 * Loads a province, city and area hierarchy from a JSON asset and flattens it into three parallel
 * lists for a three-level picker. Gson maps the top-level array to JsonAddressBean, each with
 * CityBean entries that hold area names. initAddressData walks this tree once. Item i in
 * options1Items is a province, options2Items[i] holds its city names, and options3Items[i][j]
 * holds the areas of city j.
 */
package com.telvono.jy.utils

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.telvono.jy.MainApp
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object GetAddressDataUtil{
    /**
     * Example: a province with city A (areas x, y) and city B (area z) adds ["A","B"] to
     * options2Items and [["x","y"],["z"]] to options3Items at the same index as the province.
     */
    fun initAddressData(fileName:String="province.json"):AddressResult {
        val result = AddressResult()
        //解析数据
        val jsonBean = parseAddressData(getAddressJson(fileName))
        result.options1Items = jsonBean
        jsonBean.forEachIndexed { index, jsonAddressBean ->
            val cityList = ArrayList<String>()
            val areaList = ArrayList<MutableList<String>>()
            jsonBean[index].city.forEachIndexed { index1, cityBean ->
                cityList.add(jsonBean[index].city[index1].name)
                val villList = ArrayList<String>()
                villList.addAll( jsonBean[index].city[index1].area)
                areaList.add(villList)
            }
            result.options2Items.add(cityList)
            result.options3Items.add(areaList)
        }
        return result
    }
    /**
     * Reads through the application's assets, so no Context is passed in. An IOException is
     * printed and gives the text read so far.
     */
    private fun getAddressJson(jsonName:String):String{
        val sb = StringBuilder()
        try {
            val am = MainApp.instance().assets
            val fis = am.open(jsonName)
            val bf = BufferedReader(InputStreamReader(
                    fis))
            var line: String?
            while (bf.readLine().also { line = it } != null) {
                sb.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
       return sb.toString()
    }
    private fun parseAddressData(jsonData: String): List<JsonAddressBean> = jsonToList(jsonData,JsonAddressBean::class.java)
    private fun <T> jsonToList(json : String, cls : Class<T>) : ArrayList<T> {
        val gson  = Gson()
        val list : ArrayList<T> = ArrayList()
        // The JSON root must be an array, and each element becomes one instance of cls.
        val jsonArray = JsonParser().parse(json).asJsonArray
        jsonArray.forEach { element ->
            list.add(gson.fromJson(element,cls))
        }
        return list
    }
    data class CityBean(val name:String,val area:ArrayList<String>)
    /**
     * The picker shows the province name.
     */
    data class JsonAddressBean(var name:String,var city:List<CityBean>):IPickerViewData{
        override fun getPickerViewText(): String {
            return name
        }

    }
    data class AddressResult(var options1Items:List<JsonAddressBean>? = null,
                             val options2Items:MutableList<MutableList<String>> = ArrayList(),
                             val options3Items:MutableList<MutableList<MutableList<String>>> = ArrayList()
                            )
}
