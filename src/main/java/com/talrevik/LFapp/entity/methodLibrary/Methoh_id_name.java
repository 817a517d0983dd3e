/*
 * Holds one ID and name pair as a plain mutable bean with getters and setters.
 */
package com.talrevik.LFapp.entity.methodLibrary;

public class Methoh_id_name {
	private int M_id;//方案库ID
	private String M_name;//方案库名称
	public void setM_id(int m_id) {
		M_id = m_id;
	}
	public void setM_name(String m_name) {
		M_name = m_name;
	}
	public int getM_id() {
		return M_id;
	}
	public String getM_name() {
		return M_name;
	}
}
