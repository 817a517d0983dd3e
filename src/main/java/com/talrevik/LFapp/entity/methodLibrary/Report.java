/*
 * Holds one mutable key/value string pair. ToReportList renders it, so key "score" with value "90"
 * gives ReportList [key=score,value=90].
 */
package com.talrevik.LFapp.entity.methodLibrary;

import java.io.Serializable;

/**
 *
 *
 * JAVA 实体类 记录测试结果得分等各项信息
 *
 */
public class Report implements Serializable{
	/**
	 * Fixed labels "value" and "key", separate from the pair's own Key and Value fields.
	 */
	public static final String VALUE_STRING = "value";//属性键值对 属性说明
	public static final String KEY_STRING = "key";//属性键值对 属性说明
	  private String Key;//键值对Key
	  private String Value;//键值对的值
	public Report(String key,String value){
		this.Key=key;
		this.Value=value;
	}
	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		Key = key;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		Value = value;
	}

	public String ToReportList(){
		return  "ReportList [key="+this.getKey()+",value="+this.getValue()+"]";
	}
}
