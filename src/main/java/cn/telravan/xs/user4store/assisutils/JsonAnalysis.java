/*
 * Turns server JSON text into Java objects with Gson, using org.json only to reach the "data"
 * array. baseJson maps a whole response onto BaseEntity in one step. jsonJuide parses each element
 * of the "data" array as a CommJuide and returns their picture paths in array order. Both methods
 * are static and share no state.
 */
package cn.telravan.xs.user4store.assisutils;

import cn.telravan.xs.user4store.entity.BaseEntity;
import cn.telravan.xs.user4store.entity.CommJuide;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 公用的解析JSON的类
 */
public class JsonAnalysis {

    /**
     * 解析基本通用的数据
     *
     * @param json 要解析的数据
     * @return 解析后BaseEntity实例对象
     */
    public static BaseEntity baseJson(String json) {
        // Gson returns null instead of an object when the input is null or empty.
        return new Gson().fromJson(json, BaseEntity.class);
    }

    /**
     * @param json :(轮播图)返回的参数json, 图片列表位于 "data" 字段
     * @return (ArrayList<String>) 图片路径列表
     * @Title: jsonJuide
     */
    public static ArrayList<String> jsonJuide(String json) {
        ArrayList<String> arrayList = new ArrayList<String>();

        List<CommJuide> juides = new ArrayList<CommJuide>();
        Gson gson = new Gson();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Reading "data" with getString and parsing it again means a missing key, or text that
            // is not an array, throws JSONException and ends in the empty-list return below.
            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));

            CommJuide juide;
            for (int i = 0; i < jsonArray.length(); i++) {
                juide = gson.fromJson(jsonArray.get(i).toString(),
                        CommJuide.class);
                juides.add(juide);
            }

            // Paths are copied only after every element has parsed, so a JSONException partway
            // through returns an empty list rather than a partial one.
            for (int i = 0; i < juides.size(); i++) {
                arrayList.add(juides.get(i).getPicPath());
            }

            return arrayList;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, when nothing has been added yet.
        return arrayList;
    }

}
