/*
 * Forwards analytics events by reflection to a router class looked up by name on every call. Each
 * forwarding method prints and swallows any failure, including the class not being found.
 * HomeSensorTypeObj turns a clicked home item's position and jump model into event attributes.
 * onHomeRecommendEvent builds one for a recommend click and sends it through onHomeSensorEvent to
 * onSensorEvent.
 */
package com.lanvezo.app.pluginhome.util;

import android.text.TextUtils;

import bestv.commonlibs.model.CommonJumpModel;
import bestv.commonlibs.net.info.StatisticsInfo;
import bestv.commonlibs.util.ModelUtil;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 统计事件的封装类, 通过反射转发给 StatisticsRouter
 */
public class StatisticsUtil {

  /**
   * Returns null when the class cannot be loaded; callers then fail in getMethod and land in their
   * catch.
   */
  public static Class<?> getStatisticsRouterClass() {
    try {
      return Class.forName("com.lanvezo.app.router.StatisticsRouter");
    } catch (Exception e) {
      return null;
    }
  }

  public static void onEvent(String eventName, String item) {
    try {

      Class<?> routerClass = getStatisticsRouterClass();
      Method method = routerClass.getMethod("onEvent", String.class, String.class);
      // The class object is passed as the receiver, which Method.invoke ignores for a static
      // method.
      method.invoke(routerClass, eventName, item);
    } catch (Exception e) {

      e.printStackTrace();
    }
  }

  public static void onUmengEvent(Map<String, String> map) {
    try {
      // The map is turned into a JSON string first because the router method takes a single
      // String.
      String json = ModelUtil.getjson(map);
      Class<?> routerClass = getStatisticsRouterClass();
      Method method = routerClass.getMethod("onUmengEvent", String.class);
      method.invoke(routerClass, json);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void onBestvAction(String action) {
    try {
      Class<?> routerClass = getStatisticsRouterClass();
      Method method = routerClass.getMethod("onBestvEvent", String.class);
      method.invoke(routerClass, action);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void onSensorEvent(String event, JSONObject attrJsonObj) {
    try {
      Class<?> routerClass = getStatisticsRouterClass();
      Method method = routerClass.getMethod("onSensorEvent", String.class, JSONObject.class);
      method.invoke(routerClass, event, attrJsonObj);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * 首页点击类的神策事件, 事件名统一为 AppClickTab, 类型放在 app_click_type 中
   */
  public static class HomeSensorTypeObj {

    public static final String type_banner = "clickBanner";
    public static final String type_news = "clickNews";
    public static final String type_Recommend = "clickRecommend";
    public static final String type_Column = "clickColumn";

    public String type = "";
    /**
     * Zero-based position of the clicked item; the attributes report it one-based.
     */
    public int postion;
    public CommonJumpModel commonJumpModel;

    public HomeSensorTypeObj(String type) {
      this.type = type;
    }

    public JSONObject getSensorJsonObj() {

      JSONObject jsonObject = new JSONObject();
      try {
        // 没有跳转模型时不传任何属性
        if(null ==commonJumpModel) return jsonObject;

        jsonObject.put("source", StatisticsInfo.getSourcePageName());

        // The position is made one-based and padded to two digits: postion 0 gives "01" and
        // postion 11 gives "12". With the event id prefixed, the value becomes "AppClickTab01".
        String number = "" + ( postion+1);
        if(number.length() <= 1 ){
          number = "0"+number;
        }
        jsonObject.put("app_click_number", getEventId() + number );
        String tempPid = commonJumpModel.pid;
        // Falls back to the jump URL when pid is null or empty.
        jsonObject.put("app_click_id", TextUtils.isEmpty(tempPid) ? commonJumpModel.url : tempPid);
        jsonObject.put("app_click_name", commonJumpModel.name);
        jsonObject.put("attr", commonJumpModel.attr);

        jsonObject.put("app_click_type", type);
      } catch (Throwable t) {
      }

      // If an exception is thrown while filling, the attributes put so far are kept and the object
      // is still returned.
      return jsonObject;
    }

    /**
     * Every branch, including the default, yields "AppClickTab", so the event name does not vary
     * with type.
     */
    public String getEventId(){
      String eventId = "AppClickTab";
      switch (type) {
        case type_banner:
        case type_news:
          eventId = "AppClickTab";
          break;
        case type_Recommend:
        case type_Column:
          eventId = "AppClickTab";
          break;
        default:
          break;
      }
      return eventId;
    }

    /**
     * The setters return this so calls can be chained.
     */
    public HomeSensorTypeObj setPostion(int postion) {
      this.postion = postion;
      return this;
    }

    public HomeSensorTypeObj setCommonJumpModel(CommonJumpModel commonJumpModel) {
      this.commonJumpModel = commonJumpModel;
      return this;
    }

    /**
     * Builds the same data as getSensorJsonObj but as a key-sorted map. Its keys carry the type as
     * a prefix, for example "clickBannerNumber", "clickBannerID" and "clickBannerName". "source"
     * and "attr" have no prefix, and there is no entry for app_click_type.
     */
    public Map getEventMap() {
      Map map = new TreeMap();
      try {

        // 没有跳转模型时不传任何属性
        if(null ==commonJumpModel) return map;

        map.put("source", StatisticsInfo.getSourcePageName());
        String number = "" + (postion + 1);
        if(number.length() <= 1 ){
          number = "0"+number;
        }
        String eventId = getEventId();
        number = eventId + number;

        map.put(type + "Number",number  );
        String tempPid = commonJumpModel.pid;
        map.put(type + "ID", TextUtils.isEmpty(tempPid) ? commonJumpModel.url : tempPid);
        map.put(type + "Name", commonJumpModel.name);
        map.put("attr", commonJumpModel.attr);

      }catch (Throwable t){
      }


      return map;
    }

  }


  /**
   * Uses getEventId as the event name, so every home click is sent as "AppClickTab" with its type
   * carried in the attributes.
   */
  public static void onHomeSensorEvent(HomeSensorTypeObj sensorTypeObj) {

    try {
      onSensorEvent(sensorTypeObj.getEventId()  ,  sensorTypeObj.getSensorJsonObj());
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static void onHomeRecommendEvent(int pos, CommonJumpModel obj) {

    try {
      HomeSensorTypeObj sensorTypeObj = new HomeSensorTypeObj(HomeSensorTypeObj.type_Recommend);
      sensorTypeObj.setPostion(pos);
      sensorTypeObj.setCommonJumpModel(obj);

      onHomeSensorEvent(sensorTypeObj);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}
