/*
 * Reads a JSON asset as one string and turns a JSON array into JsonBean objects with Gson.
 * parseData reports failure through the caller's Handler instead of throwing, so a caller reads
 * the file with getJson and then passes the text to parseData.
 */
package com.telvono.jy.utils

import android.content.Context
import android.os.Handler
import com.google.gson.Gson
import com.telvono.jy.bean.JsonBean
import com.telvono.jy.common.Constants
import org.json.JSONArray
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object AppJsonFileReader {
    /**
     * Joins the lines without their line breaks, which is harmless for JSON. If an IOException
     * occurs, the text read so far is returned, and this can be an empty string.
     */
    fun getJson(context: Context, fileName: String?): String {
        val stringBuilder = StringBuilder()
        try {
            val assetManager = context.assets
            val bf = BufferedReader(
                InputStreamReader(
                    fileName?.let {
                        assetManager.open(it)
                    }
                )
            )
            var line: String?
            while (bf.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    fun parseData(handler: Handler, result: String?): List<Any?>? {//Gson is recommended for parsing JSON data.
        val detail: MutableList<Any?> =
            ArrayList()
        try {
            // A null or malformed result throws here, so it goes to the catch below.
            val data = JSONArray(result)
            val gson = Gson()
            //Traversal through the JSONArray array
            var i = 0
            while (i < data.length()) {
                // Each array element is serialised back to text and then mapped to JsonBean. A
                // non-object element gives a null from optJSONObject and ends the loop in the
                // catch.
                val jsonBean: JsonBean = gson.fromJson(
                    data.optJSONObject(i).toString(),
                    JsonBean::class.java
                )
                detail.add(jsonBean)
                i++
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any parse failure posts MSG_LOAD_FAILED to the handler. It then returns the beans parsed
            // before the failure, never null.
            handler.sendEmptyMessage(Constants.MSG_LOAD_FAILED)
        }
        return detail
    }
}
