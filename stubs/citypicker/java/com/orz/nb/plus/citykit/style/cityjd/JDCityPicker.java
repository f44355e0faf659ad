// Stand-in for the JD-style city picker (com.orz.nb.plus.citykit, not published): a dialog listing the provinces of
// the app's province.json asset; a tap goes down to the province's cities, then the city's
// districts, and the last level hands the picked names to the listener.
package com.orz.nb.plus.citykit.style.cityjd;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.orz.nb.plus.citykit.Interface.OnCityItemClickListener;
import com.orz.nb.plus.citykit.bean.CityBean;
import com.orz.nb.plus.citykit.bean.DistrictBean;
import com.orz.nb.plus.citykit.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class JDCityPicker {
    private Context context;
    private JDCityConfig config = new JDCityConfig.Builder().build();
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        JSONArray provinces;
        try (InputStream in = context.getAssets().open("province.json")) {
            provinces = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("province.json", e);
        }
        Dialog dialog = new Dialog(context);
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        ListView list = new ListView(context);
        dialog.setContentView(list);
        show(list, names(provinces), p -> {
            JSONObject province = provinces.optJSONObject(p);
            JSONArray cities = province.optJSONArray("city");
            show(list, names(cities), c -> {
                JSONObject city = cities.optJSONObject(c);
                if (config.getShowType() == JDCityConfig.ShowType.PRO_CITY) {
                    pick(dialog, province, city, null);
                    return;
                }
                JSONArray districts = city.optJSONArray("area");
                if (districts == null || districts.length() == 0) {
                    pick(dialog, province, city, null);
                    return;
                }
                show(list, names(districts), d -> pick(dialog, province, city, districts.optString(d)));
            });
        });
        dialog.show();
    }

    private interface OnPick {
        void onPick(int position);
    }

    private void show(ListView list, List<String> names, OnPick onPick) {
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> onPick.onPick(position));
    }

    private void pick(Dialog dialog, JSONObject province, JSONObject city, String district) {
        dialog.dismiss();
        if (listener != null) {
            listener.onSelected(new ProvinceBean(province.optString("name")), new CityBean(city.optString("name")),
                    district == null ? null : new DistrictBean(district));
        }
    }

    /** The names of a level: objects' "name", or the strings themselves. */
    private static List<String> names(JSONArray array) {
        List<String> names = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            names.add(item != null ? item.optString("name") : array.optString(i));
        }
        return names;
    }
}
