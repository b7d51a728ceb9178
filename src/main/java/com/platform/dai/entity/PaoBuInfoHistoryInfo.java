/*
 * Holds one entry of a run history list: place, photos, start location, timing, distance, pace,
 * calories, an invite code and a track path string. getLatLngs turns a JSON array string into map
 * points. It reads its argument and not the stored path field, so the path must be passed in.
 */
package com.platform.dai.entity;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaoBuInfoHistoryInfo {
    private String name;//名次
    private String img;//跑者照片
    private String location;//开跑地址
    private int start_time;//开跑时间
    private int duration;// 用时
    private double distance;//里程
    private int speed;//平均配速
    private double calorie;//卡路里
    private int end_time;
    private String head_img;
    private String invite_code;
    private String path;

    public double getCalorie() {
        return calorie;
    }

    public double getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getEnd_time() {
        return end_time;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getImg() {
        return img;
    }

    public String getInvite_code() {
        return invite_code;
    }

    /**
     * Parses a string such as [{"latitude":30.5,"longitude":114.3}] into a list holding one
     * LatLng(30.5, 114.3), adding one point per array element in array order. A string that is not
     * a JSON array, such as an empty string, throws JSONException; that is caught and printed, and
     * the empty list is returned.
     */
    public ArrayList<LatLng> getLatLngs(String path) {
        ArrayList<LatLng> latLngArrayList = new ArrayList<>();//存放点
        try {
            JSONArray array = new JSONArray(path);
            // An empty array returns the new empty list straight away.
            if (array.length() == 0) {
                return latLngArrayList;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                // optDouble yields NaN when a key is missing or not numeric, so such an entry
                // still adds a point, built from NaN.
                double latitude = jsonObject.optDouble("latitude");
                double longitude = jsonObject.optDouble("longitude");
                latLngArrayList.add(new LatLng(latitude, longitude));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return latLngArrayList;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getSpeed() {
        return speed;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }
}
